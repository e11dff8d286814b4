// mapi SDK's account status interceptor: a reply refusing the token (401) tells the logout notifier, a reply carrying a new token tells the token notifier, both on the main thread.
package com.dianping.dataservice.mapi.interceptors;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public final class AccountStatusInterceptor implements RxInterceptor {

    public interface LogoutNotifier {
        void onLogout(SimpleMsg msg);
    }

    public interface NewTokenNotifier {
        void onNewToken(String token);
    }

    public final LogoutNotifier logoutNotifier;
    public final NewTokenNotifier newTokenNotifier;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AccountStatusInterceptor(LogoutNotifier logoutNotifier, NewTokenNotifier newTokenNotifier) {
        this.logoutNotifier = logoutNotifier;
        this.newTokenNotifier = newTokenNotifier;
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        return chain.proceed(chain.request()).doOnNext(new Action1<Response>() {
            @Override
            public void call(Response response) {
                check(response);
            }
        });
    }

    void check(Response response) {
        if (response == null) {
            return;
        }
        Map<String, String> headers = response.headers();
        String token = headers == null ? null : headers.get("newtoken");
        if (!TextUtils.isEmpty(token) && newTokenNotifier != null) {
            mainHandler.post(new NewTokenNotifyTask(this, token));
        }
        if (response.statusCode() == 401 && logoutNotifier != null) {
            byte[] body = response.result();
            String content = body == null ? "" : new String(body, StandardCharsets.UTF_8);
            mainHandler.post(new LogoutNotifyTask(this, new SimpleMsg("", content, 401, 0)));
        }
    }
}
