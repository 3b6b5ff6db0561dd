package io.alvarix.app.model.db;

/**
 * Base for database models whose copy is a plain field-by-field copy; clone() returns the
 * subclass type, so callers need no cast.
 */
public class DBCloneModel<T> implements Cloneable {

    /**
     * Shallow copy: primitive and String fields are copied, cached parsed objects are shared.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
