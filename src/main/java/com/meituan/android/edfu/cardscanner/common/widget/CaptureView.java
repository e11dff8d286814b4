/*
 * Full-screen frame that shows a captured bitmap with recapture and confirm buttons. It inflates
 * its own layout and wires each button to a listener object that holds this view. Those listeners
 * read resultListener at click time, so setOnCaptureResultListener can be called before or after
 * the view is shown.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.CardScannerIds;
import com.meituan.android.edfu.cardscanner.CardScannerLayouts;

public final class CaptureView extends FrameLayout {

    public final ImageView imageView;
    public final TextView recaptureButton;
    public final TextView okButton;

    /**
     * Read by both button listeners on each click; null turns recapture into a no-op and reduces
     * confirm to hiding the buttons.
     */
    public CaptureResultListener resultListener;

    public CaptureView(@NonNull Context context) {
        super(context, null);
        // Being clickable makes this frame consume touches, so taps do not reach views stacked
        // beneath it.
        setClickable(true);
        // Inflating with this as root attaches the layout to this frame and returns the frame
        // itself, so the lookups below search this view's children.
        View rootView = LayoutInflater.from(context).inflate(CardScannerLayouts.layout_capture_view, this);
        imageView = rootView.findViewById(CardScannerIds.img_capture);
        recaptureButton = rootView.findViewById(CardScannerIds.re_capture);
        recaptureButton.setOnClickListener(new RecaptureClickListener(this));
        okButton = rootView.findViewById(CardScannerIds.capture_ok);
        okButton.setOnClickListener(new CaptureOkClickListener(this));
    }

    public void setCaptureImg(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setOnCaptureResultListener(CaptureResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Has no methods; the click listeners cast it to the maskview implementation to reach its mask
     * view and capture view.
     */
    public interface CaptureResultListener {
    }
}
