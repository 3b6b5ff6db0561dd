/*
 * Parses an orders response either as one order or as a list, depending on the flag given at
 * construction; the project id is read first and passed to each order parse.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectOrderModel;

import java.util.ArrayList;

/**
 * Orders response. With isSingleOrder the payload holds one order, {"project_order":{..}}, which
 * is kept in order and as the only entry of orders; otherwise {"project_orders":[..]}.
 */
public class APIProjectOrdersModel extends APIBaseModel {
    public final boolean isSingleOrder;
    public int project_id;
    public ServerProjectOrderModel order;
    public ArrayList<ServerProjectOrderModel> orders = new ArrayList<>();

    /**
     * isSingleOrder must be set before parseResult runs, since it picks the branch; parsing inside
     * super would have seen it still false.
     */
    public APIProjectOrdersModel(String data, boolean isSingleOrder) {
        super(data, false);
        this.isSingleOrder = isSingleOrder;
        parseResult();
    }

    @Override
    void parseResult() {
        project_id = JSONReader.getInt(jResult, "project_id");
        if (isSingleOrder) {
            order = ServerProjectOrderModel.parse(jResult, "project_order", project_id);
            if (order == null) order = ServerProjectOrderModel.parse(jResult, "order", project_id);
            // orders is rebuilt so it holds just that order, or nothing when neither key parsed.
            orders = new ArrayList<>();
            if (order != null) orders.add(order);
        } else {
            orders = ServerProjectOrderModel.parses(jResult, "project_orders", project_id);
            // The second key is tried only when the first gives an empty list, including an empty
            // "project_orders" array.
            if (orders.isEmpty()) orders = ServerProjectOrderModel.parses(jResult, "orders", project_id);
        }
    }
}
