/*
 * Holds the process-wide Android switches in one bean that readers take from a static field;
 * AndroidConfigCallback swaps in a whole new bean parsed by the shared lenient Gson.
 */
package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public final class AndroidConfig {

  /**
   * Lenient parsing also accepts loosely formed JSON, such as unquoted names;
   * AndroidConfigCallback uses this instance.
   */
  public static final Gson gson = new GsonBuilder().setLenient().create();

  /**
   * Volatile so a bean swapped in on another thread is seen by readers without locking.
   */
  public static volatile AndroidConfigBean config = new AndroidConfigBean();

  /**
   * Field initializers act as defaults for keys missing from the JSON, because Gson builds the
   * bean through its no-arg constructor.
   */
  public static final class AndroidConfigBean {

    @SerializedName("openLink_msi_on_ui_thread")
    public boolean openLinkMsiOnUiThread = true;

    @SerializedName("is_audio_support_asset_file")
    public boolean audioSupportAssetFile = true;

    @SerializedName("is_get_new_geo_location")
    public boolean getNewGeoLocation = true;

    @SerializedName("is_remove_location_mock")
    public boolean removeLocationMock = true;

    /**
     * True reads address, POI, AOI and city data through the MtLocation accessors; false reads
     * them from its extras Bundle.
     */
    @SerializedName("is_use_mt_location_api")
    public boolean useMtLocationApi = true;

    /**
     * Defaults to false, unlike the boolean switches above, so a config that omits this key leaves
     * it off.
     */
    @SerializedName("is_locating_failure")
    public boolean locatingFailure = false;

    @SerializedName("noCommonParamKeyReportSampleRate")
    public float noCommonParamKeyReportSampleRate = 0.001f;

  }

}
