/*
 * Keeps the latest state values in a Bundle and keeps one PublishSubject per key. observe creates
 * or returns the subject for a key, and publish sends that key's current Bundle value to it.
 * Setters must write the Bundle before they publish, so subscribers receive the new value.
 * Publishing a key that has never been observed does nothing.
 */
package com.dianping.mainboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.HashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 用来监听各种状态的变化
 *
 */
public final class StateStore {

    // 用户
    // 用户ID
    public static final String U_USER_ID = "userId";
    public static final String U_USER_IDENTIFIER = "userIdentifier";
    public static final String U_DPID = "dpID";
    // 网络
    public static final String U_NETWORK_STATUS = "networkStatus";
    // 环境
    // city
    public static final String U_CITY_ID = "cityId";
    // token
    public static final String U_TOKEN = "token";
    // pushToken
    public static final String U_PUSH_TOKEN = "pushToken";

    public Bundle values = new Bundle();

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a half-built store.
     */
    public static volatile StateStore instance;

    public static StateStore getInstance() {
        if (instance == null) {
            synchronized (StateStore.class) {
                if (instance == null) {
                    instance = new StateStore();
                }
            }
        }
        return instance;
    }

    public HashMap<String, Subject> subjects = new HashMap<>();

    private StateStore() {
    }

    /**
     * Returns the existing subject for a key, or creates and stores a new one, so repeated calls
     * for one key share a single subject.
     */
    public final Observable observe(String key) {
        if (subjects.containsKey(key)) {
            return subjects.get(key);
        } else {
            PublishSubject subject = PublishSubject.create();
            subjects.put(key, subject);
            return subject;
        }
    }

    /**
     * A PublishSubject delivers only to subscribers present at emission time, so a late subscriber
     * must read values itself to get the current state.
     */
    public final void publish(String key) {
        if (subjects.containsKey(key)) {
            subjects.get(key).onNext(values.get(key));
        }
    }

    /**
     * set pushToken
     *
     * @param pushToken push token
     */
    public final void setPushToken(@Nullable String pushToken) {
        // Publishes only on a real change, including a change to or from null. For example, cached
        // "a" and new "a" publish nothing, while cached null and new "b" publish. The very first
        // set publishes even when the value is null.
        if (values.containsKey(U_PUSH_TOKEN)) {
            // If the key holds a non-String value, the call is ignored and nothing is stored or
            // published.
            if (values.get(U_PUSH_TOKEN) instanceof String || values.get(U_PUSH_TOKEN) == null) {
                String pushTokenCache = (String) values.get(U_PUSH_TOKEN);

                if ((pushToken != null && !pushToken.equals(pushTokenCache))
                        || (pushTokenCache != null && !pushTokenCache.equals(pushToken))) {
                    values.putString(U_PUSH_TOKEN, pushToken);
                    publish(U_PUSH_TOKEN);
                }
            }
        } else {
            values.putString(U_PUSH_TOKEN, pushToken);
            publish(U_PUSH_TOKEN);
        }
    }
}
