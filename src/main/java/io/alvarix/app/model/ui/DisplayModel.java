package io.alvarix.app.model.ui;

/**
 * Light row for page lists (search results, favourites, tagged pages): the page id with what a
 * list cell shows.
 */
public class DisplayModel {
    public int id;
    public int project_id;
    public String title = "";
    public String icon = "";
    public int icon_file_id;
    public String tags = "";

    public DisplayModel() {
    }

    public DisplayModel(int id, int project_id, String title, String icon, int icon_file_id, String tags) {
        this.id = id;
        this.project_id = project_id;
        this.title = title;
        this.icon = icon;
        this.icon_file_id = icon_file_id;
        this.tags = tags;
    }
}
