package com.meituan.android.yoda.interfaces;

import android.content.Intent;

/**
 * 对Activity回调方法的透传
 */
public interface ActivityCallback {

    /**
     * 透传Activity的回调函数
     *
     * @param requestCode 互动请求
     * @param resultCode  互动结果
     * @param data        互动数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 透传Activity的返回键事件处理
     *
     * @return 是否已处理返回键事件
     */
    boolean handleBackPressed();
}
