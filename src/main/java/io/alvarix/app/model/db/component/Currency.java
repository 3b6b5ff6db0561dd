/*
 * Reads a currency's id, code, symbol and title from JSON text through parse, because the
 * constructor is private.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * The currency prices of a project are shown in.
 */
public class Currency {
    public int id;
    public String code;
    public String symbol;
    public String title;

    private Currency() {
    }

    public static Currency parse(String json) {
        Map<String, Object> map = JSONMapUtils.getMapObject(json);
        // An object is built whether or not the text parsed as a JSON object, so callers never get
        // null back from parse.
        Currency currency = new Currency();
        currency.id = JSONMapUtils.getInt(map, "id");
        currency.code = JSONMapUtils.getString(map, "code");
        currency.symbol = JSONMapUtils.getString(map, "symbol");
        currency.title = JSONMapUtils.getString(map, "title");
        return currency;
    }
}
