package com.fenrevik.aiyum.page.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.MessageListExtraDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.meituan.passport.ActionClickListener2;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * The message list's filter tabs (from the reply's extra block), each with its unread count. A tap
 * (ActionClickListener2 case 4) selects that tab alone or clears the selection and tells the
 * listener, which reloads the list for the selected tab ids.
 */
public final class MessageTabsBar extends HorizontalScrollView {

    /** Told through ActionClickListener2 when the selection changed; it reads its owner page. */
    public interface OnTabsChangedListener {
    }

    public final LinearLayout tabsContainer;
    public final LinkedHashSet<String> selectedTabIds = new LinkedHashSet<>();
    public OnTabsChangedListener tabsChangedListener;

    public MessageTabsBar(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setPadding(SizeUtils.dp(20), 0, SizeUtils.dp(20), 0);
        addView(tabsContainer);
    }

    /** Shows the tabs with their unread counts; tab ids that are no longer listed leave the selection. */
    public void setTabs(List<MessageListExtraDTO.MessageListTabDTO> tabs,
                        List<MessageListExtraDTO.MessageListUnreadCountDTO> unreadCounts) {
        tabsContainer.removeAllViews();
        LinkedHashSet<String> listed = new LinkedHashSet<>();
        for (MessageListExtraDTO.MessageListTabDTO tab : tabs) {
            if (tab == null || tab.tabId == null) continue;
            listed.add(tab.tabId);
            TabItemView item = new TabItemView(getContext(), tab);
            for (MessageListExtraDTO.MessageListUnreadCountDTO count : unreadCounts) {
                if (count != null && tab.tabId.equals(count.tabId)) {
                    item.unreadCount = count.unreadCount;
                }
            }
            item.setOnClickListener(new ActionClickListener2(this, item, 4));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp(60));
            lp.setMarginEnd(SizeUtils.dp(16));
            lp.gravity = Gravity.CENTER_VERTICAL;
            tabsContainer.addView(item, lp);
        }
        selectedTabIds.retainAll(listed);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TabItemView item = (TabItemView) tabsContainer.getChildAt(i);
            item.updateState(selectedTabIds.contains(item.tabData.tabId));
        }
    }

    /** One tab: its name, with the unread count while it has one. */
    public static final class TabItemView extends TextView {
        public final MessageListExtraDTO.MessageListTabDTO tabData;
        public int unreadCount;

        public TabItemView(Context context, MessageListExtraDTO.MessageListTabDTO tabData) {
            super(context);
            this.tabData = tabData;
            setGravity(Gravity.CENTER);
            setPadding(SizeUtils.dp(24), 0, SizeUtils.dp(24), 0);
            TextStyleUtil.applyTextStyle(this, 26, 400);
            updateState(false);
        }

        /** Selected tabs are dark with white text; the unread count follows the name. */
        public void updateState(boolean selected) {
            String name = tabData.tabName != null ? tabData.tabName : "";
            setText(unreadCount > 0 ? name + " " + unreadCount : name);
            setBackgroundColor(selected ? getContext().getColor(R.color.colorPrimary) : Color.parseColor("#F2F2F4"));
            setTextColor(selected ? Color.WHITE : getContext().getColor(R.color.colorPrimary));
        }
    }
}
