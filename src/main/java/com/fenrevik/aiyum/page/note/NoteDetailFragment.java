/*
 * Builds a note detail screen entirely in code: a NestedScrollView holding the note view, a
 * divider and a non-scrolling comment RecyclerView, a bottom bar with a comment entry and praise,
 * comment and wish counters, and a reply panel layered over everything in a FrameLayout. onCreate
 * reads the note id and creates the note service, and onCreateView builds the views and then
 * starts the note-info and comment loads. The replying flag and the reply-target fields are
 * shared: showReplyPanel sets them, handleSend reads them to build the request, and hideReplyPanel
 * resets them. Scroll targets are estimated from comment text length rather than measured from
 * laid-out rows.
 */
package com.fenrevik.aiyum.page.note;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.DataSourceEnum;
import com.fenrevik.aiyum.data.NoteCommentRequest;
import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.data.ReplyDTO;
import com.fenrevik.aiyum.feature.note.NoteService;
import com.fenrevik.aiyum.foundation.network.BaseResponse;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.PendingActionCallback;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.PoiIntentFactory;
import com.fenrevik.aiyum.foundation.portal.Router;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.operation.CommentClient;
import com.fenrevik.aiyum.operation.NoteOperationClient;
import com.fenrevik.aiyum.operation.PraiseStore;
import com.fenrevik.aiyum.operation.WishStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 笔记详情页 Fragment
 */
