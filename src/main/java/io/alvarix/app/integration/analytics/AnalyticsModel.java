package io.alvarix.app.integration.analytics;

/**
 * One analytics event: what happened and where in the UI it came from.
 */
public class AnalyticsModel {
    public AnalyticsConstants.EVENT event;
    public AnalyticsConstants.SOURCE source;

    public AnalyticsModel(AnalyticsConstants.EVENT event, AnalyticsConstants.SOURCE source) {
        this.event = event;
        this.source = source;
    }

    @Override
    public String toString() {
        return "event=" + (event != null ? event.value : null) + ", source=" + (source != null ? source.value : null);
    }
}
