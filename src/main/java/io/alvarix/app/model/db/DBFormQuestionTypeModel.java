/*
 * Holds a form question type row of id, project, title and slug.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBFormQuestionTypeModel {
    private static final String LOG_CLASS = "DBFormQuestionTypeModel";
    public int id;
    public int project_id;
    public String title = "";
    public String slug = "";

    @Override
    public DBFormQuestionTypeModel clone() {
        // Copies all four fields, which are ints or immutable strings, so the copy shares no
        // mutable state with the original.
        DBFormQuestionTypeModel dbFormQuestionTypeModel = new DBFormQuestionTypeModel();
        dbFormQuestionTypeModel.id = id;
        dbFormQuestionTypeModel.project_id = project_id;
        dbFormQuestionTypeModel.title = title;
        dbFormQuestionTypeModel.slug = slug;

        return dbFormQuestionTypeModel;
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("title", title);
        model.print("slug", slug);
    }
}
