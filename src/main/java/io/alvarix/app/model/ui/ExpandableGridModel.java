package io.alvarix.app.model.ui;

/**
 * Marker for models that can be listed in the searchable selection dialogs and expandable grids
 * (map points, categories, products, maps, facilities).
 */
public interface ExpandableGridModel {
}
