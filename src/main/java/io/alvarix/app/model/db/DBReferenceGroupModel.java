/*
 * Models one reference group row of four columns, with a copy built by hand and a field-by-field
 * log dump through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBReferenceGroupModel {

    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_CLASS = "DBReferenceGroupModel";

    public int id;
    public int project_id;
    public String title = "";
    public int rank;

    @Override
    public DBReferenceGroupModel clone() {
        DBReferenceGroupModel clone = new DBReferenceGroupModel();

        clone.id = this.id;
        clone.project_id = this.project_id;
        clone.title = this.title;
        clone.rank = this.rank;

        return clone;
    }

    public void print(String header, String msg) {
        ModelUtils print = new ModelUtils(header, msg, LOG_CLASS, this.project_id);

        print.print("id", this.id);
        print.print("project_id", this.project_id);
        print.print("title", this.title);
        print.print("rank", this.rank);
    }

}
