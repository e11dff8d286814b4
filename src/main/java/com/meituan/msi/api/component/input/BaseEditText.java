/*
 * A plain EditText base class; the no-argument constructor builds the view on the global
 * application context held in MsiGlobals, so no caller context is needed.
 */
package com.meituan.msi.api.component.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import com.meituan.msi.MsiGlobals;

/**
 * Keyboard基类，实现基础的输入框
 */
@SuppressLint("AppCompatCustomView")
public class BaseEditText extends EditText {
  public BaseEditText(Context context) {
    super(context);
  }

  public BaseEditText() {
    super(MsiGlobals.appContext);
  }

}
