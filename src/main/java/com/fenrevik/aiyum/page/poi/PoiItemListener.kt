package com.fenrevik.aiyum.page.poi

/**
 * Lets the "更多餐厅" cards load their details through the POI page.
 */
class PoiItemListener(val activity: PoiActivity) : PoiContentAdapter.OnPoiCardListener
