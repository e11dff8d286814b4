/*
 * Reads color attributes from a TypedArray, trying AppCompat's resource loading before the
 * TypedArray's own.
 */
package com.meituan.roodesign.widgets.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * 优先使用colorStateList
     * 一些场景下{@link TypedArray#getColorStateList(int)} 不起作用
     */
    @Nullable
    public static ColorStateList obtainColorStateList(@NonNull Context ctx, @NonNull TypedArray arr, @StyleableRes int resourceId) {
        // When the attribute holds a resource reference, AppCompatResources resolves that id
        // through the Context. If the id is 0 or that lookup returns null, the TypedArray's
        // getColorStateList is used instead. That call also handles literal color values and gives
        // null for an absent attribute.
        if (arr.hasValue(resourceId)) {
            int id = arr.getResourceId(resourceId, 0);
            if (id != 0) {
                final ColorStateList colorStateList = AppCompatResources.getColorStateList(ctx, id);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return arr.getColorStateList(resourceId);
    }
}
