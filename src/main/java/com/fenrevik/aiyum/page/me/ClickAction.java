/*
 * Click handler shared by two kinds of views, where $r8$classId, fixed by whichever constructor
 * ran, picks the branch in onClick. With id 0 it toggles a category tab in a CategoryHeaderHolder.
 * Tapping a category that is not selected selects it, reports a page event when the host has page
 * info, repaints every tab and passes the id to the host MePoiAdapter. Tapping the selected one
 * clears the selection and passes null. Any other id forwards the position and image to the
 * PoiGalleryAdapter's item-click listener, and target and payload are cast back to the types the
 * matching constructor stored.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;
import android.widget.TextView;

import com.fenrevik.aiyum.data.PoiListFrameDTO;
import com.fenrevik.aiyum.data.ProfileVisitedPoiCategoryDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryAdapter;
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

public final class ClickAction implements View.OnClickListener {
    /**
     * 0 is set by the category-header constructor and 1 by the gallery constructor; any value
     * other than 0 takes the gallery branch.
     */
    public final int $r8$classId;
    public final Object payload;
    public final int position;
    public final Object target;

    /**
     * Builds the category-tab variant; i is the tab index, reported as tab_index.
     */
    public ClickAction(CategoryHeaderHolder categoryHeaderHolder, ProfileVisitedPoiCategoryDTO profileVisitedPoiCategoryDTO, int i) {
        this.$r8$classId = 0;
        this.target = categoryHeaderHolder;
        this.payload = profileVisitedPoiCategoryDTO;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                CategoryHeaderHolder categoryHeaderHolder = (CategoryHeaderHolder) this.target;
                ProfileVisitedPoiCategoryDTO profileVisitedPoiCategoryDTO = (ProfileVisitedPoiCategoryDTO) this.payload;
                int i = this.position;
                Objects.requireNonNull(categoryHeaderHolder);
                // A null categoryId is treated as 0, so such a category compares equal to a
                // selected id of 0.
                int i2 = 0;
                Integer num = profileVisitedPoiCategoryDTO.categoryId;
                if (num != null) {
                    i2 = num.intValue();
                }
                Integer num2 = categoryHeaderHolder.selectedCategoryId;
                // Taken when nothing is selected or a different category is selected; tapping the
                // already-selected category falls through to the deselect path below.
                if (num2 == null || num2.intValue() != i2) {
                    categoryHeaderHolder.selectedCategoryId = Integer.valueOf(i2);
                    MePoiAdapter mePoiAdapter = categoryHeaderHolder.getHost();
                    // The event is reported only when the host and its pageInfo exist; a missing
                    // count is sent as 0 and a missing name as an empty string.
                    if (!(mePoiAdapter == null || mePoiAdapter.pageInfo == null)) {
                        HashMap hashMap = new HashMap();
                        Integer num3 = profileVisitedPoiCategoryDTO.count;
                        int i3 = 0;
                        if (num3 != null) {
                            i3 = num3.intValue();
                        }
                        hashMap.put("poi_count", Integer.valueOf(i3));
                        hashMap.put("tab_index", Integer.valueOf(i));
                        String str = profileVisitedPoiCategoryDTO.name;
                        if (str == null) {
                            str = "";
                        }
                        hashMap.put("tab_name", str);
                        StatisticsReporter.reportPageEvent(categoryHeaderHolder.getHost().pageInfo, "b_yum_auaax8iw_mc", hashMap, false);
                    }
                    PoiListFrameDTO poiListFrameDTO = categoryHeaderHolder.poiListFrame;
                    // A missing frame or category list becomes an empty list, so the loop below
                    // then changes no tab.
                    List list = poiListFrameDTO == null ? null : poiListFrameDTO.categories;
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    Iterator it = categoryHeaderHolder.categoryItemViews.iterator();
                    int i4 = 0;
                    while (it.hasNext()) {
                        int i5 = i4 + 1;
                        TextView textView2 = (TextView) it.next();
                        // Views are matched to categories by index, and views beyond the category
                        // list keep their state; e.g. 4 views and 3 categories leave the fourth
                        // untouched.
                        if (i4 < list.size()) {
                            Integer num4 = ((ProfileVisitedPoiCategoryDTO) list.get(i4)).categoryId;
                            int i6 = 0;
                            if (num4 != null) {
                                i6 = num4.intValue();
                            }
                            // A tab is marked selected only when its categoryId, with null read as
                            // 0, equals the new id; every other matched tab is cleared.
                            categoryHeaderHolder.setItemSelected(textView2, i6 == i2);
                        }
                        i4 = i5;
                    }
                    MePoiAdapter mePoiAdapter2 = categoryHeaderHolder.getHost();
                    if (mePoiAdapter2 != null) {
                        // The host gets the new id only after the tab views are repainted.
                        mePoiAdapter2.setCategoryId(i2);
                        return;
                    }
                    return;
                }
                // Deselect path: clears the stored id and every tab view, then passes null to the
                // host.
                categoryHeaderHolder.selectedCategoryId = null;
                Iterator it2 = categoryHeaderHolder.categoryItemViews.iterator();
                while (it2.hasNext()) {
                    categoryHeaderHolder.setItemSelected((TextView) it2.next(), false);
                }
                MePoiAdapter mePoiAdapter3 = categoryHeaderHolder.getHost();
                if (mePoiAdapter3 != null) {
                    mePoiAdapter3.setCategoryId((Integer) null);
                    return;
                }
                return;
            // Gallery variant: nothing happens when no item-click listener is set.
            default:
                PoiGalleryAdapter poiGalleryAdapter = (PoiGalleryAdapter) this.target;
                int i7 = this.position;
                PoiGalleryImage poiGalleryImage = (PoiGalleryImage) this.payload;
                Function2 listener = poiGalleryAdapter.getOnItemClickListener();
                if (listener != null) {
                    listener.invoke(Integer.valueOf(i7), poiGalleryImage);
                    return;
                }
                return;
        }
    }

    /**
     * Builds the gallery variant; i is the item position passed to the listener.
     */
    public ClickAction(PoiGalleryAdapter poiGalleryAdapter, int i, PoiGalleryImage poiGalleryImage) {
        this.$r8$classId = 1;
        this.target = poiGalleryAdapter;
        this.position = i;
        this.payload = poiGalleryImage;
    }
}
