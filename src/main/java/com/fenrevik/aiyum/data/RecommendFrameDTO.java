/*
 * Plain data holder for the recommend frame's slogan and rule URL.
 */
package com.fenrevik.aiyum.data;

public class RecommendFrameDTO {
    // 推荐框显示的标语
    public String slogan;
    // 展示推荐规则的URL
    public String ruleUrl;
}
