/** Stand-in for the maker's passport "account already bound" dialog (error 101055): shows the message; confirming emits 1 on resultObservable, cancelling ends it empty. */
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import rx.subjects.PublishSubject;

public class BindedDialogFragment extends DialogFragment {
    public final PublishSubject<Integer> resultObservable = PublishSubject.create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(inflater.getContext());
        message.setText(getArguments() != null ? getArguments().getString("message") : null);
        root.addView(message);
        Button confirm = new Button(inflater.getContext());
        confirm.setText("继续登录");
        confirm.setOnClickListener(v -> {
            resultObservable.onNext(1);
            resultObservable.onCompleted();
            dismissAllowingStateLoss();
        });
        root.addView(confirm);
        Button cancel = new Button(inflater.getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            resultObservable.onCompleted();
            dismissAllowingStateLoss();
        });
        root.addView(cancel);
        return root;
    }
}
