/*
 * A single-line text input registered as MSIInput. setCommonProperties pushes the InputParam onto
 * the EditText: input type and IME action, colors, placeholder, value, cursor and selection,
 * alignment, password mode, max length, cursor color, focus and font. Fields used here without
 * being declared (lastValue, skipDuplicate, hintText, textSize, cursorPosition, mainHandler,
 * pageContext, eventDispatcher) come from BaseTextArea, which shares that state. Focus gained,
 * whether from a param or from the view's focus listener, posts a 100 ms delayed runnable that
 * shows the keyboard. Focus lost clears focus, hides the keyboard and drops pending handler work.
 * Grayscale switches choose between alternative code paths at run time.
 */
package com.meituan.msi.api.component.input;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtil;
import com.meituan.msi.util.GrayscaleConfigUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@MsiComponent(name = "MSIInput", docName = "input", property = InputParam.class)
public class Input extends BaseTextArea implements IMsiComponent<InputParam> {

    public static final int NO_RESULT_CODE = InputMethodManager.RESULT_UNCHANGED_SHOWN;

    /**
     * Holds the param's cursorSpacing: converted by DisplayUtil.dpToPxTruncated when the unit
     * switch is on, copied raw otherwise; null or negative params leave it unchanged.
     */
    public int cursorSpacing = 0;

    /**
     * Empty means onInitializeAccessibilityNodeInfo adds no label; a non-null param overwrites it
     * and a null param keeps the previous value.
     */
    public String ariaLabel = "";

    public String ariaRole = "";

    /**
     * Created lazily by getInputParam, so that getter never returns null.
     */
    public InputParam inputParam;

    // bundle the grayscale switches are checked for (null: all)
    public String grayscaleScope;

    // input 输入类型
    public String currentType;

    /**
     * Created on the first parsable cursorColor and reused on later updates.
     */
    public EditTextStyler cursorStyler;

    // 键盘状态监听
    public KeyboardStatus keyboardStatus = KeyboardStatus.INITIALIZED;

