/*
 * Provides a shared bitmap cache sized to an eighth of the maximum heap in kilobytes, which
 * matches the kilobyte sizes BitmapLruCache reports. MarkerBadge does all of its measuring in its
 * constructor. It builds the text paints, the optional scaled icon and the wrapped text layout,
 * and then derives the half-widths from the pin, the badge and the text.
 */
package com.fenrevik.aiyum.page.poi.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * Holds the marker bitmap cache and the layout measurements of POI markers.
 */
public final class MarkerIconFactory {
    /**
     * Example: a 256 MB maximum heap is 262144 KB, and 262144 / 8 gives a capacity of 32768 KB.
     */
    public static final BitmapLruCache bitmapCache =
            new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    public static Paint paint;

    private MarkerIconFactory() {
    }

    /**
     * Measured sizes and paints for a marker's title badge and text label.
     */
    public static final class MarkerBadge {
        public final int badgeWidth;
        public final int textHeight;
        /**
         * Half-width covering only the pin and the text, ignoring the badge.
         */
        public final int baseHalfWidth;
        public final int maxHalfWidth;
        public final Bitmap icon;
        public final StaticLayout textLayout;
        public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Copy of whiteTextPaint switched to plain fill in the dark colour.
         */
        public final TextPaint strokePaint;

        public final TextPaint whiteTextPaint;

        public final String text;

        /**
         * Wrap width: the text's single-line width rounded up, capped at 206dp.
         */
        public final int textMaxWidth;

        /**
         * Order matters here. The title width must be measured before badgeWidth is computed, and
         * whiteTextPaint must be fully set up before it is copied and used to measure and lay out
         * the text.
         */
        public MarkerBadge(Bitmap sourceIcon, String markerText, boolean includeTitleBadge) {
            titlePaint.setTextSize(SizeUtils.dp(22));
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            titlePaint.setColor(Color.WHITE);
            float titleWidth = titlePaint.measureText("找店指引");
            // The icon is scaled to 20dp square only when a badge is requested and a source
            // exists. Otherwise it is null, which also drops the 32dp icon allowance from
            // badgeWidth.
            icon = sourceIcon == null || !includeTitleBadge ? null :
                    Bitmap.createScaledBitmap(sourceIcon, SizeUtils.dp(20), SizeUtils.dp(20), true);
            // Badge width is 38dp plus the title width plus 8dp, plus 32dp when there is an icon.
            // For example, an 88dp title with an icon gives 38 + 88 + 8 + 32 = 166dp.
            badgeWidth = includeTitleBadge ? (int) (SizeUtils.dp(38) + titleWidth + SizeUtils
                    .dp(8) + (icon != null ? SizeUtils.dp(32) : 0)) : 0;
            // Null text becomes empty, so measuring and layout never receive null.
            String safeText = markerText == null ? "" : markerText;
            text = safeText;

            whiteTextPaint = new TextPaint(
                    Paint.ANTI_ALIAS_FLAG
            );

            whiteTextPaint.setTextSize(
                    SizeUtils.dp(24)
            );

            whiteTextPaint.setTypeface(
                    Typeface.DEFAULT_BOLD
            );

            whiteTextPaint.setColor(0xFF010626);

            whiteTextPaint.setStyle(
                    Paint.Style.FILL_AND_STROKE
            );

            whiteTextPaint.setStrokeWidth(
                    SizeUtils.dp(4)
            );
            whiteTextPaint.setColor(Color.WHITE);

            // Copied after setup, so it inherits the text size, bold face and stroke width; only
            // its style and colour change afterwards.
            strokePaint =
                    new TextPaint(whiteTextPaint);

            strokePaint.setStyle(
                    Paint.Style.FILL
            );

            strokePaint.setColor(0xFF010626);
            int textMaxWidth = SizeUtils.dp(206);
            float measured = whiteTextPaint.measureText(safeText);
            // Short text wraps at its own width, so the layout is no wider than needed, while long
            // text wraps at 206dp. For example, a text measuring 119.4dp gives a wrap width of
            // 120dp.
            textMaxWidth = (int) Math.ceil(Math.min(measured, textMaxWidth));
            this.textMaxWidth = textMaxWidth;

            // Lays out the text centred, with a line spacing multiplier of 1, no extra spacing and
            // font padding included; its height becomes textHeight.
            textLayout = new StaticLayout(
                    safeText,
                    whiteTextPaint,
                    textMaxWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1f,
                    0,
                    true
            );
            // Tracks the widest actual line after wrapping, which can be narrower than
            // textMaxWidth.
            float textMaxLine = 0;

            for (int i = 0; i < textLayout.getLineCount(); i++) {
                textMaxLine = Math.max(
                        textMaxLine,
                        textLayout.getLineWidth(i)
                );
            }
            textHeight = textLayout.getHeight();



            // The pin is taken as 58dp wide, so its half-width is 29dp.
            int pinHalfWidth =
                    SizeUtils.dp(58) / 2;



            // With a badge, this is badgeWidth minus 30dp plus the pin half, so a 166dp badge
            // gives 166 - 30 + 29 = 165dp. Without a badge it is just the pin half.
            int badgeHalfWidth =
                    includeTitleBadge
                            ? badgeWidth
                            - SizeUtils.dp(30)
                            + pinHalfWidth
                            : pinHalfWidth;



            // Half the widest line plus an 8dp margin, so a 120dp line gives 68dp.
            int textHalfWidth =
                    (int) (textMaxLine / 2f)

                            + SizeUtils.dp(8);



            // With the example numbers, max(29, 165, 68) gives 165dp.
            maxHalfWidth =
                    Math.max(
                            pinHalfWidth,
                            Math.max(
                                    badgeHalfWidth,
                                    textHalfWidth
                            )
                    );


            // The same comparison without the badge, giving max(29, 68) = 68dp in the example.
            baseHalfWidth =
                    Math.max(
                            pinHalfWidth,
                            textHalfWidth
                    );
        }

    }
}
