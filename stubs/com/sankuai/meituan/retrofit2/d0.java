package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit (shrinker name of the media type): a = the full type string. */
public final class d0 {
    public final String a;

    private d0(String a) {
        this.a = a;
    }

    /** Parses a media type; null when it isn't type/subtype. */
    public static d0 b(String value) {
        if (value == null) {
            return null;
        }
        String main = value.split(";")[0].trim();
        int slash = main.indexOf('/');
        if (slash <= 0 || slash == main.length() - 1) {
            return null;
        }
        return new d0(value);
    }

    /** The charset parameter; null when there is none. */
    public java.nio.charset.Charset a() {
        for (String part : a.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(java.util.Locale.ROOT).startsWith("charset=")) {
                try {
                    return java.nio.charset.Charset.forName(p.substring(8).replace("\"", "").trim());
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return a;
    }
}
