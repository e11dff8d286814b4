/*
 * Marker interface that declares no methods for implementers.
 */
package com.sankuai.eh.component.service.spi;

public interface IViewBuilder {
}
