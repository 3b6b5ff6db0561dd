package io.alvarix.app.api.client;

/**
 * Status of a cloud file record: the server builds the zip after a request and marks it ready
 * once it can be downloaded.
 */
public enum CloudFileStatus {
    REQUESTED("requested"),
    PROCESSING("processing"),
    READY("ready"),
    FAILED("failed");

    public final String value;

    CloudFileStatus(String value) {
        this.value = value;
    }

    /**
     * Matches the stored text ignoring case. Unknown or missing text counts as FAILED, never null,
     * so callers can switch on the result.
     */
    public static CloudFileStatus getCloudFileStatus(String status) {
        for (CloudFileStatus cloudFileStatus : values()) {
            if (cloudFileStatus.value.equalsIgnoreCase(status)) {
                return cloudFileStatus;
            }
        }
        return FAILED;
    }
}
