package io.alvarix.app.ui.helper;

/**
 * A slider that moves on by itself; autoScroll is called on each tick of the page's timer.
 */
public interface AutoScrollImageCallback {
    void autoScroll();
}
