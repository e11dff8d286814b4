/*
 * Lets one object act as a privacy-link click listener, a wish result callback and an Rx integer
 * consumer, each reading the single target passed to the constructor. The login dialog passes the
 * operator name string as the target for clicks on agreement links.
 */
package com.meituan.passport.onekeylogin.dialog;

import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.fenrevik.aiyum.operation.OneKeyLoginController;
import com.fenrevik.aiyum.operation.SharedStateHolder;
import com.fenrevik.aiyum.operation.WishOperation;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;

import io.reactivex.functions.Consumer;

/**
 * One adapter for three callbacks. Each method casts target to a different type (String,
 * OneKeyLoginController, FeedReviewCardView), so only the callback matching the target's type may fire.
 */
public final class CallbackAdapter implements LinkClickMethod.OnLinkClickListener, WishOperation.WishCallback, Consumer<Integer> {

  public final Object target;

  public CallbackAdapter(Object target) {
    this.target = target;
  }


  @Override
  public final void onLinkClicked() {
    String key = (String) target;
    LoginBiReporter.reportPrivacyCheckboxLinkBtn("弹窗", key, "点击协议", false);
  }


  @Override
  public final void onResult(boolean success) {
    OneKeyLoginController outer = (OneKeyLoginController) target;
      // A failed result changes nothing. On success the primary state is set to false and the
      // shared count drops by one, clamped at zero: a count of 3 becomes 2, and 0 stays 0 instead
      // of becoming -1.
      if (success) {
        outer.primaryTask.state.update(Boolean.FALSE);
        SharedStateHolder countdown = outer.countState;
        Integer count = (Integer) countdown.state.getValue();
        countdown.state.update(Math.max(0, count.intValue() - 1));
      }
  }

  @Override
  public final void accept(Integer count) {
    FeedReviewCardView outer = (FeedReviewCardView) target;
    // Rewrites the comment container's count text with each value emitted to this consumer.
    outer.updateCountText(outer.commentContainer, count);

  }
}
