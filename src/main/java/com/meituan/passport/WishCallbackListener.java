/*
 * Reacts either to a wish result for a feed card or to a tap on a privacy agreement link,
 * depending on which interface method is called.
 */
package com.meituan.passport;

import com.meituan.passport.bindphone.BindPhoneOperatorFragment;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.utils.LoginAnalytics;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;

import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * Serves two roles depending on which method is called. accept needs a FeedReviewCardView and a
 * FeedInfoDTO; onLinkClicked needs a BasePassportFragment and a String.
 */
public final class WishCallbackListener implements LinkClickMethod.OnLinkClickListener, Consumer {
  /**
   * Cast to FeedReviewCardView in accept and to BasePassportFragment in onLinkClicked.
   */
  public final Object fragment;
  /**
   * Holds a FeedInfoDTO for accept and a page key String for onLinkClicked.
   */
  public final Object data;

  @Override
  public final void accept(Object obj) {
    FeedReviewCardView reviewCardView = (FeedReviewCardView) fragment;
    FeedInfoDTO feedInfoDTO = (FeedInfoDTO) data;
    Boolean bool = (Boolean) obj;
    Objects.requireNonNull(reviewCardView);
    PoiInteractionDTO poiInteractionDTO = feedInfoDTO.poiInteractionInfo;
    // Without interaction info only the card is updated; a null Boolean would fail when unboxed.
    if (poiInteractionDTO != null) {
      poiInteractionDTO.wishStatus = bool.booleanValue() ? 1 : 0;
    }
    reviewCardView.updateWishState(bool);
  }

  @Override
  public final void onLinkClicked() {
    BasePassportFragment basePassportFragment = (BasePassportFragment) fragment;
    String str = (String) data;
    Objects.requireNonNull(basePassportFragment);
    // The reported page label comes from the analytics page label for the key, except a
    // BindPhoneOperatorFragment always reports its own fixed label.
    String label = LoginAnalytics.getInstance().getPageLabel(str);
    String str2 = (basePassportFragment instanceof BindPhoneOperatorFragment) ? "运营商绑定" : label;
    LoginBiReporter.reportPrivacyCheckboxLinkBtn(str, str2, "点击协议", false);
  }

  public WishCallbackListener(Object fragment, Object data) {
    this.fragment = fragment;
    this.data = data;
  }
}