    /**
     * Forces single-line and drops the default background, so a backgroundColor param paints a
     * bare view; autofill is turned off only while its switch is on.
     */
    public Input(Context context) {
        super(context);
        setSingleLine();
        this.setBackground(null);
        if (GrayscaleConfigUtils.isGrayscaleEnabled("1217400_83048923_disableAutoFill", null)) {
            this.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    public InputParam getInputParam() {
        if (inputParam == null) {
            inputParam = new InputParam();
        }
        return inputParam;
    }

    /**
     * Applies each non-null field of the param and leaves state alone for null fields, so a
     * partial update changes only what it names. Order matters: later steps override earlier ones,
     * e.g. fontSize after the placeholder style's size, and confirmType after the type's IME
     * action.
     */
    public void setCommonProperties(InputParam inputParam) {

        String type = inputParam.type;
        // The type is reapplied only when it changes, so repeated updates with the same type don't
        // reset the input type or key listener; an unknown type is recorded but changes nothing.
        if (!TextUtils.equals(this.currentType, type)) {
            this.currentType = type;
            if ("text".equals(type)) {
                this.setInputType(InputType.TYPE_CLASS_TEXT);
                this.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if ("digit".equals(type)) {
                this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                this.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if ("number".equals(type)) {
                this.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if ("idcard".equals(type)) {
                // Accepts only the ten digits and uppercase X; setting a key listener also makes
                // the view take that listener's input type.
                this.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
                this.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }

        String backgroundColor = inputParam.backgroundColor;
        if (backgroundColor != null) {
            this.setBackgroundColor(ColorUtil.getColorInt(backgroundColor));
        }

        // The same switch picks exactly one of two spots for the placeholder style: here, or after
        // the placeholder is stored at the later check. Only the later spot sees a new placeholder
        // in hintText, which applyPlaceholderStyle passes to setHint; here it still holds the
        // previous one, null on the first update.
        if (!GrayscaleConfigUtils.isGrayscaleEnabled(
                "1223400_85647942_fixPlaceHolderExeOrder", null)) {
            applyPlaceholderStyle(inputParam);
        }

        // 设置keyboard的Enter键类型
        String confirmType = inputParam.confirmType;
        if (confirmType != null) {
            setImeOptions(getImeActionId(confirmType));
        }

        // 控制maxlength
        // 最大长度兼容
        if (isMaxLengthFixEnabled()) {
            applyMaxLength(inputParam.maxlength);
        }

        // Only a differing value is written. skipDuplicate stays true until near the end of this
        // method, and the legacy cursor branch repositions the cursor only while it is set, that
        // is, right after a value write.
        if ((inputParam.value != null && !TextUtils.equals(getValue(), inputParam.value))) {
            lastValue = inputParam.value;
            skipDuplicate = true;
            setText(lastValue);
            moveCursorToEnd();
        }

        String placeholderText = inputParam.placeholder;
        // 有效的placeholder才设置
        if (placeholderText != null) {
            this.setHint(placeholderText);
            // Kept for applyPlaceholderStyle, which reapplies it when a placeholder font size is
            // given.
            hintText = inputParam.placeholder;
        }

        if (GrayscaleConfigUtils.isGrayscaleEnabled(
                "1223400_85647942_fixPlaceHolderExeOrder", null)) {
            applyPlaceholderStyle(inputParam);
        }

        if (inputParam.ariaLabel != null) {
            this.ariaLabel = inputParam.ariaLabel;
        }
        if (inputParam.ariaRole != null) {
            this.ariaRole = inputParam.ariaRole;
        }

        String fontStyle = inputParam.fontStyle;
        if (fontStyle != null) {
            // Each case replaces the whole typeface with the default family in that style; unknown
            // values are ignored.
            switch (fontStyle) {
                case "italic":
                    this.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                    break;
                case "normal":
                    this.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
                case "bold":
                    this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
                default:
                    break;
            }
        }

        String color = inputParam.color;
        if (color != null) {
            try {
                // A decimal integer string such as "-16777216" (0xFF000000, opaque black) is used
                // directly; anything Integer.valueOf rejects, such as "#FF0000", falls back to
                // ColorUtil parsing.
                this.setTextColor(Integer.valueOf(color));
            } catch (Exception e) {
                this.setTextColor(ColorUtil.getColorInt(inputParam.color));
            }
        }

        // Stores pending selection and cursor values and leaves applying them to
        // applyPendingCursor and applyPendingSelection; the cursor param is taken only while the
        // view has no focus.
        if (GrayscaleConfigUtils.isGrayscaleEnabled("1222400_85236832_cursorOptimization", null)) {
            if (inputParam.selectionStart != null) {
                selectionStart = inputParam.selectionStart;
            }
            if (inputParam.selectionEnd != null) {
                selectionEnd = inputParam.selectionEnd;
            }
            if (inputParam.cursor != null && !hasFocus()) {
                cursorPosition = inputParam.cursor;
            }

            applyPendingCursor();
            applyPendingSelection();
        } else {
            // 设置光标位置
            try {
                // With text "hello" (length 5): cursor 2 selects 2, while cursor 5 or -1 falls to
                // the end, 5, because only 0 <= cursor < length is accepted.
                if (!TextUtils.isEmpty(getText()) && skipDuplicate) {
                    if (inputParam.cursor != null
                            && inputParam.cursor >= 0
                            && inputParam.cursor < getText().length()) {
                        setSelection(inputParam.cursor);
                    } else {
                        setSelection(getText().length());
                    }
                }

                // Applied only when 0 <= start <= end <= length: with length 5, (2,4) is applied,
                // and (4,2) or (2,6) are skipped. Any exception in this block is logged, not
                // thrown.
                if (inputParam.selectionStart != 0 || inputParam.selectionEnd != 0) {
                    int start = inputParam.selectionStart;
                    int end = inputParam.selectionEnd;
                    boolean selectionValid = false;
                    if (end >= start) {
                        int length = length();
                        selectionValid = start <= length && end <= length && start >= 0 && end >= 0;
                    }
                    if (selectionValid) {
                        setSelection(inputParam.selectionStart, inputParam.selectionEnd);
                    }
                }
            } catch (Exception e) {
                logError(e.getMessage());
            }
        }

        String textAlign = inputParam.textAlign;
        // Any other value, null included, leaves the gravity unchanged.
        if (TextUtils.equals(textAlign, "center")) {
            setGravity(Gravity.CENTER);
        } else if (TextUtils.equals(textAlign, "left")) {
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (TextUtils.equals(textAlign, "right")) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // Overrides the input type chosen by the type branch; false or null leaves the current
        // input type and transformation as they are.
        if (inputParam.password != null && inputParam.password) {
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Only disabling is done here; false or null leaves the enabled state unchanged.
        if (inputParam.disabled != null && inputParam.disabled) {
            this.setEnabled(false);
        }

        if (inputParam.cursorSpacing != null && inputParam.cursorSpacing > -1) {
            if (GrayscaleConfigUtils.isGrayscaleEnabled(
                    "1222200_85010869_fixCursorSpacingUnit", grayscaleScope)) {
                cursorSpacing = DisplayUtil.dpToPxTruncated(inputParam.cursorSpacing);
            } else {
                cursorSpacing = inputParam.cursorSpacing;
            }
        }

        /*
         * 实现原生android应用的光标颜色切换
         * 每一个input的进度条颜色和光标颜色相同
         */
        if (!TextUtils.isEmpty(inputParam.cursorColor)) {
            try {
                // A null parse result skips all cursor styling; any exception during styling is
                // logged, not thrown.
                Integer color1 = ColorUtil.parseColorArgb(inputParam.cursorColor);
                if (color1 != null) {
                    if (cursorStyler == null) {
                        cursorStyler = new EditTextStyler(this);
                    }
                    EditTextStyler styler = cursorStyler;
                    Drawable textCursorDrawable = styler.editText.getTextCursorDrawable();
                    if (textCursorDrawable != null) {
                        // Mutated so the SRC_IN filter and tint stay on this view's cursor
                        // drawable, which is then set back.
                        Drawable cursorDrawable = textCursorDrawable.mutate();
                        cursorDrawable.setColorFilter(new BlendModeColorFilter(color1, BlendMode.SRC_IN));
                        cursorDrawable.setTint(color1);
                        styler.editText.setTextCursorDrawable(cursorDrawable);
                    }
                    // 0x59 is alpha 89 of 255, about 35% opacity: cursor color 0xFFFF0000 gives
                    // highlight 0x59FF0000.
                    Integer highlightColor = ColorUtils.setAlphaComponent(color1, 0x59);
                    if (highlightColor != null) {
                        cursorStyler.editText.setHighlightColor(highlightColor);
                    }
                    cursorStyler.setSelectionHandleColor(color1);
                }
            } catch (Exception e) {
                logError("setCursor failed. " + e.getMessage());
            }
        }

        if (inputParam.adjustPosition != null) {
            inputParam.adjustPosition.booleanValue();
        }

        if (inputParam.confirmHold != null) {
            confirm = inputParam.confirmHold;
        }

        if (inputParam.holdKeyboard != null) {
            inputParam.holdKeyboard.booleanValue();
        }

        if (inputParam.maxlength != null) {
            // Legacy path: the length filter is used only when the max-length fix is off, since
            // applyMaxLength already ran above when it is on.
            if (!isMaxLengthFixEnabled()) {
                setInputFilter(inputParam.maxlength);
            }
        }

        if (inputParam.focus != null) {
            // Runs after 100 ms on mainHandler. The switch is read inside run(), so the helper
            // chosen depends on the switch when the runnable runs, not when it is posted.
            if (inputParam.focus) {
                final Input focusedInput = this;
                Runnable runnable =
                        new Runnable() {
                            @Override
                            public void run() {
                                if (Input.isClearFocusGrayEnabled()) {
                                    focusedInput.requestFocus();
                                    InputMethodUtils.showKeyboard(
                                            focusedInput, getActivityOrApplication());
                                } else {
                                    focusedInput.requestFocus();
                                    Input.showKeyboard(Input.this, focusedInput);
                                }
                            }
                        };
                mainHandler.postDelayed(runnable, 100L);
            } else {
                this.clearFocus();
                // Hiding needs pageContext, which hideKeyboard dereferences. mainHandler is
                // static, since the static showKeyboard uses it, so passing null removes every
                // pending callback and message on it, including a pending keyboard show.
                if (pageContext != null) {
                    if (isClearFocusGrayEnabled()) {
                        InputMethodUtils.hideKeyboard((Input) this, getActivityOrApplication());
                    } else {
                        hideKeyboard((Input) this);
                    }
                }
                mainHandler.removeCallbacksAndMessages(null);
            }
        }

        // Cleared after all cursor handling, so only this call's value write counts as a
        // programmatic change.
        skipDuplicate = false;

        if (inputParam.fontSize != null) {
            textSize = ((float) inputParam.fontSize.doubleValue());
            // unitPx picks raw pixels; otherwise the size is in dp, e.g. 16 becomes 44 px at
            // density 2.75.
            if (inputParam.unitPx != null && inputParam.unitPx) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        }

        if (GrayscaleConfigUtils.isGrayscaleEnabled(
                "1227200_87401246_mapInputFlickerVerification", null)) {
            applyFontFamily(inputParam.fontFamily);
            if (inputParam.letterSpacing != null) {
                // setLetterSpacing takes ems, so a spacing of 2 with a font size of 16 gives 0.125
                // em; textSize is the last stored font size.
                float spacingFactor = inputParam.letterSpacing / textSize;
                setLetterSpacing(spacingFactor);
            }
        }
    }

    @Override
    @NonNull
    public final String getLogTag() {
        return "input";
    }

    @Override
    public int getInputHeight() {
        return this.getMeasuredHeight();
    }

    @Override
    public final void onAttachedToWindow() {
        boolean isEnabledKeyboardFix = isClearFocusGrayEnabled();
        super.onAttachedToWindow();
        logInfo("onAttachedToWindow registerKeyBoardProvider");
    }

    @Override
    public final void onDetachedFromWindow() {
        boolean isEnabledKeyboardFix = isClearFocusGrayEnabled();
        super.onDetachedFromWindow();
        logInfo("onDetachedFromWindow unregisterKeyBoardProvider");
    }

    // 聚焦时启动键盘
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        inputEventsEnabled = hasFocus;
        logInfo("onFocusChange: " + hasFocus);
        if (hasFocus) {
            if (keyboardProvider == null) {
                bindKeyboardProvider();
            }
            final Input focusedInput = this;
            Runnable runnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            if (Input.isClearFocusGrayEnabled()) {
                                InputMethodUtils.showKeyboard(
                                        focusedInput, getActivityOrApplication());
                            } else {
                                Input.showKeyboard(Input.this, focusedInput);
                            }
                        }
                    };
            mainHandler.postDelayed(runnable, 100L);
        } else {
            this.clearFocus();
            if (!GrayscaleConfigUtils.isGrayscaleEnabled(
                    "1229200_88349119_removeDoubleBlurEvent", null)) {
                JSONObject data = new JSONObject();
                try {
                    // A JSONException here is logged and the event still goes out, with whichever
                    // keys were put.
                    data.put("value", this.getValue());
                    data.put("cursor", getCursor());
                } catch (JSONException e) {
                    logError(e.getMessage());
                }
                if (eventDispatcher != null) {
                    eventDispatcher.dispatchEvent("onBlur", data);
                }
            }
            if (pageContext != null) {
                if (isClearFocusGrayEnabled()) {
                    InputMethodUtils.hideKeyboard((Input) this, getActivityOrApplication());
                } else {
                    hideKeyboard((Input) this);
                }
            }
            // 移除所有键盘弹出感知
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        if (!TextUtils.isEmpty(ariaRole)) {
            String roleDescription = ariaRole;
            info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
        }

        if (TextUtils.isEmpty(ariaLabel)) {
            return;
        }

        info.setText(ariaLabel);
        if (info != null) {
            info.setHintText("");
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        boolean res = false;
        try {
            res = super.onTouchEvent(event);
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return res;
    }

    /**
     * Needs a non-null pageContext, which callers check first. Nothing happens when the page has
     * no activity; the result is delivered on mainHandler.
     */
    public final void hideKeyboard(final Input view) {
        Context ctx = pageContext.getActivity();
        ResultReceiver resultReceiver =
                new ResultReceiver(mainHandler) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        if (resultCode == InputMethodManager.RESULT_HIDDEN
                                || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                            Input input = Input.this;
                            Objects.requireNonNull(input);
                        }
                    }
                };

        if (ctx != null) {
            InputMethodManager imm =
                    (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
        }
    }

    @Override
    public final void clearFocus() {
        super.clearFocus();
    }

    /**
     * Out-of-range lengths lift the limit: -1 or 10000 become Integer.MAX_VALUE, while 50 stays
     * 50. The new filter array replaces every existing filter.
     */
    public void setInputFilter(int maxLength) {
        // 容错处理
        int validMaxLength = (maxLength < 0 || maxLength > 9999) ? Integer.MAX_VALUE : maxLength;
        this.setFilters(new InputFilter[] {new InputFilter.LengthFilter(validMaxLength)});
    }

    @Override
    public boolean getConfirm() {
        return false;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(true);
    }

    /**
     * Produces lines such as "Input Keyboard status: INITIALIZED viewId: 3  onFocusChange: true";
     * logError uses the same format.
     */
    public final void logInfo(String info) {
        MsiLog.info(
                "Input Keyboard status: "
                        + keyboardStatus.name()
                        + " viewId: "
                        + viewId
                        + "  "
                        + info);
    }

    public final void logError(String info) {
        MsiLog.error(
                "Input Keyboard status: "
                        + keyboardStatus.name()
                        + " viewId: "
                        + viewId
                        + "  "
                        + info);
    }

    /**
     * A bound provider with view type above 60 counts as shown (61 gives ON_SHOW, 60 gives
     * ON_HIDE); with no provider the status is INITIALIZED.
     */
    private KeyboardStatus getKeyboardStatus() {
        if (keyboardProvider != null) {
            if (keyboardProvider.getViewType() > 60) {
                return KeyboardStatus.ON_SHOW;
            } else {
                return KeyboardStatus.ON_HIDE;
            }
        } else {
            return KeyboardStatus.INITIALIZED;
        }
    }

    /**
     * view supplies the context and editText receives the soft input. The receiver gets its result
     * on mainHandler, and a missing InputMethodManager skips the request.
     */
    public static void showKeyboard(final Input view, final Input editText) {
        Context ctx = view.getActivityOrApplication();
        ResultReceiver resultReceiver = new SoftInputResultReceiver(view, mainHandler);
        InputMethodManager imm =
                (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0, resultReceiver);
        }
    }

    /**
     * The placeholder background replaces the view background set from backgroundColor. Its font
     * size sets the whole view's dp text size, which a later fontSize param overrides. Ellipsizing
     * changes only when both textOverflow and hintText are non-empty.
     */
    public final void applyPlaceholderStyle(InputParam inputParam) {
        if (inputParam.placeholderStyle != null) {
            String phBgColor = inputParam.placeholderStyle.backgroundColor;
            if (phBgColor != null) {
                this.setBackgroundColor(ColorUtil.getColorInt(phBgColor));
            }

            String phColor = inputParam.placeholderStyle.color;
            if (phColor != null) {
                this.setHintTextColor(ColorUtil.getColorInt(phColor));
            }

            Double phFontSize = inputParam.placeholderStyle.fontSize;
            if (phFontSize != null) {
                this.setHint(hintText);
                float dpValue = (float) phFontSize.doubleValue();
                this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpValue);
            }

            // PlaceholderStyle.fontWeight To apply
            applyHintStyle(inputParam.placeholderStyle.fontWeight);

            // PlaceholderStyle.textOverflow
            String textOverFlow = inputParam.placeholderStyle.textOverflow;
            if (!TextUtils.isEmpty(textOverFlow) && !TextUtils.isEmpty(hintText)) {
                if ("ellipsis".equalsIgnoreCase(textOverFlow)) {
                    this.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    this.setEllipsize(null);
                }
            }
        }
    }

    public static boolean isKeyboardRegistrationFixed() {
        return GrayscaleConfigUtils.isGrayscaleEnabled(
                "1218200_83334172_fixKeyBoardRegistration", null);
    }

    public static boolean isClearFocusGrayEnabled() {
        return GrayscaleConfigUtils.isGrayscaleEnabled(
                "1230200_88339238_inputClearFocusGray", null);
    }

    /**
     * States reported by getKeyboardStatus and written into every log line; INITIALIZED holds
     * until a keyboard provider is bound.
     */
    public enum KeyboardStatus {
        INITIALIZED,
        ON_SHOW,
        ON_HIDE;
    }
}
