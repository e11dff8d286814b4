/** Stand-in for the maker's risk-verification SDK: one captured face frame of a liveness check. */
package com.meituan.android.yoda.model;

public class FaceFrame {
}
