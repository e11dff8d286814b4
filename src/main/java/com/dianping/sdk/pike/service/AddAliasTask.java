/*
 * Runnable that sends an alias change through a PikeSession. For removals (opType 1) it first
 * checks that the session's recorded alias list for the bizId holds the alias; if not, it reports
 * failure code -13 to the callback without sending.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.packet.AddAliasSendBean;

import java.util.List;

public final class AddAliasTask implements Runnable {

    public final PikeSession session;
    public final AddAliasSendBean bean;
    public final SendCallback callback;

    public AddAliasTask(PikeSession session, AddAliasSendBean bean, SendCallback callback) {
        this.session = session;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // opType 1 removes an alias, which must exist first
        if (bean.opType == 1) {
            session.checkThread();
            List<String> list = session.info.alias.get(bean.bizId);
            // A missing bizId entry (null list) is treated the same as an absent alias, so no
            // packet is sent.
            if (list != null && list.contains(bean.alias)) {
                session.send(bean, callback);
            } else {
                session.notifyFailed(callback, -13, "remove alias not exist");
            }
        } else {
            session.send(bean, callback);
        }
    }

}
