/*
 * Builds one shared object, created lazily through its holder class, that takes the StateStore
 * singleton and registers a subject for each user, network, city and token key, so later observe
 * calls for these keys return those same subjects.
 */
package com.dianping.mainboard;

import rx.subjects.PublishSubject;

/**
 * 持有状态存储并预先注册各状态主题的单例
 */
public final class MainboardSubscriptions {

    public StateStore state;

    public static final class SingletonHolder {
        public static final MainboardSubscriptions instance = new MainboardSubscriptions();

        private SingletonHolder() {
        }
    }

    private MainboardSubscriptions() {
        state = StateStore.getInstance();
        state.observe(StateStore.U_CITY_ID);
        state.observe(StateStore.U_USER_ID);
        state.observe(StateStore.U_USER_IDENTIFIER);
        state.observe(StateStore.U_NETWORK_STATUS);
        PublishSubject.create();
        state.observe(StateStore.U_TOKEN);
        state.observe(StateStore.U_DPID);
        state.observe(StateStore.U_PUSH_TOKEN);
    }

}