public class NoteDetailFragment extends Fragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Bundle key read in onCreate; if no arguments bundle was supplied, noteId stays null and is
     * passed to both loads as is.
     */
    private static final String ARG_NOTE_ID = "arg_note_id";

    // 回复目标类型：评论笔记 / 回复一级评论 / 回复子评论
    private static final int TARGET_NOTE = 1;
    /**
     * Stored in replyTarget and used by showReplyPanel to pick the hint, and by handleSend to
     * decide whether replyToReply or replyToComment supplies the reply-to id.
     */
    private static final int TARGET_COMMENT = 2;
    private static final int TARGET_REPLY = 3;

    /**
     * Set once in onCreate from the arguments and reused as the id for every load and for the
     * outgoing comment request.
     */
    public String noteId;
    /**
     * Read by handleSend to attach the note's POI id; while it is still null, requests go out
     * without a POI id.
     */
    public NoteInfoDTO noteInfo;

    // UI 组件
    public NoteInfoView noteListView;
    public LinearLayout bottomBar;
    public EditText commentEntry;
    public ImageView praiseIcon, commentIcon, wishIcon;
    public TextView praiseCount, commentCount, wishCount;
    public NestedScrollView scrollView;

    // 评论列表
    public RecyclerView commentList;
    public CommentAdapter commentAdapter;
    /**
     * The same list instance is handed to CommentAdapter, so loadComments must clear and refill it
     * in place rather than replace it, or the adapter would keep showing the old list.
     */
    public ArrayList<CommentDTO> comments;
    /**
     * Keyed by commentId; calculateOffset prefers these fully loaded replies over the firstReply
     * preview when sizing a comment.
     */
    public HashMap<String, List<ReplyDTO>> repliesByCommentId;

    // 回复面板状态
    public boolean replying = false;
    /**
     * Reset to TARGET_NOTE by hideReplyPanel, so each new panel opening starts from a note-level
     * comment unless the caller passes another type.
     */
    public int replyTarget = TARGET_NOTE;
    public CommentDTO replyToComment = null;
    public ReplyDTO replyToReply = null;

    // 回复输入面板组件
    public LinearLayout replyPanel;
    public EditText replyInput;
    public TextView sendButton;

    public PraiseStore praiseStore;
    public WishStore wishStore;

    // 笔记基础信息接口
    public NoteService noteService;
    // 笔记操作接口
    public NoteOperationClient client;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are read here rather than in onCreateView so that noteId is already set
        // when onCreateView starts the loads.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            noteId = getArguments().getString(ARG_NOTE_ID);
        }
        comments = new ArrayList<>();
        repliesByCommentId = new HashMap<>();

        // Must be created before onCreateView runs, because loadNoteInfo, called from there, uses
        // it straight away.
        noteService = YumNetworkService.createWithLocation(NoteService.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(getContext().getColor(R.color.white_bg));

        // 初始化 NoteInfoView
        noteListView = new NoteInfoView(getContext());
        // Handles only POI taps; the two action callbacks are empty here.
        noteListView.setOnItemClickListener(new NoteInfoView.OnItemClickListener() {
            @Override
            public void onAction() {
            }

            @Override
            public void onPoiClick(NoteInfoDTO note) {
                // POI 点击跳转到门店详情
                if (note != null && note.poiInfo != null) {
                    try {
                        // Any exception from building or opening the POI route is turned into a
                        // toast, so a bad poiId does not crash the screen.
                        Router.open(PoiIntentFactory.create(note.poiInfo.poiId), getContext());
                    } catch (Exception e) {
                        showToast(NoteDetailFragment.this, "跳转门店页面失败");
                    }
                }
            }
            @Override
            public void onItemAction(NoteInfoDTO note, int action) {

            }
        });

        // 初始化评论列表 RecyclerView
        commentList = new RecyclerView(getContext());
        // Scrolling is left to the outer NestedScrollView, so the RecyclerView grows to its full
        // content height under WRAP_CONTENT instead of scrolling by itself.
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentList.setBackgroundColor(getContext().getColor(R.color.white_bg));
        commentList.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);
        commentList.setClipToPadding(false);
        commentList.setNestedScrollingEnabled(false); // 禁用嵌套滚动，让 NestedScrollView 处理
        LinearLayout.LayoutParams commentListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        commentList.setLayoutParams(commentListParams);
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(getContext().getColor(R.color.white_bg));

        // 添加笔记内容到容器
        contentContainer.addView(noteListView);

        // 添加分割线
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(getContext().getColor(R.color.separate_line));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(1)
        );
        dividerParams.leftMargin = SizeUtils.dp(30);
        dividerParams.rightMargin = SizeUtils.dp(30);
        dividerView.setLayoutParams(dividerParams);
        contentContainer.addView(dividerView);

        // 将评论列表添加到内容容器
        contentContainer.addView(commentList);

        // 创建 NestedScrollView 并将内容容器添加进去
        scrollView = new NestedScrollView(getContext());
        // A height of 0 with weight 1 lets the scroll view take all vertical space the bottom bar
        // leaves free.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );
        scrollView.setLayoutParams(scrollParams);
        scrollView.setFillViewport(true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.addView(contentContainer);

        mainLayout.addView(scrollView);

        // 底部操作栏
        bottomBar = new LinearLayout(getContext());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(getContext().getColor(R.color.white_bg));
        bottomBar.setElevation(SizeUtils.dp(8));
        LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(114)
        );
        bottomBar.setLayoutParams(bottomBarParams);
        bottomBar.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);

        // 评论输入框
        commentEntry = new EditText(getContext());
        commentEntry.setHint("说点什么...");
        commentEntry.setClickable(true);
        commentEntry.setFocusable(true);
        // With focus-in-touch turned off, a tap does not place the cursor in this field; it only
        // fires the click listener, which opens the reply panel so typing happens there instead.
        commentEntry.setFocusableInTouchMode(false);
        commentEntry.setBackgroundResource(R.drawable.bg_search_input);
        commentEntry.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);
        commentEntry.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(30));
        commentEntry.setTextColor(getContext().getColor(R.color.primary_text));
        // The replying check stops a second tap from re-running showReplyPanel while the panel is
        // already up, even though showReplyPanel has the same guard of its own.
        commentEntry.setOnClickListener(view -> {
            // 如果回复面板已经在显示，不需要切换状态
            if (replying) {
                return;
            }
            // 显示回复输入面板，重置状态为评论笔记
            showReplyPanel(TARGET_NOTE, null, null);
        });
        LinearLayout.LayoutParams commentParams1 = new LinearLayout.LayoutParams(
                0,
                SizeUtils.dp(92),
                1.0f
        );
        commentParams1.topMargin = SizeUtils.dp(20);
        commentEntry.setLayoutParams(commentParams1);

        // 点赞区域
        LinearLayout praiseContainer = new LinearLayout(getContext());
        praiseContainer.setOrientation(LinearLayout.HORIZONTAL);
        praiseContainer.setClickable(true);
        praiseContainer.setFocusable(true);
        praiseContainer.setBackgroundResource(android.R.drawable.list_selector_background);
        LinearLayout.LayoutParams praiseContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        praiseContainerParams.leftMargin = SizeUtils.dp(30);
        praiseContainer.setLayoutParams(praiseContainerParams);

        // 点赞图标
        praiseIcon = new ImageView(getContext());
        praiseIcon.setImageResource(R.drawable.praisenormal);
        LinearLayout.LayoutParams praiseParams = new LinearLayout.LayoutParams(
                SizeUtils.dp(60), SizeUtils.dp(60)
        );
        praiseParams.topMargin = SizeUtils.dp(31);
        praiseIcon.setLayoutParams(praiseParams);

        // 点赞数量
        praiseCount = new TextView(getContext());
        praiseCount.setText("0");
        praiseCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(30));
        praiseCount.setTextColor(getContext().getColor(R.color.primary_text));
        LinearLayout.LayoutParams praiseCountParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp(38)
        );
        praiseCountParams.leftMargin = 0;
        praiseCountParams.topMargin = SizeUtils.dp(42);
        praiseCount.setLayoutParams(praiseCountParams);
        praiseContainer.addView(praiseIcon);
        praiseContainer.addView(praiseCount);


        // 评论区域
        LinearLayout commentContainer = new LinearLayout(getContext());
        commentContainer.setOrientation(LinearLayout.HORIZONTAL);
        commentContainer.setClickable(true);
        commentContainer.setFocusable(true);
        commentContainer.setBackgroundResource(android.R.drawable.list_selector_background);
        LinearLayout.LayoutParams commentContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        commentContainerParams.leftMargin = SizeUtils.dp(30);
        commentContainer.setLayoutParams(commentContainerParams);

        // 评论图标
        commentIcon = new ImageView(getContext());
        commentIcon.setImageResource(R.drawable.feedcomment);
        LinearLayout.LayoutParams commentIconParams = new LinearLayout.LayoutParams(
                SizeUtils.dp(60), SizeUtils.dp(60)
        );
        commentIconParams.topMargin = SizeUtils.dp(31);
        commentIcon.setLayoutParams(commentIconParams);

        // 评论数量
        commentCount = new TextView(getContext());
        commentCount.setText("0");
        commentCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(30));
        commentCount.setTextColor(getContext().getColor(R.color.primary_text));
        LinearLayout.LayoutParams commentCountParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp(38)
        );
        commentCountParams.leftMargin = 0;
        commentCountParams.topMargin = SizeUtils.dp(42);
        commentCount.setLayoutParams(commentCountParams);
        commentContainer.addView(commentIcon);
        commentContainer.addView(commentCount);
        commentContainer.setOnClickListener(view -> {
            // 点击评论区域，滚动到评论区
            if (scrollView != null && bottomBar != null && commentList != null) {
                // Posting defers the calculation until after layout, so the heights of the note
                // view and content container are real values rather than 0.
                scrollView.post(() -> {
                    int offset = 0;
                    // calculateOffset already counts the note view and divider when comments exist
                    if (comments.isEmpty()) {
                        if (noteListView != null) offset += noteListView.getHeight();
                        offset += SizeUtils.dp(8);
                    }

                    // With comments present, the total is 53dp plus calculateOffset(0), which is
                    // note height + 8dp because the loop before position 0 runs zero times; for
                    // example a 900px note gives 900 + dp(8) + dp(53).
                    if (comments.size() > 0) {
                        offset += SizeUtils.dp(53); // "全部回复" 标题栏高度
                    }

                    // 添加评论列表的偏移
                    offset += calculateOffset(0);

                    // 限制最大偏移量
                    int maxScroll = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
                    if (offset > maxScroll) {
                        offset = maxScroll;
                    }

                    if (offset < 0) {
                        offset = 0;
                    }

                    scrollView.scrollTo(0, offset);
                });
            }
        });

        // 收藏区域
        LinearLayout wishContainer = new LinearLayout(getContext());
        wishContainer.setOrientation(LinearLayout.HORIZONTAL);
        wishContainer.setClickable(true);
        wishContainer.setFocusable(true);
        wishContainer.setBackgroundResource(android.R.drawable.list_selector_background);
        LinearLayout.LayoutParams wishContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        wishContainerParams.leftMargin = SizeUtils.dp(30);
        wishContainer.setLayoutParams(wishContainerParams);

        // 收藏图标
        wishIcon = new ImageView(getContext());
        wishIcon.setImageResource(R.drawable.wish_outline);
        LinearLayout.LayoutParams wishIconParams = new LinearLayout.LayoutParams(
                SizeUtils.dp(60), SizeUtils.dp(60)
        );
        wishIconParams.topMargin = SizeUtils.dp(31);
        wishIcon.setLayoutParams(wishIconParams);

        // 收藏数量
        wishCount = new TextView(getContext());
        // Starts with the label text rather than "0"; updateWish writes the label back whenever
        // the count is 0 or less.
        wishCount.setText("想去");
        wishCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(30));
        wishCount.setTextColor(getContext().getColor(R.color.primary_text));
        LinearLayout.LayoutParams wishCountParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp(38)
        );
        wishCountParams.leftMargin = 0;
        wishCountParams.topMargin = SizeUtils.dp(42);
        wishCount.setLayoutParams(wishCountParams);
        wishContainer.addView(wishIcon);
        wishContainer.addView(wishCount);

        // 组装底部栏
        bottomBar.addView(commentEntry);
        bottomBar.addView(praiseContainer);
        bottomBar.addView(commentContainer);
        bottomBar.addView(wishContainer);

        mainLayout.addView(bottomBar);

        // 初始化评论适配器
        commentAdapter = new CommentAdapter(comments);
        commentList.setAdapter(commentAdapter);

        // 设置评论适配器的 RecyclerView 引用，用于滚动
        commentAdapter.recyclerView = commentList;
        // 设置评论事件监听器
        commentAdapter.commentActionListener = new CommentActionHandler(this);

        // 设置笔记内容回复点击监听器
        noteListView.setOnItemClickListener(new ReplyClickListener(this));
        // 先加载笔记信息
        loadNoteInfo();

        // 加载评论列表
        loadComments();

        // 创建根布局，使用 FrameLayout 以支持浮层面板
        android.widget.FrameLayout rootLayout = new android.widget.FrameLayout(getContext());
        rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
        ));
        rootLayout.addView(mainLayout);

        // 创建回复输入面板
        replyPanel = new LinearLayout(getContext());
        replyPanel.setOrientation(LinearLayout.VERTICAL);
        replyPanel.setBackgroundColor(getContext().getColor(R.color.white_bg));
        replyPanel.setElevation(SizeUtils.dp(8));
        replyPanel.setVisibility(View.GONE);
        // These fixed 200dp params are replaced further down by wrap-content params, and
        // adjustReplyPanelHeight later writes an explicit height into them.
        android.widget.FrameLayout.LayoutParams replyPanelParams = new android.widget.FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(200)
        );
        replyPanelParams.gravity = Gravity.BOTTOM;
        replyPanel.setLayoutParams(replyPanelParams);
        replyPanel.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);

        // 创建输入框
        replyInput = new EditText(getContext());
        replyInput.setHint("说点什么...");
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(getContext().getResources().getColor(R.color.label_background, null));
        inputBackground.setCornerRadius(SizeUtils.dp(41));
        replyInput.setBackground(inputBackground);
        replyInput.setPadding(SizeUtils.dp(30), SizeUtils.dp(26), SizeUtils.dp(30), SizeUtils.dp(26));
        replyInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(30));
        replyInput.setTextColor(getContext().getColor(R.color.primary_text));
        replyInput.setMaxLines(5);
        replyInput.setMinHeight(SizeUtils.dp(92));
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(82)
        );
        inputParams.topMargin = SizeUtils.dp(20);
        replyInput.setLayoutParams(inputParams);

        // 创建发送按钮
        sendButton = new TextView(getContext());
        sendButton.setText("发送");
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(26));
        sendButton.setTextColor(getContext().getColor(R.color.brand_highlight));
        sendButton.setBackgroundColor(getContext().getColor(R.color.primary_text));
        sendButton.setPadding(SizeUtils.dp(30), SizeUtils.dp(11), SizeUtils.dp(30), SizeUtils.dp(11));
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setClickable(true);
        sendButton.setFocusable(true);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(getContext().getColor(R.color.primary_text));
        buttonBackground.setCornerRadius(SizeUtils.dp(48));
        sendButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = SizeUtils.dp(20);
        sendButton.setLayoutParams(buttonParams);

        // 组装回复面板
        replyPanel.addView(replyInput);
        replyPanel.addView(sendButton);

        // 处理发送按钮点击
        sendButton.setOnClickListener(v -> handleSend());

        // 处理输入框文本变化
        replyInput.addTextChangedListener(new ReplyInputWatcher(this));

        // 处理输入框焦点变化 - 防止输入框失焦导致面板隐藏
        replyInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !replying) {
                // 如果获得焦点但面板未显示，显示它
                replyPanel.setVisibility(View.VISIBLE);
                replying = true;
            }
        });

        // 面板高度改为自适应，贴底显示
        FrameLayout.LayoutParams wrapPanelParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        wrapPanelParams.gravity = Gravity.BOTTOM;
        replyPanel.setLayoutParams(wrapPanelParams);

        rootLayout.addView(replyPanel);

        // 添加键盘监听，实现回复面板响应键盘变化
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new KeyboardLayoutListener(this, rootLayout)
        );

        return rootLayout;
    }

    /**
     * 加载笔记基础信息
     */
    private void loadNoteInfo() {
        // Results go to NoteInfoCallback, which receives this fragment; noteId is sent even when
        // null.
        noteService.getNoteInfo(noteId).enqueue(new NoteInfoCallback(this));
    }

    /**
     * 加载评论列表（一级评论不展开回复）
     */
    public void loadComments() {
        // One request fetches the whole page; each success replaces the list contents, so calling
        // this again after a send refreshes rather than appends.
        CommentClient.INSTANCE.getCommentList(1, noteId, 0, 500)
                .enqueue(new com.sankuai.meituan.retrofit2.h<PagedResponse<CommentDTO>>() {
                    @Override
                    public void onResponse(Call<PagedResponse<CommentDTO>> call, Response<PagedResponse<CommentDTO>> response) {
                        // A successful body replaces the list in place; an error status or empty
                        // body leaves the current comments on screen and only shows a toast.
                        if (response.isSuccessful() && response.body() != null) {
                            PagedResponse<CommentDTO> pagedResponse = response.body();
                            comments.clear();
                            comments.addAll(pagedResponse.data);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            showToast(NoteDetailFragment.this, "获取评论列表失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedResponse<CommentDTO>> call, Throwable t) {
                        showNetworkError(NoteDetailFragment.this, t);
                    }
                });
    }

    /**
     * 加载回复列表
     */
    public static void loadReplies(NoteDetailFragment fragment, CommentDTO parentComment) {
        // 保存当前滑动位置，防止数据更新时列表跳回顶部
        int savedScrollY = fragment.scrollView.getScrollY();

        // The callback is given the fragment, the parent comment and the saved scroll position;
        // the fragment's scrollView must already exist, so this can only run after onCreateView.
        CommentClient.INSTANCE.getReplyList(
                1,
                fragment.noteId,
                fragment.noteId,
                parentComment.commentId,
                0,
                500
        ).enqueue(new ReplyListCallback(fragment, parentComment, savedScrollY));
    }

    /**
     * 显示评论输入面板，根据回复类型设置提示文本
     * 
     * @param type 回复类型
     * @param comment 一级评论对象
     * @param reply 子评论对象（可为 null）
     */
    public void showReplyPanel(int type, CommentDTO comment, ReplyDTO reply) {
        // 验证 Fragment 状态
        if (!isAdded() || getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 如果已经在显示，直接返回
        if (replying) {
            return;
        }

        // 保存回复目标
        int oldTarget = replyTarget;
        replyTarget = type;
        replyToComment = comment;
        replyToReply = reply;

        // A draft survives only when the type stays the same; since hideReplyPanel resets the
        // target to TARGET_NOTE, a closed note draft is kept when the panel reopens for the note,
        // but is cleared when it reopens for a comment (1 to 2).
        if (type != oldTarget) {
            // 切换类型时清空输入框
            replyInput.setText("");
        }

        // 0 不是有效的回复类型
        if (type == 0) {
            throw new NullPointerException();
        }

        String hint = null;
        // For types 2 and 3 the hint uses the author name of the matching object and falls back to
        // a bare prompt when that object or its fromUser is null; any other non-zero type leaves
        // hint null and the previous hint stays.
        switch (type) {
            case TARGET_NOTE -> hint = "说点什么...";
            case TARGET_COMMENT -> {
                if (comment != null && comment.fromUser != null) {
                    hint = "回复 " + comment.fromUser.name + "：";
                } else {
                    hint = "回复：";
                }
            }
            case TARGET_REPLY -> {
                if (reply != null && reply.fromUser != null) {
                    hint = "回复 " + reply.fromUser.name + "：";
                } else {
                    hint = "回复：";
                }
            }
            default -> {
            }
        }

        // 设置提示文本
        if (hint != null) {
            replyInput.setHint(hint);
        }

        // 显示面板
        replying = true;
        if (bottomBar != null) {
            // The bottom bar is hidden while the panel is up, so only one input row shows at the
            // bottom.
            bottomBar.setVisibility(View.GONE);
        }
        replyPanel.setVisibility(View.VISIBLE);

        // 动态调整高度
        adjustReplyPanelHeight();

        // 重置平移
        replyPanel.setTranslationY(0);

        // 请求焦点并显示键盘
        replyInput.requestFocus();

        // 显示软键盘
        try {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; any exception is only
            // logged, so the panel stays open even if the keyboard does not appear.
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(replyInput, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            Log.e("NoteDetailFragment", "显示键盘失败: " + e.getMessage());
        }
    }

    /**
     * 滚动到指定评论
     * @param fragment 所在的 Fragment
     * @param position 评论位置
     * @param comment 评论对象
     */
    public static void scrollToComment(NoteDetailFragment fragment, int position, CommentDTO comment) {
        NestedScrollView scrollView = fragment.scrollView;
        if (scrollView == null || comment == null) {
            return;
        }

        // 使用 post 来确保视图已布局完成
        scrollView.post(() -> {
            // 计算目标位置
            int scrollY = fragment.calculateOffset(position);

            // 添加一定的顶部间距
            int topMargin = SizeUtils.dp(-64);
            scrollY = Math.max(0, scrollY + topMargin);

            // 平滑滚动
            fragment.scrollView.smoothScrollTo(0, scrollY);
        });
    }

    /**
     * 获取评论的估计高度（用于滚动计算）
     * @param comment 评论对象
     * @return 估计高度（像素）
     */
    public int estimateCommentHeight(CommentDTO comment) {
        if (comment == null) return SizeUtils.dp(120);

        int height = SizeUtils.dp(120); // 基础高度（padding + 头像 + 单行文本）

        // 评论文本可能有多行
        if (comment.commentContent != null) {
            int estimatedLines = Math.max(0, (comment.commentContent.length() + 30) / 30 - 1);
            height += estimatedLines * SizeUtils.dp(20);
        }

        // 如果有第一层回复，额外占一部分空间
        if (comment.firstReply != null) {
            height += SizeUtils.dp(80);
            if (comment.firstReply.commentContent != null) {
                int replyLines = Math.max(0, (comment.firstReply.commentContent.length() + 25) / 25 - 1);
                height += replyLines * SizeUtils.dp(16);
            }
        }

        return height;
    }

    /**
     * 计算指定评论在列表中的偏移位置
     * @param position 评论位置
     * @return 偏移像素值
     */
    public int calculateOffset(int position) {
        if (position < 0 || position >= comments.size()) {
            return 0;
        }

        int offset = 0;

        // 加上 NoteInfoView 高度
        if (noteListView != null) {
            offset += noteListView.getHeight();
        }

        // 加上分割线高度 (8dp)
        offset += SizeUtils.dp(8);

        // 加上前面所有评论的高度
        for (int i = 0; i < position; i++) {
            CommentDTO c = comments.get(i);
            // Uses the same 120dp base and 30-character line rule as estimateCommentHeight, but
            // counts replies only when replyCount is positive.
            int height = SizeUtils.dp(120);

            if (c != null) {
                // 评论文本可能有多行
                if (c.commentContent != null) {
                    int estimatedLines = Math.max(0, (c.commentContent.length() + 30) / 30 - 1);
                    height += estimatedLines * SizeUtils.dp(20);
                }

                // 如果该评论有回复，累加回复高度
                // 优先使用 repliesByCommentId（已加载的完整回复列表）
                // 否则使用 firstReply（预览数据）
                if (c.replyCount != null && c.replyCount > 0) {
                    // Once a comment's replies have been loaded into the map, every one of them is
                    // counted at 80dp plus 16dp for each 25 characters; for example, three short
                    // replies add 240dp.
                    List<ReplyDTO> replies = repliesByCommentId.get(c.commentId);
                    if (replies != null && !replies.isEmpty()) {
                        // 回复已加载到 repliesByCommentId
                        for (ReplyDTO reply : replies) {
                            height += SizeUtils.dp(80);
                            if (reply.commentContent != null) {
                                int replyLines = Math.max(0, (reply.commentContent.length() + 25) / 25 - 1);
                                height += replyLines * SizeUtils.dp(16);
                            }
                        }
                    } else if (c.firstReply != null) {
                        // 只有预览数据，但有回复，估算高度
                        // 对于未展开的回复，只显示第一条
                        height += SizeUtils.dp(80);
                        if (c.firstReply.commentContent != null) {
                            int replyLines = Math.max(0, (c.firstReply.commentContent.length() + 25) / 25 - 1);
                            height += replyLines * SizeUtils.dp(16);
                        }
                    }
                }
            }

            offset += height;
        }

        return offset;
    }

    /**
     * 显示网络错误
     */
    public static void showNetworkError(NoteDetailFragment fragment, Throwable t) {
        String message = "网络请求失败";
        // Network and business errors get a prefixed message with the throwable's text; any other
        // throwable gets the plain generic message.
        if (t instanceof YumNetworkService.NetworkError) {
            message = "网络异常：" + t.getMessage();
        } else if (t instanceof YumNetworkService.BusinessError) {
            message = "服务器异常：" + t.getMessage();
        }
        showToast(fragment, message);
    }

    /**
     * 调整回复面板高度 - 根据输入框实际行数动态调整
     */
    public void adjustReplyPanelHeight() {
        // 获取当前输入框的行数
        int lineCount = replyInput.getLineCount();

        // 每行高度约 40dp（根据字号和内边距计算）
        int lineHeight = SizeUtils.dp(40);

        // 输入框高度 = 行数 * 每行高度 + 上下内边距 (52dp)，最小高度为 92dp
        int contentHeight = lineCount * lineHeight + SizeUtils.dp(52);
        int inputHeight = Math.max(contentHeight, SizeUtils.dp(92));

        // 更新输入框高度
        ViewGroup.LayoutParams inputParams = replyInput.getLayoutParams();
        if (inputParams != null) {
            inputParams.height = inputHeight;
            replyInput.setLayoutParams(inputParams);
        }

        // 更新面板高度：顶部间距 + 输入框 + 底部间距
        ViewGroup.LayoutParams panelParams = replyPanel.getLayoutParams();
        if (panelParams != null) {
            int paddingTop = SizeUtils.dp(20);
            int paddingBottom = SizeUtils.dp(20);
            int buttonMargin = SizeUtils.dp(20);
            // Adds 20dp top, 20dp button margin, 48dp for the send button and 20dp bottom; a 92dp
            // input gives 200dp, and the 172dp case gives 280dp.
            int totalPanelHeight = paddingTop + inputHeight + buttonMargin + SizeUtils.dp(48) + paddingBottom;
            panelParams.height = totalPanelHeight;
            replyPanel.setLayoutParams(panelParams);
        }
    }

    /**
     * 隐藏评论输入面板
     */
    public void hideReplyPanel() {
        // 验证 Fragment 状态
        if (!isAdded() || getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!replying) return;

        // The flag is cleared first so that focus changes caused by clearFocus below do not see a
        // half-closed panel as still open.
        replying = false;
        replyPanel.setVisibility(View.GONE);
        replyPanel.setTranslationY(0);

        // 失去焦点
        replyInput.clearFocus();

        // 重置平移
        replyPanel.setTranslationY(0);

        // 隐藏键盘
        try {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while the input still has a window token; once the view
            // is detached there is no window to hide it from.
            if (imm != null && replyInput.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("NoteDetailFragment", "隐藏键盘失败: " + e.getMessage());
        }

        // 重置状态
        replyTarget = TARGET_NOTE;
        replyToComment = null;
        replyToReply = null;

        // 恢复底部工具栏显示
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理发送按钮点击
     */
    private void handleSend() {
        // 验证 Fragment 状态
        if (!isAdded() || getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The text is trimmed first, so input made only of spaces counts as empty and sends
        // nothing.
        String content = replyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 禁用发送按钮，防止重复提交
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);

        // 1. 构造 NoteCommentRequest
        NoteCommentRequest request = new NoteCommentRequest();
        request.noteId = noteId;
        request.noteCommentContent = content;

        // 2. 设置 fromCommentId (VIS_COMMENT)
        if (!TextUtils.isEmpty(noteId)) {
            request.fromCommentId = noteId;
            request.fromSourceType = DataSourceEnum.VIS_COMMENT;
        }

        // 3. 设置 fromPoiId (VIS_POI)
        if (noteInfo != null && noteInfo.poiInfo != null && !TextUtils.isEmpty(noteInfo.poiInfo.poiId)) {
            request.fromPoiId = noteInfo.poiInfo.poiId;
        }

        // 4. 根据回复类型设置 replyToSourceId (VIS_COMMENT_REPLY)
        String targetCommentId = replyTarget == TARGET_REPLY && replyToReply != null
                ? replyToReply.commentId
                : (replyToComment != null ? replyToComment.commentId : null);
        if (!TextUtils.isEmpty(targetCommentId)) {
            request.replyToSourceId = targetCommentId;
            request.replyToSourceType = DataSourceEnum.VIS_COMMENT;
        }

        // 调试日志
        Log.d("handleSend", "replyTarget: " + replyTarget);
        Log.d("handleSend", "replyToComment: " + (replyToComment != null ? replyToComment.commentId : "null"));
        Log.d("handleSend", "replyToReply: " + (replyToReply != null ? replyToReply.commentId : "null"));
        Log.d("handleSend", "fromSourceId: " + (TextUtils.isEmpty(noteId) ? "null" : noteId));
        Log.d("handleSend", "fromSourceType: " + DataSourceEnum.VIS_COMMENT);
        Log.d("handleSend", "fromPoiId: " + (noteInfo != null && noteInfo.poiInfo != null ? noteInfo.poiInfo.poiId : "null"));
        Log.d("handleSend", "replyToSourceId: " + targetCommentId);
        Log.d("handleSend", "replyToSourceType: " + (targetCommentId != null ? DataSourceEnum.VIS_COMMENT : "null"));
        Log.d("handleSend", "request: " + new Gson().toJson(request));

        // 调用 NoteOperationClient 发起评论/回复
        YumNetworkService.createWithOfflineQueue(NoteOperationClient.class)
                .sendNoteComment(request)
                .enqueue(new PendingActionCallback<BaseResponse<Object>>(getContext()) {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        // 恢复按钮状态
                        sendButton.setEnabled(true);
                        sendButton.setAlpha(1.0f);

                        // Only an HTTP success with body code 0 counts as sent; any other code
                        // shows the server's message, or a generic text when that message is null.
                        if (response.isSuccessful() && response.body() != null) {
                            BaseResponse<?> result = response.body();
                            if (result.code == 0) {
                                showToast(NoteDetailFragment.this, "发送成功");

                                // 清空输入框
                                replyInput.setText("");

                                // 关闭回复面板
                                hideReplyPanel();

                                // 刷新评论列表
                                loadComments();
                            } else {
                                showToast(NoteDetailFragment.this, result.message != null ? result.message : "发送失败");
                            }
                        } else {
                            showToast(NoteDetailFragment.this, "发送失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        // 恢复按钮状态
                        sendButton.setEnabled(true);
                        sendButton.setAlpha(1.0f);

                        showNetworkError(NoteDetailFragment.this, t);
                    }
                });
    }

    /**
     * 显示 Toast
     */
    public static void showToast(NoteDetailFragment fragment, String message) {
        // getContext is null once the fragment is detached, so late network callbacks fall silent
        // instead of showing a toast.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }


    /**
     * 设置评论总数
     */
    public void setCommentCount(int count) {
        if (commentCount != null) {
            // Counts of 0 or less show the label text instead of a number.
            if (count > 0) {
                commentCount.setText(String.valueOf(count));
            } else {
                commentCount.setText("评论");
            }
        }
    }

    /**
     * 更新点赞状态和点赞数
     */
    public void updatePraise(PraiseStore.PraiseState praiseState) {
        // A null state leaves the icon and the count unchanged.
        if (praiseState == null) {
            return;
        }

        // 根据 isActive 更新图标状态
        if (praiseState.isActive) {
            praiseIcon.setSelected(true);
            praiseIcon.setImageResource(R.drawable.praiseselect);
        } else {
            praiseIcon.setSelected(false);
            praiseIcon.setImageResource(R.drawable.praisenormal);
        }

        // 更新点赞数量显示
        int count = praiseState.count;
        // Counts of 0 or less show the label text in place of a number.
        if (praiseCount != null && count > 0) {
            praiseCount.setText(String.valueOf(count));
        } else if (praiseCount != null) {
            praiseCount.setText("点赞");
        }
    }

    /**
     * 更新收藏状态和收藏数
     */
    public void updateWish(WishStore.WishState wishState) {
        if (wishState == null) {
            return;
        }

        // 根据收藏状态更新图标
        if (wishState.isActive) {
            wishIcon.setImageResource(R.drawable.wish_filled);
        } else {
            wishIcon.setImageResource(R.drawable.wish_outline);
        }

        // 更新收藏数量显示
        int count = wishState.count;
        // As with praise, counts of 0 or less fall back to the label text that was set in
        // onCreateView.
        if (wishCount != null && count > 0) {
            wishCount.setText(String.valueOf(count));
        } else if (wishCount != null) {
            wishCount.setText("想去");
        }
    }
}
