/*
 * Models one resources row. It holds a URL both whole and split into its parts, flags for external
 * opening and for user availability, and a button column. getButtonData turns button into a
 * ResourceButtonData on first use and caches it. clone copies every public column into a fresh
 * instance, and print logs each column with its name through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * resources table model
 */
public class DBResourceModel {

    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_CLASS = "DBResourceModel";

    public int id;
    public int project_id;
    public String created_at = "";
    public int creator_user_id;
    public int product_id;
    public int resource_type_id;
    public String hash_id = "";
    public boolean is_url_action_external;
    public int rank;
    public String title = "";
    public String url = "";
    public String url_scheme = "";
    public String url_user = "";
    public String url_pass = "";
    public String url_host = "";
    public String url_port = "";
    public String url_path = "";
    public String url_query = "";
    public String url_fragment = "";
    public boolean is_available_for_user;
    public String button = "";

    /**
     * Built from button by the first getButtonData call. clone does not copy it, so a clone builds
     * its own.
     */
    private ResourceButtonData buttonData;

    @Override
    public DBResourceModel clone() {
        DBResourceModel clone = new DBResourceModel();

        clone.id = this.id;
        clone.project_id = this.project_id;
        clone.created_at = this.created_at;
        clone.creator_user_id = this.creator_user_id;
        clone.product_id = this.product_id;
        clone.resource_type_id = this.resource_type_id;
        clone.hash_id = this.hash_id;
        clone.is_url_action_external = this.is_url_action_external;
        clone.rank = this.rank;
        clone.title = this.title;
        // The whole url and its split parts are separate columns copied one by one; nothing here
        // derives one from the other.
        clone.url = this.url;
        clone.url_scheme = this.url_scheme;
        clone.url_user = this.url_user;
        clone.url_pass = this.url_pass;
        clone.url_host = this.url_host;
        clone.url_port = this.url_port;
        clone.url_path = this.url_path;
        clone.url_query = this.url_query;
        clone.url_fragment = this.url_fragment;
        clone.is_available_for_user = this.is_available_for_user;
        clone.button = this.button;

        return clone;
    }

    public void print(String header, String msg) {
        ModelUtils print = new ModelUtils(header, msg, LOG_CLASS, this.project_id);

        print.print("id ", this.id);
        print.print("project_id ", this.project_id);
        print.print("created_at ", this.created_at);
        print.print("creator_user_id ", this.creator_user_id);
        print.print("product_id ", this.product_id);
        print.print("resource_type_id ", this.resource_type_id);
        print.print("hash_id ", this.hash_id);
        print.print("is_url_action_external ", this.is_url_action_external);
        print.print("rank ", this.rank);
        print.print("title ", this.title);
        print.print("url ", this.url);
        print.print("url_scheme ", this.url_scheme);
        print.print("url_user ", this.url_user);
        print.print("url_pass ", this.url_pass);
        print.print("url_host ", this.url_host);
        print.print("url_port ", this.url_port);
        print.print("url_path ", this.url_path);
        print.print("url_query ", this.url_query);
        print.print("url_fragment ", this.url_fragment);
        print.print("is_available_for_user ", this.is_available_for_user);
        print.print("button", this.button);
    }

    /**
     * Parses only once, so a later change to button is not reflected once buttonData exists.
     */
    public ResourceButtonData getButtonData() {
        if (this.buttonData == null) {
            this.buttonData = new ResourceButtonData(this.button);
        }
        return buttonData;
    }
}
