/*
 * Common fields of a status record: source, status, optional V2 copies, creation time and a
 * network id taken from NetMonitorUtils.getSignalScore at construction.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

public abstract class NetStatusBase {
  public int sourceType;
  public NetStatus status;
  public int sourceTypeV2;
  public NetStatus statusV2;
  public long updateTime;
  public int networkId;
  
  /**
   * Leaves status null; V2 fields are set only if enableV2 is on when the object is built.
   */
  public NetStatusBase(){
    sourceType = 2;
    if (NetMonitorConfig.getInstance().enableV2) {
      sourceTypeV2 = 2;
    }
    updateTime = NetMonitorUtils.currentMillis();
    networkId = NetMonitorUtils.getSignalScore();
  }
  
  public NetStatusBase(int sourceType, NetStatus status){
    this.sourceType = sourceType;
    this.status = status;
    if(NetMonitorConfig.getInstance().enableV2){
      this.sourceTypeV2 = sourceType;
      this.statusV2 = status;
    }
    updateTime = NetMonitorUtils.currentMillis();
    networkId = NetMonitorUtils.getSignalScore();
  }
}
