/*
 * Parses server form question versions and their archived question content, then flattens each one
 * into a DBFormQuestionModel. Only id and the nested form_question_archive come from each JSON
 * entry. project_id, form_id and form_page_id are supplied by the caller;
 * ServerFormPageVersionModel.parse passes the page's ids. The array parse keeps order, skips
 * non-object entries and null results, and returns an empty list for a missing array.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormQuestionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionVersionModel {

    public int id;

    public int project_id;
    public int form_id;
    /**
     * Not present in the question JSON; it is set from the caller, and it is 0 when the enclosing
     * page had no archive.
     */
    public int form_page_id;

    public ServerFormQuestionArchiveModel form_question_archive;

    /**
     * The version id goes to form_question_version_id, while the row id is the archive's
     * form_question_id, so versions whose archives share a form_question_id map to the same row
     * id. With no archive, only the version id and the three context ids are set.
     */
    public DBFormQuestionModel getDBModel() {
        DBFormQuestionModel model = new DBFormQuestionModel();
        model.form_question_version_id = id;

        model.project_id = project_id;
        model.form_id = form_id;
        model.form_page_id = form_page_id;

        if (form_question_archive != null) {
            model.form_question_archive_id = form_question_archive.id;

            model.id = form_question_archive.form_question_id;
            model.form_question_type_id = form_question_archive.form_question_type_id;
            model.title = form_question_archive.title;
            model.description = form_question_archive.description;
            model.is_required = form_question_archive.is_required;
            model.config = form_question_archive.config;
        }
        return model;
    }

    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONObject parent, String key, int project_id, int form_id, int form_page_id) {
        return parses(JSONReader.getJSONArray(parent, key), project_id, form_id, form_page_id);
    }

    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONArray array, int project_id, int form_id, int form_page_id) {
        ArrayList<ServerFormQuestionVersionModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerFormQuestionVersionModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object, project_id, form_id, form_page_id);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public static ServerFormQuestionVersionModel parse(JSONObject parent, String key, int project_id, int form_id, int form_page_id) {
        return parse(JSONReader.getJSONObject(parent, key), project_id, form_id, form_page_id);
    }

    /**
     * Returns null for a null object. Otherwise the model always carries the caller's three
     * context ids, even when the archive is absent.
     */
    public static ServerFormQuestionVersionModel parse(JSONObject object, int project_id, int form_id, int form_page_id) {
        ServerFormQuestionVersionModel model = null;
        if (object != null) {
            model = new ServerFormQuestionVersionModel();

            model.id = JSONReader.getInt(object, "id");

            model.project_id = project_id;
            model.form_id = form_id;
            model.form_page_id = form_page_id;

            model.form_question_archive = ServerFormQuestionArchiveModel.parse(object, "form_question_archive");
        }
        return model;
    }

    /**
     * Private holder for the archived question; its values are only reachable through getDBModel.
     */
    private static class ServerFormQuestionArchiveModel {

        public int id;
        public int form_question_id;

        public int form_question_type_id;
        public String title;
        public String description;
        public boolean is_required;
        /**
         * Kept as the raw string from JSONReader.getString; this class does not interpret it.
         */
        public String config;

        public static ServerFormQuestionArchiveModel parse(JSONObject parent, String key) {
            return parse(JSONReader.getJSONObject(parent, key));
        }

        public static ServerFormQuestionArchiveModel parse(JSONObject object) {
            ServerFormQuestionArchiveModel model = null;
            if (object != null) {
                model = new ServerFormQuestionArchiveModel();

                model.id = JSONReader.getInt(object, "id");

                model.form_question_type_id = JSONReader.getInt(object, "form_question_type_id");

                model.title = JSONReader.getString(object, "title");
                model.description = JSONReader.getString(object, "description");

                // Read with JSONReader.getBoolean, so the value for a missing key depends on that
                // reader.
                model.is_required = JSONReader.getBoolean(object, "is_required");

                model.config = JSONReader.getString(object, "config");

                model.form_question_id = JSONReader.getInt(object, "form_question_id");
            }
            return model;
        }
    }

}
