/** Stand-in for the maker's privacy SDK: listener for the privacy (traceless) mode. */
package com.meituan.android.privacy.interfaces;

public interface PrivacyModeListener {
}
