package com.meituan.android.privacy.interfaces;

/** Stand-in for the privacy SDK's helper type: the location cache only keeps a reference to one (no member is called). */
public class PrivacyHelper {
}
