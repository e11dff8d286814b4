package com.meituan.msi.provider;

/**
 * Description: 定位的通用配置参数
 */
public final class LocationOptions {
  // getLocation优先级
  public int priority;
  // 超时时间
  public int timeoutMs;
  // 缓存时间
  public int maxAgeMs;
  // 是否开启缓存
  public boolean cacheEnabled;
  // 监听位置变化的间隔时间
  public int intervalMs;
  // 位置变化的最小距离
  public int distanceFilter;
  // 开启新的定位监听的上一次定位监听的最小时间间隔
  public int minIntervalMs;
  // 定位的精度模式
  public String locationMode;
  // 定位失败的重试次数
  public int retryCount;
  // 是否需要地址信息
  public boolean needAddress;
  // 是否需要海拔的信息
  public boolean needAltitude;
  // 是否需要速度信息
  public boolean needSpeed;
  // 坐标类型
  public int coordType;
  public String bizId;
  // 定位的场景
  public String scene;
  // 定位类型: 1 normal, 2 instant_forground, 3 instant_background, 4 timer (ProviderHelper)
  public int locateType = 1;
  // GPS 首次定位的等待时间
  public int gpsFixFirstWait;
  // GPS 最小时间与距离是否生效
  public boolean gpsMinDataTakeEffect;
  // 是否需要 POI 信息
  public boolean needPoi;
  // 是否需要室内外等地理信息
  public boolean needGeoInfo;

  public LocationOptions() {
    // 默认值
    priority = 1;
    coordType = 1;
    timeoutMs = 15000;
    maxAgeMs = 30000;
    cacheEnabled = false;
    needAddress = false;
    needAltitude = false;
    needSpeed = false;
    intervalMs = 1000;
    distanceFilter = 0;
    minIntervalMs = 1000;
    locationMode = "Hight_Accuracy";
    retryCount = 0;
  }
}
