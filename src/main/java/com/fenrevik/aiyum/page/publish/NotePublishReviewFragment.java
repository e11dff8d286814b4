/*
 * Builds, entirely in code, a centred card for reviewing a selected place. A poster image over a
 * white panel forms the rounded backdrop. A body column overlays it with the name, address, photo
 * strip, note editor and publish button, while a rating tile and close button float on top.
 * onCreateView creates only the frames and backdrop, and onViewCreated must run after it because
 * it fills bodyLayout and adds to contentFrame. When the host is a NotePublishActivity, it
 * supplies the place details and rating. A global layout listener is registered on the root in
 * onViewCreated and removed in onDestroyView, and translateContent slides the card vertically.
 */
package com.fenrevik.aiyum.page.publish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.fragment.face.p;
import com.meituan.android.yoda.fragment.face.s;
import com.meituan.android.yoda.fragment.q;
import com.meituan.passport.m1;
import com.meituan.passport.y;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextSizeUtils;

import java.util.ArrayList;

public class NotePublishReviewFragment extends Fragment {
    /**
     * Card height in pixels, computed once when the class loads. onCreateView gives contentFrame
     * this height, and its width is the parent's width less 40 px of margin on each side.
     */
    public static final int CONTENT_HEIGHT = SizeUtils.toPx(782);

    public interface ReviewListener {
    }

    public interface ReviewCallback {
    }

