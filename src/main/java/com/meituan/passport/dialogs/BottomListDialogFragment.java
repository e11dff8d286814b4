/*
 * Builds a bottom sheet of options supplied by its parent fragment through OptionsProvider.
 * onCreate obtains the inflater, and onViewCreated adds one tagged text view per item. onClick
 * dismisses the sheet and passes tagged taps to the parent's listener, which reads the item's key
 * from the view's tag.
 */
package com.meituan.passport.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.DrawableRes;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.pojo.KeyValue;
import com.sankuai.common.utils.ColorUtils;

import java.util.List;

/**
 * 底部带有选项的dialog
 */
public class BottomListDialogFragment extends BottomDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreate; createItemView depends on it, so items can only be built after onCreate has
     * run.
     */
    public LayoutInflater inflater;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.passport_fragment_dialog_other_more, container, false);
    }

    public View createItemView(String key, String value, ViewGroup container) {
        TextView item = (TextView) inflater.inflate(LayoutRes.passport_oauth_more_item, container, false);
        item.setText(value);
        item.setOnClickListener(this);
        // The key is stored as the tag so onClick forwards the tap and the listener can tell which
        // option was chosen.
        item.setTag(key);
        return item;
    }

    public View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ColorUtils.parseColor("", Color.WHITE));
        return divider;
    }

    public final LinearLayout.LayoutParams dividerLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    @Override
    public final void onClick(View v) {
        // Every click dismisses the sheet first, whether or not it is then forwarded.
        this.animateDismiss();
        Object tag = v.getTag();
        // Only views with a String tag, which createItemView sets, reach the parent's listener.
        if (tag == null || !(tag instanceof String)) {
            return;
        }
        OptionsProvider provider = getOwnerFragment();
        if (provider == null) {
            return;
        }
        View.OnClickListener listener = provider.getItemClickListener();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = (LinearLayout) view.findViewById(IdRes.passport_more_other);
        OptionsProvider provider = getOwnerFragment();
        // Returning here also skips wiring the background and cancel views to onClick.
        if (provider == null) {
            return;
        }
        List<KeyValue> items = provider.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        int count = items.size() - 1;
        if (count < 0) {
            return;
        }
        int i = 0;
        // The first item gets the start background and no divider; each later item gets a
        // one-pixel divider added before it, so three items give item, divider, item, divider,
        // item.
        for (KeyValue item : items) {
            View child = createItemView(item.key, item.value.getValue(), container);
            if (i == 0) {
                child.setBackground(getContext().getDrawable(DrawableRes.passport_more_other_login_start_bg_selector));
            } else {
                container.addView(createDivider(), dividerLayoutParams());
            }
            container.addView(child);
            ++i;
        }
        view.findViewById(IdRes.passport_more_other_bg).setOnClickListener(this);
        view.findViewById(IdRes.passport_more_other_cancel).setOnClickListener(this);
    }

    /**
     * Returns null when there is no parent fragment; because T is erased, the cast is unchecked
     * here and a parent of the wrong type fails where the caller assigns the result.
     */
    public final <T> T getOwnerFragment() {
        T fragment = null;
        try {
            Fragment parent = getParentFragment();
            fragment = (T) parent;
        } catch (Exception ignore) {
        }
        return fragment;
    }

    /**
     * Implemented by the parent fragment to supply the option list and the listener that receives
     * item taps.
     */
    public interface OptionsProvider {

        List<KeyValue> getItems();

        View.OnClickListener getItemClickListener();
    }
}
