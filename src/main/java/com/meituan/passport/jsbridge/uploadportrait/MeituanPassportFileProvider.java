/*
 * Subclasses the androidx FileProvider and adds or overrides nothing, so it behaves exactly like
 * it.
 */
package com.meituan.passport.jsbridge.uploadportrait;

public class MeituanPassportFileProvider extends androidx.core.content.FileProvider {
}
