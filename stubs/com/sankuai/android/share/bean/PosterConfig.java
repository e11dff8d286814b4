/** Stand-in for the maker's share SDK PosterConfig: what a share poster shows (image, titles, QR code, logo). */
package com.sankuai.android.share.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosterConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String posterImageUrl;
    private String posterImageString;
    private List<String> posterImgList = new ArrayList<>();
    private String posterTitle;
    private String posterMainTitle;
    private String posterDesc;
    private String qrCodeJumpUrl;
    private String qrCodeDesc;
    private String qrCodeSubDesc;
    private String logoImageUrl;
    private boolean customPoster;
    private boolean directPoster;
    private boolean hidePosterMainTitle;
    private transient Bitmap posterBitmap;
    private transient Bitmap logoBitmap;

    public String getPosterImageUrl() { return posterImageUrl; }
    public void setPosterImageUrl(String url) { this.posterImageUrl = url; }
    public String getPosterImageString() { return posterImageString; }
    public void setPosterImageString(String s) { this.posterImageString = s; }
    public List<String> getPosterImgList() { return posterImgList; }
    public void setPosterImgList(List<String> list) { this.posterImgList = list; }
    public String getPosterTitle() { return posterTitle; }
    public void setPosterTitle(String t) { this.posterTitle = t; }
    public String getPosterMainTitle() { return posterMainTitle; }
    public void setPosterMainTitle(String t) { this.posterMainTitle = t; }
    public String getPosterDesc() { return posterDesc; }
    public void setPosterDesc(String d) { this.posterDesc = d; }
    public String getQrCodeJumpUrl() { return qrCodeJumpUrl; }
    public void setQrCodeJumpUrl(String url) { this.qrCodeJumpUrl = url; }
    public String getQrCodeDesc() { return qrCodeDesc; }
    public void setQrCodeDesc(String d) { this.qrCodeDesc = d; }
    public String getQrCodeSubDesc() { return qrCodeSubDesc; }
    public void setQrCodeSubDesc(String d) { this.qrCodeSubDesc = d; }
    public String getLogoImageUrl() { return logoImageUrl; }
    public void setLogoImageUrl(String url) { this.logoImageUrl = url; }
    public boolean isCustomPoster() { return customPoster; }
    public void setCustomPoster(boolean b) { this.customPoster = b; }
    public boolean isDirectPoster() { return directPoster; }
    public void setDirectPoster(boolean b) { this.directPoster = b; }
    public boolean isHidePosterMainTitle() { return hidePosterMainTitle; }
    public void setHidePosterMainTitle(boolean b) { this.hidePosterMainTitle = b; }
    public Bitmap getPosterBitmap() { return posterBitmap; }
    public void setPosterBitmap(Bitmap b) { this.posterBitmap = b; }
    public Bitmap getLogoBitmap() { return logoBitmap; }
    public void setLogoBitmap(Bitmap b) { this.logoBitmap = b; }
}
