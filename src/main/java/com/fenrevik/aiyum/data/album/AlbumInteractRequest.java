/*
 * Request body for subscribing to or unsubscribing from an album. Each factory fills in the album
 * ID and the operation code.
 */
package com.fenrevik.aiyum.data.album;

public class AlbumInteractRequest {

    /**
     * 专辑 ID
     */
    public String albumId;

    /**
     * 操作类型，
     * 0：取消订阅
     * 1：订阅
     */
    public Integer operationType;


    /**
     * 构建订阅请求
     */
    public static AlbumInteractRequest ofSubscribe(String albumId){
        AlbumInteractRequest request = new AlbumInteractRequest();
        request.albumId = albumId;
        // 1 means subscribe, matching the operationType codes.
        request.operationType = 1;
        return request;
    }

    public static AlbumInteractRequest ofUnsubscribe(String albumId){
        AlbumInteractRequest request = new AlbumInteractRequest();
        request.albumId = albumId;
        // 0 means unsubscribe. The ID is passed through unchecked, so a null albumId stays null.
        request.operationType = 0;
        return request;
    }
}
