/*
 * Pairs a favorite flag and a count under one id, each backed by its own shared holder. It links
 * the favorite holder back to this object so that a successful toggle can adjust the count.
 * snapshot reads both current values into an immutable Snapshot.
 */
package com.fenrevik.aiyum.operation;

/**
 * Item 状态持有者
 * 聚合收藏状态和计数
 */
public final class ItemStateHolder {
    public final FavoriteOperation favorite;
    public final StringIntegerEntry count;

    public ItemStateHolder(String id, ItemStateHolder.Snapshot initialState) {
        this.favorite = new FavoriteOperation(id, initialState.favorite);
        this.count = new StringIntegerEntry(id, initialState.count);
        // toggleFavorite passes this back-link to FavoriteCountUpdater, which null-checks it. A
        // favorite holder without the link would throw at that point.
        this.favorite.holder = this;
    }

    public final ItemStateHolder.Snapshot snapshot() {
        return new ItemStateHolder.Snapshot(this.favorite.getValue(), this.count.getValue());
    }

    public static final class Snapshot {
        public final boolean favorite;
        public final int count;

        public Snapshot(boolean favorite, int count) {
            this.favorite = favorite;
            this.count = count;
        }

        @Override
        public final boolean equals(Object o) {
            // instanceof is false for null, so comparing with null returns false instead of
            // throwing.
            if (!(o instanceof ItemStateHolder.Snapshot)) return false;
            ItemStateHolder.Snapshot other = (ItemStateHolder.Snapshot) o;
            return this.favorite == other.favorite && this.count == other.count;
        }
    }
}
