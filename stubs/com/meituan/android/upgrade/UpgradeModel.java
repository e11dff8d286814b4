/** Stand-in for the maker's upgrade SDK options: texts and text appearances of the upgrade dialogs (null or 0 = layout default). */
package com.meituan.android.upgrade;

public class UpgradeModel {
    private int dialogTitleTextAppearance;
    private int positiveBtnTextAppearance;
    private int negativeBtnTextAppearance;
    private String downloadingTipStr;
    private String downloadingBackgroundStr;
    private String downloadingCancelStr;
    private String downloadFailTips;
    private String downloadFailOkStr;
    private String downloadFailCancelStr;
    private String downloadSuccessOkStr;
    private String downloadSuccessCancelStr;

    public int getDialogTitleTextAppearance() { return dialogTitleTextAppearance; }
    public void setDialogTitleTextAppearance(int v) { dialogTitleTextAppearance = v; }
    public int getPositiveBtnTextAppearance() { return positiveBtnTextAppearance; }
    public void setPositiveBtnTextAppearance(int v) { positiveBtnTextAppearance = v; }
    public int getNegativeBtnTextAppearance() { return negativeBtnTextAppearance; }
    public void setNegativeBtnTextAppearance(int v) { negativeBtnTextAppearance = v; }
    public String getDownloadingTipStr() { return downloadingTipStr; }
    public void setDownloadingTipStr(String v) { downloadingTipStr = v; }
    public String getDownloadingBackgroundStr() { return downloadingBackgroundStr; }
    public void setDownloadingBackgroundStr(String v) { downloadingBackgroundStr = v; }
    public String getDownloadingCancelStr() { return downloadingCancelStr; }
    public void setDownloadingCancelStr(String v) { downloadingCancelStr = v; }
    public String getDownloadFailTips() { return downloadFailTips; }
    public void setDownloadFailTips(String v) { downloadFailTips = v; }
    public String getDownloadFailOkStr() { return downloadFailOkStr; }
    public void setDownloadFailOkStr(String v) { downloadFailOkStr = v; }
    public String getDownloadFailCancelStr() { return downloadFailCancelStr; }
    public void setDownloadFailCancelStr(String v) { downloadFailCancelStr = v; }
    public String getDownloadSuccessOkStr() { return downloadSuccessOkStr; }
    public void setDownloadSuccessOkStr(String v) { downloadSuccessOkStr = v; }
    public String getDownloadSuccessCancelStr() { return downloadSuccessCancelStr; }
    public void setDownloadSuccessCancelStr(String v) { downloadSuccessCancelStr = v; }
}
