/*
 * Parses server form page versions, each wrapping a page archive and its question versions, and
 * maps them to DBFormPageModel rows. The list parse walks a JSON array and skips entries that are
 * not objects. It returns an empty list rather than null when the array is absent. project_id and
 * form_id come from the caller, not from the JSON, and are passed down to every question version
 * together with the page id taken from the archive. getDBModel flattens the version and its
 * archive into one row.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPageVersionModel {

    public int id;

    public int project_id;
    public int form_id;

    public ServerFormPageArchiveModel form_page_archive;
    public ArrayList<ServerFormQuestionVersionModel> form_question_versions;

    /**
     * The row's id is the archive's form_page_id, while this version's own id goes to
     * form_page_version_id. Without an archive, id, title and description stay at whatever a new
     * DBFormPageModel holds.
     */
    public DBFormPageModel getDBModel() {
        DBFormPageModel model = new DBFormPageModel();
        model.form_page_version_id = id;

        model.project_id = project_id;
        model.form_id = form_id;

        if (form_page_archive != null) {
            model.id = form_page_archive.form_page_id;
            model.form_page_archive_id = form_page_archive.id;
            model.title = form_page_archive.title;
            model.description = form_page_archive.description;
        }
        return model;
    }

    public static ArrayList<ServerFormPageVersionModel> parses(JSONObject parent, String key, int project_id, int form_id) {
        return parses(JSONReader.getJSONArray(parent, key), project_id, form_id);
    }

    public static ArrayList<ServerFormPageVersionModel> parses(JSONArray array, int project_id, int form_id) {
        ArrayList<ServerFormPageVersionModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerFormPageVersionModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object, project_id, form_id);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public static ServerFormPageVersionModel parse(JSONObject parent, String key, int project_id, int form_id) {
        return parse(JSONReader.getJSONObject(parent, key), project_id, form_id);
    }

    public static ServerFormPageVersionModel parse(JSONObject object, int project_id, int form_id) {
        ServerFormPageVersionModel model = null;
        if (object != null) {
            model = new ServerFormPageVersionModel();

            model.id = JSONReader.getInt(object, "id");

            model.project_id = project_id;
            model.form_id = form_id;

            model.form_page_archive = ServerFormPageArchiveModel.parse(object, "form_page_archive");

            // The archive has to be parsed before this line because its form_page_id tags each
            // question. If the archive is missing, every question gets page id 0.
            model.form_question_versions = ServerFormQuestionVersionModel.parses(object, "form_question_versions", project_id, form_id, model.form_page_archive == null ? 0 : model.form_page_archive.form_page_id);

        }
        return model;
    }

    /**
     * Private holder for the archived page content; its values only reach the outside through
     * getDBModel.
     */
    private static class ServerFormPageArchiveModel {

        public int id;
        public int form_page_id;

        public String title;
        public String description;

        public static ServerFormPageArchiveModel parse(JSONObject parent, String key) {
            return parse(JSONReader.getJSONObject(parent, key));
        }

        public static ServerFormPageArchiveModel parse(JSONObject object) {
            ServerFormPageArchiveModel model = null;
            if (object != null) {
                model = new ServerFormPageArchiveModel();

                model.id = JSONReader.getInt(object, "id");

                model.title = JSONReader.getString(object, "title");
                model.description = JSONReader.getString(object, "description");

                model.form_page_id = JSONReader.getInt(object, "form_page_id");
            }
            return model;
        }
    }

}
