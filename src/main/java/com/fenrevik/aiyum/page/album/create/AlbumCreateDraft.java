/*
 * Serializable holder for the fields of an album being created, so it can be stored in a Bundle or
 * Intent extra. Every field is a non-null string defaulting to empty, except the theme color and
 * the two mode fields.
 */
package com.fenrevik.aiyum.page.album.create;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class AlbumCreateDraft implements Serializable {

    @NotNull
    public String coverUrl = "";

    @NotNull
    public String title = "";

    @NotNull
    public String subtitle = "";

    @NotNull
    public String description = "";

    @NotNull
    public String themeColor = "#FFEE42";

    @NotNull
    public String footerText = "";

    @NotNull
    public String startDate = "";

    @NotNull
    public String endDate = "";

    @NotNull
    public String editMode = "EDITOR";

    @NotNull
    public String viewMode = "NORMAL";

    @NotNull
    public String ownerName = "";

    @NotNull
    public String ownerAvatarUrl = "";
}
