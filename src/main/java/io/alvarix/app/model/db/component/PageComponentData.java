/*
 * Groups, by row type, the models that a page's sections point to, each in a HashMap keyed by the
 * row's id. Every map is created with the object, so before loading the maps are empty rather than
 * null. Looking up an id that was never put in returns null.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBSkuModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows a page's sections refer to, loaded once per page and keyed by their id.
 */
public class PageComponentData {
    public Map<Integer, DBFileModel> mapFiles = new HashMap<>();
    public Map<Integer, DBPageModel> mapPages = new HashMap<>();
    public Map<Integer, DBBookmarkModel> mapBookmarks = new HashMap<>();
    public Map<Integer, DBProjectAddressModel> mapProjectAddresses = new HashMap<>();
    public Map<Integer, DBSkuModel> mapSkus = new HashMap<>();
    public Map<Integer, DBProjectFormModel> mapProjectForms = new HashMap<>();
}
