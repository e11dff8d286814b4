/*
 * Draws an animated ripple on the map: three concentric circles, optionally with a small icon
 * marker at their center. The caller sets colors first, then handleRipples either adds the circles
 * at once or waits for the icon bitmap to load through Picasso before adding the marker and
 * circles. Either path ends in startAnimate, which drives radius, fill alpha and stroke from one
 * repeating ValueAnimator. removeRippleView cancels the animator, removes the map elements and
 * bumps a generation counter so that an image load finishing afterwards is ignored.
 */
package com.meituan.msi.lib.map.view.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.meituan.msi.lib.map.api.MapCallbackContext;
import com.meituan.msi.lib.map.utils.BitmapUtils;
import com.meituan.msi.lib.map.utils.ColorParser;
import com.meituan.msi.lib.map.utils.TargetCallback;
import com.meituan.msi.util.DisplayUtil;
import com.meituan.msi.util.file.ImageRequests;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Locale;

public class MsiRippleView {

    private final MTMap mtMap;

    private Marker marker;

    /**
     * Kept in outer, middle, inside order; they stay null until addCircle runs, and startAnimate
     * does nothing while any of them is null.
     */
    private Circle insideCircle, middleCircle, outerCircle;

    /**
     * Set by setColors and read by handleRipples when it builds the circle options, so setColors
     * must come first; once animation starts only the RGB channels of these colors are used.
     */
    private int insideFillColor = 0, middleFillColor = 0, outerFillColor = 0;

    /**
     * Length of one ripple cycle in milliseconds, also used as the animator's end value, so the
     * animated value equals the elapsed milliseconds of the current cycle.
     */
    private static final int animateTime = 1850;

    private ValueAnimator animator;

    /**
     * Incremented by each removeRippleView; an image callback compares it with the value captured
     * when its request was made and does nothing if they differ.
     */
    private int generation = 0;

    public MsiRippleView(MTMap mtMap) {
        this.mtMap = mtMap;
    }

    // outerCircle、middleCircle、insideCircle
    private void addCircle(CircleOptions circleOptions, CircleOptions circleOptions1, CircleOptions circleOptions2) {
        outerCircle = mtMap.addCircle(circleOptions);
        middleCircle = mtMap.addCircle(circleOptions1);
        insideCircle = mtMap.addCircle(circleOptions2);
    }

