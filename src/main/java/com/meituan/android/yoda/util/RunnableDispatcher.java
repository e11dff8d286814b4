/*
 * A single Runnable that performs one of seven unrelated actions, chosen by an integer type and
 * given two untyped arguments whose meaning depends on that type. Types 0 to 5 each have their own
 * case. Any other value, including a negative one, falls to the default case, which reads the
 * arguments as an upload screen and a success flag. The casts are unchecked, so arguments that
 * don't match the type fail with ClassCastException when run() executes, not when the object is
 * built.
 */
package com.meituan.android.yoda.util;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.base.share.DispatchRunnable;
import com.meituan.mark.baseline.Mark;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity;
import com.fenrevik.aiyum.page.map.component.MapComponent;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.setting.LoganUploadActivity;

import java.util.List;
import java.util.Objects;

public final class RunnableDispatcher implements Runnable {

    public final int type;
    public final Object first;
    public final Object second;

    public RunnableDispatcher(Object f, Object s, int t) {
        this.type = t;
        this.first = f;
        this.second = s;
    }


    @Override
    public final void run() {
        switch (type) {
            case 0:
                AsyncExecutor outerClass = (AsyncExecutor) first;
                Runnable runnable = (Runnable) second;
                // only runs while the executor is still usable
                if (!outerClass.isExecutorUnavailable()) {
                    // The runnable is handed to the pool, so it runs on a pool thread instead of
                    // the thread calling run().
                    outerClass.executor.execute(runnable);
                }
                break;
            case 1:
                FilterPopup outerClass2 = (FilterPopup) first;
                View view = (View) second;
                Objects.requireNonNull(outerClass2);
                // Posting defers the popup's work to the view's message queue, so it runs on the
                // UI thread at a later turn of the loop.
                view.post(new DispatchRunnable(outerClass2, 1));
                break;
            case 2:
                Exception exception = (Exception) first;
                AlbumCreateActivity outerClass3 = (AlbumCreateActivity) second;
                AlbumCreateActivity.Companion companion = AlbumCreateActivity.Companion;
                LogHelper.log("AlbumCreateActivity",
                        new StringBuilder("Error loading selected image: ").append(exception.getMessage())
                                .toString());
                // The failure is both logged with the exception message and shown to the user as a
                // short toast.
                Toast.makeText(outerClass3, "图片加载失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                View view2 = (View) first;
                View anchor = (View) second;
                int DEFAULT_INDEX = PinMarkerHolder.DEFAULT_INDEX;
                // pivot at the bottom center of the anchor
                view2.setPivotX(anchor.getMeasuredWidth() / 2);
                view2.setPivotY(anchor.getMeasuredHeight());
                break;
            case 4:
                MapComponent innerClass2 = (MapComponent) first;
                String keyword = (String) second;
                int DEFAULT_FLAG = MapComponent.NONE;
                innerClass2.search(keyword);
                break;
            case 5:
                NoteEditFragment innerClass = (NoteEditFragment) first;
                List originalImages = (List) second;
                // Images are appended to earlier selections, not substituted for them. They are
                // then preloaded and counted in the log. Finally the adapter is refreshed before
                // the character count update and the publish request run.
                innerClass.selectedImages.addAll(originalImages);

                innerClass.preloadImages(originalImages);

                LogHelper.log("NoteEditFragment", "user added camera images, count=" + originalImages.size());
                
                // 更新RecyclerView
                RecyclerView.Adapter adapter = innerClass.imageAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                
                innerClass.updateCharCount();
                innerClass.onPublishRequested();
                break;
            default:
                LoganUploadActivity outerClass4 = (LoganUploadActivity) first;
                Boolean success = (Boolean) second;
                int DEFAULT_VALUE = LoganUploadActivity.DEFAULT_VALUE;
                Objects.requireNonNull(outerClass4);
                if (success) {
                    String uuid = Mark.environment().uuid();
                    // Only the last five characters are shown: a 36-character uuid yields its
                    // characters at indexes 31 to 35, and a uuid shorter than five characters is
                    // shown whole.
                    String shortCode = uuid.length() >= 5 ? uuid.substring(uuid.length() - 5) : uuid;
                    outerClass4.statusView.setText("诊断信息上传成功，接头暗号: " + shortCode);
                } else {
                    outerClass4.statusView.setText("上传失败，请稍后重试");
                }
                break;
        }
    }
}
