package io.alvarix.app.model.db.component;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.R;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * The project's "module" settings. Only the order (shopping cart) module is read.
 */
public class Module {

    private Order order;

    private Module() {
    }

    /**
     * Returns null when the string is not a JSON object.
     */
    public static Module parse(Context context, String json) {
        Map<String, Object> map = JSONMapUtils.getMapObject(json);
        if (map == null) {
            return null;
        }
        Module module = new Module();
        Map<String, Object> orderMap = JSONMapUtils.getMap(map, "order");
        if (orderMap != null) {
            module.order = new Order(context, orderMap);
        }
        return module;
    }

    /**
     * Null when the project has no "order" module.
     */
    public Order getOrder() {
        return order;
    }

    public static class Order {
        public boolean enabled;
        public CartButtonText cart;

        /**
         * The module counts as enabled unless "enabled" is "no"/"false"/"off".
         */
        public Order(Context context, Map<String, Object> map) {
            String enabledValue = JSONMapUtils.getString(map, "enabled");
            enabled = !("no".equalsIgnoreCase(enabledValue) || "false".equalsIgnoreCase(enabledValue)
                    || "off".equalsIgnoreCase(enabledValue));
            cart = new CartButtonText(context, JSONMapUtils.getMap(map, "cart"));
        }
    }

    /**
     * Text, icon and style of the add-to-cart button. The text falls back to the app's "Add to
     * cart" string and the icon to a shopping cart glyph marked isDefaultIcon.
     */
    public static class CartButtonText {
        public String text;
        public FontIcon icon;
        public CartButton cartButton;

        public CartButtonText(Context context, Map<String, Object> map) {
            text = JSONMapUtils.getString(map, "text");
            if (TextUtils.isEmpty(text) && context != null) {
                text = context.getString(R.string.txt_add_to_cart);
            }
            Map<String, Object> iconMap = JSONMapUtils.getMap(map, "icon");
            FontIcon fontIcon = iconMap != null ? new FontIcon(iconMap) : null;
            icon = fontIcon != null && fontIcon.unicode != null ? fontIcon : new FontIcon(FontIcon.DefaultIcon.SHOPPING_CART);
            Map<String, Object> styleMap = JSONMapUtils.getMap(map, "style");
            cartButton = styleMap != null ? new CartButton(styleMap) : null;
        }
    }
}
