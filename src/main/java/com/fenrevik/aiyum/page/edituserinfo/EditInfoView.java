/*
 * Builds a full-screen overlay for editing one profile field: a dimmed mask plus a bottom-anchored
 * panel whose title, tip, input, counter and controls depend on the EditInfoType given. Callers
 * construct it, optionally call setContent, setPlaceholder and the listener setters, then show(),
 * which attaches it to the activity content container and animates it in. dismiss() hides the
 * keyboard, notifies the dismiss listener and animates out before a removal listener detaches it.
 * Each text change runs refreshCounter; hometown mode swaps the confirm button for a search picker
 * whose selection goes through submitHometown.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import static com.fenrevik.aiyum.foundation.size.SizeUtils.toPx;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.yoda.fragment.face.MultiClickListener;
import com.meituan.passport.ActionClickListener;
import com.meituan.passport.DispatchClickListener;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.HometownDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.ui.BannerImageView;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.lang.ref.WeakReference;

/**
 * 编辑用户信息面板 View
 * 支持编辑：昵称、个人简介、家乡
 */
public final class EditInfoView extends FrameLayout {

    public static final int ZERO = 0;
    public Context context;
    public EditInfoType mode;
    public String content;
    public boolean isShowing = false;
    /**
     * Cleared by slideInPanel.
     */
    public boolean isAnimating = false;

    // UI 组件
    public FrameLayout panelContainer;
    public LinearLayout contentLayout;
    public EditText inputField;
    public FrameLayout inputContainer;
    public TextView counterText;
    public TextView confirmButton;
    /**
     * Created only in HOMETOWN mode; in the other modes it stays null and confirmButton is built
     * instead.
     */
    public HometownSelectView hometownPicker;
    public String placeholder;
    // 回调接口
    public OnEditCompleteListener editCompleteListener;

    public DismissListener dismissListener;
    public OnSimpleCompleteListener editCompleteSimpleListener;

    // 键盘监听
    public ViewGroup activityRootView;
    public KeyboardVisibilityListener globalLayoutListener;

    public interface OnSimpleCompleteListener {
        void onComplete();
    }

    /** Receives the entered text when the confirm button is tapped. */
    public interface OnEditCompleteListener {
        void onEditComplete(String value);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public EditInfoView(@NonNull Context context, EditInfoType editInfoType) {
        super(context);
        this.context = context;
        this.mode = editInfoType;//这里是判断 展示什么  就是编辑昵称，简介时候的面板

        // Kept transparent so the only dimming comes from the mask child added below.
        setBackgroundColor(0x00000000); // 不用FrameLayout背景

        // 半透明背景蒙层
        View backgroundMask = new View(getContext());
        backgroundMask.setBackgroundColor(0x66000000); // rgba(0,0,0,0.4)
        LayoutParams maskParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Tapping the dimmed area outside the panel closes it.
        backgroundMask.setOnClickListener(v -> dismiss());

        // The mask is added first, so the panel added after it draws on top.
        backgroundMask.setLayoutParams(maskParams);
        addView(backgroundMask);

        // 内容面板
        panelContainer = new FrameLayout(this.context);
        panelContainer.setBackgroundColor(0x00000000);
// ✅允许子View超出父布局边界绘制（比如大标题的圆角、icon超出）
        panelContainer.setClipChildren(false);

        // Width fills the screen while height wraps the content, and BOTTOM gravity pins the panel
        // to the screen's lower edge.
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        panelContainer.setLayoutParams(panelParams);
        addView(panelContainer);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0x00000000);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        contentLayout.setPadding(0, 0, 0, toPx(40)); // 底部留点空间
        panelContainer.addView(contentLayout);

        // Backdrop layer behind the content: the banner image sits at the top and the white layout
        // takes the remaining height through its weight of 1.
        LinearLayout bgLayout2 = new LinearLayout(this.context);
        bgLayout2.setOrientation(LinearLayout.VERTICAL);
        bgLayout2.setBackgroundColor(0x00000000);
        bgLayout2.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        panelContainer.addView(bgLayout2);

        BannerImageView bgImg2 = new BannerImageView(this.context);
        bgLayout2.addView(bgImg2);

