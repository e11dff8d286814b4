/*
 * Copies picSizeWidth and picSizeHeight from the MediaDTO it accepts into the held upload
 * response, replacing whatever width and height it had. A non-MediaDTO argument fails the cast.
 */
package com.fenrevik.aiyum.feature.note;

import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.feature.media.VenusResponseData;

import java.util.function.Consumer;

public final class MediaSizeConsumer implements Consumer {
  public final VenusResponseData data;

  public MediaSizeConsumer(VenusResponseData data) {
    this.data = data;
  }

  @Override
  public final void accept(Object obj) {
    data.width = ((MediaDTO) obj).picSizeWidth;
    data.height = ((MediaDTO) obj).picSizeHeight;
  }
}