    public FrameLayout rootLayout;
    public FrameLayout contentFrame;
    public LinearLayout bodyLayout;
    public TextView restaurantNameView;
    public TextView addressView;
    public EditText noteEditText;
    public RecyclerView photoRecyclerView;
    public Button publishButton;
    public ImageView closeView;
    public TextView wordCountView;
    public FrameLayout ratingFrame;
    public LinearLayout starsLayout;
    public ImageView recommendIcon;
    public TextView editLabelView;
    /**
     * Created in onViewCreated over the photos list and attached to photoRecyclerView there.
     */
    public PhotoAdapter photoAdapter;
    public NoteInfoDTO noteInfo;
    /**
     * Kept as a field so that onDestroyView can remove the same instance that onViewCreated
     * registered on rootLayout's view tree.
     */
    public RootLayoutListener layoutListener;
    public ReviewListener reviewListener;
    public ReviewCallback reviewCallback;
    /**
     * Raw list handed to the photo adapter in onViewCreated. It starts empty for every new
     * fragment instance.
     */
    public ArrayList photos = new ArrayList<>();

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root and contentFrame both turn off child clipping, so the close button, pulled 28
        // px above the card's top edge, can still draw outside it.
        rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setClipChildren(false);
        contentFrame = new FrameLayout(getContext());
        contentFrame.setBackgroundColor(Color.TRANSPARENT);
        contentFrame.setClipToPadding(false);
        contentFrame.setClipChildren(false);
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CONTENT_HEIGHT);
        contentLp.gravity = Gravity.CENTER;
        contentLp.leftMargin = SizeUtils.toPx(40);
        contentLp.rightMargin = SizeUtils.toPx(40);
        contentFrame.setLayoutParams(contentLp);
        rootLayout.addView(contentFrame);
        // Backdrop column, inserted at index 0 so it stays beneath bodyLayout, the close button
        // and the rating tile that are added to contentFrame later.
        LinearLayout verticalRoot = new LinearLayout(getContext());
        verticalRoot.setOrientation(LinearLayout.VERTICAL);
        verticalRoot.setBackgroundColor(Color.TRANSPARENT);
        GradientDrawable verticalGd = new GradientDrawable();
        verticalGd.setCornerRadius(SizeUtils.toPx(56));
        verticalGd.setColor(Color.TRANSPARENT);
        verticalRoot.setBackground(verticalGd);
        verticalRoot.setClipChildren(true);
        // The drawable is transparent, but clipping to the outline of this rounded background cuts
        // the poster and the white panel to 56 px corners.
        verticalRoot.setClipToOutline(true);
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        verticalRoot.setLayoutParams(rootLp);
        contentFrame.addView(verticalRoot, 0);
        ImageView posterImage = new ImageView(getContext());
        posterImage.setImageResource(R.drawable.poixiebian);
        LinearLayout.LayoutParams posterLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        posterImage.setLayoutParams(posterLp);
        posterImage.setBackgroundColor(Color.TRANSPARENT);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        verticalRoot.addView(posterImage);
        // The poster's sizing after layout is left to ImageSizeListener, which is given the image
        // view.
        posterImage.getViewTreeObserver().addOnGlobalLayoutListener(new ImageSizeListener(posterImage));
        LinearLayout backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setBackgroundColor(Color.WHITE);
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 makes the white panel take whatever height the poster leaves
        // within CONTENT_HEIGHT.
        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        verticalRoot.addView(backgroundLayout);
        // Fills the whole card and lies over the backdrop. Its rows are only added in
        // onViewCreated, so the body is empty until then.
        bodyLayout = new LinearLayout(getContext());
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.TRANSPARENT);
        bodyLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(bodyLayout);
        closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.close);
        closeView.setContentDescription("关闭");
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(SizeUtils.toPx(56), SizeUtils.toPx(56));
        closeLp.gravity = Gravity.END | Gravity.TOP;
        // A 56 px button with a -28 px top margin sits half above the card's top-right corner.
        closeLp.topMargin = SizeUtils.toPx(-28);
        closeView.setLayoutParams(closeLp);
        contentFrame.addView(closeView);
        return rootLayout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Guarded because the listener is only created in onViewCreated. Removing it stops layout
        // callbacks into a fragment whose view is gone.
        if (rootLayout != null && layoutListener != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        TextSizeUtils.TextStyle titleInfo = TextSizeUtils.createStyle(30, 500);
        TextSizeUtils.TextStyle addressInfo = TextSizeUtils.createStyle(26, 300);
        restaurantNameView = new TextView(getContext());
        restaurantNameView.setText("餐厅名称");
        TextSizeUtils.applyStyle(restaurantNameView, titleInfo);
        restaurantNameView.setTextColor(context.getColor(R.color.primary_text));
        restaurantNameView.setMaxLines(1);
        restaurantNameView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = SizeUtils.toPx(74);
        // The 186 px left margin clears the rating tile, which starts 40 px from the card edge and
        // is 130 px wide, ending at 170 px.
        nameLp.leftMargin = SizeUtils.toPx(186);
        restaurantNameView.setLayoutParams(nameLp);
        addressView = new TextView(getContext());
        TextSizeUtils.applyStyle(addressView, addressInfo);
        addressView.setTextColor(context.getColor(R.color.primary_text));
        addressView.setMaxLines(1);
        addressView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams addressLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addressLp.topMargin = SizeUtils.toPx(8);
        addressLp.leftMargin = SizeUtils.toPx(186);
        addressView.setLayoutParams(addressLp);
        bodyLayout.addView(restaurantNameView);
        bodyLayout.addView(addressView);
        // Rating section
        FrameLayout clipBitmap = new FrameLayout(getContext());
        // The tile goes into contentFrame, not bodyLayout, so it overlays the name rows at a fixed
        // spot (70 px down) instead of taking a row in the column. Clipping keeps its content
        // inside the 130 x 102 px box.
        FrameLayout.LayoutParams clipBitmapLp = new FrameLayout.LayoutParams(SizeUtils.toPx(130), SizeUtils.toPx(102));
        clipBitmapLp.gravity = Gravity.TOP | Gravity.START;
        clipBitmapLp.topMargin = SizeUtils.toPx(70);
        clipBitmapLp.leftMargin = SizeUtils.toPx(40);
        clipBitmap.setLayoutParams(clipBitmapLp);
        clipBitmap.setClipChildren(true);
        ratingFrame = new FrameLayout(getContext());
        FrameLayout.LayoutParams ratingFrameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ratingFrame.setLayoutParams(ratingFrameLp);

        // starsLayout and recommendIcon share the same top-centred slot, and the rating code below
        // makes only one of them visible.
        starsLayout = new LinearLayout(getContext());
        starsLayout.setOrientation(LinearLayout.HORIZONTAL);
        starsLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams starsLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        starsLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        starsLp.topMargin = SizeUtils.toPx(8);
        starsLayout.setLayoutParams(starsLp);

        recommendIcon = new ImageView(getContext());
        recommendIcon.setImageResource(R.drawable.icon_butuijian);
        recommendIcon.setAlpha(0.3f);
        FrameLayout.LayoutParams recommendIconLp = new FrameLayout.LayoutParams(SizeUtils.toPx(64), SizeUtils.toPx(64));
        recommendIconLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        recommendIconLp.topMargin = SizeUtils.toPx(8);
        recommendIcon.setLayoutParams(recommendIconLp);

        editLabelView = new TextView(getContext());
        // A 28 px strip pinned to the bottom of the tile. Its text and colours come from
        // styleEditLabel.
        FrameLayout.LayoutParams editLabelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(28));
        editLabelLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        editLabelView.setLayoutParams(editLabelLp);

        ratingFrame.addView(starsLayout);
        ratingFrame.addView(recommendIcon);
        ratingFrame.addView(editLabelView);
        clipBitmap.addView(ratingFrame);
        contentFrame.addView(clipBitmap);
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getColor(R.color.label_background));
        // A height of 1 is in raw pixels, not passed through SizeUtils, so the divider stays one
        // pixel thick on every screen.
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLp.topMargin = SizeUtils.toPx(24);
        dividerLp.leftMargin = SizeUtils.toPx(40);
        dividerLp.rightMargin = SizeUtils.toPx(40);
        divider.setLayoutParams(dividerLp);
        bodyLayout.addView(divider);
        photoRecyclerView = new RecyclerView(getContext(), null);
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        photoRecyclerView.setLayoutManager(photoLayoutManager);
        LinearLayout.LayoutParams photoRecyclerViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(156));
        photoRecyclerViewLp.topMargin = SizeUtils.toPx(24);
        photoRecyclerViewLp.leftMargin = SizeUtils.toPx(40);
        photoRecyclerViewLp.rightMargin = SizeUtils.toPx(40);
        photoRecyclerView.setLayoutParams(photoRecyclerViewLp);
        bodyLayout.addView(photoRecyclerView);
        noteEditText = new EditText(getContext());
        noteEditText.setHint("这家怎么样，给友鸭一点小贴士...");
        noteEditText.setGravity(Gravity.TOP | Gravity.START);
        noteEditText.setBackgroundColor(Color.TRANSPARENT);
        // Only a noteInfo assigned before the view is built pre-fills the editor. A null object or
        // a null body leaves the hint showing.
        if (noteInfo != null && noteInfo.noteBody != null) {
            noteEditText.setText(noteInfo.noteBody);
        }
        LinearLayout.LayoutParams noteEditTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(196));
        noteEditTextLp.topMargin = SizeUtils.toPx(24);
        noteEditTextLp.leftMargin = SizeUtils.toPx(40);
        noteEditTextLp.rightMargin = SizeUtils.toPx(40);
        noteEditText.setLayoutParams(noteEditTextLp);
        wordCountView = new TextView(getContext());
        TextSizeUtils.setTextSize(wordCountView, 22);
        wordCountView.setGravity(Gravity.END);
        LinearLayout.LayoutParams wordCountViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wordCountViewLp.topMargin = SizeUtils.toPx(6);
        wordCountViewLp.leftMargin = SizeUtils.toPx(40);
        wordCountViewLp.rightMargin = SizeUtils.toPx(40);
        wordCountView.setLayoutParams(wordCountViewLp);
        bodyLayout.addView(noteEditText);
        bodyLayout.addView(wordCountView);
        publishButton = new Button(getContext());
        publishButton.setText("发布评价");
        LinearLayout.LayoutParams publishButtonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(82));
        publishButtonLp.topMargin = SizeUtils.toPx(54);
        publishButtonLp.leftMargin = SizeUtils.toPx(40);
        publishButtonLp.rightMargin = SizeUtils.toPx(40);
        publishButton.setLayoutParams(publishButtonLp);
        bodyLayout.addView(publishButton);
        TextSizeUtils.setTextSize(noteEditText, 30);
        noteEditText.setTextColor(getContext().getColor(R.color.primary_text));
        noteEditText.setHintTextColor(getContext().getColor(R.color.secondary_text));
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(SizeUtils.toPx(40));
        gd.setColor(getContext().getColor(R.color.primary_text));
        publishButton.setBackground(gd);
        TextSizeUtils.setTextSize(publishButton, 32);
        publishButton.setTextColor(getContext().getColor(R.color.brand_highlight));
        // The word count row starts hidden, and because it is GONE it takes no space in the
        // column.
        wordCountView.setVisibility(View.GONE);
        // Applied before the rating is read, so the tile has its default look even when the host
        // gives no rating or is another activity.
        styleEditLabel();
        closeView.setOnClickListener(new y(this, 10));
        ratingFrame.setOnClickListener(new p(this, 11));
        editLabelView.setOnClickListener(new s(this, 9));
        publishButton.setOnClickListener(new q(this, 9));
        // Place details come only from a NotePublishActivity host. Any other host, or a null
        // selectedPoiInfo, keeps the placeholder name and an empty address.
        if (getActivity() instanceof NotePublishActivity) {
            NotePublishActivity.SelectedPoiInfo info = ((NotePublishActivity) getActivity()).selectedPoiInfo;
            if (info != null) {
                restaurantNameView.setText(info.name);
                // Address parts are joined with " | ", skipping a second or third part that is
                // null or empty. For example, first "A", second "" and third "C" gives "A | C".
                String address = info.detailFirst;
                if (info.detailSecond != null && !info.detailSecond.isEmpty()) {
                    address += " | " + info.detailSecond;
                }
                if (info.detailThird != null && !info.detailThird.isEmpty()) {
                    address += " | " + info.detailThird;
                }
                addressView.setText(address);
            }
        }
        if (getActivity() instanceof NotePublishActivity) {
            Integer rating = ((NotePublishActivity) getActivity()).rating;
            if (rating != null) {
                // Clearing first keeps spoons from piling up if this code runs again on the same
                // layout.
                starsLayout.removeAllViews();
                // A rating of 0 shows the not-recommended icon instead of spoons
                if (rating == 0) {
                    starsLayout.setVisibility(View.GONE);
                    recommendIcon.setVisibility(View.VISIBLE);
                    GradientDrawable gdRec = new GradientDrawable();
                    gdRec.setCornerRadius(SizeUtils.toPx(20));
                    gdRec.setColor(Color.parseColor("#F3F3F3"));
                    gdRec.setStroke(1, Color.parseColor("#D8D9DD"));
                    ratingFrame.setBackground(gdRec);
                    editLabelView.setTextColor(Color.parseColor("#AAACB5"));
                    editLabelView.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                } else {
                    starsLayout.setVisibility(View.VISIBLE);
                    recommendIcon.setVisibility(View.GONE);
                    // Restores the default tile background and label colours, which the
                    // zero-rating branch replaces.
                    styleEditLabel();
                    // Adds one 33 x 60 px spoon per rating point, so a rating of 3 adds three
                    // images. A negative rating adds none but still shows the empty row.
                    for (int i = 0; i < rating; i++) {
                        ImageView star = new ImageView(getContext());
                        star.setImageResource(R.drawable.spoon);
                        star.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.toPx(33), SizeUtils.toPx(60)));
                        starsLayout.addView(star);
                    }
                }
            }
        }
        // The adapter receives both callbacks, each built around this fragment, before it is
        // attached so it never runs without them.
        photoAdapter = new PhotoAdapter(photos);
        photoAdapter.removeCallback = new com.meituan.passport.service.h(this);
        photoAdapter.pickCallback = new m1(this, 6);
        photoRecyclerView.setAdapter(photoAdapter);
        // Both listeners are given this fragment. updateSubmitState then runs once so that the
        // button matches any pre-filled note before the user types.
        noteEditText.addTextChangedListener(new NoteTextWatcher(this));
        noteEditText.setOnFocusChangeListener(new NoteFocusListener(this));
        updateSubmitState();
        layoutListener = new RootLayoutListener(this);
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Sets the default rating-tile look: a 20 px rounded fill with a 1 px border in fixed colours,
     * and a centred, size-18 edit label on a translucent strip. It is called during setup and
     * again for any non-zero rating, so ratingFrame and editLabelView must already exist.
     */
    public final void styleEditLabel() {
        ratingFrame.setClipToOutline(true);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(SizeUtils.toPx(20));
        gd.setColor(Color.parseColor("#FBF5E9"));
        gd.setStroke(1, Color.parseColor("#F2CBAA"));
        ratingFrame.setBackground(gd);
        editLabelView.setText("< 修改");
        editLabelView.setGravity(Gravity.CENTER);
        TextSizeUtils.setTextSize(editLabelView, 18);
        editLabelView.setTextColor(Color.parseColor("#BF7440"));
        editLabelView.setBackgroundColor(Color.parseColor("#99FFFFFF"));
    }

    /**
     * Counts characters but treats text identical to the hint string as empty, then allows
     * publishing up to 10000 characters. For example, 10000 characters keeps the button enabled at
     * full opacity, while 10001 disables it and dims it to 0.3. Empty text counts as 0, so the
     * button stays enabled. The method reads noteEditText and publishButton, so the view must be
     * built first.
     */
    public final void updateSubmitState() {
        String text = noteEditText.getText().toString();
        int count = text.equals("这家怎么样，给友鸭一点小贴士...") ? 0 : text.length();
        boolean enabled = count <= 10000;
        publishButton.setEnabled(enabled);
        publishButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    /**
     * Animates the card over 250 ms to an absolute vertical offset rather than adding to the
     * current one. An offset of -200 lifts it 200 px from its laid-out position, and 0 returns it.
     * Nothing happens before onCreateView has set contentFrame.
     */
    public static void translateContent(NotePublishReviewFragment fragment, int offset) {
        if (fragment.contentFrame != null) {
            fragment.contentFrame.animate().translationY(offset).setDuration(250).start();
        }
    }

}
