/** Stand-in for a shrinker-made helper class left in this library package: LinearLayout set-up and a file check. */
package androidx.appcompat.widget;

import android.widget.LinearLayout;

import java.io.File;

public final class h1 {
    private h1() {}

    /** Sets {@code layout}'s orientation and returns new LinearLayout params of the given size. */
    public static LinearLayout.LayoutParams a(LinearLayout layout, int orientation, int width, int height) {
        layout.setOrientation(orientation);
        return new LinearLayout.LayoutParams(width, height);
    }

    /** Whether a file exists at {@code path}. */
    public static boolean b(String path) {
        return path != null && new File(path).exists();
    }
}
