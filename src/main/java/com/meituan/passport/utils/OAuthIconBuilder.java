/*
 * Creates clickable icon views for login options. Each OAuthItem becomes an ImageView whose
 * drawable comes from the item's image resource, or, for the password_free type, from a resource
 * chosen by the carrier type the operator hook reports. The view is tagged with the item type,
 * gets a TaggedClickListener built from this builder and the item, and gets a content description
 * picked from the item type.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.meituan.android.yoda.fragment.TaggedClickListener;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.StringRes2;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.OAuthItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class OAuthIconBuilder {
    public LinearLayout container;
    public OAuthItemListener listener;
    public ArrayList items;
    public Context context;


    public interface OAuthItemListener {
        void onItemSelected(OAuthItem item);
    }

    public OAuthIconBuilder(List<OAuthItem> items, LinearLayout container) {
        if (items != null) {
            // Copies the list so later changes to the caller's list do not alter the items held
            // here; null becomes an empty list.
            this.items = new ArrayList(items);
        } else {
            this.items = new ArrayList();
        }
        this.container = container;
        // container must be non-null, since its Context is read here and used for every icon.
        context = container.getContext();
    }

    public final View createIconView(OAuthItem oAuthItem) {
        ImageView imageView = new ImageView(context);
        // A null item yields a bare ImageView with no image, listener, tag or description.
        if (oAuthItem != null) {
            try {
                Drawable drawable;
                if (TextUtils.equals(oAuthItem.type, "password_free")) {
                    //移动、电信、联通
                    PluginManager currentLogin = PluginManager.getInstance();
                    String currentLoginMsg = currentLogin.operatorHook.getOperatorType();
                    // Operator types "0" and "1" select their own resources; any other value,
                    // including null, falls back to unicomRes.
                    if (TextUtils.equals(currentLoginMsg, "0")) {
                        //电信
                        drawable = ContextCompat.getDrawable(context, oAuthItem.telephoneRes);
                    } else if (TextUtils.equals(currentLoginMsg, "1")) {
                        //移动
                        drawable = ContextCompat.getDrawable(context, oAuthItem.mobileRes);
                    } else {
                        //联通
                        drawable = ContextCompat.getDrawable(context, oAuthItem.unicomRes);
                    }
                } else {
                    drawable = ContextCompat.getDrawable(context, oAuthItem.imageRes);
                }

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(drawable);
            } catch (Resources.NotFoundException e) {
                PluginPreloader.preloadPlugins();
            }
            int itemType = 2;
            // The listener is built with the value 2; the later reassignments of itemType only
            // choose the description.
            imageView.setOnClickListener(new TaggedClickListener(this, oAuthItem, itemType));
            imageView.setTag(oAuthItem.type);
            String contentDescription = null;
            if (context == null) {
                contentDescription = null;
            } else {
                String type = oAuthItem.type;
                // A null type throws NullPointerException here, after the listener and tag are
                // already set.
                Objects.requireNonNull(type);
                // Type strings map to an index and the index to a label, for example "weixin" to 1
                // to passport_login_type_wechat; unknown types get passport_login_type_login.
                switch (type) {
                    case "tencent":
                        itemType = 0;
                        break;
                    case "weixin":
                        itemType = 1;
                        break;
                    case "verification_code/password":
                        itemType = 2;
                        break;
                    case "password_free":
                        itemType = 3;
                        break;
                    default:
                        itemType = -1;
                        break;
                }
                switch (itemType) {
                    case 0:
                        contentDescription = context.getString(StringRes2.passport_login_type_qq);
                        break;
                    case 1:
                        contentDescription = context.getString(StringRes2.passport_login_type_wechat);
                        break;
                    case 2:
                        contentDescription = context.getString(StringRes2.passport_login_type_phone);
                        break;
                    case 3:
                        contentDescription = context.getString(StringRes2.passport_login_type_operator);
                        break;
                    default:
                        contentDescription = context.getString(StringRes2.passport_login_type_login);
                        break;
                }
            }
            imageView.setContentDescription(contentDescription);

        }

        return imageView;
    }

}
