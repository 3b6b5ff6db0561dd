/*
 * Holds one image entry's image, page and bookmark numbers and its BookmarkTarget, all set once in
 * the constructor.
 */
package io.alvarix.app.ui.component;

public class ContentImageData {

    public int image;
    public int page;
    public int bookmark;
    public BookmarkTarget target;

    public ContentImageData(int image, int page, int bookmark, BookmarkTarget target) {
        this.image = image;
        this.page = page;
        this.bookmark = bookmark;
        this.target = target;
    }
}
