/*
 * Immutable name/value pair with a required name and an optional value, compared and hashed by
 * both fields and printed as name=value.
 */
package com.dianping.apache.http.message;

import com.dianping.apache.http.NameValuePair;

import java.io.Serializable;

public final class BasicNameValuePair implements NameValuePair, Cloneable, Serializable {
    private static final long serialVersionUID = -6437800749411518984L;
    public final String name;
    public final String value;

    public BasicNameValuePair(String str, String str2) {
        // A null name is rejected; a null value is allowed.
        if (str != null) {
            this.name = str;
            this.value = str2;
            return;
        }
        throw new IllegalArgumentException("Name may not be null");
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NameValuePair) {
            BasicNameValuePair fVar = (BasicNameValuePair) obj;
            if (this.name.equals(fVar.name) && (this.value == null ? fVar.value == null : this.value.equals(fVar.value))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // e.g. name "a" (hash 97) with a null value gives (97+629)*37+0 = 26862.
        return ((this.name != null ? this.name.hashCode() : 0) + 629) * 37 + (this.value != null ? this.value.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // A null value prints as the bare name, e.g. "k"; otherwise the result is "k=v".
        if (this.value == null) {
            return this.name;
        }
        StringBuilder stringBuilder = new StringBuilder((this.name.length() + 1) + this.value.length());
        stringBuilder.append(this.name);
        stringBuilder.append("=");
        stringBuilder.append(this.value);
        return stringBuilder.toString();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
