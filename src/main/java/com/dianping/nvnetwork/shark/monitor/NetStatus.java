/*
 * Network quality levels, each carrying the integer score that reports publish.
 */
package com.dianping.nvnetwork.shark.monitor;

public enum NetStatus {
  OFFLINE(0),
  BAD(1),
  GOOD(2),
  MODERATE(3),
  UNKNOWN(-1);

  public int score;
  NetStatus(int score){
    this.score = score;
  }
}