        LinearLayout bgLayout = new LinearLayout(this.context);
        bgLayout.setBackgroundColor(0xFFFFFFFF);
        bgLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
                1f
        ));
        bgLayout2.addView(bgLayout);


        // contentLayout was added to panelContainer before bgLayout2, so without this call the
        // backdrop would draw over the title and input.
        panelContainer.bringChildToFront(contentLayout);//确保 主内容始终在前景

        // 大标题
        TextView titleView = new TextView(this.context);
        titleView.setText(mode.title);
        TextStyleUtil.setTextSizeDp(titleView, 40);
        titleView.setTextColor(this.context.getColor(R.color.primary_text));
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        titleParams.topMargin = toPx(52); // 52px
        titleParams.leftMargin = toPx(40);
        titleView.setLayoutParams(titleParams);
        contentLayout.addView(titleView);

        // 提示文本（如果有）
        TextView tipView = new TextView(this.context);
        // The tip view is added in every mode but hidden with GONE when the mode has no tip, so
        // the child order of contentLayout stays the same.
        if (mode.tip != null) {
            tipView.setText(mode.tip);
        }
        TextStyleUtil.setTextSizeDp(tipView, 30);
        tipView.setTextColor(this.context.getColor(R.color.secondary_text));
        tipView.setVisibility(mode.tip != null ? VISIBLE : GONE);

        if (mode.tip != null) {
            LayoutParams tipParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            tipParams.topMargin = toPx(12); // 12px
            tipParams.leftMargin = toPx(40);
            tipParams.rightMargin = toPx(40);
            tipView.setLayoutParams(tipParams);
        }
        contentLayout.addView(tipView);

        inputField = new EditText(this.context);
        // At this point content and placeholder are still null. The real text comes from
        // setContent, and the hint is set again after the placeholder switch at the end of the
        // constructor.
        inputField.setText(content);
        inputField.setHint(placeholder);
        inputField.setTextColor(this.context.getColor(R.color.primary_text));
        inputField.setHintTextColor(this.context.getColor(R.color.secondary_text));
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setCornerRadius(toPx(15)); // 15px
        inputBg.setStroke(toPx(1), this.context.getColor(R.color.separate_line));   // ✅ 描边
        inputField.setBackground(inputBg);
        // The 70 top padding leaves room for the counter floating above the text. In HOMETOWN the
        // 88 left padding clears the search icon (40 margin + 32 width = 72). In NICKNAME the 100
        // right padding clears the clear button (20 margin + 64 width = 84).
        if (mode == EditInfoType.HOMETOWN) {
            inputField.setPadding(toPx(88), toPx(70), toPx(100), toPx(32));
        } else if (mode == EditInfoType.NICKNAME) {
            inputField.setPadding(toPx(40), toPx(70), toPx(100), toPx(32));
        } else {
            inputField.setPadding(toPx(40), toPx(70), toPx(20), toPx(32));
        }
        // maxLines is 1 for both NICKNAME and HOMETOWN, so both get the larger font and
        // single-line input.
        if (mode.maxLines == 1) {
            TextStyleUtil.setTextSizeDp(inputField, 36); // ✅ 单行36px字体 (1行字可以大点)
        } else {
            TextStyleUtil.setTextSizeDp(inputField, 30); // ✅ 其他30px字体 (多行可以小点)
        }
        // 单行模式设置EditText属性，防止换行
        if (mode.maxLines == 1) {
            inputField.setSingleLine(true);
            inputField.setMaxLines(1);
        }
        // Focus changes are handled by FocusChangeHandler, which receives this view.
        inputField.setOnFocusChangeListener(new FocusChangeHandler(this));


// inputContainer作为相对布局容器（包含输入框和浮动counter）
        FrameLayout inputRootWrapper = new FrameLayout(this.context);
        inputRootWrapper.setBackgroundColor(0x00000000);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        containerParams.topMargin = toPx(40); // 40px
        containerParams.leftMargin = toPx(40); // ✅ 与标题/提示文本同一水平按线
        containerParams.rightMargin = toPx(40); // ✅ 右边也留40px，保持对称
        inputRootWrapper.setLayoutParams(containerParams);
// inputField确实覆盖整个inputRoot区域
        FrameLayout.LayoutParams fieldParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        inputField.setLayoutParams(fieldParams);
        inputRootWrapper.addView(inputField);
        // inputContainer refers to the same wrapper, so the counter, clear button and search icon
        // added later float inside the input's frame.
        inputContainer = inputRootWrapper;
        contentLayout.addView(inputRootWrapper);

