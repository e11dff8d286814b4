/*
 * ApiModule marker class that declares no members of its own.
 */
package com.meituan.msi.module;

public class OnAppStatusChangeEvent implements ApiModule {

}
