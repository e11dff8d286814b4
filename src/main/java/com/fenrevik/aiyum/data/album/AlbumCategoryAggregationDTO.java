/*
 * Groups albums under one category: a boxed type code, a category name and the album cards in it.
 */
package com.fenrevik.aiyum.data.album;

import com.fenrevik.aiyum.data.AlbumCardDTO;

import java.util.List;

/**
 * 专辑分类聚合信息
 */
public class AlbumCategoryAggregationDTO {
    public Integer categoryType;
    public String categoryName;
    public List<AlbumCardDTO> albumList;
}
