/*
 * Reuses SearchBaseItemAdapter's rows, highlighting and filter, and overrides only the two hooks
 * they call, so the search also matches on the combined map and point text. Items that are not
 * DBMapPointPageModel get an empty title and id 0.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;

import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;

/**
 * Pick list of the map points of a page: each row reads "map title | point title" and is matched to
 * selectedID by map point id.
 */
public class SearchMapPointAdapter extends SearchBaseItemAdapter {

    public SearchMapPointAdapter(Context context, DBProjectModel project, ArrayList<? extends ExpandableGridModel> listData,
                                 int selectedID, int themeBGColor, int themeTextColor, int whiteColor) {
        super(context, project, listData, selectedID, themeBGColor, themeTextColor, whiteColor);
    }

    @Override
    protected String getItemTitle(ExpandableGridModel model) {
        if (model instanceof DBMapPointPageModel) {
            int pointId = ((DBMapPointPageModel) model).map_point_id;
            // Two database reads per title; each filter pass makes them for every item.
            DBMapPointModel point = DatabaseClient.getMapPoint(context, project.id, pointId);
            DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, pointId);
            if (point != null && map != null) {
                // Both must exist: map "Ground floor" and point "Lobby" give "Ground floor |
                // Lobby", which the query "floor" matches.
                return map.title + " | " + point.title;
            }
        }
        return "";
    }

    @Override
    protected int getModelId(ExpandableGridModel model) {
        if (model instanceof DBMapPointPageModel) {
            // Matched by point id, so entries for different pages at the same point all highlight
            // together.
            return ((DBMapPointPageModel) model).map_point_id;
        }
        return 0;
    }
}
