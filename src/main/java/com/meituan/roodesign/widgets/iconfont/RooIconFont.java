/*
 * A text view that draws glyphs with a font read from the app's assets. The font name comes from
 * the android:fontFamily attribute or from setFontFamily. In both cases the Typeface is fetched
 * through the shared TypefaceCache instance, which the first view to be constructed initializes
 * from the application Context.
 */
package com.meituan.roodesign.widgets.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.ConcurrentHashMap;

public class RooIconFont extends AppCompatTextView {

    public String fontFamily;

    public RooIconFont(Context context, AttributeSet attrs) {
        super(context, attrs, IconFontAttr.rooIconFontStyle);
        TypedArray arr =
                context.obtainStyledAttributes(
                        attrs,
                        IconFontStyleable.RooIconFont, IconFontAttr.rooIconFontStyle, IconFontStyle.Widget_RooDesign_IconFont
                );
        fontFamily = arr.getString(IconFontStyleable.RooIconFont_android_fontFamily);
        arr.recycle();
        // 首次使用时用应用级Context初始化字体缓存
        if (!TypefaceCache.Holder.INSTANCE.initialized) {
            TypefaceCache typefaceCache = TypefaceCache.Holder.INSTANCE;
            Context applicationContext = context.getApplicationContext();
            // Without an application Context the cache stays uninitialized, so loadTypeface
            // returns null and the view keeps a null typeface.
            if (applicationContext != null) {
                typefaceCache.cache = new ConcurrentHashMap<>();
                typefaceCache.assets = applicationContext.getAssets();
                // The volatile flag is written after cache and assets are assigned, so a thread
                // that reads initialized as true also sees both fields set.
                typefaceCache.initialized = true;
            }
        }
        setTypeface(TypefaceCache.Holder.INSTANCE.loadTypeface(fontFamily));
    }

    /**
     * 如果业务层需要动态设置字体则调用次方法
     *
     * @param fontFamily 字体名称，对应assets下的"fonts/<名称>.ttf"，同原生android:fontFamily
     */
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        setTypeface(TypefaceCache.Holder.INSTANCE.loadTypeface(fontFamily));
    }
}