// counterText - 浮动在inputRoot左上角
        counterText = new TextView(this.context);
        counterText.setTextColor(this.context.getColor(R.color.secondary_text));
// 单行模式和多行模式使用不同的字号
        if (mode.maxLines == 1) {
            TextStyleUtil.setTextSizeDp(counterText, 22); // 编辑昵称：22号字
            counterText.setText("昵称 (0/" + mode.maxLength + ")");
        } else {
            TextStyleUtil.setTextSizeDp(counterText, 22);
            counterText.setText("0/" + mode.maxLength);
        }
        LayoutParams counterParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // topMargin 36 places the counter inside the input's 70 top padding, above where the text
        // starts.
        counterParams.gravity = Gravity.TOP | Gravity.LEFT; // 相对inputRoot定位
        counterParams.topMargin = toPx(36); // 36px
        counterParams.leftMargin = toPx(40); // 40px，在inputRoot内的位置
        counterText.setLayoutParams(counterParams);
        inputContainer.addView(counterText);

// 清除按钮（仅单行模式，浮动在inputRoot右下角）
        if (mode.maxLines == 1) {
            TextView clearBtn = new TextView(this.context);
            clearBtn.setText("清除");
            TextStyleUtil.setTextSizeDp(clearBtn, 22); // ✅ 22px字体
            clearBtn.setTextColor(this.context.getColor(R.color.primary_text));
            clearBtn.setGravity(Gravity.CENTER);
            GradientDrawable clearBg = new GradientDrawable();
            clearBg.setCornerRadius(toPx(8)); // ✅ 8px圆角
            clearBg.setColor(this.context.getColor(R.color.label_background));   // ✅ 标签背景色
            clearBtn.setBackground(clearBg);
            LayoutParams clearParams = new LayoutParams(toPx(64), toPx(40));
            clearParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 相对inputRoot定位
            clearParams.bottomMargin = toPx(40); // 40px，靠近底边
            clearParams.rightMargin = toPx(20); // 20px，靠近右边
            clearBtn.setLayoutParams(clearParams);
            clearBtn.setOnClickListener(new ActionClickListener(this, 7));
            inputContainer.addView(clearBtn);
        }

// 搜索按钮（家乡模式，浮动在inputRoot左下角）
        if (mode == EditInfoType.HOMETOWN) {
// 搜索图标
            ImageView searchIconView = new ImageView(this.context);
            searchIconView.setImageResource(R.drawable.hometown_search); // 搜索图标
            searchIconView.setVisibility(VISIBLE); // 初始显示搜索图标

            LayoutParams searchParams = new LayoutParams(
                    toPx(32), toPx(36) // 32x36px
            );
            searchParams.gravity = Gravity.BOTTOM | Gravity.LEFT; // 相对inputRoot定位
            searchParams.leftMargin = toPx(40); // 40px，在inputRoot内的位置
            searchParams.bottomMargin = toPx(40); // 40px，靠近底部
            searchIconView.setLayoutParams(searchParams);
            inputContainer.addView(searchIconView);

// 家乡搜索组件
            hometownPicker = new HometownSelectView(this.context);
            // The selection and scroll callbacks both receive this view.
            hometownPicker.setOnHometownSelectedListener(new com.meituan.passport.converter.RequestCallbackAdapter(this, 3));
            hometownPicker.setOnScrollListener(new com.meituan.android.yoda.ContentCallbackHandler(this));

            // Fixed height of 800 dp-converted units, placed in contentLayout below the input.
            LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    toPx(800) // 800px
            );
            pickerParams.topMargin = toPx(20);
            pickerParams.leftMargin = toPx(40);  // ✅ 左右各40
            pickerParams.rightMargin = toPx(40);
            hometownPicker.setLayoutParams(pickerParams);
            // 先添加到布局
            contentLayout.addView(hometownPicker);
        } else {
// 确定按钮（普通模式）
            confirmButton = new TextView(this.context);
            confirmButton.setText("确定");
            confirmButton.setTextColor(Color.parseColor("#FFEE42"));
            TextStyleUtil.setTextSizeDp(confirmButton, 32); // ✅ 32px字体
            confirmButton.setBackgroundColor(this.context.getColor(R.color.primary_text));
            confirmButton.setGravity(Gravity.CENTER);
            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setCornerRadius(toPx(44)); // ✅ 44px圆角（圆角矩形）
            buttonBg.setColor(this.context.getColor(R.color.primary_text));   // ✅ 深色背景
            confirmButton.setBackground(buttonBg);
            LayoutParams buttonParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    toPx(88) // 88px
            );
            buttonParams.leftMargin = toPx(40); // 左间距40px
            buttonParams.rightMargin = toPx(40); // 右间距40px
            buttonParams.topMargin = toPx(40); // 上边距40px
            confirmButton.setLayoutParams(buttonParams);
            confirmButton.setOnClickListener(new MultiClickListener(this, 5));
            contentLayout.addView(confirmButton);
        }

