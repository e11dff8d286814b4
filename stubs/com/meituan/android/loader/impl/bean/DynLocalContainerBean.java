// Stand-in for the dynamic loader's record of the libraries stored on the device.
package com.meituan.android.loader.impl.bean;

public class DynLocalContainerBean {
}
