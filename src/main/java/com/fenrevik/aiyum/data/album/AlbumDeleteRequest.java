package com.fenrevik.aiyum.data.album;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AlbumDeleteRequest {
    public String albumId;
}
