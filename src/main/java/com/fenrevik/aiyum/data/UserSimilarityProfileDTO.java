/*
 * Describes how alike two users are. It holds an overall score with its text and level, the two
 * user IDs, and separate scores for basic info, taste, tags and categories. It also lists shared
 * categories and POIs, the other user's categories, and display items for the normal view and the
 * guest view.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserSimilarityProfileDTO {

    @JvmField
    public double similarity;
    /**
     * 总体相似度
     */
    @JvmField
    @NotNull
    public String similarityText = "";
    /**
     * 自己用户ID
     */
    @JvmField
    @NotNull
    public String userAId = "";

    /**
     * 对方用户ID
     */
    @JvmField
    @NotNull
    public String userBId = "";

    /**
     * 相似度等级
     */
    @JvmField
    @NotNull
    public String similarityLevel = "";

    /**
     * 基础信息相似度
     */
    @JvmField
    @Nullable
    public Double basicSimilarity;

    /**
     * 口味相似度
     */
    @JvmField
    @Nullable
    public Double tasteSimilarity;

    /**
     * 标签相似度
     */
    @JvmField
    @Nullable
    public Double tagSimilarity;

    /**
     * 共同类目列表
     */
    @JvmField
    @Nullable
    public List<String> commonCategories;

    /**
     * Boxed like the other per-aspect scores, so it can be null.
     */
    @JvmField
    @Nullable
    public Double categorySimilarity;

    /**
     * 共同的 POI 列表
     */
    @JvmField
    @Nullable
    public List<CommonPoiDTO> commonPois;

    /**
     * B用户的类目
     */
    @JvmField
    @Nullable
    public List<String> userBCategories;

    /**
     * 相似度 - 展示条目信息
     */
    @Nullable
    @JvmField
    public List<SimilarityDisplayItemDTO> displayItemDetails;

    /**
     * 游客态 - 相似度 - 展示条目信息
     */
    @Nullable
    @JvmField
    public List<SimilarityDisplayItemDTO> guestDisplayItemDetails;
}
