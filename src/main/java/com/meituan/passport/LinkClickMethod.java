/*
 * Replaces link handling in a TextView. Touch-down on a clickable span selects that span's text.
 * Touch-up on a URLSpan opens the plugin's web-page URL inside this app, with the link target
 * added as a "url" query parameter. Touch-up on any other clickable span runs its own onClick.
 * Touches that hit no span clear the selection and fall through to the standard behavior.
 */
package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meituan.passport.plugins.PluginManager;

public final class LinkClickMethod extends LinkMovementMethod {
    /**
     * Optional; called after each touch-up that lands on a span, whichever way the span was
     * handled.
     */
    public OnLinkClickListener listener;

    public interface OnLinkClickListener {
        void onLinkClicked();
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 1 is ACTION_UP and 0 is ACTION_DOWN; every other action goes straight to the superclass.
        if (action == 1 || action == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Touch coordinates become layout coordinates by removing padding and adding scroll,
            // e.g. x=50 with left padding 10 and scrollX 5 gives 45.
            int totalPaddingLeft = x - textView.getTotalPaddingLeft();
            int totalPaddingTop = y - textView.getTotalPaddingTop();
            int scrollX = textView.getScrollX() + totalPaddingLeft;
            int scrollY = textView.getScrollY() + totalPaddingTop;
            Layout layout = textView.getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            // The character offset is stored back into scrollY; getSpans(offset, offset) returns
            // the spans that cover that character, and only the first one is used.
            scrollY = layout.getOffsetForHorizontal(lineForVertical, (float) scrollX);
            ClickableSpan[] clickableSpanArr = (ClickableSpan[]) spannable.getSpans(scrollY, scrollY, ClickableSpan.class);
            if (clickableSpanArr.length != 0) {
                Context context;
                if (action == 1) {
                    if (clickableSpanArr[0] instanceof URLSpan) {
                        String url = ((URLSpan) clickableSpanArr[0]).getURL();
                        Uri.Builder buildUpon = Uri.parse(PluginManager.getInstance().getUrlProvider().getWebPageUrl()).buildUpon();
                        Uri build;
                        // An http(s) link is decoded and passed whole. Otherwise the text after
                        // the first "url=" is decoded, e.g. "x?url=a%2Fb" gives "a/b"; with no
                        // "url=", the page opens without the parameter.
                        if (url.startsWith("http") || url.startsWith("https")) {
                            build = buildUpon.appendQueryParameter("url", Uri.decode(url)).build();
                        } else {
                            String[] parts = url.split("url=", 2);
                            build = (parts == null || parts.length <= 1) ? buildUpon.build() : buildUpon.appendQueryParameter("url", Uri.decode(parts[1])).build();
                        }
                        context = textView.getContext();
                        if (context != null) {
                            Intent intent = new Intent("android.intent.action.VIEW", build);
                            // Limiting the intent to this app's package keeps the view inside the
                            // app; a failure to start the activity is caught and ignored.
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("com.android.browser.application_id", context.getPackageName());
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                intent.toString();
                            }
                        }
                    } else {
                        clickableSpanArr[0].onClick(textView);
                    }
                    OnLinkClickListener onLinkClickListener = this.listener;
                    if (onLinkClickListener != null) {
                        onLinkClickListener.onLinkClicked();
                    }
                } else if (action == 0) {
                    // Returning true below consumes the down event, so the superclass never
                    // handles a touch that hits a span.
                    Selection.setSelection(spannable, spannable.getSpanStart(clickableSpanArr[0]), spannable.getSpanEnd(clickableSpanArr[0]));
                }
                return true;
            }
            Selection.removeSelection(spannable);
        }
        return super.onTouchEvent(textView, spannable, motionEvent);
    }
}