    private void startAnimate() {
        if (outerCircle != null && insideCircle != null && middleCircle != null) {
            // The alpha of each color is dropped here, because every frame rebuilds the color from
            // a computed alpha and these RGB channels.
            int insideRed = Color.red(insideFillColor);
            int insideGreen = Color.green(insideFillColor);
            int insideBlue = Color.blue(insideFillColor);

            int middleRed = Color.red(middleFillColor);
            int middleGreen = Color.green(middleFillColor);
            int middleBlue = Color.blue(middleFillColor);

            int outerRed = Color.red(outerFillColor);
            int outerGreen = Color.green(outerFillColor);
            int outerBlue = Color.blue(outerFillColor);

            //实现一轮波动
            animator = ValueAnimator.ofInt(0, animateTime);
            animator.setDuration(animateTime);
            animator.setInterpolator(new LinearInterpolator());
            //这个方法Animator变化时调用
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();

                    //insideCircle radius
                    if (value < 600) {
                        insideCircle.setRadius(0.12f * value / 10 + 10);
                    } else if (value >= 600 && value <= 700) {
                        insideCircle.setRadius(17);
                    } else if (value > 700 && value <= 1300) {
                        insideCircle.setRadius(17 - 0.08 * (value - 700) / 10);
                    }

                    //insideCircle alpha
                    if (value <= 600) {
                        insideCircle.setFillColor(Color.argb((int) (0.077 * value), insideRed, insideGreen, insideBlue));
                    } else if (value > 600 && value <= 1300) {
                        insideCircle.setFillColor(Color.argb((int) (46 - 0.065 * (value - 600)), insideRed, insideGreen, insideBlue));
                    }

                    //middleCircle radius
                    if (value >= 260 && value < 700) {
                        middleCircle.setRadius(0.26 * (value - 260) / 10 + 23);
                    } else if (value >= 700 && value < 800) {
                        middleCircle.setRadius(35);
                    } else if (value >= 800 && value <= 1400) {
                        middleCircle.setRadius(35 - 0.019 * (value - 800) / 10);
                    }

                    //middleCircle alpha
                    if (value <= 700) {
                        middleCircle.setFillColor(Color.argb((int) (0.021 * value), middleRed, middleGreen, middleBlue));
                    } else if (value > 700 && value <= 1400) {
                        middleCircle.setFillColor(Color.argb((int) (15 - 0.021 * (value - 700)), middleRed, middleGreen, middleBlue));
                    }

                    //outerCircle radius
                    if (value >= 400 && value <= 1650) {
                        outerCircle.setRadius(0.536 * (value - 400) / 10 + 30);
                    }

                    //outerCircle stroke color
                    if (value > 300 && value <= 400) {
                        outerCircle.setStrokeColor(Color.argb((int) (0.0765 * (value - 300)), outerRed, outerGreen, outerBlue));
                    } else if (value > 400 && value <= 800) {
                        outerCircle.setStrokeColor(Color.argb((int) (0.09 * (value - 400) + 7.65), outerRed, outerGreen, outerBlue));
                    } else if (value > 800 && value <= 1650) {
                        outerCircle.setStrokeColor(Color.argb((int) (46 - 0.054 * (value - 800)), outerRed, outerGreen, outerBlue));
                    }

                    if (value > 400 && value <= 1650) {
                        // Width grows from 1.5 to 2 times the display density (at 1650:
                        // (0.0008*1250 + 3) * density / 2 = 2 * density), so the stroke scales
                        // with the screen.
                        outerCircle.setStrokeWidth((float) (0.0008 * (value - 400) + 3) * DisplayUtil.displayMetrics.density / 2);
                    }
                }
            });
            // Restarting at 0 replays every phase; a value held past the end of its phase carries
            // into the next cycle until its first branch applies again.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        }
    }

    /**
     * Builds options for all three circles from the current colors. Without an icon path the
     * circles are added and animated at once; otherwise the marker and circles are added only once
     * the image request resolves.
     */
    public void handleRipples(LatLng latLng, String iconPath, final MapCallbackContext msiContext) {
        final CircleOptions insideCircleOption = new CircleOptions();
        insideCircleOption.center(latLng);
        insideCircleOption.fillColor(insideFillColor);
        insideCircleOption.strokeWidth(0);

        final CircleOptions middleCircleOption = new CircleOptions();
        middleCircleOption.center(latLng);
        middleCircleOption.fillColor(middleFillColor);
        middleCircleOption.strokeWidth(0);

        final CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        // The outer circle has no fill and shows only its stroke, which starts at 4 dp before the
        // animation takes over its color and width.
        circleOptions.fillColor(0);
        circleOptions.strokeColor(outerFillColor);
        circleOptions.strokeWidth(DisplayUtil.dpIntToPx(4));
        if (TextUtils.isEmpty(iconPath)) {
            addCircle(circleOptions, middleCircleOption, insideCircleOption);
            startAnimate();
        } else {
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.anchor(0.5f, 0.5f);
            // The image request uses the application context; if the activity is null, no request
            // is made and nothing is added to the map.
            Context activity = msiContext.getActivity();
            Context context = null;
            if (activity != null) {
                context = activity.getApplicationContext();
            }
            // Captures the current generation so that a callback arriving after removeRippleView
            // returns without adding anything.
            final int requestGeneration = generation;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (requestGeneration != generation) {
                        return;
                    }
                    // Scales the loaded icon to 15 dp square before it becomes the marker icon;
                    // the anchor set above centers it on the ripple.
                    Bitmap processBitmap = BitmapUtils.resize(bitmap, DisplayUtil.dpIntToPx(15), DisplayUtil.dpIntToPx(15));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(processBitmap));
                    marker = mtMap.addMarker(markerOptions);
                    addCircle(circleOptions, middleCircleOption, insideCircleOption);
                    startAnimate();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (requestGeneration != generation) {
                        return;
                    }
                    // A failed load still shows and animates the ripple, only without a marker.
                    addCircle(circleOptions, middleCircleOption, insideCircleOption);
                    startAnimate();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            try {
                if (context != null) {
                    RequestCreator requestCreator = ImageRequests.createRequest(context, iconPath, msiContext.resolveMsiContext());
                    // A null request creator is handled as a failed load, so the circles still
                    // appear, and the error is reported to the caller.
                    if (requestCreator == null) {
                        target.onBitmapFailed(null);
                        String.format(Locale.getDefault(), "url:%s", iconPath);
                        msiContext.reportError("requestCreator is null");
                        return;
                    }

                    requestCreator.q(new TargetCallback(target, iconPath));
                }
            } catch (Exception e) {
            }
        }
    }

    public void removeRippleView() {
        // Bumped before anything else so that pending image callbacks are ignored even when their
        // marker and circles were never added.
        generation++;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (marker != null) {
            marker.remove();
        }
        if (insideCircle != null) {
            insideCircle.remove();
        }
        if (middleCircle != null) {
            middleCircle.remove();
        }
        if (outerCircle != null) {
            outerCircle.remove();
        }
    }


    /**
     * Parses the three color strings; the trailing comments show the defaults the converter passes
     * when the JSON leaves a color out.
     */
    public void setColors(String outerFillColor, String middleFillColor, String insideFillColor) {
        this.outerFillColor = ColorParser.parseColor(outerFillColor);// #D2DAF9
        this.middleFillColor = ColorParser.parseColor(middleFillColor);// #0F385DFF
        this.insideFillColor = ColorParser.parseColor(insideFillColor);// #2E385DFF
    }

}
