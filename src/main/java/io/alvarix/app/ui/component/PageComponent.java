package io.alvarix.app.ui.component;

import java.util.ArrayList;

/**
 * A parsed page: its sections, screen style, and the app menu and footer.
 */
public class PageComponent {
    public ArrayList<PageSection> sections;
    public PageScreenStyle screenStyle;
    public ArrayList<AppMenuContent> appMenuContent;
    public AppMenuStyle appMenuStyle;
    public ArrayList<AppFooterItem> appFooterContent;
    public AppFooterStyle appFooterStyle;
}
