/*
 * Package-private compile-time constants giving the schema version and current and former database
 * file names.
 */
package io.alvarix.app.storage.sqlite;

interface DatabaseConfig {
    int DATABASE_VERSION = 11;
    String DATABASE_NAME = "virtuapp.db";
    String OLD_DATABASE_NAME = "virtupaper.db";
}
