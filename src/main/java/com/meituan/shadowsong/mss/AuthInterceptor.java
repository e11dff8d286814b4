/*
 * Retrofit interceptor that signs each outgoing request. It formats the current time as an HTTP
 * date in GMT. It then passes the URL, method, Content-MD5, content type, headers and that date to
 * RequestSigner.sign. Finally it adds Authorization, Date and Host headers to a rebuilt request
 * and passes it down the chain.
 */
package com.meituan.shadowsong.mss;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.RealCall;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class AuthInterceptor implements Interceptor2 {
  /**
   * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance with a fixed
   * US-locale pattern.
   */
  public static ThreadLocal DATE_FORMAT = new ThreadLocal() {
    @Override
    public final Object initialValue() {
      return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    }
  };

  @Override
  public final RawResponse intercept(Chain chain) throws IOException {
    // The cast requires the chain to be a RealCall.ChainImpl; any other Chain implementation
    // throws ClassCastException.
    RealCall.ChainImpl chainImpl = (RealCall.ChainImpl) chain;
    Request request = chainImpl.request;
    Calendar calendar =  Calendar.getInstance();
    SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DATE_FORMAT.get();
    // The zone is set on every call because a new formatter uses the device zone, while the
    // pattern prints a literal GMT suffix.
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    String date = simpleDateFormat.format(calendar.getTime());
    Request.Builder builder = request.newBuilder();
    List<Header> headers = request.headers();
    // A missing Content-MD5 header or body content type enters the signed input as an empty
    // string.
    String MD5 = request.header("Content-MD5") == null ? "" : request.header("Content-MD5");
    String Authorization =  "";
    try
    {
      Authorization = RequestSigner.sign(request.url(), request.method(), MD5, request.body() == null ? "" : request.body().contentType() == null ? "" : request.body().contentType() , headers, date);
    }catch(Exception e){}

    builder.addHeader("Authorization", Authorization);
    // The Date header carries the same string that was signed.
    builder.addHeader("Date", date);
    builder.addHeader("Host", "objectstore.example");
    return chainImpl.proceed(builder.build());
  }
}
