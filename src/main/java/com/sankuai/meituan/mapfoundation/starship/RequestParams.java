/*
 * Marker types: RequestParamsImpl implements RequestParams, and RequestBodyHolder and
 * RawRequestBody implement RequestBody2.
 */
package com.sankuai.meituan.mapfoundation.starship;

public interface RequestParams {
interface RequestBody2 {}
}
