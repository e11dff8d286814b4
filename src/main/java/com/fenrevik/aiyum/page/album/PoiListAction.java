/*
 * Four selector actions on page owners. Selector 0 opens a dialog for reordering an album's POIs,
 * seeded with the current list and reporting changes back to the activity. Selectors 1 and 2
 * forward taps to optional callbacks on an album adapter or a POI list sheet. Any other selector
 * reloads the recommended search results. Every branch returns Unit.INSTANCE, and the owner must
 * match the cast in its branch.
 */
package com.fenrevik.aiyum.page.album;

import androidx.lifecycle.LiveData;

import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet;
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// 闭包 ：PoiListAction 实现了 Function0 接口，这实际上是在 Kotlin 和 Java 互操作时使用的，用于
// 表示 Kotlin 函数类型的回调。在这个类中，invoke() 方法的实现实际上就是回调函数的入口点。
public final class PoiListAction      implements Function0{
    public final int selector;
    public final Object owner;

    public PoiListAction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                AlbumActivity albumActivity = (AlbumActivity) owner;
                Objects.requireNonNull(albumActivity);
                AlbumPageViewModel albumPageViewModel = albumActivity.viewModel;
                LiveData pois;
                // With no view model or no pois LiveData, the dialog gets null. Otherwise it gets
                // the LiveData's current value, which is itself null until a value has been set.
                final List value = (albumPageViewModel==null || (pois = albumPageViewModel.pois) == null)?null:(List) pois.getValue();
                PoiOrderDialog poiOrderDialog = new PoiOrderDialog(albumActivity,value);
                // Order changes picked in the dialog go to a PoiOrderChangeListener bound to the
                // same activity.
                poiOrderDialog.setOnPoiOrderChangedListener(new PoiOrderChangeListener(albumActivity));
                poiOrderDialog.show();
                return Unit.INSTANCE;
            case 1:
                AlbumAdapter albumAdapter = (AlbumAdapter) owner;
                Function0<Unit> onTertiaryButtonClick=albumAdapter.onTertiaryButtonClick;
                // Both the adapter's and the sheet's callbacks are optional, and a null one turns
                // the tap into a no-op.
                if(onTertiaryButtonClick!=null){
                    onTertiaryButtonClick.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                PoiListSheet poiListSheet = (PoiListSheet) owner;
                Function0<Unit> onSearchClick=poiListSheet.getOnSearchClick();
                if(onSearchClick!=null){
                    onSearchClick.invoke();
                }
                return Unit.INSTANCE;
            default:
                SearchResultRecommendFragment input = (SearchResultRecommendFragment) owner;
                // Calls loadPage rather than loadData, passing false.
                input.loadPage(false);
                return Unit.INSTANCE;
        }

    }
}
