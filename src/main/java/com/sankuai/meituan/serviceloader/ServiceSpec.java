/*
 * Bundles a service name, its string properties and a ClassLoader into final fields that are set
 * once in the constructor.
 */
package com.sankuai.meituan.serviceloader;

import java.util.Map;

public final class ServiceSpec<T> {
    public final String serviceName;
    public final Map<String, String> properties;
    public final ClassLoader classLoader;

    public ServiceSpec(Map<String, String> properties, String serviceName, ClassLoader classLoader) {
        this.serviceName = serviceName;
        this.properties = properties;
        this.classLoader = classLoader;
    }
}
