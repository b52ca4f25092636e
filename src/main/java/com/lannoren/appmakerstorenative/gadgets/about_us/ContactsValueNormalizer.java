package com.lannoren.appmakerstorenative.gadgets.about_us;

/**
 * Turns a contact value into a URI that ACTION_VIEW opens. The constants are named after the
 * item_type values of contacts_and_socials, so the caller picks one with valueOf(itemType).
 */
public enum ContactsValueNormalizer {
    phone {
        @Override
        public String normalize(String value) {
            // "+49 (40) 123-456" gives "tel:+4940123456".
            return "tel:" + value.replaceAll("[^0-9+]", "");
        }
    },
    email {
        @Override
        public String normalize(String value) {
            value = value.trim();
            return value.startsWith("mailto:") ? value : "mailto:" + value;
        }
    },
    web {
        @Override
        public String normalize(String value) {
            // A link keeps its scheme; "shop.example" gives "http://shop.example".
            value = value.trim();
            return value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? value : "http://" + value;
        }
    };

    public abstract String normalize(String value);
}
