/*
 * Recolors the three text-selection handles (center, left, right) of the wrapped EditText to one
 * color, and keeps that EditText in a public final field so callers such as Input can reach the
 * same view through the styler. Each handle drawable is mutated before coloring, so the change
 * stays on this view's own copy and not on drawable state shared with other views; the result is
 * then set back on the view.
 */
package com.meituan.msi.api.component.input;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.util.GrayscaleConfigUtils;
import com.meituan.msi.util.NavigationBarUtils;

public final class EditTextStyler {
    public final EditText editText;

    public EditTextStyler(@NonNull final EditText editText) {
        this.editText = editText;
    }

    /**
     * Returns early on a device whose lowercased manufacturer matches the listed name while the
     * grayscale switch is on, and on a null color; otherwise the same color goes to all three
     * handles.
     */
    public final void setSelectionHandleColor(@Nullable final Integer color) {
        // reading the field makes sure NavigationBarUtils is initialized
        float density = NavigationBarUtils.density;
        if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")
                && GrayscaleConfigUtils.isGrayscaleEnabled(
                        "1222400_85248369_setSelectionHandleColor", null)) {
            return;
        }
        if (color == null) {
            return;
        }
        Drawable selectHandleCenter = editText.getTextSelectHandle().mutate();
        Drawable selectHandleLeft = editText.getTextSelectHandleLeft().mutate();
        Drawable selectHandleRight = editText.getTextSelectHandleRight().mutate();

        // SRC_IN keeps each handle's alpha outline and replaces its pixels with the color, so
        // 0xFFFF0000 gives solid red handles of the same shape; the tint below is applied as well.
        BlendModeColorFilter colorFilter = new BlendModeColorFilter(color, BlendMode.SRC_IN);
        selectHandleCenter.setColorFilter(colorFilter);
        selectHandleLeft.setColorFilter(colorFilter);
        selectHandleRight.setColorFilter(colorFilter);

        selectHandleCenter.setTint(color);
        selectHandleLeft.setTint(color);
        selectHandleRight.setTint(color);

        // Setting the drawables back makes the view use the mutated instances, which mutate() may
        // return as new objects.
        editText.setTextSelectHandle(selectHandleCenter);
        editText.setTextSelectHandleLeft(selectHandleLeft);
        editText.setTextSelectHandleRight(selectHandleRight);
    }
}
