package io.alvarix.app.ui.component;

/**
 * Platforms a section can be shown on; a section's "visibility" map lists these names.
 */
public enum PageSectionVisibility {
    APP("app"),
    WEB("web");

    public final String name;

    PageSectionVisibility(String name) {
        this.name = name;
    }
}
