package io.alvarix.app.ui.component;

/**
 * One parsed section of a page with the page's screen style.
 */
public class PageSectionComponent {
    public PageSection section;
    public PageScreenStyle screenStyle;
}
