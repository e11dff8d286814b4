/*
 * Carries the screen and window metrics that the system-info events send back to JavaScript. Other
 * code fills the public fields directly, and the callback name goes to the base payload. @Keep
 * keeps the class and its field names through code shrinking.
 */
package com.meituan.android.mtc.api.device;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCPayloadSystemInfo extends MTCBasePayload {
  /** 运行平台 */
  public String platform = "android";

  /** 屏幕像素比 */
  public double pixelRatio;

  /** 设备像素比 */
  public double devicePixelRatio;

  /** 屏幕宽（逻辑像素） */
  public int screenWidth;

  /** 屏幕高（逻辑像素） */
  public int screenHeight;

  /** 屏幕宽（物理像素） */
  public int screenWidthPixel;

  /** 屏幕高（物理像素） */
  public int screenHeightPixel;

  /** 窗口宽（逻辑像素） */
  public int windowWidth;

  /** 窗口高（逻辑像素） */
  public int windowHeight;

  public MTCPayloadSystemInfo(String callbackName) {
    super(callbackName);
  }

  @NonNull
  @Override
  public String toString() {
    // Only the two ratios and the four screen sizes are printed; platform and the window sizes are
    // left out.
    final StringBuilder builder = new StringBuilder("MTCPayloadSystemInfo{");
    builder.append("pixelRatio=").append(pixelRatio);
    builder.append(", devicePixelRatio=").append(devicePixelRatio);
    builder.append(", screenWidth=").append(screenWidth);
    builder.append(", screenHeight=").append(screenHeight);
    builder.append(", screenWidthPixel=").append(screenWidthPixel);
    builder.append(", screenHeightPixel=").append(screenHeightPixel);
    builder.append('}');
    return builder.toString();
  }
}
