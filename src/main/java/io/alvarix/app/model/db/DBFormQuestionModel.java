package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * Holds one form question row: its form, page, archive, version and type ids, text, required flag
 * and a config string. The config string is stored unparsed. clone copies every field into a new
 * object, and print logs the row through ModelUtils.
 */
public class DBFormQuestionModel {
    private static final String LOG_CLASS = "DBFormQuestionModel";
    public int id;
    public int project_id;
    public int form_id;
    public int form_page_id;
    public int form_question_archive_id;
    public int form_question_version_id;
    public int form_question_type_id;
    public String title = "";
    public String description = "";
    public boolean is_required;
    /**
     * Stored as raw text; nothing here parses it.
     */
    public String config = "";

    @Override
    public DBFormQuestionModel clone() {
        // Copies all eleven fields, including the archive and version ids that print leaves out.
        DBFormQuestionModel formQuestionModel = new DBFormQuestionModel();
        formQuestionModel.id = id;
        formQuestionModel.project_id = project_id;
        formQuestionModel.form_id = form_id;
        formQuestionModel.form_page_id = form_page_id;
        formQuestionModel.form_question_archive_id = form_question_archive_id;
        formQuestionModel.form_question_version_id = form_question_version_id;
        formQuestionModel.form_question_type_id = form_question_type_id;
        formQuestionModel.title = title;
        formQuestionModel.description = description;
        formQuestionModel.is_required = is_required;
        formQuestionModel.config = config;

        return formQuestionModel;
    }

    public void print(String statement, String tag) {
        // Logs every field except form_question_archive_id and form_question_version_id, and
        // labels config as "configs".
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("form_id", form_id);
        model.print("form_page_id", form_page_id);
        model.print("form_question_type_id", form_question_type_id);
        model.print("title", title);
        model.print("description", description);
        model.print("is_required", is_required);
        model.print("configs", config);
    }
}
