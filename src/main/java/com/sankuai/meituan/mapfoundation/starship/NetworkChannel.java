/*
 * Contract for a channel: synchronous and asynchronous GET and POST to a URL string with two
 * parameter maps, a raw post that returns headers plus body, and cancellation of an async call by
 * its callback. StarShipChannel implements it, and ChannelManager returns its channels typed as
 * this interface.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.io.IOException;
import java.util.Map;

public interface NetworkChannel {
 <T> void getAsync(String str, Map<String, Object> map, Map<String, Object> map2, ChannelCallback<T> channelCallback);

 ChannelManager.CallFactoryType getCallFactoryType();

 <T> T getSync(String str, Map<String, Object> map, Map<String, Object> map2, Class<T> cls) throws IOException;

 <T> void postAsync(String str, Map<String, Object> map, Map<String, Object> map2, RequestParams.RequestBody2 requestBody2, ChannelCallback<T> channelCallback);

 <T> T postSync(String str, Map<String, Object> map, Map<String, Object> map2, RequestParams.RequestBody2 requestBody2, Class<T> cls) throws IOException;

 ChannelResult post(String str, Map map, Map map2, RequestParams.RequestBody2 requestBody2) throws IOException;

 void cancel(ChannelCallback channelCallback);

 /**
  * Async results arrive here: onResponse gets the status code, the response headers and a body
  * decoded by the type argument T, while onFailure gets transport, read or JSON errors.
  */
 interface ChannelCallback<T> {
 void onResponse(int code, Map<String, Object> map, T body);

 void onFailure(Exception e);
 }

 /**
  * Holds the response headers and body from post; the constructor casts the body to T without a
  * check.
  */
 final class ChannelResult<T> {
 public final Map<String, Object> headers;
 public final T body;

 public ChannelResult(Map map, Object body) {
 this.headers = map;
 this.body = (T) body;
 }
 }

 /**
  * Empty; the StarShipChannel constructors create instances and discard them.
  */
 final class DefaultConfig {

 }

 final class DefaultOptions {

 }
}
