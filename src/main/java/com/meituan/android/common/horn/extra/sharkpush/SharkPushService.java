package com.meituan.android.common.horn.extra.sharkpush;

/**
 * Subscribes a callback per business id and returns a push code.
 */
public interface SharkPushService {

    /**
     * 初始化
     */
    void init();

    /**
     * 订阅消息
     *
     * @param bizId    业务id
     * @param callback 接收消息回调
     * @return 推送码
     */
    int subscribe(String bizId, final SharkPushCallback callback);

}
