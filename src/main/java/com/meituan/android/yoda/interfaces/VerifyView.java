package com.meituan.android.yoda.interfaces;

import androidx.annotation.IntRange;

/**
 * VerifyView需要实现的UI交互规范
 */
public interface VerifyView {

    /**
     * 显示加载Loading视图
     */
    void showLoading();

    /**
     * 关闭加载Loading视图
     */
    void dismissLoading();

    /**
     * 设置Yoda验证过程标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 设置进度状态
     *
     * @param step 0, 1, 2
     */
    void setStep(@IntRange(from = 0, to = 2) int step);

    /**
     * 展示错误码
     *
     * @param code 错误码
     */
    void showErrorCode(int code);
}
