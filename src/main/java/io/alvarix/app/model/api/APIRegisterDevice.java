package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerDeviceModel;

/**
 * Device registration (and logout) response: {"device":{..,"hash_key":".."},"fallback":".."}.
 * fallback is the JSON text of the fallback style, "" when absent.
 */
public class APIRegisterDevice extends APIBaseModel {
    public ServerDeviceModel device;
    public String fallback = "";

    public APIRegisterDevice(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        device = ServerDeviceModel.parse(jResult, "device");
        fallback = JSONReader.getString(jResult, "fallback");
    }
}
