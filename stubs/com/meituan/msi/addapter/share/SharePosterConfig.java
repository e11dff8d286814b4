/** Stand-in for the maker's JS bridge mtShare poster settings. */
package com.meituan.msi.addapter.share;

public class SharePosterConfig {
    public boolean showQrCode;
    public String posterTitle;
    public String mainTitle;
    public String imageUrl;
    public String logoImageUrl;
    public String qrCodeDesc;
    public String qrCodeJumpUrl;
    public boolean isHideMainTitie;
    public boolean customPoster;
    public boolean directPoster;
}
