/*
 * Request body for editing an album. It carries the album ID plus the title, description, cover
 * media, POI list and type that a create request sends.
 */
package com.fenrevik.aiyum.data.album;

import java.util.List;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class AlbumEditRequest {
    public String albumId;
    public String title;
    public String description;
    public AlbumMediaDTO mediaModel;
    public List<AlbumCreateRequest.PoiDTO> poiList;
    public Integer albumType;
}
