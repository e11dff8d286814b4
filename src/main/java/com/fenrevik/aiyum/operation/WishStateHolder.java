/*
 * Shared added-or-not flag for a wish, keyed by wish id in the static WISH_CACHE, which also keeps
 * the source and wish type used when adding. toggleWish reads the current flag and either asks
 * WishOperation to confirm removal or adds the wish. Each path passes this holder to the callback
 * object it uses.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;

/**
 * Wish 状态管理器
 */
public final class WishStateHolder extends SharedStateHolder<String, Boolean> {
    public static final SharedStateHolder.CacheRegistry<String, Boolean> WISH_CACHE = new SharedStateHolder.CacheRegistry<>();
    public final String wishId;
    public final String source;
    public final int wishType;

    @Override
    public final SharedStateHolder.CacheRegistry<String, Boolean> cache() {
        return WISH_CACHE;
    }

    public WishStateHolder(String wishId, String source, int wishType, boolean isFavorite) {
        super(wishId, isFavorite);
        this.wishId = wishId;
        this.source = source;
        this.wishType = wishType;
    }

    /**
     * 切换心愿状态：已添加则移除，否则添加
     *
     * @param activity Activity 上下文
     */
    public final void toggleWish(Activity activity) {
        Boolean isFavorite = this.state.getValue();
        // Unboxing throws if the shared state was ever set to null.
        if (isFavorite) {
            WishOperation.confirmRemove(activity, wishId, null,
                    new com.meituan.passport.yoda.MultiEventHandler(this, 1));
        } else {
            WishOperation.addToWishList(wishId, source, wishType, activity,
                    new CallbackAdapter(this));
        }
    }

    /**
     * The two factories differ only in wishType, 1 for add and 2 for remove. Both leave source
     * null.
     */
    public static WishStateHolder createWishAdd(String wishId, boolean isFavorite) {
        return new WishStateHolder(wishId, null, 1, isFavorite);
    }

    public static WishStateHolder createWishRemove(String wishId, boolean isFavorite) {
        return new WishStateHolder(wishId, null, 2, isFavorite);
    }
}
