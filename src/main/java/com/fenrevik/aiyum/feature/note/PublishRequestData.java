package com.fenrevik.aiyum.feature.note;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PublishRequestData {
  /**
   * 编辑模式下传入原 noteId，新建时为空。
   */
  public String noteId;

  /** 发布来源 code */
  public String dotSource;

  /** POI ID */
  public String poiId;

  /** 笔记正文 */
  public String noteBody;

  public List<MediaInfo> notePicUrls;

  /** 吃饭场景 id 列表 */
  public List<String> diningScenes;

  /** 同行餐友 id 列表 */
  public List<String> diningMateIds;

  /** 手动填写的金句 */
  public String manualGoldenQuote;

  /** 评分 */
  public Integer spoonCount;
}
