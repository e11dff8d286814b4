/*
 * Base dialog fragment that shows subclass content in a panel sliding up from the bottom over a
 * fading background, then slides it back down before the dialog really closes. onCreateView
 * inflates a shared layout, puts the view from createContentView inside its inner container and
 * starts the enter animations. Background taps and dialog cancels both lead to animateDismiss,
 * which runs the exit animations and calls finishDismiss only when the slide ends. The
 * isDismissing flag, set by animateDismiss and cleared by finishDismiss, makes repeated dismiss
 * requests do nothing while an exit is running.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.PassportId;
import com.meituan.passport.PassportLayout;
import com.meituan.passport.PassportStyle;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.sankuai.common.utils.ColorUtils;

public abstract class BottomDialogFragment extends DialogFragment {
    public static final int INITIAL_STATE = 0;
    /**
     * Duration in milliseconds shared by the enter and exit animations, so the panel slide and the
     * background fade finish together.
     */
    private static final int ANIMATION_DURATION = 200;
    public ViewGroup container;
    public View rootView;
    public boolean isDismissing = false;

    @CallSuper
    public final void finishDismiss() {
        // Allowing state loss keeps a dismissal that arrives at animation end from throwing when
        // the fragment state has already been saved.
        super.dismissAllowingStateLoss();
        // Clearing the flag lets a later animateDismiss run again.
        isDismissing = false;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set here in onCreate, because onCreateDialog reads it back through
        // getTheme().
        if (YodaSafeHornUtils.getDisplayType() == 3) {
            setStyle(STYLE_NORMAL, PassportStyle.OperatorLoginDialogTheme);
        } else {
            setStyle(STYLE_NORMAL, PassportStyle.PassportDialogFragment);
        }
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // Passing a DismissListener makes cancel on this dialog start the animated exit instead of
        // closing at once.
        return new CancelAwareDialog(getContext(), getTheme(), new DismissListener(this));
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        // The root is not attached here; the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(PassportLayout.passport_fragment_dialog_bottom,
                container, false);
        this.container = (ViewGroup) rootView.findViewById(PassportId.passport_more_other_layout);
        // Subclass content goes inside passport_more_other_layout, the view that slides, so the
        // content moves with the panel.
        this.container.addView(createContentView(inflater, this.container));
        // The Y offset goes from 1.0 to 0.0 of the panel's own height, so the panel starts one
        // full height below its final place and rises into it.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnim.setDuration(ANIMATION_DURATION);
        // Fill-after keeps the last frame applied once the animation stops.
        translateAnim.setFillAfter(true);
        translateAnim.setFillEnabled(true);
        translateAnim.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        this.container.startAnimation(translateAnim);

        // The background fades in from transparent while the panel slides up.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.00f, 1.00f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        rootView.findViewById(PassportId.passport_more_other_bg).startAnimation(alphaAnimation);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView.setBackgroundColor(getBackgroundColor());

        view.findViewById(PassportId.passport_more_other_bg).setOnClickListener(v -> {
            onBackgroundClick();
            // The subclass hook runs before the exit animation starts.
            animateDismiss();
        });
    }

    @Override
    public final void show(@NonNull final FragmentManager manager, @Nullable final String tag) {
        try {
            // The normal show can throw, for example when the fragment manager has already saved
            // its state.
            super.show(manager, tag);
        } catch (Exception ignored) {
            // show() 抛出异常时，直接通过事务添加该 Fragment
            final androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Committing while allowing state loss lets the fallback succeed in the same
            // saved-state case.
            transaction.commitAllowingStateLoss();
        }
    }

    public final void animateDismiss() {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        // The Y offset goes from 0.0 to 1.0 of the panel's height, moving it down out of view.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        translateAnim.setDuration(ANIMATION_DURATION);
        translateAnim.setFillAfter(true);
        translateAnim.setFillEnabled(true);
        container.startAnimation(translateAnim);

        // The listener is attached in the same call as startAnimation, so it is in place before
        // the end callback can fire on a later frame.
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment is only removed once the slide-out ends, so the exit is visible.
                finishDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.00f, 0.00f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        rootView.findViewById(PassportId.passport_more_other_bg).startAnimation(alphaAnimation);
    }

    @ColorInt
    public final int getBackgroundColor() {
        return ColorUtils.parseColor("", -1);
    }

    /**
     * 当背景区域被点击时的回调并且在执行动画隐藏之前被调用。子类可以在方法体中添加一些处理逻辑。
     */
    public void onBackgroundClick() {
    }

    /**
     * The returned view is added to container by onCreateView, so it must not already have a
     * parent.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public static final class CancelAwareDialog extends Dialog {
        public DialogInterface.OnDismissListener onDismissListener;

        public CancelAwareDialog(@NonNull final Context context,
                                 @StyleRes final int themeResId,
                                 final DialogInterface.OnDismissListener onDismissListener) {
            super(context, themeResId);
            this.onDismissListener = onDismissListener;
        }

        @Override
        public final void cancel() {
            // With a listener, cancel never reaches super.cancel; the dialog stays up until the
            // listener's animated exit dismisses it.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }
    }
}
