/*
 * Base for presenters that never call the view directly: the constructor wraps the view in a
 * dynamic proxy that implements every interface declared by the view's class and its superclasses.
 * The real view is held weakly by ViewInvocationHandler, and the proxy forwards a call only while
 * the presenter is attached. Once the view is garbage-collected, or the presenter is disabled or
 * destroyed, view calls do nothing and return null. runOnMain applies the same attachment check
 * before it runs work on the main thread.
 */
package com.meituan.passport.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

public abstract class BasePresenter<VIEW> implements Presenter<VIEW> {

    public VIEW view;
    public boolean enabled = true;
    public boolean destroyed = false;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ViewInvocationHandler proxyHandler;

    /**
     * Presenter code must call the view through this.view, which is the proxy. Only interfaces are
     * proxied, so casting this.view to the view's concrete class throws ClassCastException. For a
     * view method with a primitive return type, the null returned while detached makes the proxy
     * throw NullPointerException.
     */
    public BasePresenter(VIEW view) {
        proxyHandler = new ViewInvocationHandler(view);
        ClassLoader loader = getClass().getClassLoader();
        Class<?>[] classes = getAllInterfaces(view.getClass());
        // The HashSet drops duplicates, such as an interface declared on both a class and its
        // superclass, because Proxy.newProxyInstance rejects repeated interfaces.
        this.view = (VIEW) Proxy.newProxyInstance(loader, new HashSet<>(Arrays.asList(classes)).toArray(new Class[0]), proxyHandler);
    }

    /**
     * Recurses up the superclass chain until getSuperclass returns null, putting each class's
     * directly declared interfaces before those of its ancestors. For example, B extends A
     * implements I, with A implements J, gives [I, J]. Interfaces that only extend these are not
     * listed, and the result can contain duplicates.
     */
    public final Class<?>[] getAllInterfaces(Class<?> clazz) {
        Class<?>[] interfaces = clazz.getInterfaces();
        Class<?>[] superclassInterfaces = null;
        if (clazz.getSuperclass() != null) {
            superclassInterfaces = getAllInterfaces(clazz.getSuperclass());
        }
        if (superclassInterfaces != null) {
            Class<?>[] result = Arrays.copyOf(interfaces, interfaces.length + superclassInterfaces.length);
            int desPos = interfaces.length;
            // Loops over a one-element array, copying the superclass list after the class's own
            // interfaces starting at desPos; an empty list copies nothing.
            for (Class<?>[] arr : new Class[][]{superclassInterfaces}) {
                if (arr == null) {
                    continue;
                }
                if (arr.length == 0) {
                    continue;
                }
                System.arraycopy(arr, 0, result, desPos, arr.length);
                desPos += arr.length;
            }
            return result;
        } else {
            return interfaces;
        }
    }

    /**
     * Returns the view itself if it is an Activity, or the activity of an AndroidX or platform
     * Fragment, and null for null, any other type or a detached fragment. Pass the real view,
     * because the proxy in this.view is none of these types and gives null.
     */
    public final Activity getActivity2(VIEW view) {
        if (view != null) {
            if (view instanceof Activity) {
                return (Activity) view;
            } else if (view instanceof Fragment) {
                return ((Fragment) view).getActivity();
            } else if (view instanceof android.app.Fragment) {
                return ((android.app.Fragment) view).getActivity();
            }
        }
        return null;
    }

    /**
     * Clearing enabled pauses forwarding without destroying; destroyed is permanent, and the weak
     * reference goes null once the view is collected.
     */
    public final boolean isViewAttached() {
        return enabled && !destroyed && proxyHandler != null
                && proxyHandler.viewRef != null && proxyHandler.viewRef.get() != null;
    }

    /**
     * Drops the action if the presenter is detached when this is called. From a background thread
     * the action is posted to the main looper and later runs without a second attachment check; on
     * the main thread it runs at once.
     */
    public final void runOnMain(Runnable action) {
        if (isViewAttached()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(action);
            } else {
                action.run();
            }
        }
    }

    /**
     * Only sets the destroyed flag, which turns every later proxied call and runOnMain into a
     * no-op; overrides must call super.
     */
    @CallSuper
    @Override
    public void destroy() {
        this.destroyed = true;
    }

    public final class ViewInvocationHandler implements InvocationHandler {

        public final WeakReference<VIEW> viewRef;

        public ViewInvocationHandler(VIEW view) {
            this.viewRef = new WeakReference<>(view);

        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (isViewAttached()) {
                final VIEW view = viewRef.get();
                if (view != null) {
                    return method.invoke(view, args);
                }
            }
            return null;
        }
    }

}
