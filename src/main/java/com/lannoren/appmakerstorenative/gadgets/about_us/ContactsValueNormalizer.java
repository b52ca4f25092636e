package com.lannoren.appmakerstorenative.gadgets.about_us;

/**
 * Turns a contact value into a URI that ACTION_VIEW opens. The constants are named after the
 * item_type values of contacts_and_socials, so the caller picks one with valueOf(itemType).
 * A social network value is a profile link or a bare name, which goes after the network's base
 * address.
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
    web,
    website,
    facebook("https://www.facebook.com/"),
    twitter("https://twitter.com/"),
    instagram("https://www.instagram.com/"),
    youtube("https://www.youtube.com/"),
    skype {
        @Override
        public String normalize(String value) {
            value = value.trim();
            return value.startsWith("skype:") ? value : "skype:" + value + "?call";
        }
    };

    private final String mProfileBase;

    ContactsValueNormalizer() {
        this(null);
    }

    ContactsValueNormalizer(String profileBase) {
        mProfileBase = profileBase;
    }

    /**
     * A link keeps its scheme or gets http://; a bare name ("@demo" or "demo") goes after the
     * profile base, e.g. twitter "@demo" gives "https://twitter.com/demo".
     */
    public String normalize(String value) {
        value = value.trim();
        if (mProfileBase == null || value.contains("/") || value.startsWith("www.")) {
            return value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? value : "http://" + value;
        }
        return mProfileBase + (value.startsWith("@") ? value.substring(1) : value);
    }
}
