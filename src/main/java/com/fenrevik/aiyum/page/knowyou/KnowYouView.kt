/*
 * Shows a slide-over chat panel in which the user types a message and a streamed reply is shown as
 * a list of chat messages. The constructor builds the whole view tree and wires the listeners.
 * sendMessage appends the user's text to `messages`, submits a copy to `adapter` and resets the
 * input row. If the context is a LifecycleOwner and the preference supplies an alias, it then
 * turns typing on and launches the streaming request. `messages`, `typing`, `activeCount` and
 * `pendingMessageId` together decide whether the input is enabled and which placeholder shows. The
 * keyboard layout listener is removed on detach and re-added on the next attach.
 */
package com.fenrevik.aiyum.page.knowyou

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PersonalProgressionDTO
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.PlaceholderView
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView
import com.fenrevik.aiyum.foundation.ui.applyTextStyle
import com.fenrevik.aiyum.page.album.map.ViewActionRunnable
import com.fenrevik.aiyum.page.finduser.LayoutChangeHandler
import com.fenrevik.aiyum.page.finduser.createStyledTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 画像微调聊天界面视图
 * 提供消息列表、输入框和打字状态管理
 *
 * @property progression 个人进阶数据
 * @constructor 创建画像微调聊天界面视图
 */
@SuppressLint("ViewConstructor")
class KnowYouView(
    context: Context,
    val progression: PersonalProgressionDTO
) : SlideOverlayView(context) {

    /**
     * Sizes come from the dp extension. INPUT_PADDING_LEFT is also added to SIDE_MARGIN to place
     * the overlaid hint, so the hint starts where typed text starts.
     */
    companion object {
        /** 侧边距 */
        val SIDE_MARGIN = 46.dp

        /** 按钮大小 */
        val BUTTON_SIZE = 86.dp

        /** 额外间距 */
        val EXTRA_GAP = 20.dp

        /** 输入框高度 */
        val INPUT_HEIGHT = 90.dp

        /** 打字指示器高度 */
        val TYPING_HEIGHT = 96.dp

        /** 行高 */
        val LINE_HEIGHT = 42.dp

        /** 输入框左内边距 */
        val INPUT_PADDING_LEFT = 30.dp

        /** 输入框右内边距 */
        val INPUT_PADDING_RIGHT = 52.dp

        /**
         * 提交消息列表快照
         */
        @JvmStatic
        fun submitMessages(view: KnowYouView, list: List<ChatMessage>) {
            // A fresh copy is submitted because ListAdapter ignores a submitList call that passes
            // the list it already holds, and later edits to `messages` must not change the list
            // being diffed. The second argument is the commit callback that runs once the new list
            // is applied.
            view.adapter.submitList(list.toMutableList(), DeferredRefreshTask(true, view))
        }
    }

    /** 关闭监听器 */
    var onClose: ((Boolean) -> Unit)? = null

    /** 加载状态标志 */
    var loading = false

    /** 请求任务 */
    var requestJob: Job? = null

    /** 待处理消息 ID */
    var pendingMessageId: UUID? = null

    /** 首次消息时间 */
    var firstMessageTime: Date? = null

    /** 活动版本计数 */
    @JvmField var activeCount = 0

    /** 打字状态标志 */
    private var typing = false

    /** 键盘布局监听器 */
    private var keyboardListener: KeyboardLayoutListener? = null

    /** 键盘布局监听器是否已在脱离窗口时移除 */
    private var keyboardListenerRemoved = false

    val helper = KnowYouPlaceholder()

    /** 消息列表适配器 */
    val adapter = MessageAdapter()

    /** 消息列表 */
    val messages = mutableListOf<ChatMessage>()

    /** 主容器视图 */
    val container: FrameLayout = FrameLayout(context).apply {
        // Only the first four radii are non-zero. GradientDrawable reads them as x/y pairs for
        // top-left, top-right, bottom-right and bottom-left, so only the top corners are rounded.
        val rad = 60.dp.toFloat()
        val radii = floatArrayOf(rad, rad, rad, rad, 0f, 0f, 0f, 0f)
        background = GradientDrawable().apply {
            cornerRadii = radii
            setColor(context.toContextColors().whiteBackground)
        }
        // Children such as the gradient layers and the message list are clipped to the rounded
        // outline of the background.
        clipToOutline = true
    }

    /** 内容视图 */
    val content: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    /** 打字指示器视图 */
    val typingIndicator = TypingIndicatorView(context)

    /** 引导文本视图 */
    val guideText = createStyledTextView(context, 36, 500).apply {
        setTextColor(context.toContextColors().primaryText)
    }

    /** 消息列表 RecyclerView */
    val messageList = RecyclerView(context).apply {
        // stackFromEnd keeps a short conversation pinned to the bottom, next to the input row,
        // instead of the top.
        layoutManager = LinearLayoutManager(context).also { lm ->
            lm.stackFromEnd = true
        }
        adapter = this@KnowYouView.adapter
        isVerticalScrollBarEnabled = true
        overScrollMode = View.OVER_SCROLL_ALWAYS
        setPadding(0, 20.dp, 0, 20.dp)
        // With clipToPadding off, items scroll through the padding area. setTyping grows the
        // bottom padding by TYPING_HEIGHT so the last message can scroll clear of the overlaid
        // typing indicator.
        clipToPadding = false
    }

    /** 输入行容器 */
    val inputRow = FrameLayout(context).apply {
        // Animates the input row's child changes, such as the send button being shown or hidden by
        // updateLayout and VisibilityTask.
        layoutTransition = LayoutTransition().apply {
            setDuration(200)
        }
    }

    /** 输入框视图 */
    val inputField = EditText(context).apply {
        applyTextStyle(30, 300)
        setTextColor(context.toContextColors().primaryText)
        setHintTextColor(context.toContextColors().secondaryText)
        background = GradientDrawable().apply {
            // The radius is half the minimum height, so the field is a pill at 90dp. When
            // resizeInput makes it taller, the corners keep this radius.
            cornerRadius = INPUT_HEIGHT / 2f
            setColor(context.toContextColors().labelBackground)
        }
        setPadding(INPUT_PADDING_LEFT, 26.dp, INPUT_PADDING_RIGHT, 26.dp)
        maxLines = 3
        // Multi-line text is combined with IME_ACTION_SEND, so the editor action is handled by
        // SubmitActionListener.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        imeOptions = EditorInfo.IME_ACTION_SEND
        isVerticalScrollBarEnabled = false
    }

    /** 输入提示文本视图 */
    val inputHint = createStyledTextView(context, 30, 300).apply {
        setTextColor(context.toContextColors().secondaryText)
    }

    /** 发送按钮容器 */
    @JvmField val sendButton = FrameLayout(context).apply {
        background = GradientDrawable().apply {
            setColor(context.toContextColors().labelBackground)
            cornerRadius = BUTTON_SIZE / 2f
        }
    }

    init {
        // The two full-size gradient layers are added first so that they draw beneath every later
        // child of the container.
        container.addView(
            PlaceholderView(context).apply {
                val gradientColors = intArrayOf(
                    context.toContextColors().labelBackground,
                    context.toContextColors().whiteBackground
                )
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
            },
            LayoutParams(-1, -1)
        )
        container.addView(
            PlaceholderView(context).apply {
                val gradientColors = intArrayOf(
                    Color.parseColor("#FFEFCD"),
                    Color.parseColor("#FFEFCD").withAlpha(0.4f),
                    Color.parseColor("#FEFEFE")
                )
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
                alpha = 0.4f
            },
            LayoutParams(-1, -1)
        )

        // The 100dp top margin leaves room above the message area for the title and close icon,
        // which sit at 40dp.
        val contentParams = LayoutParams(-1, -1).apply {
            topMargin = 100.dp
        }
        container.addView(content, contentParams)

        val messageContainer = FrameLayout(context)
        messageContainer.addView(messageList, LayoutParams(-1, -1))
        messageContainer.addView(
            typingIndicator,
            LayoutParams(-1, TYPING_HEIGHT).apply {
                gravity = android.view.Gravity.BOTTOM
            }
        )
        setTyping(false)
        // A zero height with weight 1 lets the message area take whatever height the wrap-content
        // input row leaves.
        content.addView(messageContainer, LinearLayout.LayoutParams(-1, 0, 1f))
        content.addView(inputRow, LinearLayout.LayoutParams(-1, -2))

        addView(
            container,
            LayoutParams(-1, -1).apply {
                topMargin = 124.dp
            }
        )

        // The right margin set here is replaced by updateLayout, which widens it while there is
        // text so the send button fits beside the field.
        inputRow.addView(
            inputField,
            LayoutParams(-1, INPUT_HEIGHT).apply {
                leftMargin = SIDE_MARGIN
                rightMargin = SIDE_MARGIN
                topMargin = 30.dp
                bottomMargin = 30.dp
            }
        )
        // This separate TextView acts as the hint instead of the EditText's own hint, so that
        // updatePlaceholder can also hide it when activeCount is above zero.
        inputRow.addView(
            inputHint,
            LayoutParams(-2, -2).apply {
                leftMargin = SIDE_MARGIN + INPUT_PADDING_LEFT
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
        )
        // While there is text, the field's right margin is 46 + 86 + 20 = 152dp. The 86dp button
        // therefore sits in that space, 20dp clear of the field.
        inputRow.addView(
            sendButton,
            LayoutParams(BUTTON_SIZE, BUTTON_SIZE).apply {
                rightMargin = SIDE_MARGIN
                gravity = (android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL)
            }
        )

        val sendIcon = ImageView(context).apply {
            setImageResource(R.drawable.send)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        sendButton.addView(
            sendIcon,
            LayoutParams(32.dp, 32.dp).apply {
                gravity = android.view.Gravity.CENTER
            }
        )

        val titleView = TextView(context).apply {
            text = "画像微调"
            applyTextStyle(30, fontWeight = 500)
            setTextColor(context.toContextColors().primaryText)
        }
        container.addView(
            titleView,
            LayoutParams(-2, -2).apply {
                topMargin = 40.dp
                gravity = android.view.Gravity.CENTER_HORIZONTAL
            }
        )

        val closeIcon = ImageView(context).apply {
            setImageResource(R.drawable.cross)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        container.addView(
            closeIcon,
            LayoutParams(52.dp, 52.dp).apply {
                topMargin = 40.dp
                rightMargin = 36.dp
                gravity = android.view.Gravity.TOP or android.view.Gravity.END
            }
        )

        // The close icon gets no click listener of its own. This background-less box, added after
        // the icon so it sits above it, receives the taps.
        val backButton = FrameLayout(context)
        container.addView(
            backButton,
            LayoutParams(44.dp, 44.dp).apply {
                gravity = android.view.Gravity.TOP or android.view.Gravity.END
                // The 44dp box is centred on the 52dp icon: (52 - 44) / 2 = 4dp is added, giving a
                // 44dp top margin and a 40dp right margin.
                topMargin = 40.dp + (52.dp - 44.dp) / 2
                rightMargin = 36.dp + (52.dp - 44.dp) / 2
            }
        )

        container.addView(
            guideText,
            LayoutParams(-2, -2).apply {
                gravity = android.view.Gravity.CENTER
            }
        )

        messageList.addOnScrollListener(RecyclerScrollListener(this))
        inputField.addOnLayoutChangeListener(LayoutChangeHandler(this, 1))

        backButton.setOnClickListener(com.meituan.android.yoda.fragment.face.DialogClickListener(this, 5))
        sendButton.setOnClickListener(com.meituan.android.yoda.fragment.face.SwitchClickListener2(this, 5))
        inputField.setOnEditorActionListener(SubmitActionListener(this))

        // The view is not attached yet, so rootView resolves within this view's own hierarchy. The
        // listener is kept in keyboardListener so that detach and attach can remove and re-add it.
        val rootView = container.rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(rootView, this).also { keyboardListener = it })
        inputField.addTextChangedListener(InputLengthWatcher(this))

        // With no preference, the guide and hint views keep empty text.
        progression.preference?.let { pref ->
            guideText.text = pref.tuningGuide
            inputHint.text = pref.tuningPlaceholder
        }

        // Initial sync: sets line spacing for the current text size and, because the input is
        // empty, hides the send button.
        updateLineSpacing()
        updateLayout()
    }

    /**
     * 显示视图
     */
    override fun show2() {
        super.show2()
        // The runnable is posted to run 50 ms after the overlay's animation duration has elapsed.
        postDelayed(ViewActionRunnable(this, 1), getAnimationDuration() + 50)
    }

    /**
     * The listener is re-added only if onDetachedFromWindow removed it. The first registration
     * happens in init, so this avoids adding it twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val listener = keyboardListener
        if (keyboardListenerRemoved && listener != null) {
            viewTreeObserver.addOnGlobalLayoutListener(listener)
            keyboardListenerRemoved = false
        }
    }

    override fun onDetachedFromWindow() {
        keyboardListener?.let {
            viewTreeObserver.removeOnGlobalLayoutListener(it)
            keyboardListenerRemoved = true
        }
        super.onDetachedFromWindow()
    }

    /**
     * 更新行间距
     */
    fun updateLineSpacing() {
        // Pads each line up to LINE_HEIGHT. For example, with LINE_HEIGHT at 84 px and a 60 px
        // text size, 24 px is added per line. A text size larger than LINE_HEIGHT gives zero
        // rather than negative spacing.
        val extra = LINE_HEIGHT - inputField.textSize
        val spacing = if (extra < 0f) 0f else extra
        inputField.setLineSpacing(spacing, 1f)
    }

    /**
     * 发送消息
     */
    fun sendMessage() {
        // Whitespace-only input trims to empty and returns before anything is added or sent.
        val text = inputField.text?.toString().orEmpty().trim()
        if (text.isEmpty()) return

        // Only the first message of the session gets an "HH:mm" time label. Every later message
        // stores null.
        val timeText = if (firstMessageTime == null) {
            val now = Date()
            firstMessageTime = now
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(now)
        } else null

        val userMessage = ChatMessage(
            id = UUID.randomUUID(),
            type = KnowYouMessageType.TEXT,
            direction = ChatMessage.MessageDirection.SEND,
            content = text,
            payload = null,
            pending = false,
            time = timeText
        )

        messages.add(userMessage)
        submitMessages(this, messages)

        // The input is cleared before the UI refresh below, so the placeholder, the button layout
        // and the height all reflect an empty field.
        inputField.text?.clear()
        updateLineSpacing()
        updatePlaceholder()
        updateLayout()
        resizeInput()
        hideKeyboard()

        // Without a LifecycleOwner context, or without an alias, the user message stays in the
        // list but no request is made and typing is never turned on.
        val lifecycleOwner = context as? LifecycleOwner
        if (lifecycleOwner == null) return
        val scope = lifecycleOwner.lifecycleScope
        val alias = progression.preference?.tuningPikeAlias ?: return

        // Only one request runs at a time: starting a new one cancels the previous job.
        requestJob?.cancel()
        // A reply left pending by a cancelled request is marked not pending, so updateInputState
        // stops treating it as in progress. A stale id, or an id whose message is not a pending
        // RECEIVE, is just cleared.
        pendingMessageId?.let { pendingId ->
            val index = messages.indexOfFirst { it.id == pendingId }
            if (index < 0) {
                pendingMessageId = null
                return@let
            }
            val item = messages[index]
            if (item.direction != ChatMessage.MessageDirection.RECEIVE || !item.pending) {
                pendingMessageId = null
                return@let
            }
            messages[index] = item.copy(pending = false)
            pendingMessageId = null
            adapter.submitList(messages.toMutableList(), DeferredRefreshTask(false, this))
        }

        setTyping(true)
        // The user message was already added, so a size of 1 or less means this is the first
        // exchange.
        val hasNoHistory = messages.size <= 1
        requestJob = scope.launch { StreamKnowYouContinuation(alias, text, this@KnowYouView, hasNoHistory).invoke() }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        // Focus is cleared as well, so the field is not left focused after the keyboard closes.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(inputField.windowToken, 0)
        inputField.clearFocus()
    }

    /**
     * 滚动到底部
     */
    fun scrollToBottom() {
        // The runnable gets a copy taken now and is posted, so it runs after the list update has
        // been laid out. With no messages there is nothing to scroll to.
        val snapshot = messages.toMutableList()
        if (snapshot.isEmpty()) return
        messageList.post(com.meituan.passport.MultiActionRunnable(this, snapshot, 3))
    }

    /**
     * 更新占位符
     */
    fun updatePlaceholder() {
        // The guide shows only when there are no messages, no input and activeCount is 0. The hint
        // hides as soon as there is input or activeCount is above 0. For example, with 3 messages
        // and empty input, the guide is hidden and the hint is shown.
        val hasVersion = activeCount > 0
        val hasInput = !isInputEmpty()
        guideText.visibility = if (messages.isEmpty() && !hasInput && !hasVersion) View.VISIBLE else View.GONE
        inputHint.visibility = if (hasInput || hasVersion) View.GONE else View.VISIBLE
    }

    /**
     * 调整输入框大小
     */
    fun resizeInput() {
        // A width of 1 or less means the field has not been laid out, so measuring would give no
        // usable height.
        val width = inputField.width
        if (width <= 1) return

        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measures at the real width with unbounded height to get the field's natural height for
        // its current text.
        inputField.measure(widthSpec, heightSpec)

        val padding = 26.dp * 2
        // The cap is three lines plus the 26dp top and bottom padding. With a 42dp line height,
        // that is 52 + 126 = 178dp, so heights are clamped to the range 90dp to 178dp.
        val maxHeight = (padding + inputField.lineHeight * 3f).toInt()
        val targetHeight = inputField.measuredHeight.coerceIn(INPUT_HEIGHT, maxHeight)
        val params = inputField.layoutParams as LayoutParams

        if (params.height != targetHeight) {
            params.height = targetHeight
            inputField.layoutParams = params
        }

        // A scroll bar shows only when the text's natural height exceeds the three-line cap.
        inputField.isVerticalScrollBarEnabled = inputField.measuredHeight > maxHeight
    }

    /**
     * 更新输入状态
     */
    fun updateInputState() {
        val lastMessage = messages.lastOrNull()
        // Input is disabled while the typing indicator is on, or while the last message is still
        // pending.
        val shouldDisable = (lastMessage != null && lastMessage.pending) || typing
        inputField.isEnabled = !shouldDisable
    }

    /**
     * 更新布局
     */
    fun updateLayout() {
        // With no text, the field extends to SIDE_MARGIN. Otherwise it stops short of the send
        // button column.
        val rightMargin = if (!isInputEmpty()) SIDE_MARGIN + BUTTON_SIZE + EXTRA_GAP else SIDE_MARGIN
        val params = inputField.layoutParams as LayoutParams
        params.rightMargin = rightMargin
        inputField.layoutParams = params
        inputField.setPadding(INPUT_PADDING_LEFT, 26.dp, INPUT_PADDING_RIGHT, 26.dp)
        // Hiding happens at once. Showing is left to VisibilityTask, which runs when the 200 ms
        // animation below ends.
        if (isInputEmpty()) sendButton.visibility = View.GONE

        inputRow.animate()
            .setDuration(200)
            .withEndAction(VisibilityTask(isInputEmpty(), this))
            .start()
    }

    /**
     * 设置打字状态
     */
    fun setTyping(isTyping: Boolean) {
        // Calls that repeat the current state return early, so no second animator is started and
        // no padding is re-applied.
        if (isTyping == typing) return
        typing = isTyping

        if (isTyping) {
            if (!typingIndicator.running) {
                typingIndicator.running = true
                typingIndicator.visibility = View.VISIBLE
                // Runs 0 to 1 every 900 ms, repeating forever, with WaveAnimationListener moving
                // the dots on each frame. The animator is stored so the off branch can cancel it.
                val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 900
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    addUpdateListener(WaveAnimationListener(typingIndicator))
                    start()
                }
                typingIndicator.pulseAnimator = animator
            }
            messageList.setPadding(0, 20.dp, 0, 20.dp + TYPING_HEIGHT)
        } else {
            // The dots are reset to the resting alpha and scale that createDot gives them, so the
            // next start begins from the same state.
            typingIndicator.running = false
            typingIndicator.visibility = View.GONE
            typingIndicator.pulseAnimator?.cancel()
            typingIndicator.pulseAnimator = null
            for (dot in typingIndicator.dots) {
                dot.alpha = 0.25f
                dot.scaleX = 1f
                dot.scaleY = 1f
            }
            messageList.setPadding(0, 20.dp, 0, 20.dp)
        }

        updateInputState()
        // Scrolling only when typing starts keeps the newest message visible above the indicator.
        if (isTyping) scrollToBottom()
    }

    /**
     * 检查输入是否为空
     * @return true 如果输入为空
     */
    fun isInputEmpty(): Boolean {
        // Text made only of whitespace counts as empty, which matches how sendMessage trims before
        // sending.
        return inputField.text?.trim().isNullOrEmpty()
    }

    /** 打字指示器视图 */
    class TypingIndicatorView(context: Context) : FrameLayout(context) {
        /** 气泡容器 */
        val bubble = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(context.toContextColors().whiteBackground)
                cornerRadius = CORNER_RADIUS.toFloat()
                setStroke(1.dp, context.toContextColors().separateLine)
            }
        }

        /** 第一个点 */
        val firstDot = createDot(context)

        /** 第二个点 */
        val secondDot = createDot(context)

        /** 第三个点 */
        val thirdDot = createDot(context)

        /** 是否正在运行 */
        var running = false

        /** 脉冲动画器 */
        var pulseAnimator: ValueAnimator? = null

        /**
         * `dots` is a getter with no backing field and firstDot to thirdDot are declared above, so
         * all three exist when this block reads them.
         */
        init {
            visibility = View.GONE
            addView(
                bubble,
                LayoutParams(-2, -2).apply {
                    leftMargin = LEFT_MARGIN
                    gravity = android.view.Gravity.CENTER_VERTICAL
                }
            )

            val dotsContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
            // Spacing is added only before the second and third dots, so the row has no leading
            // gap.
            for ((index, dot) in dots.withIndex()) {
                val params = LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE)
                if (index > 0) params.leftMargin = DOT_SPACING
                dotsContainer.addView(dot, params)
            }

            bubble.addView(
                dotsContainer,
                LayoutParams(-2, -2).apply {
                    setMargins(PADDING, PADDING, PADDING, PADDING)
                }
            )
        }

        /** 点集合 */
        val dots: List<View>
            get() = listOf(firstDot, secondDot, thirdDot)

        /** 创建点 */
        fun createDot(context: Context): View {
            return View(context).apply {
                background = GradientDrawable().apply {
                    setColor(context.toContextColors().secondaryText)
                    cornerRadius = (DOT_SIZE / 2).toFloat()
                }
                alpha = 0.25f
            }
        }

        companion object {
            val LEFT_MARGIN = 46.dp
            private val BUBBLE_HEIGHT = 60.dp
            val PADDING = 30.dp
            val CORNER_RADIUS = 38.dp
            val DOT_SIZE = 10.dp
            val DOT_SPACING = 10.dp
        }
    }

    /** 消息视图持有者 */
    class MessageViewHolder(
        /** 消息视图 */
        val messageView: MessageItemView
    ) : RecyclerView.ViewHolder(messageView)

    /** 消息差异比较回调 */
    object DiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
        /**
         * Compares every displayed field except id, so a change to any of them, such as pending
         * being cleared, rebinds the row.
         */
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return oldItem.content == newItem.content && oldItem.pending == newItem.pending &&
                oldItem.type == newItem.type && oldItem.payload == newItem.payload &&
                oldItem.direction == newItem.direction && oldItem.time == newItem.time
        }

        /**
         * A message whose type changes is treated as a different item, because the two types use
         * different view holders.
         */
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return oldItem.id == newItem.id && oldItem.type == newItem.type
        }
    }

    /** 消息适配器 */
    inner class MessageAdapter : ListAdapter<ChatMessage, RecyclerView.ViewHolder>(DiffCallback) {
        /**
         * Returns 0 for TEXT and 1 for CARD. onCreateViewHolder relies on these values.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position).type) {
                KnowYouMessageType.TEXT -> 0
                KnowYouMessageType.CARD -> 1
            }
        }

        /**
         * Any view type other than 1 gets a bubble view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: MessageItemView = if (viewType == 1) {
                MessageCardView(parent.context)
            } else {
                MessageBubbleView(parent.context)
            }
            return MessageViewHolder(view)
        }

        /**
         * onCreateViewHolder only ever returns MessageViewHolder, so this cast matches every
         * holder it creates.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MessageViewHolder).messageView.bind(getItem(position))
        }
    }
}
