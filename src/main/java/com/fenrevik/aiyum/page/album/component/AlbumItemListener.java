/*
 * Callbacks for an album card's remove and recommendation clicks, each receiving the card view and
 * the clicked POI model, neither null.
 */
package com.fenrevik.aiyum.page.album.component;

import com.fenrevik.aiyum.page.album.model.AlbumPoiModel;

import org.jetbrains.annotations.NotNull;

public interface AlbumItemListener {
    void onPoiRemoveClicked(@NotNull AlbumCardView view, @NotNull AlbumPoiModel albumPoiModel);

    void onPoiRecommendationClicked(@NotNull AlbumCardView view, @NotNull AlbumPoiModel albumPoiModel);
}
