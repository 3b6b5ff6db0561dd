package io.alvarix.app.misc.config;

/**
 * Features a project can grant to the app user; name is the key in the project's permissions.
 */
public enum VirtuAppPermission {
    ORDER("order");

    public final String name;

    VirtuAppPermission(String name) {
        this.name = name;
    }
}
