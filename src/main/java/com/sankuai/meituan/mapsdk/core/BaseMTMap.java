/*
 * Abstract map base that adds no members to AbsMTMap.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.AbsMTMap;

public abstract class BaseMTMap extends AbsMTMap {}
