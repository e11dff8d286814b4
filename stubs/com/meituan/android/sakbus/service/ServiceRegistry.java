/**
 * Stand-in for the maker's SAK bus SDK: the services JS has requested, by service id. A request
 * builds the BusService registered with the service loader under the service name (its request
 * properties are the constructor's arguments); a closed id stays closed.
 */
package com.meituan.android.sakbus.service;

import com.facebook.react.bridge.ReadableArray;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceRegistry {
    public static final class Holder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();

        private Holder() {
        }
    }

    public final Map<String, BizInfo> bizInfoMap = new ConcurrentHashMap<>();
    public final Set<String> closedServiceIds = ConcurrentHashMap.newKeySet();
    private final Map<String, BusService> services = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();

    private ServiceRegistry() {
    }

    /** The id of a new instance of the service, or null when no service has that name. */
    public String requestServiceId(String serviceName, ReadableArray properties) {
        if (serviceName == null || serviceName.isEmpty()) {
            return null;
        }
        Object[] args = properties == null ? new Object[0] : properties.toArrayList().toArray();
        List<BusService> found = ServiceLoader.loadServices(BusService.class, serviceName, args);
        if (found.isEmpty()) {
            return null;
        }
        BusService service = found.get(0);
        String serviceId = serviceName + "#" + nextId.incrementAndGet();
        services.put(serviceId, service);
        BizInfo bizInfo = service.getBizInfo();
        if (bizInfo != null) {
            bizInfoMap.put(serviceId, bizInfo);
        }
        return serviceId;
    }

    public BusService getService(String serviceId) {
        return serviceId == null ? null : services.get(serviceId);
    }

    public void close(String serviceId) {
        if (serviceId == null) {
            return;
        }
        services.remove(serviceId);
        bizInfoMap.remove(serviceId);
        closedServiceIds.add(serviceId);
    }
}
