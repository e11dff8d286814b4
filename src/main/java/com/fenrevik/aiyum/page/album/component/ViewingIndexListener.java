/*
 * Receives a selected index and, only while the album view model is in VIEWING mode, moves the
 * sort bar to that position; in other modes the index is ignored. Returns Unit either way.
 */
package com.fenrevik.aiyum.page.album.component;

import com.fenrevik.aiyum.page.album.model.AlbumMode;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;

public final class ViewingIndexListener implements kotlin.jvm.functions.Function1 {

    public final AlbumPageViewModel state;

    public final RestaurantSortBar listener;

    public ViewingIndexListener(AlbumPageViewModel albumPageViewModel, RestaurantSortBar restaurantSortBar) {
        this.state = albumPageViewModel;
        this.listener = restaurantSortBar;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        AlbumPageViewModel albumPageViewModel = this.state;
        RestaurantSortBar restaurantSortBar = this.listener;
        Integer num = (Integer) obj;
        if (albumPageViewModel.mode == AlbumMode.VIEWING) {
            // A null index selects position 0.
            restaurantSortBar.selectPosition(num != null ? num.intValue() : 0);
        }
        return kotlin.Unit.INSTANCE;
    }
}
