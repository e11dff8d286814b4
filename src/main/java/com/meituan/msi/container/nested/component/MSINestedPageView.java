/*
 * Hosts a nested child page inside a FrameLayout. initialize() assigns a view id and tag, asks the
 * provider registered for the type for a container, and mounts the container's view: directly, as
 * a fragment if already attached to a window, or on a later attach. Page resume, pause and destroy
 * are passed down only to a child that is itself an MSINestedPageView. Errors go out as
 * NestedPageView.onError events through the dispatcher set in initialize(), so initialize() must
 * run first. With autoHeight, measuring uses the tallest visible child.
 */
package com.meituan.msi.container.nested.component;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.api.InvokeContext;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.container.nested.api.NestedContainer;
import com.meituan.msi.container.nested.api.NestedContainerProvider;
import com.meituan.msi.container.nested.component.api.MSIPageViewParam;
import com.meituan.msi.container.nested.component.event.ErrorEvent;
import com.meituan.msi.container.nested.core.NestedHelper;
import com.meituan.msi.container.nested.utils.NestedIdCounter;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.PageLifecycleListener;
import com.meituan.msi.log.MsiLog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@MsiComponent(name = "MSINestedPageView", property = MSIPageViewParam.class, docName = "MSINestedPageView")
public class MSINestedPageView extends FrameLayout implements IMsiComponent<MSIPageViewParam>, NestedContainer, View.OnAttachStateChangeListener {
    /**
     * Taken from the creating context; it becomes part of the tag and is sent with every error
     * event.
     */
    public String containerId;
    public NestedContainer nestedContainer;
    /**
     * True when initialize() could not mount the child; onViewAttachedToWindow uses it to finish
     * the fragment mount.
     */
    public boolean pendingRemount;
    public MsiContext msiContext;
    public EventDispatcher eventDispatcher;
    public PageLifecycleListener lifecycleCallback;
    public PageStateHolder stateHolder = new PageStateHolder();

    public MSINestedPageView(Context context) {
        super(context);
        addOnAttachStateChangeListener(this);
    }

    /**
     * Joins the type, the containerId and the current uptime in milliseconds. For example, type
     * "a", id "7" and uptime 1000 give "a71000". The tag is also used as the fragment tag.
     */
    private void setupViewTag(String type) {
        StringBuilder appender = new StringBuilder();
        appender.append(type);
        appender.append(containerId);
        appender.append(SystemClock.uptimeMillis());

        String tag = appender.toString();
        pageTag = tag;
        setTag(tag);
    }

    public String pageTag;
    public View childView;
    public boolean autoHeight;

    public void initialize(MsiContext context, String containerId, MSIPageViewParam param) {
        this.containerId = containerId;
        this.msiContext = context;
        this.eventDispatcher = context.h();
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // 生成唯一的 View id，超过上限后从 2 重新开始
        AtomicInteger counter;
        int result;
        int newValue;
        // Compare-and-set loop on the shared counter: it retries whenever another thread has
        // changed the value in between. The id used is the value that was read, not the new one.
        // Example: reading 0x00FFFFFF gives 0x01000001, which is over the limit, so the counter
        // resets to 2 and this view gets 0x00FFFFFF.
        do {
            counter = NestedIdCounter.counter;
            result = counter.get();
            newValue = result + 2;
            if (newValue > 0x00FFFFFF) {
                newValue = 2;
            }
        } while (!counter.compareAndSet(result, newValue));
        // The id must be set before any fragment mount, because addNestedPageFragment uses it as
        // the fragment container.
        this.setId(result);
        setupViewTag(param.type);
        MsiLog.e("MSINestedPageView start createWrappedContainer");
        NestedContainerProvider childPageProvider = NestedHelper.getChildPageProvider(param.type);
        // Without a provider, the error event is dispatched and no child is mounted.
        if (childPageProvider == null) {
            reportError(20003, "createWrappedContainer no provider");
            nestedContainer = null;
        } else {
            MsiLog.e("MSINestedPageView end createWrappedContainer");
            getContext();
            nestedContainer = childPageProvider.createContainer();
        }
        if (nestedContainer != null) {
            childView = nestedContainer.getContainerView().view;
            if (childView instanceof View) {
                addView(childView);
                System.currentTimeMillis();
            } else if (isAttachedToWindow() && (Object) childView instanceof Fragment) {
                addNestedPageFragment();
                System.currentTimeMillis();
            } else {
                MsiLog.e("MSINestedPageView addSubContainer2Parent need remount when attach!");
                pendingRemount = true;
            }
        }

        if (param.autoHeight) {
            autoHeight = true;
        }
    }

