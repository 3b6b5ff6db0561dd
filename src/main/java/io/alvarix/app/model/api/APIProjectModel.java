/*
 * Turns a project sync or patch response into a project model, its id and one list per kind of
 * project row. The project object is parsed first because its id is the default for project_id,
 * and that id is then handed to every list parse so rows can be tied to the project. Each list is
 * located through array(), which searches several keys in the payload and in the nested project
 * object. isPatch only records how callers should apply the lists; parsing does not read it.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerBookmarkModel;
import io.alvarix.app.model.server.ServerCategoryModel;
import io.alvarix.app.model.server.ServerFileModel;
import io.alvarix.app.model.server.ServerImageModel;
import io.alvarix.app.model.server.ServerMapConnectorGroupModel;
import io.alvarix.app.model.server.ServerMapConnectorModel;
import io.alvarix.app.model.server.ServerMapConnectorPointModel;
import io.alvarix.app.model.server.ServerMapModel;
import io.alvarix.app.model.server.ServerMapPointModel;
import io.alvarix.app.model.server.ServerMapPointPageModel;
import io.alvarix.app.model.server.ServerMapTrackModel;
import io.alvarix.app.model.server.ServerPageModel;
import io.alvarix.app.model.server.ServerProductModel;
import io.alvarix.app.model.server.ServerProjectAddressModel;
import io.alvarix.app.model.server.ServerProjectFormModel;
import io.alvarix.app.model.server.ServerProjectModel;
import io.alvarix.app.model.server.ServerResourceModel;
import io.alvarix.app.model.server.ServerResourceTypeModel;
import io.alvarix.app.model.server.ServerSkuModel;
import io.alvarix.app.model.server.ServerTagModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A whole project (sync) or the changed part of one (patch): {"project":{..},"pages":[..],
 * "files":[..],"tags":[..],"skus":[..],"maps":[..],"map_points":[..],"map_point_pages":[..],
 * "map_tracks":[..],"map_connector_groups":[..],"map_connectors":[..],"map_connector_points":[..],
 * "bookmarks":[..],"addresses":[..],"forms":[..],"categories":[..],"products":[..],"resources":[..],
 * "resource_types":[..]}. Each list is also looked up as "project_" + key, and inside the project
 * object, when the payload has no such key. Lists are never null; rows without a project_id get the
 * project's id.
 */
public class APIProjectModel extends APIBaseModel {
    /**
     * True for a patch, whose lists hold only changed rows to merge into the stored project.
     */
    public final boolean isPatch;
    public int project_id;
    public ServerProjectModel project;

    public ArrayList<ServerPageModel> pages = new ArrayList<>();
    public ArrayList<ServerFileModel> files = new ArrayList<>();
    public ArrayList<ServerTagModel> tags = new ArrayList<>();
    public ArrayList<ServerSkuModel> skus = new ArrayList<>();
    public ArrayList<ServerMapModel> maps = new ArrayList<>();
    public ArrayList<ServerMapPointModel> map_points = new ArrayList<>();
    public ArrayList<ServerMapPointPageModel> map_point_pages = new ArrayList<>();
    public ArrayList<ServerMapTrackModel> map_tracks = new ArrayList<>();
    public ArrayList<ServerMapConnectorGroupModel> map_connector_groups = new ArrayList<>();
    public ArrayList<ServerMapConnectorModel> map_connectors = new ArrayList<>();
    public ArrayList<ServerMapConnectorPointModel> map_connector_points = new ArrayList<>();
    public ArrayList<ServerBookmarkModel> bookmarks = new ArrayList<>();
    public ArrayList<ServerProjectAddressModel> addresses = new ArrayList<>();
    public ArrayList<ServerProjectFormModel> forms = new ArrayList<>();
    public ArrayList<ServerCategoryModel> categories = new ArrayList<>();
    public ArrayList<ServerProductModel> products = new ArrayList<>();
    public ArrayList<ServerResourceModel> resources = new ArrayList<>();
    public ArrayList<ServerResourceTypeModel> resource_types = new ArrayList<>();

    /**
     * isPatch is final and assigned after super, so parsing is deferred to this constructor; had
     * super parsed, the list initializers would run afterwards and replace every parsed list with
     * an empty one.
     */
    public APIProjectModel(String data, boolean isPatch) {
        super(data, false);
        this.isPatch = isPatch;
        parseResult();
    }

    @Override
    void parseResult() {
        project = ServerProjectModel.parse(jResult, "project");
        // Example: a payload with no "project_id" but a project whose parsed id is 42 gives 42;
        // with no project either, the default is 0.
        project_id = JSONReader.getInt(jResult, "project_id", project != null ? project.id : 0);
        // Without a JSON payload every list keeps its empty initial value, so callers can iterate
        // them without null checks.
        if (jResult == null) return;

        int id = project_id;
        pages = ServerPageModel.parses(array("pages"), id);
        files = ServerFileModel.parses(array("files"), id);
        tags = ServerTagModel.parses(array("tags"), id);
        skus = ServerSkuModel.parses(array("skus"), id);
        maps = ServerMapModel.parses(array("maps"), id);
        map_points = ServerMapPointModel.parses(array("map_points"), id);
        map_point_pages = ServerMapPointPageModel.parses(array("map_point_pages"), id);
        map_tracks = ServerMapTrackModel.parses(array("map_tracks"), id);
        map_connector_groups = ServerMapConnectorGroupModel.parses(array("map_connector_groups"), id);
        map_connectors = ServerMapConnectorModel.parses(array("map_connectors"), id);
        map_connector_points = ServerMapConnectorPointModel.parses(array("map_connector_points"), id);
        bookmarks = ServerBookmarkModel.parses(array("bookmarks"), id);
        addresses = ServerProjectAddressModel.parses(array("addresses"), id);
        forms = ServerProjectFormModel.parses(array("forms"), id);
        // Categories are parsed without the id, so the loop below fills it in: each category, and
        // each of its banner images, whose project_id is 0 gets the project's id, while nonzero
        // values from the server are kept.
        categories = ServerCategoryModel.parses(array("categories"));
        for (ServerCategoryModel category : categories) {
            if (category.project_id == 0) category.project_id = id;
            for (ServerImageModel banner : category.banners) {
                if (banner.project_id == 0) banner.project_id = id;
            }
        }
        products = ServerProductModel.parses(array("products"), id);
        resources = ServerResourceModel.parses(array("resources"), id);
        resource_types = ServerResourceTypeModel.parses(array("resource_types"), id);
    }

    /**
     * key, else "project_" + key, in the payload and then in the project object; null when none.
     */
    private JSONArray array(String key) {
        // The project object is fetched again on every call. For "pages" the order is payload
        // "pages", payload "project_pages", project "pages", project "project_pages"; the first
        // array found wins, even an empty one.
        JSONObject jProject = JSONReader.getJSONObject(jResult, "project");
        for (JSONObject parent : new JSONObject[]{jResult, jProject}) {
            JSONArray array = JSONReader.getJSONArray(parent, key);
            if (array == null) array = JSONReader.getJSONArray(parent, "project_" + key);
            if (array != null) return array;
        }
        // Reached only when none of the four places holds an array; the list parse then receives
        // null.
        return null;
    }
}
