/*
 * Bundles the data for showing a set of banner images: the Context, the image file models, project
 * and product ids, a title and two color strings.
 */
package io.alvarix.app.model.ui;

import android.content.Context;

import io.alvarix.app.model.db.DBFileModel;

import java.util.ArrayList;

public class UIBannersModel {
    public Context context;
    public ArrayList<DBFileModel> images;
    public String title, colorBG, colorText;
    public int projectId, productId;

    public UIBannersModel(
            Context context,
            ArrayList<DBFileModel> images,
            int projectId,
            int productId,
            String title,
            String colorBG,
            String colorText) {

        this.context = context;
        this.images = images;
        this.projectId = projectId;
        this.productId = productId;
        this.title = title;
        this.colorBG = colorBG;
        this.colorText = colorText;
    }

    /**
     * Delegates with productId 0, so a banner built this way is not tied to a product.
     */
    public UIBannersModel(
            Context context,
            ArrayList<DBFileModel> images,
            int projectId,
            String title,
            String colorBG,
            String colorText) {
        this(context, images, projectId, 0, title, colorBG, colorText);
    }

    /**
     * Delegates with productId 0 and an empty title "", so title is never null on this path.
     */
    public UIBannersModel(
            Context context,
            ArrayList<DBFileModel> images,
            int projectId,
            String colorBG,
            String colorText) {
        this(context, images, projectId, 0, "", colorBG, colorText);
    }
}
