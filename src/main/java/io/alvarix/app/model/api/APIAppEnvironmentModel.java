/*
 * Parses the environment response into a server environment model and a source string, both read
 * from the payload.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerEnvironmentModel;

/**
 * Environment response: {"environment":{"environment_configs":[{"title":..,"config":..}]},
 * "source":".."}. environment is null when absent.
 */
public class APIAppEnvironmentModel extends APIBaseModel {
    public ServerEnvironmentModel environment;
    public String source = "";

    /**
     * Parsing waits until super has returned so the source initializer has already run and cannot
     * overwrite the parsed value.
     */
    public APIAppEnvironmentModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        environment = ServerEnvironmentModel.parse(jResult, "environment");
        source = JSONReader.getString(jResult, "source");
    }
}
