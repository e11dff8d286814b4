/*
 * Plays two unrelated roles, and the caller chooses the role through what it stores in owner and
 * params. As an Rx Func2 it builds the verify API info request from a YodaSession and a validate
 * map. As a like callback it reads a LikeTask and a LikeState.
 */
package com.meituan.passport.yoda;

import com.meituan.passport.utils.ApiFactories;
import com.fenrevik.aiyum.operation.LikeOperation;
import com.fenrevik.aiyum.operation.LikeTask;

import java.util.Map;

import rx.functions.Func2;

// 同时作为获取验证信息的 Func2 和点赞结果回调使用，owner/params 的含义取决于调用方。
public final class InfoFunc implements Func2, LikeOperation.LikeCallback {

    public final Object owner;
    public final Object params;

    public InfoFunc(Object owner, Object params) {
        this.owner = owner;
        this.params = params;
    }

    /**
     * Both arguments are cast to String, and the token comes from the session's helper when the
     * call runs, not when the object is built.
     */
    @Override
    public Object call(Object sessiontoken, Object source) {
        YodaHelper.YodaSession session = (YodaHelper.YodaSession) owner;
        Map validate = (Map) params;
        return ApiFactories.getVerifyApi().info(
                session.helper.getToken(), validate, (String) sessiontoken, (String) source);
    }
    @Override public void onResult2(boolean success) {
        LikeTask task = (LikeTask) owner;
        LikeTask.LikeState mutatedState = (LikeTask.LikeState) params;
        // The state held in params is published to the task only when the like fails, and success
        // publishes nothing.
        if (!success) {
            task.state.publish(mutatedState);
        } else {
            boolean enabled = mutatedState.enabled;
        }
    }
}
