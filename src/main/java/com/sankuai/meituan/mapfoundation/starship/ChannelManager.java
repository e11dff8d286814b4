/*
 * Hands out NetworkChannel instances cached in one static map, so callers with the same
 * configuration share one StarShipChannel and its built API. getChannel keys the map by a string
 * built from the guard flag, the NetworkInterceptor and each StarShipInterceptor, while
 * getDefaultChannel uses a fixed key for the no-argument channel. Both do a lock-free lookup and
 * then re-check under the class lock, so concurrent first calls create at most one channel per
 * key.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.mapfoundation.starship.interceptor.NetworkInterceptor;

import java.util.concurrent.ConcurrentHashMap;

public final class ChannelManager {
/**
 * Shared by both getters; keys are Strings and values are NetworkChannels. Keys from getChannel
 * always start with "key:", so they never collide with the default key.
 */
public static volatile ConcurrentHashMap channels = new ConcurrentHashMap();

// Channels are cached per guard flag and interceptor set.
public static NetworkChannel getChannel(boolean mtGuardEnabled, NetworkInterceptor networkInterceptor, StarShipInterceptor... starShipInterceptorArr) {
// Example: guard on, no network interceptor and no StarShip interceptors give "key:true;null;".
// Keys come from toString, so an interceptor without an overridden toString matches only the same
// instance, since Object.toString includes the identity hash. Every array element must be non-null
// because toString is called on it.
StringBuilder sb = new StringBuilder("key:");
sb.append(mtGuardEnabled);
sb.append(";");
sb.append(networkInterceptor == null ? "null" : networkInterceptor.toString());
sb.append(";");
for (StarShipInterceptor starShipInterceptor : starShipInterceptorArr) {
sb.append(starShipInterceptor.toString());
sb.append(";");
}
String key = sb.toString();
NetworkChannel networkChannel = (NetworkChannel) channels.get(key);
if (networkChannel == null) {
// The second get inside the lock stops two threads that both missed from building two channels for
// the same key.
synchronized (ChannelManager.class) {
networkChannel = (NetworkChannel) channels.get(key);
if (networkChannel == null) {
networkChannel = new StarShipChannel(mtGuardEnabled, networkInterceptor, starShipInterceptorArr);
channels.put(key, networkChannel);
}
}
}
return networkChannel;
}

public static NetworkChannel getDefaultChannel() {
NetworkChannel networkChannel = (NetworkChannel) channels.get("default_network_channel_key");
if (networkChannel == null) {
synchronized (ChannelManager.class) {
networkChannel = (NetworkChannel) channels.get("default_network_channel_key");
if (networkChannel == null) {
networkChannel = new StarShipChannel();
channels.put("default_network_channel_key", networkChannel);
}
}
}
return networkChannel;
}

/**
 * Names call factories by string; StarShipChannel builds with "oknv" and "defaultokhttp" and
 * reports OK_NV or DEFAULT_OKHTTP from getCallFactoryType.
 */
public enum CallFactoryType {
DEFAULT_OKHTTP("defaultokhttp"),
OKHTTP("okhttp"),
NV_NETWORK("nvnetwork"),
DEFAULT_NV("defaultnvnetwork"),
OK_NV("oknv"),
MAPI("mapi");

public final String factoryName;

CallFactoryType(String str) {
this.factoryName = str;
}
}
}
