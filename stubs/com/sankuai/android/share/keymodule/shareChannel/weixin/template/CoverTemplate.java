/**
 * Stand-in for the maker's share SDK WeChat cover template: loads the mini program bean's image
 * and draws it into a 5:4 cover (the template art is not here, so the picture fills the cover,
 * centre-cropped), then hands the cover (or null on failure) to the callback.
 */
package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class CoverTemplate {
    /** Told the rendered cover, or null when the image could not be had. */
    public interface RenderCallback {
        void onRendered(Bitmap cover);
    }

    public static final int COVER_WIDTH = 500;
    public static final int COVER_HEIGHT = 400;

    public final Context context;
    /** Kept while loading: the image library holds targets weakly. */
    private Target pending;

    protected CoverTemplate(Context context) {
        this.context = context;
    }

    public void render(MiniProgramBaseBean bean, final RenderCallback callback) {
        pending = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending = null;
                callback.onRendered(draw(bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending = null;
                callback.onRendered(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.m(context).k(bean.imageUrl).q(pending);
    }

    /** Draws the picture centre-cropped into the cover. */
    protected Bitmap draw(Bitmap picture) {
        Bitmap cover = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) COVER_WIDTH / picture.getWidth(), (float) COVER_HEIGHT / picture.getHeight());
        int w = Math.round(COVER_WIDTH / scale);
        int h = Math.round(COVER_HEIGHT / scale);
        int left = (picture.getWidth() - w) / 2;
        int top = (picture.getHeight() - h) / 2;
        new Canvas(cover).drawBitmap(picture, new Rect(left, top, left + w, top + h), new Rect(0, 0, COVER_WIDTH, COVER_HEIGHT), null);
        return cover;
    }
}
