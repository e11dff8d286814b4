/*
 * Implements an input view that reports edits and editor actions to a script layer as JSON events
 * through an EventDispatcher. bind() stores the view and page ids and registers the view as its
 * own focus listener and text watcher. afterTextChanged then feeds notifyInput, which sends
 * onInput with the value, the cursor and the last key recorded by the input-connection wrapper or
 * onKeyDown. Pending cursor and selection values wait in nullable fields until applyPendingCursor
 * and applyPendingSelection correct and apply them, several steps sit behind grayscale switches,
 * and a page keyboard provider supplies the content height used by getAvailableHeight.
 */
package com.meituan.msi.api.component.input;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.api.audio.AudioHelper;
import com.meituan.msi.api.component.textaera.CustomTypefaceSpan;
import com.meituan.msi.api.font.FontCacheKeys;
import com.meituan.msi.context.ActivityProvider;
import com.meituan.msi.context.PageProvider;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.PageLifecycle;
import com.meituan.msi.provider.TypefaceProvider;
import com.meituan.msi.util.GrayscaleConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTextArea extends BaseEditText implements View.OnFocusChangeListener, TextWatcher {

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  public static final Handler postHandler = new Handler(Looper.getMainLooper());
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Last character typed, composed or deleted ('\b' for delete, '\n' for a handled Enter). It is
   * sent as keyCode in onInput, and 0 means nothing has been recorded yet.
   */
  public char lastKeyCode = 0;

  public InputConnectionWrapper connectionWrapper;
  public ActivityProvider pageContext;
  public PageProvider pageHolder;
  public EventDispatcher eventDispatcher;
  public TextView.OnEditorActionListener editorActionListener;
  /**
   * Both flags must be true for afterTextChanged to reach an onInput dispatch; with either false,
   * edits are silent.
   */
  public boolean changeEventsEnabled = false;
  public boolean inputEventsEnabled = false;
  public boolean skipDuplicate;
  public String viewId = "";
  public String pageId;
  public String lastValue;
  public PageLifecycle keyboardProvider;
  public boolean confirm = false;
  /**
   * A null value means nothing is pending; the apply methods clamp these values, use them, and
   * then reset them to null.
   */
  public Integer selectionStart, selectionEnd, cursorPosition;
  public TypefaceProvider fontProvider;
  public String inputType;
  public float textSize = 0;
  public String hintText = "";

  public BaseTextArea(Context context) {
    super(context);
  }

  /**
   * Update value of editText
   * new value transfer to js
   */
  @Override
  public void afterTextChanged(Editable s) {
    if (!changeEventsEnabled) {
      return;
    }
    notifyInput();
  }

  /**
   * calculate keyboardHeight
   *
   * @param keyboardHeight 期望键盘高度
   * @return 可用键盘高度, >0 keyboard会上弹, 否则不会
   */
  public final int getAvailableHeight(int keyboardHeight) {
    // A negative request yields 0, so the caller's keyboard is not raised.
    if (keyboardHeight < 0) {
      return 0;
    }
    int[] location = new int[2];
    int[] pageRoot = new int[2];
    keyboardProvider.onCreate();
    getLocationInWindow(location);
    // 键盘可用空间
    int spaceHeight = keyboardProvider.getContentHeight();
    int visibleTop = location[1] - pageRoot[1];
    // The result is the content height minus the view's bottom, capped at the requested height.
    // For example, content 2000, view top 1200 and height 100 give 700, and a request of 800
    // returns 700. A view whose bottom lies below the content height gives a negative result.
    return Math.min(spaceHeight - (visibleTop + getMeasuredHeight()), keyboardHeight);  // 顶部距离-editText高度
  }

  public boolean getConfirm() {
    return false;
  }

  public final void bind(String viewId, String pageId, EventDispatcher holder) {
    this.viewId = viewId;
    this.pageId = pageId;
    this.eventDispatcher = holder;
    // Rebinding clears the page, activity and font providers, so code that reads them must cope
    // with null until they are set again.
    this.pageHolder = null;
    this.pageContext = null;
    this.fontProvider = null;
    setOnFocusChangeListener(this);
    // Removing before adding keeps this watcher registered once, even when bind is called
    // repeatedly.
    removeTextChangedListener(this);
    addTextChangedListener(this);
  }

  public final void notifyInput() {
    if (!inputEventsEnabled) {
      return;
    }
    // Dispatches when the text differs from lastValue. When skipDuplicate is false, every call
    // dispatches, even if the text is unchanged.
    if (!TextUtils.equals(getValue(), lastValue) || !skipDuplicate) {
      try {
        JSONObject param = new JSONObject();
        param.put("value", getValue());
        param.put("cursor", getCursor());
        param.put("keyCode", getLastKeyCode());
        param.put("viewId", viewId);
        if (eventDispatcher != null) {
          eventDispatcher.dispatchEvent("onInput", param);
        }
      } catch (JSONException ignore) {
      }
    }
  }

  public Context getActivityOrApplication() {
    if (pageContext == null) {
      return MsiGlobals.appContext;
    }
    Context activity = pageContext.getActivity();
    // Falls back to the application context whenever there is no page context or its activity is
    // null.
    return (activity == null) ? MsiGlobals.appContext : activity;
  }

  public int getCurTextLength() {
    CharSequence text = getText();
    return text == null ? 0 : text.length();
  }

  public int getCursorY() {
    int[] location = new int[2];
    getLocationInWindow(location);
    return getLocalCursorY() + location[1];
  }

  public int getLocalCursorY() {
    final int pos = getSelectionStart();
    Layout layout = getLayout();
    // Relies on getLayout() being non-null, so this only works after the view has been laid out.
    final int line = layout.getLineForOffset(pos);
    final int baseline = layout.getLineBaseline(line);

    // 看是否需要处理mEditText向上滚动的情况
    int ascent = layout.getLineAscent(line);
    // The line ascent is negative, so baseline plus ascent is the top of the cursor's line;
    // subtracting the scroll offset makes it relative to the visible area.
    return baseline + ascent - getScrollY();
  }

  public int getCursor() {
    return getSelectionStart();
  }

  public char getLastKeyCode() {
    return lastKeyCode;
  }

  @NonNull
  public abstract String getLogTag();

  public abstract int getInputHeight();

  public String getType() {
    return null;
  }

  public String getValue() {
    return getText().toString();  // it's safe, since getText always return non-null value
  }

  public void setValue(String value) {
    setText(value);
  }

  @Override
  public final boolean hasFocus() {
    return super.hasFocus();
  }

  public final void registerKeyboardProvider() {
    if (keyboardProvider != null) {
      // Both outcomes are logged at error level. On success the provider's onStop is called.
      MsiLog.e(getLogTag() + ": success to register KeyBoardProvider");
      keyboardProvider.onStop();
    } else {
      MsiLog.e(getLogTag() + ": failed to register KeyBoardProvider");
    }
  }

  /**
   * 如果设置了光标且enableSetCursor灰度开关打开
   */
  public final void applyPendingCursor() {
    if (!GrayscaleConfigUtils.isGrayscaleEnabled("1222200_84943753_enableSetCursor", null)) {
      return;
    }
    // 如果设置了光标
    if (cursorPosition != null && cursorPosition != -1) {
      // 纠正不合法setCursor
      int textLen = getCurTextLength();
      // With empty text the pending cursor stays set and is not cleared, so a later call can apply
      // it once text exists.
      if (textLen == 0) {
        return;
      }
      if (cursorPosition != null) {
        // Out-of-range positions are moved to the end of the text. For example, length 5 with
        // cursor 8 becomes 5.
        if (cursorPosition < 0 || cursorPosition > textLen) {
          cursorPosition = textLen;
        }
      }

      try {
        setSelection(cursorPosition);
      } catch (Exception e) {
        AudioHelper.logException(e, new StringBuilder("TextArea setCursor error "));
      }
      // Cleared after any attempt, including one that threw, so a stored cursor is applied once.
      cursorPosition = null;
    }
  }

  public final void applyPendingSelection() {
    if (!GrayscaleConfigUtils.isGrayscaleEnabled("1222200_84943753_enableSetSelection", null)) {
      return;
    }
    // 如果设置了选择文本
    if (selectionStart != null && selectionEnd != null) {
      // -1为清除选择文本
      if (selectionStart != -1 || selectionEnd != -1) {
        // 纠正不合法setSelection
        int textLen = getCurTextLength();
        if (textLen == 0) {
          return;
        }
        if (selectionStart != null && selectionEnd != null) {
          if (selectionStart < 0
            || selectionStart > selectionEnd
            || selectionEnd > textLen) {
            // A start of -1 with an invalid pair collapses to an empty selection at 0. Otherwise
            // the end is clamped into the text and the start is pulled down to it. Example: length
            // 5, (2, 9) gives (2, 5); (4, 2) gives (2, 2); (-1, 3) gives (0, 0).
            if (selectionStart == -1) {
              selectionStart = 0;
              selectionEnd = 0;
            } else {
              selectionEnd = selectionEnd < 0 ? textLen : Math.min(selectionEnd, textLen);
              selectionStart = selectionStart < 0 || selectionStart > selectionEnd ? selectionEnd : selectionStart;
            }
          }
        }

        try {
          setSelection(selectionStart, selectionEnd);
        } catch (Exception e) {
          AudioHelper.logException(e, new StringBuilder("TextArea setSelection error "));
        }
        selectionStart = null;
        selectionEnd = null;
      }
    }
  }

  public final void applyFontFamily(String fontFamily) {
    if (!TextUtils.isEmpty(fontFamily)) {
      // The lookup order is: the cache by raw family name, then the font provider, then the cache
      // by derived key, then asset files, and finally a system font created by name. Only the last
      // two paths write to the cache, under the derived key.
      Typeface typeface = (Typeface) MsiGlobals.fontManager.cacheMap.get(fontFamily);
      if (typeface == null && null != fontProvider) {
        // 字体管理
        typeface = fontProvider.getTypeface();
      }
      if (typeface == null) {
        FontCacheKeys fontManager = MsiGlobals.fontManager;
        typeface = (Typeface) fontManager.cacheMap.get(fontManager.getCacheKey(fontFamily));
        if (typeface == null) {
          // 依次尝试assets中的字体文件，都失败时按字体名创建
          Typeface created = null;
          if (fontFamily != null) {
            String[] suffixes = FontCacheKeys.FONT_SUFFIXES;
            // Only the first two suffixes are tried. The first asset that loads wins, and each
            // failure is logged before the next one is tried.
            for (int i = 0; i < 2; i++) {
              String path = "fonts/" + fontFamily + suffixes[i];
              try {
                created = Typeface.createFromAsset(MsiGlobals.appContext.getAssets(), path);
                break;
              } catch (RuntimeException e) {
                MsiLog.error("MSIFontProvider createTypeface RuntimeException" + e.getMessage());
              }
            }
          }
          if (created == null) {
            created = Typeface.create(fontFamily, Typeface.NORMAL);
          }
          fontManager.cacheMap.put(fontManager.getCacheKey(fontFamily), created);
          typeface = created;
        }
      }
      setTypeface(typeface);
    }
  }

  public final void moveCursorToEnd() {
    if (GrayscaleConfigUtils.isGrayscaleEnabled("1220400_84371306_fixTextareaCursor", null)) {
      CharSequence text = getText();
      if (text != null) {
        setSelection(text.length());
      }
    }
  }

  public final void bindKeyboardProvider() {
    IPage parent;
    if (pageHolder == null) {
      parent = null;
    } else {
      // pageId 须为数字
      Integer.valueOf(pageId).intValue();
      parent = pageHolder.getPage();
    }
    if (parent != null) {
      keyboardProvider = parent.getPage();
      registerKeyboardProvider();
    }
  }

  public final void applyMaxLength(Integer maxLength) {
    if (maxLength != null) {
      // A maxLength of 0 means the default of 140, and a negative value removes the limit.
      // setFilters replaces every filter already on the view.
      if (maxLength == 0) {
        maxLength = 140;
      } else if (maxLength < 0) {
        maxLength = Integer.MAX_VALUE;
      }
      setFilters(new InputFilter[]{new MaxLengthFilter(maxLength, this)});
    }
  }

  public final boolean isMaxLengthFixEnabled() {
    return GrayscaleConfigUtils.isGrayscaleEnabled("1223400_85647942_fixMaxLengthNotWorking", null);
  }

  public final boolean isNewAdjustPositionEnabled() {
    return GrayscaleConfigUtils.isGrayscaleEnabled("1221400_84538339_switchToNewAdjustPosition", null);
  }

  public final void applyHintStyle(String hintStyle) {
    // This has an effect only when hintText is already set; anything other than "bold" gives a
    // normal-weight hint.
    if (!TextUtils.isEmpty(hintStyle) && !TextUtils.isEmpty(hintText)) {
      Typeface typeface = Typeface.defaultFromStyle(
        "bold".equalsIgnoreCase(hintStyle) ? Typeface.BOLD : Typeface.NORMAL);
      CharSequence typefaceStr = CustomTypefaceSpan.createSpannable(typeface, hintText);
      setHint(typefaceStr);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Watcher and editor listener are attached again here because onDetachedFromWindow removes
    // them.
    setOnEditorActionListener(editorActionListener);
    removeTextChangedListener(this);
    addTextChangedListener(this);
    if (Input.isKeyboardRegistrationFixed()) {
      registerKeyboardProvider();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    setOnEditorActionListener(null);
    removeTextChangedListener(this);
    if (Input.isKeyboardRegistrationFixed()) {
      if (keyboardProvider != null) {
        // Pairs with the onStop call in registerKeyboardProvider: the provider is resumed when the
        // view leaves the window.
        keyboardProvider.onResume();
      }
    }
    super.onDetachedFromWindow();
  }

  @Override
  public final void beforeTextChanged(final CharSequence cs, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence cs, int start, int before, int count) {
  }

  @Override
  public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection connection = super.onCreateInputConnection(outAttrs);
    if (connection == null) {
      return null;
    }
    connectionWrapper = new InputConnectionWrapper(connection, false) {
      @Override
      public final boolean commitText(final CharSequence text, int newCursorPosition) {
        if (!TextUtils.isEmpty(text)) {
          // The last character of each committed or composing chunk becomes lastKeyCode; empty
          // chunks leave it unchanged.
          lastKeyCode = text.charAt(text.length() - 1);
        }
        return super.commitText(text, newCursorPosition);
      }

      @Override
      public final boolean deleteSurroundingText(int leftLength, int rightLength) {
        lastKeyCode = '\b';
        return super.deleteSurroundingText(leftLength, rightLength);
      }

      @Override
      public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        if (!TextUtils.isEmpty(text)) {
          lastKeyCode = text.charAt(text.length() - 1);
        }
        return super.setComposingText(text, newCursorPosition);
      }
    };
    // Stops the IME from replacing the view with its full-screen extract editor, for example in
    // landscape.
    outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    return connectionWrapper;
  }

  /**
   * Handle EditorAction
   *
   * @param actionId action id
   * @return event done
   */
  public final boolean handleEditorAction(int actionId, KeyEvent event) {
    switch (actionId) {
      case EditorInfo.IME_ACTION_GO:
      case EditorInfo.IME_ACTION_SEARCH:
      case EditorInfo.IME_ACTION_SEND:
      case EditorInfo.IME_ACTION_NEXT:
      case EditorInfo.IME_ACTION_DONE:
        // On API 34 and above, Enter key events whose source is below 0x101 return confirm without
        // sending onConfirm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          // 外接键盘(source < 0x101)的回车事件需要过滤掉
          if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getSource() < 0x101) {
            return confirm;
          }
        }
        JSONObject param = new JSONObject();
        try {
          param.put("value", getValue());
          param.put("cursor", getCursor());
          param.put("viewId", viewId);
        } catch (JSONException ignore) {
        }
        if (eventDispatcher != null) {
          eventDispatcher.dispatchEvent("onConfirm", param);
        }
        // Returning confirm decides whether the action is consumed. When it is false, the keyboard
        // is hidden after onConfirm is sent.
        if (!confirm) {
          InputMethodUtils.hideKeyboard(this, pageContext.getActivity());
        }
        return confirm;
    }
    return false;
  }

  public final int getImeActionId(String type) {
    switch (type) {
      case "search":
        return EditorInfo.IME_ACTION_SEARCH;
      case "send":
        return EditorInfo.IME_ACTION_SEND;
      case "go":
        return EditorInfo.IME_ACTION_GO;
      case "next":
        return EditorInfo.IME_ACTION_NEXT;
      // Any unknown type falls back to the Done action.
      default:
        return EditorInfo.IME_ACTION_DONE;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DEL) {
      // Set before super.onKeyDown so that the text change the delete triggers reports '\b'.
      lastKeyCode = '\b';
    }
    boolean ret = super.onKeyDown(keyCode, event);
    // '\n' is recorded only when the Enter key was actually handled.
    if (ret && keyCode == KeyEvent.KEYCODE_ENTER) {
      lastKeyCode = '\n';
    }
    return ret;
  }
}
