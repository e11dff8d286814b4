/**
 * Stand-in for the maker's QR scanner base activity (a scanner engine): it shows the scan page
 * with its tip label (id mbar_tip), asks the subclass for camera permission (B) and hands the page
 * view to E. No camera preview runs here; results reach D only from a subclass or album decoding.
 */
package com.meituan.android.edfu.mbar.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.app.Activity;

import com.meituan.android.edfu.mbar.util.h;
import com.meituan.android.edfu.mbar.util.j;

public class a extends Activity {
    /** Whether scanning is paused. */
    public boolean p;
    /** The scan configuration the subclass sets before onCreate. */
    public h q;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView tip = new TextView(this);
        int tipId = getResources().getIdentifier("mbar_tip", "id", getPackageName());
        if (tipId != 0) {
            tip.setId(tipId);
        }
        tip.setText("将二维码放入框内，即可自动扫描");
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        E(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        p = !B();
    }

    /** Whether the camera may be used; the subclass asks for the permission when it may not. */
    public boolean B() {
        return true;
    }

    /** Called once with the scan page's root view. */
    public void E(View view) {
    }

    /** Called with a decoded code. */
    public void D(j result) {
    }
}
