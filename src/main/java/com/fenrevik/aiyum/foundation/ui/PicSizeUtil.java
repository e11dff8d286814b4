/*
 * Computes the on-screen size of a media picture by snapping its pixel ratio to the nearest of
 * four shapes. Inside a card the width is fixed and the height follows it; outside a card the
 * height is fixed and the width follows it. A missing or zero picture size falls back to 400 by
 * 300.
 */
package com.fenrevik.aiyum.foundation.ui;

import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtil;

public final class PicSizeUtil {
    public static final class DisplaySize {
        public final float width;
        public final float height;

        public DisplaySize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    public static DisplaySize calcDisplaySize(MediaDTO media, float totalW, boolean isInCard, int paddingHoriOrigin, int paddingVer) {
        if(isInCard) {
            // Here containerHoriPaddingTotal holds the display width: totalW minus toPx of the
            // given padding plus 30.
            float containerHoriPaddingTotal = totalW - SizeUtil.toPx(paddingHoriOrigin + 30);
            int w = (media.picSizeWidth != null && media.picSizeWidth != 0) ? media.picSizeWidth: 400;
            int h = (media.picSizeHeight != null && media.picSizeHeight != 0) ? media.picSizeHeight: 300;
            // Subtracting one maps 3:4, 1:1, 4:3 and 16:9 to cases 0 to 3. In a card, 3:4 is shown
            // square, so the height never exceeds the width.
            int aspectRatio= nearestAspectRatioIndex(w,h) - 1;
            float ratio = 1.0f;
            switch (aspectRatio){
            case 0:
            case 1:
                ratio = 1.0f / 1.0f; break;
            case 2:
                ratio = 4.0f / 3.0f; break;
            case 3:
                ratio = 16.0f / 9.0f; break;
            }
            // A 1920 by 1080 picture snaps to 16:9, so a width of 900 gives a height of 506.25.
            return new DisplaySize(containerHoriPaddingTotal, containerHoriPaddingTotal/ratio);
        }else{
            float containerHoriPaddingTotal = SizeUtil.toPx(paddingVer);
            int w = (media.picSizeWidth != null && media.picSizeWidth != 0) ? media.picSizeWidth: 400;
            int h = (media.picSizeHeight != null && media.picSizeHeight != 0) ? media.picSizeHeight: 300;
            int aspectRatio= nearestAspectRatioIndex(w,h) - 1;
            float ratio = 1.0f;
            switch (aspectRatio){
            case 0:
                ratio = 3.0f / 4.0f; break;
            case 1:
                ratio = 1.0f / 1.0f; break;
            case 2:
                ratio = 4.0f / 3.0f; break;
            case 3:
                ratio = 16.0f / 9.0f; break;
            }
            // With a height of 300, a 3:4 picture gets a width of 225 and a 16:9 picture about
            // 533.
            return new DisplaySize(containerHoriPaddingTotal * ratio, containerHoriPaddingTotal);
        }
    }

    // Returns 1..4 for the nearest of 3:4, 1:1, 4:3 and 16:9
    public static int nearestAspectRatioIndex(int width, int height) {
        // Ties go to the shape checked first. A zero height makes the ratio infinite and returns
        // 1, while zero by zero gives NaN, which matches nothing and returns 4.
        float ar = (float) width / height;
        float diff3To4 = Math.abs(ar - 0.75f);
        float diff1To1 = Math.abs(ar - 1.0f);
        float diff4To3 = Math.abs(ar - 4.0f / 3.0f);
        float diff16To9 = Math.abs(ar - 16.0f / 9.0f);
        float bestDiff = Math.min(Math.min(diff3To4, diff1To1), Math.min(diff4To3, diff16To9));
        if (bestDiff == diff3To4) {
            return 1;
        }
        if (bestDiff == diff1To1) {
            return 2;
        }
        if (bestDiff == diff4To3) {
            return 3;
        }
        return 4;
    }
}
