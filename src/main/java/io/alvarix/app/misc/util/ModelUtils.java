package io.alvarix.app.misc.util;

import android.util.Log;

/**
 * Debug logger for model fields: each print(name, value) writes one line under the model's tag,
 * prefixed with the header, message and project id given at construction.
 */
public class ModelUtils {

    private final String header;
    private final String msg;
    private final String logClass;
    private final int projectId;

    public ModelUtils(String header, String msg, String logClass, int projectId) {
        this.header = header;
        this.msg = msg;
        this.logClass = logClass;
        this.projectId = projectId;
    }

    public void print(String name, String value) {
        Log.d(logClass, header + " " + msg + " [project " + projectId + "] " + name + " = " + value);
    }

    public void print(String name, int value) {
        print(name, String.valueOf(value));
    }

    public void print(String name, long value) {
        print(name, String.valueOf(value));
    }

    public void print(String name, boolean value) {
        print(name, String.valueOf(value));
    }

    public void print(String name, double value) {
        print(name, String.valueOf(value));
    }
}
