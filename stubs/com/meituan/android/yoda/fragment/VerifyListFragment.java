/** Stand-in for the maker's risk-verification SDK: the page that lists the verification lists of a request as cards; a tapped card switches to its list. */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.yoda.data.TextDataSource;

import java.util.ArrayList;

public class VerifyListFragment extends BaseVerifyFragment {
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    /** One card a verification list. */
    public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final VerifyListFragment this$0 = VerifyListFragment.this;
        public final TextDataSource dataSource;

        public ItemAdapter(TextDataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView card = new CardView(parent.getContext());
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            card.setContentPadding(padding, padding, padding, padding);
            card.setUseCompatPadding(true);
            card.addView(new TextView(parent.getContext()));
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardView card = (CardView) holder.itemView;
            ArrayList<Object> types = dataSource.items.get(position);
            ((TextView) card.getChildAt(0)).setText(TextUtils.join(" + ", types));
            card.setClickable(true);
            card.setOnClickListener(new CardClickListener(this, card, types));
        }

        @Override
        public int getItemCount() {
            return dataSource.items.size();
        }
    }
}
