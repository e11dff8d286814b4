/*
 * Holds four corner radii in dp and lazily builds an eight-value px array, two equal values per
 * corner, in clockwise order for rounded-corner drawing.
 */
package com.meituan.android.pt.mtsuggestion.view;

import androidx.annotation.Keep;

import com.meituan.android.base.BaseConfig;

@Keep
public class Radius {

    public int lt;
    public int lb;

    public int rt;
    public int rb;

    /**
     * The array is transient, so it is left out of serialization. It is built once and then
     * cached, so later changes to the corner fields do not reach it.
     */
    private transient float[] directionCWValue;

    public float[] getDirectionCWValue() {
        if (directionCWValue != null) {
            return directionCWValue;
        }

        // Clockwise from top-left, each corner twice, as x and y radius, converted from dp to px.
        directionCWValue = new float[]{
                BaseConfig.dp2px(lt),
                BaseConfig.dp2px(lt),

                BaseConfig.dp2px(rt),
                BaseConfig.dp2px(rt),

                BaseConfig.dp2px(rb),
                BaseConfig.dp2px(rb),

                BaseConfig.dp2px(lb),
                BaseConfig.dp2px(lb),
        };
        return directionCWValue;
    }
}
