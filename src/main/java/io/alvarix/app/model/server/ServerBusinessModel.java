/*
 * Parses a business profile from server JSON into public fields, including contact details, social
 * links and a nested logo image. The project id comes from the caller, not from the JSON, and is
 * also handed to the logo parser.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerBusinessModel {
    public int id;

    public int project_id;
    public String title;
    public String item_description;
    public String email;
    public String phone;
    public String hash_id;
    public String incorporated_date;
    public String employees;
    public int legal_status;
    public int industry_type;
    public String social_facebook;
    public String social_twitter;
    public String social_google_plus;
    public String social_linkedin;


    //reference on parent
    public ServerImageModel logo;

    public static ServerBusinessModel parse(JSONObject json, String tag, int project_id) {
        return parse(JSONReader.getJSONObject(json, tag), project_id);
    }

    public static ServerBusinessModel parse(JSONObject json, int project_id) {
        // A null object gives null, so the tag overload returns null whenever
        // JSONReader.getJSONObject does.
        if (json == null) {
            return null;
        }
        ServerBusinessModel model = new ServerBusinessModel();
        model.id = JSONReader.getInt(json, "id");
        model.project_id = project_id;
        model.title = JSONReader.getString(json, "title");
        // Several keys differ from the field names: "description" fills item_description, and the
        // *_id keys fill legal_status and industry_type.
        model.item_description = JSONReader.getString(json, "description");
        model.email = JSONReader.getString(json, "email");
        model.phone = JSONReader.getString(json, "phone");
        model.hash_id = JSONReader.getString(json, "hash_id");
        model.incorporated_date = JSONReader.getString(json, "incorporated_date");
        model.employees = JSONReader.getString(json, "employees");
        model.legal_status = JSONReader.getInt(json, "legal_status_id");
        model.industry_type = JSONReader.getInt(json, "industry_type_id");
        model.social_facebook = JSONReader.getString(json, "social_facebook");
        model.social_twitter = JSONReader.getString(json, "social_twitter");
        model.social_google_plus = JSONReader.getString(json, "social_google_plus");
        model.social_linkedin = JSONReader.getString(json, "social_linkedin");
        // Runs after project_id is set so the logo gets the same project id; "business_id" is
        // passed through as given to ServerImageModel.parse.
        model.logo = ServerImageModel.parse(json, "business_logo", model.project_id, "business_id");

        return model;
    }
}
