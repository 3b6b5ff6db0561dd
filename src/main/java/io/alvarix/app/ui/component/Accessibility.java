/*
 * Access levels, each paired with a lower-case, underscore-separated string name.
 */
package io.alvarix.app.ui.component;

public enum Accessibility {
    PUBLIC ("public"),
    NOT_LOGGED_IN ("not_logged_in"),
    LOGGED_IN ("logged_in"),
    APPROVED ("approved"),
    NOT_APPROVED ("not_approved"),
    PENDING ("pending"),
    REJECTED ("rejected");

    private String name;

    Accessibility(String name) {
        this.name = name;
    }
}
