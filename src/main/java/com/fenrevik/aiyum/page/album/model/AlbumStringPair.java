/*
 * Holds a mutable key and value as a pair of non-null strings. The no-argument constructor starts
 * both fields as empty strings, so neither is ever null.
 */
package com.fenrevik.aiyum.page.album.model;

import org.jetbrains.annotations.NotNull;

public final class AlbumStringPair {
    @NotNull
    public String key;
    @NotNull
    public String value;

    public AlbumStringPair() {
        this.key = "";
        this.value = "";
    }

    public AlbumStringPair(@NotNull String key, @NotNull String value) {
        this.key = key;
        this.value = value;
    }
}
