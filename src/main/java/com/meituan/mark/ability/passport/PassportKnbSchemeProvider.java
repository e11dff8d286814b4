/*
 * Tells passport which KNB scheme to use, reading knbHostScheme from Mark's props on each call.
 */
package com.meituan.mark.ability.passport;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.KnbSchemeProvider;

public final class PassportKnbSchemeProvider extends KnbSchemeProvider {

  @Override
  public final String getKnbScheme() {
    return Mark.props().knbHostScheme();
  }
}
