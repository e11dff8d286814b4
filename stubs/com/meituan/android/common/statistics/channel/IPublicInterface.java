/** Stand-in for the analytics SDK's public channel interface: the marker of the channel API the app is handed (no members are called). */
package com.meituan.android.common.statistics.channel;

public interface IPublicInterface {
}
