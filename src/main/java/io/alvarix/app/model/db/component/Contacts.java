/*
 * Reads the project's email, phone, website and address from JSON text into a Contacts object,
 * created only through parse.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * The project's contact details.
 */
public class Contacts {
    public String email;
    public String phone;
    public String website;
    public String address;

    private Contacts() {
    }

    public static Contacts parse(String json) {
        Map<String, Object> map = JSONMapUtils.getMapObject(json);
        // parse never returns null. When the text is not an object, the fields take whatever
        // getString gives for the map getMapObject returned.
        Contacts contacts = new Contacts();
        contacts.email = JSONMapUtils.getString(map, "email");
        contacts.phone = JSONMapUtils.getString(map, "phone");
        contacts.website = JSONMapUtils.getString(map, "website");
        contacts.address = JSONMapUtils.getString(map, "address");
        return contacts;
    }
}
