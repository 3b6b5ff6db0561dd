package io.alvarix.app.model.api;

/**
 * Response to removing a project from the user; only its status matters.
 */
public class APIRemoveProject extends APIBaseModel {

    public APIRemoveProject(String data) {
        super(data, true);
    }

    @Override
    void parseResult() {
    }
}
