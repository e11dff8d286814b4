/** Stand-in for a view helper that the shrinker put into the QQ SDK package: an ImageView showing a drawable resource. */
package com.tencent.connect.avatar;

import android.content.Context;
import android.widget.ImageView;

public final class ImageViewFactory {
    private ImageViewFactory() {}

    public static ImageView create(Context context, int drawableRes) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawableRes);
        return view;
    }
}
