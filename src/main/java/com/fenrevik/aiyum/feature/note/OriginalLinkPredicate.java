/*
 * Matches a MediaDTO whose originMedia equals the held response's originalLink, which is how a
 * response finds its size among a note's existing images. A null originalLink makes test throw.
 */
package com.fenrevik.aiyum.feature.note;

import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.feature.media.VenusResponseData;

import java.util.function.Predicate;

public final class OriginalLinkPredicate implements Predicate {
  public final VenusResponseData data;

  public OriginalLinkPredicate(VenusResponseData data) {
    this.data = data;
  }

  @Override
  public final boolean test(Object obj) {
    return data.originalLink.equals(((MediaDTO) obj).originMedia);
  }
}
