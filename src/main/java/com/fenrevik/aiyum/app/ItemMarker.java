package com.fenrevik.aiyum.app;

/**
 * 标记接口。
 */
public interface ItemMarker {
}