    /**
     * Adds the child fragment into this view by its id, tagged with pageTag.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state. Works only when the view's context is a FragmentActivity; otherwise an error event is
     * sent.
     */
    public final void addNestedPageFragment() {
        MsiLog.e("MSINestedPageView addNestedPageFragment");
        Context c = getContext();
        if (c instanceof FragmentActivity) {
            Fragment view = (Fragment) (Object) childView;
            FragmentActivity activity = (FragmentActivity) c;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(getId(), view, pageTag);
            transaction.commitAllowingStateLoss();
        } else {
            reportError(20001, "MSINestedPageView addNestedPageFragment context is not FragmentActivity");
        }
    }

    /**
     * Uses the eventDispatcher captured in initialize(); calling this before initialize() would
     * dereference null.
     */
    public final void reportError(int errorCode, String errorMsg) {
        eventDispatcher.dispatchEvent("NestedPageView.onError", new ErrorEvent(containerId, errorCode, errorMsg));
    }

    /**
     * Recurses only when the child is another MSINestedPageView, so nested levels are reached one
     * by one; other container types get no call. Pause and destroy below work the same way.
     */
    public void resumeChild() {
        if (nestedContainer instanceof MSINestedPageView) {
            ((MSINestedPageView) nestedContainer).resumeChild();
        }
    }

    public void destroyChild() {
        if (nestedContainer instanceof MSINestedPageView) {
            ((MSINestedPageView) nestedContainer).destroyChild();
        }
    }

    public void pauseChild() {
        if (nestedContainer instanceof MSINestedPageView) {
            ((MSINestedPageView) nestedContainer).pauseChild();
        }
    }

    @Override
    public InvokeContext getChildMSIInvoker() {
        // No child was created, so there is no invoker to delegate to.
        if (nestedContainer == null) {
            return null;
        }
        return nestedContainer.getChildMSIInvoker();
    }

    @Override
    public Map<String, String> getEventExtraParams() {
        // With no child, an empty map is returned instead of null.
        if (nestedContainer == null) {
            return Collections.emptyMap();
        }
        return nestedContainer.getEventExtraParams();
    }

    @NonNull
    @Override
    public ContainerView getContainerView() {
        // Wraps this view itself, so a parent that nests this page mounts the whole frame,
        // including its child.
        return new ContainerView(this);
    }

    public PageLifecycleListener getPageLifecycleCallback() {
        // Created once and reused, so repeated registration passes the same listener each time.
        if (lifecycleCallback == null) {
            lifecycleCallback = new PageLifecycleListener() {
                @Override
                public void onPageResume(int state, LifecycleData lifecycleData) {
                    resumeChild();
                }

                @Override
                public void onPagePaused(int state, LifecycleData lifecycleData) {
                    pauseChild();
                }

                @Override
                public void onPageDestroy(int state, LifecycleData lifecycleData) {
                    destroyChild();
                }
            };
        }
        return lifecycleCallback;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without autoHeight, the normal FrameLayout measuring applies.
        if (!autoHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 高度自适应：取可见子 View 的最大高度
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured with an unspecified height so each reports its full natural
        // height. Example: visible children of 120 and 300 px give a height of 300; GONE children
        // are skipped, and no visible child gives 0.
        int childrenTotalSpace = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, childrenTotalSpace);
            height = Math.max(height, child.getMeasuredHeight());
        }

        int width;
        // Only an EXACTLY width is taken as given; AT_MOST and UNSPECIFIED fall back to the
        // suggested minimum width.
        if (modeWidth != MeasureSpec.EXACTLY) {
            width = getSuggestedMinimumWidth();
        } else {
            width = sizeWidth;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
        // Finishes a deferred fragment mount once a window exists, then clears the flag so a later
        // re-attach does not add the fragment a second time.
        if (pendingRemount && (Object) childView instanceof Fragment) {
            System.currentTimeMillis();
            addNestedPageFragment();
            System.currentTimeMillis();
            pendingRemount = false;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }
}
