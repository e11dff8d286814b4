package com.fenrevik.aiyum.app;

/**
 * 选项监听器，持有所属的 FilterPopup；点击处理见 OverlayOptionOrHomeCardClickListener。
 */
public final class OverlayOptionListenerAdapter implements OverlayOptionAdapter.OptionSelectListener {
    /**
     * OverlayOptionOrHomeCardClickListener casts the adapter's listener to this class to reach this popup.
     */
    public final FilterPopup owner;

    public OverlayOptionListenerAdapter(FilterPopup owner) {
        this.owner = owner;
    }

}
