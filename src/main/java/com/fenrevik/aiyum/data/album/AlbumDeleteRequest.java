/*
 * Request body naming the album to delete; Lombok supplies both an all-args and a no-args
 * constructor.
 */
package com.fenrevik.aiyum.data.album;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class AlbumDeleteRequest {
    public String albumId;
}