// 关闭按钮（右上角）
        ImageView closeIcon = new ImageView(this.context);
        closeIcon.setImageResource(R.drawable.icon_close);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams closeParams = new LayoutParams(toPx(50), toPx(50));
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.rightMargin = toPx(40); // 40px
        closeIcon.setLayoutParams(closeParams);
        closeIcon.setOnClickListener(new DispatchClickListener(this, 9));
        panelContainer.addView(closeIcon);

        // Attached only after every view exists, because the watcher leads to refreshCounter,
        // which touches counterText and confirmButton.
        inputField.addTextChangedListener(new InputTextWatcher(this));

        // With no text yet, NICKNAME shows "昵称 (0/10)" and its confirm button starts disabled (0 <
        // minLength 1), while BIO starts enabled (minLength 0).
        refreshCounter();
// 设置placeholder
        switch (mode) {
            case NICKNAME:
                placeholder = "请输入昵称";
                break;
            case BIO:
                placeholder = "介绍一下自己，让大家更了解你";
                break;
            case HOMETOWN:
                placeholder = "请搜索家乡";
                break;
            default:
                placeholder = "";
                break;
        }
        inputField.setHint(placeholder);
    }

    /**
     * 注册全局布局监听器
     */
    public static void registerLayoutListener(EditInfoView view) {
        // 注册ViewTreeObserver监听器
        if (view.activityRootView == null) {
            view.activityRootView = view.getActivityRootView();
        }
        if (view.activityRootView != null) {
            view.globalLayoutListener = new KeyboardVisibilityListener(view);
            view.activityRootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(view.globalLayoutListener);
        }
    }

    /**
     * 面板平移复位
     */
    public static void slideInPanel(EditInfoView view) {
        if (view.panelContainer != null) {
            view.isAnimating = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    view.panelContainer, "translationY",
                    view.panelContainer.getTranslationY(), 0
            );
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * 获取 Activity 的根 View（用于键盘监听）
     */
    private ViewGroup getActivityRootView() {
        View view = this;
        Context context = getContext();

        // 方法1：通过Activity获取content View
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }

        // 方法2：沿着parent往上找
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            view = (View) parent;
            parent = view.getParent();
        }

        // 尝试获取contentView
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) view.getParent();
            if (parentGroup.getId() == android.R.id.content) {
                return parentGroup;
            }
        }

        return null;
    }

    /**
     * 显示编辑面板
     */
    public final void show() {
        // If no root is found, the view is never attached and no animation runs.
        ViewGroup activityRoot = getActivityRootView();
        if (activityRoot == null) {
            return;
        }

        // MATCH_PARENT params make the overlay and its mask cover the whole content area.
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));// ✅ 确保全屏
        // 添加到activity的根view
        activityRoot.addView(this);

        // 初始状态：透明，面板向下偏移（向上滑入效果）
        this.setAlpha(0f);
        // Starts at the same offset the slide animation begins from, so there is no jump on the
        // first frame. Fade and slide run together for 250 ms.
        panelContainer.setTranslationY(toPx(100)); // 初始向下偏移100px
        // 动画：透明度 + 向上滑入
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(
                panelContainer, "translationY",
                toPx(100), 0f
        );
        // 250ms 向上滑入动画
        alphaAnim.setDuration(250);
        translateAnim.setDuration(250);
        alphaAnim.start();
        translateAnim.start();
    }


    /**
     * 隐藏并移除视图
     */
    public final void dismiss() {
        // 隐藏键盘
        hideKeyboard();
        // The dismiss listener runs at the start of the exit animation, before the view is
        // removed.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // 动画：透明度 + 向下滑出
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(
                panelContainer, "translationY",
                0f, toPx(100)
        );
        // 250ms 向下滑出动画
        alphaAnim.setDuration(250);
        translateAnim.setDuration(250);
        // Only the alpha animator carries the removal listener; both animators last 250 ms, so the
        // slide finishes at the same moment.
        alphaAnim.addListener(new ViewRemovalListener(this));

        alphaAnim.start();
        translateAnim.start();
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        if (inputField != null) {
            // Uses the stored context to get the input method manager and the input field's window
            // token to close the keyboard.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }


    /**
     * 刷新字数统计
     */
    public final void refreshCounter() {
        if (mode == EditInfoType.HOMETOWN) {
            counterText.setText("家乡");
        } else {
            // Length counts UTF-16 chars, so a character outside the BMP, such as many emoji,
            // counts as 2.
            int length = inputField.getText().length();
            // Example: a NICKNAME with 11 chars shows "昵称 (11/10)" in red, and the confirm button
            // below is disabled at alpha 0.3.
            boolean isOverLimit = length > mode.maxLength;

            // 根据模式设置计数器文本格式
            if (mode.maxLines == 1) {
                // 单行模式（编辑昵称）：显示 "昵称 (当前字数/最大字数)"
                String counterStr = "昵称 (" + length + "/" + mode.maxLength + ")";
                counterText.setText(counterStr);
                if (isOverLimit) {
                    counterText.setTextColor(context.getColor(R.color.red_text));
                } else {
                    counterText.setTextColor(context.getColor(R.color.secondary_text));
                }
            } else {
                // 多行模式（编辑简介、不够懂我）：简洁格式 "当前字数/最大字数"
                String counterStr = length + "/" + mode.maxLength;
                counterText.setText(counterStr);
                if (isOverLimit) {
                    counterText.setTextColor(context.getColor(R.color.red_text));
                } else {
                    counterText.setTextColor(context.getColor(R.color.secondary_text));
                }
            }
        }

        // 更新确认按钮状态（家乡模式除外）
        if (mode != EditInfoType.HOMETOWN) {
            int length = inputField.getText().length();
            // Both bounds are inclusive: for NICKNAME, lengths 1 to 10 are valid. For BIO, 0 to
            // 100 are valid, so empty text passes.
            boolean isValid = length >= mode.minLength && length <= mode.maxLength;
            confirmButton.setEnabled(isValid);
            confirmButton.setAlpha(isValid ? 1.0f : 0.3f);
        }
    }

    /**
     * 提交家乡信息
     */
    public static void submitHometown(EditInfoView view, HometownDTO hometownDTO) {
        // Requires editCompleteListener to be an EditPersonalInfoActivity.EditCompleteHandler; any
        // other implementation fails the cast with a ClassCastException. The request carries the
        // code, the DTO's inputData as the name, and source 1. It is enqueued asynchronously with
        // a callback given both the activity and a weak reference to it.
        if (view.editCompleteListener != null) {
            WeakReference<EditPersonalInfoActivity> activityRef = new WeakReference<>(((EditPersonalInfoActivity.EditCompleteHandler) view.editCompleteListener).activity);
            EditPersonalInfoActivity.UserUpdateService service = null;
            service = YumNetworkService.create(EditPersonalInfoActivity.UserUpdateService.class);
            UpdateUserHometownRequestDTO requestDTO = new UpdateUserHometownRequestDTO();
            requestDTO.hometownCode = hometownDTO.code;
            requestDTO.hometownName = hometownDTO.inputData;
            requestDTO.source = 1;
            service.updateHometown(requestDTO).enqueue(new HometownUpdateCallback(((EditPersonalInfoActivity.EditCompleteHandler) view.editCompleteListener).activity, activityRef, hometownDTO));
        }
        // The panel closes right away, whether or not a request was sent and without waiting for
        // the response.
        view.dismiss();
    }

    // Setters
    public void setContent(String content) {
        // Setting text on inputField fires the text watcher, so the counter and confirm state
        // update too.
        this.content = content;
        if (inputField != null) {
            inputField.setText(content);
        }
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        if (inputField != null) {
            inputField.setHint(placeholder);
        }
    }

    public void setConfirmButtonText(String text) {
        // confirmButton exists only in non-HOMETOWN modes.
        confirmButton.setText(text);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnEditCompleteListener(OnEditCompleteListener listener) {
        this.editCompleteListener = listener;
    }

    public void setOnEditCompleteSimpleListener(OnSimpleCompleteListener listener) {
        this.editCompleteSimpleListener = listener;
    }


}
