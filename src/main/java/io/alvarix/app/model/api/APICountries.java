/*
 * Parses the enabled countries response into the countries list.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerCountryModel;

import java.util.ArrayList;

/**
 * Enabled countries response: {"countries":[{..,"states":[..]}]}. countries is never null.
 */
public class APICountries extends APIBaseModel {
    public ArrayList<ServerCountryModel> countries = new ArrayList<>();

    public APICountries(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        // The empty initial list is replaced by whatever the country parse returns for the key.
        countries = ServerCountryModel.parses(jResult, "countries");
    }
}
