package io.alvarix.app.model.ui;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Call-to-action parsed from a model's cta JSON text, e.g. {"title":"Enquire","url":"https://.."}.
 * Fields stay "" when the text is empty or not a JSON object.
 */
public class CtaModel {
    public String title = "";
    public String url = "";

    public CtaModel(String cta) {
        JSONObject object = JSONReader.getJSONObject(cta);
        if (object == null) return;
        title = JSONReader.getString(object, "title");
        url = JSONReader.getString(object, "url");
    }

    public boolean isValid() {
        return !title.isEmpty() || !url.isEmpty();
    }

    /**
     * Implemented by models that carry a cta text and cache its parsed form.
     */
    public interface CtaParserCallback {
        CtaModel getCtaModel();
    }
}
