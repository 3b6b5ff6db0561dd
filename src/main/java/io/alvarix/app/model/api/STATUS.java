package io.alvarix.app.model.api;

/**
 * Outcome reported by the server in a response's "status" field. ERROR marks a response that
 * could not be read at all (empty or not JSON).
 */
public enum STATUS {
    SUCCESS,
    FAILED,
    ERROR;

    /**
     * "success", "ok", true, 1 or 200 give SUCCESS; any other present value gives FAILED.
     */
    public static STATUS parse(String value) {
        if (value == null) return FAILED;
        String s = value.trim();
        if (s.equalsIgnoreCase("success") || s.equalsIgnoreCase("ok") || s.equalsIgnoreCase("true") || s.equals("1") || s.equals("200")) {
            return SUCCESS;
        }
        return FAILED;
    }
}
