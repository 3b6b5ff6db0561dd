package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Base of every API response model. A response is a JSON object such as
 * {"status":"success","message":"..","result":{..}}: status gives getStatus(), and the payload
 * ("result", else "data", else the whole object) is jResult, which subclasses read in parseResult().
 */
public abstract class APIBaseModel {

    public JSONObject jObject;
    public JSONObject jResult;
    public STATUS status = STATUS.ERROR;
    public String message = "";

    public APIBaseModel(String data) {
        this(data, true);
    }

    /**
     * With parse false the subclass calls parseResult() itself, after setting up what it needs.
     */
    public APIBaseModel(String data, boolean parse) {
        jObject = JSONReader.getJSONObject(data);
        if (jObject != null) {
            status = STATUS.parse(JSONReader.getString(jObject, "status"));
            message = JSONReader.getString(jObject, "message");
            jResult = JSONReader.getJSONObject(jObject, "result");
            if (jResult == null) jResult = JSONReader.getJSONObject(jObject, "data");
            if (jResult == null) jResult = jObject;
        }
        if (parse) {
            parseResult();
        }
    }

    /**
     * Reads the subclass fields from jResult, which is null when the response was not JSON.
     */
    abstract void parseResult();

    public STATUS getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == STATUS.SUCCESS;
    }

    public String getMessage() {
        return message;
    }
}
