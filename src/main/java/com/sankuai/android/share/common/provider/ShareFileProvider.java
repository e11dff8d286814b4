/*
 * Subclasses the AndroidX FileProvider and adds or overrides nothing.
 */
package com.sankuai.android.share.common.provider;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
