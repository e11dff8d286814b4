/*
 * Accepts a URI only when its scheme is exactly "iyum", case-sensitive.
 */
package com.fenrevik.aiyum.app;

import android.net.Uri;

import java.util.function.Predicate;

public final class IyumSchemePredicate implements Predicate<Uri> {
  public static final IyumSchemePredicate INSTANCE = new IyumSchemePredicate();

  @Override
  public boolean test(Uri uri) {
    if (EntryActivity.firstLaunch) {}
    // Calling equals on the literal makes a URI with no scheme give false instead of throwing.
    return "iyum".equals(uri.getScheme());
  }
}
