/** Stand-in for the maker's JS bridge data object BatteryOptimizationsResponse: the fields its callers use. */
package com.meituan.msi.api.batteryinfo;


public class BatteryOptimizationsResponse {
    public boolean isIgnoring;
}
