package com.meituan.android.yoda.interfaces;

/**
 * Description: 验证的回调方法
 */
public interface VerifyCallback {

    /**
     * Unlike onResult and onFailure, this passes a bare message with no type.
     */
    void onMessage(String message);

    /**
     * 验证成功
     *
     * @param result 验证结果
     * @param type   类型
     */
    void onResult(String result, int type);

    /**
     * 验证失败
     *
     * @param error 错误信息
     * @param type  类型
     */
    void onFailure(String error, int type);
}
