package com.sankuai.android.share.keymodule;

/**
 * 基础的ShareProcessor
 */
public abstract class BaseShareProcessor implements ShareProcessor {
}
