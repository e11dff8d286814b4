/*
 * Feeds a RecyclerView with a list that holds MessageItemDTO rows followed by one footer marker
 * string, which the constructor adds and which is shown as a LoadMoreView row. onBindViewHolder
 * fills a message row from its DTO: avatar, name, follow icon, styled body and time, a right
 * margin chosen by message type, a source cover and text, and type-specific comment, quote or
 * reward views. Holders are reused, so each bind sets again every visibility and layout rule it
 * touches. setFooterStatus stores the load state and rebinds the footer row. Row actions go to an
 * ItemActionListener, and retries reach only a RetryableItemListener.
 */
package com.fenrevik.aiyum.page.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.i;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.data.MessageItemDTO;
import com.fenrevik.aiyum.data.MessageRewardInfoDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.fenrevik.aiyum.operation.FollowToggleTask;
import com.fenrevik.aiyum.page.mapv3.component.ActionConsumer;

import java.util.ArrayList;

public final class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_MESSAGE = 0;
    private static final int VIEW_TYPE_BOTTOM_STATUS = 1;

    /**
     * Holds message DTOs plus the footer marker; setFooterStatus and the last-row divider check in
     * onBindViewHolder both expect the marker to be the last element.
     */
    public ArrayList items = new ArrayList();
    public ArrayList pendingItems = new ArrayList();
    /**
     * Null hides the footer on bind; any other state is passed to LoadMoreView.setStatus.
     */
    public LoadMoreView.LoadState footerStatus;
    /**
     * The marker is matched with equals, so any equal string placed in items would also be treated
     * as the footer.
     */
    private final String BOTTOM_STATUS_OBJ = "BOTTOM_STATUS";

    public ItemActionListener listener;

    /**
     * Returns early when the state is unchanged, so repeated calls from scroll events do not
     * rebind. Otherwise it refreshes only the last position, and only if that position holds the
     * marker: with three messages plus the marker, position 3 is rebound.
     */
    public final void setFooterStatus(LoadMoreView.LoadState loadState) {
        if (this.footerStatus == loadState) {
            return;
        }
        this.footerStatus = loadState;

        int i = this.items.size() - 1;
        if (i >= 0 && BOTTOM_STATUS_OBJ.equals(this.items.get(i))) {
            notifyItemChanged(i);
        }
    }

    /**
     * Only the marker gets the footer type; every other object, DTO or not, is laid out as a
     * message row.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        Object item = items.get(i);
        if (BOTTOM_STATUS_OBJ.equals(item)) return VIEW_TYPE_BOTTOM_STATUS;
        if (item instanceof MessageItemDTO) return VIEW_TYPE_MESSAGE;
        return VIEW_TYPE_MESSAGE;
    }

    public MessageListAdapter(ItemActionListener itemActionListener) {
        this.listener = itemActionListener;

        // A new adapter already counts one item, the footer, so getItemCount returns 1 before any
        // data arrives.
        items.add(BOTTOM_STATUS_OBJ);
    }

    @NonNull
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getItemViewType returns only the two constants, so the exception is reached only by a
        // type from elsewhere.
        if (viewType != VIEW_TYPE_MESSAGE) {
            if (viewType == VIEW_TYPE_BOTTOM_STATUS) {
                return new BottomStatusViewHolder(viewGroup);
            }
            throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
        Context context = viewGroup.getContext();
        return new MessageViewHolder(context, this.listener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    public final class BottomStatusViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreView statusView;

        public BottomStatusViewHolder(ViewGroup viewGroup) {
            super(new LoadMoreView(viewGroup.getContext()));
            this.statusView = (LoadMoreView) itemView;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
            this.statusView.setLayoutParams(layoutParams);

            // A retry tap is forwarded only when the listener also implements
            // RetryableItemListener; with a plain ItemActionListener the tap does nothing.
            this.statusView.setOnRetryClickListener(new LoadMoreView.RetryListener() {
                @Override
                public final void onRetry() {
                    if (listener instanceof RetryableItemListener) {
                        ((RetryableItemListener) listener).onRetry();
                    }
                }
            });
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        // If the holder and item do not match, nothing is bound and the reused view keeps its old
        // content.
        if (holder instanceof MessageViewHolder && item instanceof MessageItemDTO) {
            MessageItemDTO msg = (MessageItemDTO) item;
            // True for the last message, the one just before the footer, and its bottom divider is
            // then hidden. With 5 items (4 messages plus the marker), position 3 is the footer
            // position.
            boolean isFooterPos = position == this.items.size() - 2;
            MessageViewHolder vh = (MessageViewHolder) holder;
            vh.messageItem = msg;
            vh.position = position;
            // The follow task is created once per message and cached on the DTO, so it lasts
            // through scrolling. Its consumer is set again on every bind so that it points at the
            // holder now showing this message.
            if (msg._localFollowState == null) {
                UserInfoDTO userInfo = msg.userInfo;
                msg._localFollowState = new FollowToggleTask(userInfo.yumUserId, userInfo.name,
                        userInfo.getFollowStatusType());
            }
            msg._localFollowState.consumer = (io.reactivex.functions.Consumer) new ActionConsumer(vh, msg, 1);
            // Copies the resolved follow status type back into the raw followStatus field before
            // the icon is drawn.
            FollowStatusType followStatusType = msg.userInfo.getFollowStatusType();
            msg.userInfo.followStatus = followStatusType.getValue();
            vh.updateFollowIcon(msg);
            // Click listeners are set once in the holder and read messageItem; the badge depends
            // on the item, so it is bound here.
            vh.bindBadge(msg);

            String avatarUrl = msg.userInfo.avatarUrl;
            // A null or empty URL shows the placeholder drawable directly instead of starting a
            // load.
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                com.bumptech.glide.d_2 request = i.e(vh.context).c(avatarUrl);
                request.k = R.drawable.avatar_background;
                request.t(vh.avatarView);
            } else {
                vh.avatarView.setImageResource(R.drawable.avatar_background);
            }
            vh.nameView.setText(msg.userInfo.name);
            vh.updateFollowIcon(msg);

            // The body is the message text in the secondary colour, two spaces, then the time in a
            // lighter colour.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString text = new SpannableString(msg.messageText);
            text.setSpan(new ForegroundColorSpan(vh.context.getResources().getColor(R.color.secondary_text)), 0,
                    text.length(), 33);
            builder.append(text);
            builder.append("  ");
            String poiName = msg.poiName;
            if (poiName != null && !poiName.isEmpty()) {
                String messageText = msg.messageText;
                int indexOf = messageText.indexOf(poiName);
                // When the POI name occurs in the text, the builder restarts from a copy of the
                // message text that styles only the first occurrence, and the time is appended
                // after it.
                if (indexOf >= 0) {
                    // Show the POI name in bold inside the message text.
                    SpannableString highlighted = new SpannableString(messageText);
                    highlighted.setSpan(new ForegroundColorSpan(vh.context.getResources().getColor(R.color.secondary_text)), 0,
                            messageText.length(), 33);
                    highlighted.setSpan(new StyleSpan(1), indexOf, poiName.length() + indexOf, 33);
                    builder = new SpannableStringBuilder(highlighted);
                }
            }
            SpannableString time = new SpannableString(msg.messageTime);
            time.setSpan(new ForegroundColorSpan(vh.context.getResources().getColor(R.color.secondary_30_text)), 0,
                    time.length(), 33);
            builder.append(time);
            vh.contentView.setText(builder);

            // Leave room on the right for the source preview, depending on the message type.
            int width = SizeUtils.dpToPx(146);
            // The right margin defaults to 146dp. Type 2 widens it to 194dp and type 9 narrows it
            // to 30dp. Type 29 narrows it to 30dp only when it has neither a source picture nor
            // source text, so a type 29 row with a picture keeps 146dp.
            int rightMargin = SizeUtils.dpToPx(146);
            int messageType = msg.messageType;
            if (messageType != 2) {
                if (messageType != 9) {
                    if (messageType == 29 && TextUtils.isEmpty(msg.sourcePic) && TextUtils.isEmpty(msg.sourceText)) {
                        rightMargin = SizeUtils.dpToPx(30);
                    }
                } else {
                    rightMargin = SizeUtils.dpToPx(30);
                }
            } else {
                rightMargin = SizeUtils.dpToPx(194);
            }
            int[] sizes = {width, rightMargin};
            // The cast assumes contentView's parent is a RelativeLayout; with any other parent it
            // throws.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.contentView.getLayoutParams();
            layoutParams.rightMargin = sizes[1];
            vh.contentView.setLayoutParams(layoutParams);

            String sourcePic = msg.sourcePic;
            // Visibility is set in both branches because holders are reused.
            if (sourcePic != null && !sourcePic.isEmpty()) {
                com.bumptech.glide.d_2 request = i.e(vh.context).c(sourcePic);
                request.k = R.drawable.bg_image_rounded;
                request.t(vh.coverView);
                vh.coverView.setVisibility(View.VISIBLE);
            } else {
                vh.coverView.setVisibility(View.GONE);
            }
            String sourceText = msg.sourceText;
            // The source text controls the overlay and the side text together, so the overlay
            // never shows without text.
            if (sourceText != null && !sourceText.isEmpty()) {
                vh.sideTextView.setText(sourceText);
                vh.coverOverlay.setVisibility(View.VISIBLE);
                vh.sideTextView.setVisibility(View.VISIBLE);
            } else {
                vh.coverOverlay.setVisibility(View.GONE);
                vh.sideTextView.setVisibility(View.GONE);
            }

            // Each branch sets every extra view it uses, so a reused holder cannot keep another
            // type's comment, quote, divider or button.
            switch (msg.messageType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 9:
                case 17:
                case 19:
                case 24:
                case 26:
                    vh.hideExtras();
                    break;
                // Comment-only types show the third text with emoticons, and a null text becomes
                // empty. The divider's rule and top margin are removed so that a holder reused
                // from a quote type does not keep them.
                case 10:
                case 18:
                case 21:
                case 25: {
                    EmoticonParser parser = EmoticonParser.INSTANCE;
                    Context context = vh.commentView.getContext();
                    String messageThirdText = msg.messageThirdText;
                    CharSequence comment = parser.processTextWithEmoticons(context, messageThirdText != null ? messageThirdText : "");
                    vh.commentView.setText(comment, TextView.BufferType.SPANNABLE);
                    vh.commentView.setVisibility(View.VISIBLE);
                    vh.actionButton.setVisibility(View.GONE);
                    vh.commentDivider.setVisibility(View.GONE);
                    vh.ownCommentView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams quoteParams = (RelativeLayout.LayoutParams) vh.commentDivider.getLayoutParams();
                    quoteParams.removeRule(3);
                    quoteParams.topMargin = 0;
                    vh.commentDivider.setLayoutParams(quoteParams);
                    vh.updateExtraContentLayout();
                    break;
                }
                // Reply types show the third text as the comment and the second text as the quoted
                // own comment. The divider is placed relative to the comment view with a 14dp top
                // margin.
                case 11:
                case 22: {
                    EmoticonParser parser = EmoticonParser.INSTANCE;
                    Context context = vh.commentView.getContext();
                    String messageThirdText = msg.messageThirdText;
                    CharSequence comment = parser.processTextWithEmoticons(context, messageThirdText == null ? "" : messageThirdText);
                    vh.commentView.setText(comment, TextView.BufferType.SPANNABLE);
                    vh.commentView.setVisibility(View.VISIBLE);
                    vh.actionButton.setVisibility(View.GONE);
                    vh.commentDivider.setVisibility(View.VISIBLE);
                    Context quoteContext = vh.ownCommentView.getContext();
                    String messageSecondText = msg.messageSecondText;
                    CharSequence quote = parser.processTextWithEmoticons(quoteContext, messageSecondText != null ? messageSecondText : "");
                    vh.ownCommentView.setText(quote, TextView.BufferType.SPANNABLE);
                    vh.ownCommentView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams quoteParams = (RelativeLayout.LayoutParams) vh.commentDivider.getLayoutParams();
                    quoteParams.addRule(3, vh.commentView.getId());
                    quoteParams.topMargin = SizeUtils.dpToPx(14);
                    vh.commentDivider.setLayoutParams(quoteParams);
                    vh.updateExtraContentLayout();
                    break;
                }
                // Quote-only types hide the comment and place the divider relative to the body
                // text instead.
                case 12:
                case 13:
                case 23: {
                    vh.commentView.setVisibility(View.GONE);
                    vh.actionButton.setVisibility(View.GONE);
                    vh.commentDivider.setVisibility(View.VISIBLE);
                    EmoticonParser parser = EmoticonParser.INSTANCE;
                    Context context = vh.ownCommentView.getContext();
                    String messageSecondText = msg.messageSecondText;
                    CharSequence quote = parser.processTextWithEmoticons(context, messageSecondText != null ? messageSecondText : "");
                    vh.ownCommentView.setText(quote, TextView.BufferType.SPANNABLE);
                    vh.ownCommentView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams quoteParams = (RelativeLayout.LayoutParams) vh.commentDivider.getLayoutParams();
                    quoteParams.addRule(3, vh.contentView.getId());
                    quoteParams.topMargin = SizeUtils.dpToPx(14);
                    vh.commentDivider.setLayoutParams(quoteParams);
                    vh.updateExtraContentLayout();
                    break;
                }
                // The reward button appears only when rewardInfo exists and its text is non-empty;
                // a null rewardInfo takes the same path as empty text.
                case 29: {
                    vh.commentView.setVisibility(View.GONE);
                    vh.commentDivider.setVisibility(View.GONE);
                    vh.ownCommentView.setVisibility(View.GONE);
                    MessageRewardInfoDTO rewardInfo = msg.rewardInfo;
                    String rewardText;
                    if (rewardInfo != null) {
                        rewardText = rewardInfo.rewardText;
                    } else {
                        rewardText = null;
                    }
                    if (TextUtils.isEmpty(rewardText)) {
                        vh.actionButton.setVisibility(View.GONE);
                        vh.updateExtraContentLayout();
                        break;
                    }
                    vh.actionButton.setText(rewardText);
                    vh.actionButton.setVisibility(View.VISIBLE);
                    vh.updateExtraContentLayout();
                    break;
                }
                // Unlisted types fall back to hideExtras, like the plain types listed above.
                default:
                    vh.hideExtras();
                    break;
            }
            vh.bottomDivider.setVisibility(isFooterPos ? View.GONE : View.VISIBLE);

            // Only messages that can open a target get a pressed highlight. Others get background
            // colour 0, so a reused holder loses the highlight.
            if (msg.canOpenTarget()) {
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed},
                        new ColorDrawable(vh.context.getResources().getColor(R.color.label_background)));
                drawable.addState(new int[0], new ColorDrawable(0));
                vh.itemView.setBackground(drawable);
            } else {
                vh.itemView.setBackgroundColor(0);
            }
        } else if (holder instanceof BottomStatusViewHolder && BOTTOM_STATUS_OBJ.equals(item)) {
            BottomStatusViewHolder vh = (BottomStatusViewHolder) holder;

            // A null footer status hides the view rather than showing a default state.
            if (this.footerStatus != null) {
                vh.statusView.setStatus(this.footerStatus);
            } else {
                vh.statusView.hide();
            }
        }
    }

    /**
     * Receives the message that a row action refers to; the adapter passes this listener to each
     * MessageViewHolder it creates.
     */
    public interface ItemActionListener {
        void onItemClick(MessageItemDTO item);
        void onUserClick(MessageItemDTO item);
        void onFollowClick(MessageItemDTO item);
        void onPoiClick(MessageItemDTO item);
        void onSourceClick(MessageItemDTO item);
        void onRewardClick(MessageItemDTO item);
    }

    /**
     * Implementing this extension lets the footer's retry control reach the caller.
     */
    public interface RetryableItemListener extends MessageListAdapter.ItemActionListener {
        void onRetry();
    }
}
