/** Stand-in for the maker's risk-verification SDK: the verification pages' plain Button. */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BaseButton extends Button {
    /** What a tap on the button reports. */
    public final com.meituan.android.yoda.model.ReportModel.ReportParams reportParams =
            new com.meituan.android.yoda.model.ReportModel.ReportParams();

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object withRequestCode(String requestCode) {
        reportParams.requestCode = requestCode;
        return reportParams;
    }

    /** Applies the report parameters: the button's tag carries them to the click report. */
    public void applyReportParams() {
        setTag(reportParams);
    }
}
