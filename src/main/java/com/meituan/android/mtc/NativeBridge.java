/*
 * Connects Java callers and native callbacks to the mtc native library through one process-wide
 * instance. Construction preloads the base script library, loads the mtc library when it is
 * available and preloads fonts; init then stores a readiness check in the static assetsHasReady
 * flag. Most calls are posted to one high-priority single thread, so native work runs in
 * submission order. Posted calls are dropped without notice while the flag is false. Calls
 * arriving from native code (jsApiInvoke, jsException and jsLog) are routed to each page's
 * CanvasManager or to the shared log listener.
 */
package com.meituan.android.mtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.api.framework.ApiManager;
import com.meituan.android.mtc.baselib.BaseBundleManager;
import com.meituan.android.mtc.baselib.FontFileManager;
import com.meituan.android.mtc.log.ErrorLogger;
import com.meituan.android.mtc.log.JsLogListener;
import com.meituan.android.mtc.log.MTCLogUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.ThreadPriority;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

@Keep
public class NativeBridge {
    public static final String ASSET_SO = "AssetSO";
    public static final String ASSET_JS = "AssetJS";
    private static final String TAG = "NativeBridge";
    /**
     * Volatile, so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile NativeBridge sInstance;
    private JsLogListener logListener;

    /**
     * Static and shared by all pages: every init overwrites it, so a failed check for one page
     * also blocks posted work for the others.
     */
    private static volatile boolean assetsHasReady = false;
    /**
     * One worker thread runs queued JNI tasks in order, for example init's nativeCreated before a
     * later mtcExecuteJs for the same page.
     */
    private final ExecutorService sMsgExecutorService = Jarvis.newSingleThreadExecutor("MTCJNIMsgThread", ThreadPriority.PRIORITY_HIGH);


    @NonNull
    private final ConcurrentHashMap<String, CanvasManager> canvasMangers = new ConcurrentHashMap<>(4);

    private NativeBridge() {
        // Throwable is caught so that a failed preload or library load is only logged; checkReady
        // reports the failure later.
        try {
            MTCLogUtils.warn(TAG, "NativeBridge===>");
            BaseBundleManager.getInstance().preloadBaseLib(null);
            if (DynLoader.available("mtc", 1)) {
                DynLoader.load("mtc");
            }
            FontFileManager.getInstance().preloadFontFile();
        } catch (Throwable t) {
            MTCLogUtils.logNativeBridgeError(t);
        }
    }


    /**
     * Requires, in order, that the mtc library is available, that it loads and that the base
     * library is ready. Any failed step or thrown Throwable calls onFailure, when a callback is
     * given, and returns false. Success returns true without calling onSuccess.
     */
    private boolean checkReady(LoadCallback callback) {
        try {
            //判断MTC动态库文件是否下载成功
            if (DynLoader.available("mtc", 1)) {
                //动态库文件已经下载成功，则加载mtc动态库文件
                if (!DynLoader.load("mtc")) {
                    //加载mtc动态库文件失败
                    MTCLogUtils.debug(TAG, "AssestLoadResult SO资源加载失败");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return false;
                }
            } else {
                //动态库文件未下载成功
                MTCLogUtils.debug(TAG, "AssestLoadResult SO资源下载失败");
                if (callback != null) {
                    callback.onFailure();
                }
                return false;
            }
            if (!BaseBundleManager.getInstance().isBaseLibReady(null)) {
                MTCLogUtils.debug(TAG, "AssestLoadResult base.js资源下载失败");
                if (callback != null) {
                    callback.onFailure();
                }
                return false;
            }
        } catch (Throwable t) {
            if (callback != null) {
                t.getMessage();
                callback.onFailure();
            }
            return false;
        }
        return true;
    }

    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * 提供统一的JSBundle文件路径
     *
     * @return String
     */
    public static String getJSBundle() {
        // A bundle path of /a/b gives /a/b/index.js.
        return BaseBundleManager.getInstance().getBundlePath() + File.separator + "index.js";
    }

    /**
     * 提供统一的字体文件路径
     *
     * @return String
     */
    public static String getTxtPath() {
        return FontFileManager.getInstance().getIcudtlPath();
    }

    /**
     * 该方法是从c++层回传回来
     *
     * @param apiName JS层调用的API名
     * @param param   JS层调用API传入的参数
     * @return 将参数处理后的Json，会传给JS层
     */
    public static String jsApiInvoke(String currentGameId, String apiName, String param) {
        // This is a plain substring test, so any occurrence of the game id anywhere in param
        // passes; a mismatch returns an empty string.
        if (!param.contains(currentGameId)) {
            MTCLogUtils.warn(TAG, "jsApiInvoke error, current game is " + currentGameId + ", param is " + param);
            return "";
        }
        // Before readiness, an empty string goes back to native code as the result.
        if (!assetsHasReady) {
            return "";
        }
        return getInstance().getCanvasManger(currentGameId).canvasApi.jsInvoke(apiName, param);
    }

    /**
     * 该方法是从c++层回传回来
     *
     * @param exception 异常信息
     */
    public static void jsException(@NonNull String pageId, String exception) {
        ErrorLogger jsExceptionListener = getInstance().getCanvasManger(pageId).jsExceptionListener;
        // Nothing happens when no listener is registered for the page; the exception text is not
        // handed to the listener.
        if (jsExceptionListener != null) {
            jsExceptionListener.error();
        }
    }

    /**
     * 接收JS层传过来的log，通知日志监听
     *
     * @param level Log的LOG级别
     * @param log   Log的内容
     */
    public static void jsLog(int level, String log) {
        // Only the shared listener is signalled; the level and text are not passed on.
        if (NativeBridge.getInstance().logListener != null) {
            NativeBridge.getInstance().logListener.onLog();
        }
    }


    /**
     * 异步处理和jni的通信
     *
     * @param task     任务名字
     * @param runnable 任务内容
     */
    private void postJNIMsgAsync(String task, @NonNull Runnable runnable) {
        // Dropped tasks give no callback, so after an init that failed its check, later callers'
        // callbacks go unanswered.
        if (!assetsHasReady) {
            return;
        }
        sMsgExecutorService.execute(runnable);
    }

    /**
     * 获取游戏的管理类
     *
     * @param pageId 页面的唯一pageId
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public CanvasManager getCanvasManger(String pageId) {
        // Returns the manager already registered for pageId.
        if (canvasMangers.containsKey(pageId)) {
            return canvasMangers.get(pageId);
        }
        new ApiManager(pageId);
        Jarvis.newSingleThreadExecutor("MGCChoreographer", ThreadPriority.PRIORITY_HIGH);
        System.nanoTime();
        throw null;
    }

    /**
     * 客户创建的MTCanvas初始化方法
     */
    public void init(@NonNull String pageId, LoadCallback callback) {
        // Readiness is stored before posting so that postJNIMsgAsync sees this result. On failure,
        // checkReady has already called onFailure, and the posted task with onSuccess is dropped.
        this.assetsHasReady = checkReady(callback);
        postJNIMsgAsync("init", () -> {
            // Runs on the worker thread; onSuccess follows only after the native page is created.
            nativeCreated(null, pageId);
            if (null != callback) {
                callback.onSuccess();
            }
        });

    }

    /**
     * 客户侧绑定动画MTCanvas的方法
     */
    public void bindAnimation(@NonNull String pageId, @NonNull String targetId, LoadCallback callback) {
        // When assets are not ready, neither onSuccess nor onFailure is ever called.
        postJNIMsgAsync("bindAnimation", () -> {
            nativeBindAnimation(pageId, targetId);
            if (null != callback) {
                callback.onSuccess();
            }
        });
    }

    /**
     * 客户销毁MTCanvas的Native方法,调用后会在C++执行销毁，包括订阅触摸事件等各种需要销毁的工作
     */
    public void destroyAnimation(@NonNull String pageId) {
        // Same native teardown as destroyCanvas, queued behind any earlier work for the page.
        postJNIMsgAsync("destroyAnimation", () -> destroyMTCanvas(pageId));
    }

    /**
     * 客户销毁MTCanvas的Native方法,调用后会在C++执行销毁，包括订阅触摸事件等各种需要销毁的工作
     */
    public void destroyCanvas(@NonNull String pageId) {
        postJNIMsgAsync("destroyCanvas", () -> destroyMTCanvas(pageId));
    }

    /**
     * Android侧执行JS的接口
     *
     * @param js String js脚本内容
     */
    public void mtcExecuteJs(@NonNull String pageId, String js) {
        postJNIMsgAsync("mtcExecuteJs", () -> jsExecute(pageId, js));
    }

    /**
     * 接受运行来自Android端的Choreographer的引擎调度需求
     */
    public void notifyAnimationFrame(String pageid, long vsyncFrameTimeNanos) {
        // The frame time is delivered when the task runs, after all earlier queued work.
        postJNIMsgAsync("notifyAnimationFrame", () -> {
                    nativeNotifyAnimationFrame(pageid, vsyncFrameTimeNanos);
                }
        );
    }

    /**
     * onSurfaceWindowAvailable事件
     *
     * @param surface surface
     */
    public void onSurfaceWindowAvailable(@NonNull String pageId, Surface surface) {
        if (!assetsHasReady) {
            return;
        }
        MTCLogUtils.warn(TAG, "onSurfaceWindowAvailable start");
        getCanvasManger(pageId);
        throw null;
    }

    /**
     * onSurfaceWindowDestroy事件
     */
    public void onSurfaceWindowDestroy(@NonNull String pageId) {
        if (!assetsHasReady) {
            return;
        }
        MTCLogUtils.warn(TAG, "onSurfaceWindowDestroy start");
        getCanvasManger(pageId);
        throw null;
    }

    /**
     * 在engine初始化第一时间注入字节的icudtl.dat
     *
     * @param pageId pageId
     */
    public void initFontCollection(String pageId) {
        // A missing font path is logged and skips posting; otherwise the page id is passed to the
        // native font setup.
        if (TextUtils.isEmpty(FontFileManager.getInstance().getIcudtlPath())) {
            MTCLogUtils.warn(TAG, "AssestLoadResult icudtl.dat资源下载失败");
            return;
        }
        postJNIMsgAsync("initFontCollection", () -> {
            nativeInitFontCollection(pageId);
        });
    }

    /**
     * 当前游戏PageOff的时候，通知C++需要卸载的Api
     */
    public void offMTCanvasEvent(@NonNull String pageId, @NonNull String jsonValue) {
        if (!assetsHasReady) {
            return;
        }
        // Unlike most calls, this runs on the caller's thread rather than the worker queue.
        getCanvasManger(pageId).canvasApi.jsInvoke("offMTCanvasEvent", jsonValue);
    }

    /**
     * 当前游戏PageOn的时候，通知C++需要注册的Api
     */
    public void onMTCanvasEvent(@NonNull String pageId, @NonNull String jsonValue) {
        if (!assetsHasReady) {
            return;
        }
        getCanvasManger(pageId).canvasApi.jsInvoke("onMTCanvasEvent", jsonValue);
    }

    //绑定客户端事件处理进行交互
    public void onTouchEvent(@NonNull String pageId, int eventType, int changeIndex, int pointCount, IntBuffer ints, FloatBuffer floats, long timestamp) {
        // The buffers are captured by reference, so their contents are read when the task runs,
        // not when this method is called.
        postJNIMsgAsync("onTouchEvent", () -> nativeTouchEvent(pageId, eventType, changeIndex, pointCount, ints, floats, timestamp)
        );
    }

    private native void nativeTouchEvent(String pageId, int eventType, int changeIndex, int pointCount, IntBuffer ints, FloatBuffer floats, long timestamp);

    private native void nativeCreated(Context context, String pageId);

    private native void nativeBindAnimation(String pageId, String targetId);

    private native void destroyMTCanvas(String pageId);

    private native void nativeNotifySurfaceWindowAvailable(String pageId, Surface surface);

    private native void nativeNotifySurfaceWindowDestroy(String pageId);

    private native void jsExecute(String pageId, String js);

    private native void nativeNotifyAnimationFrame(String pageId, long vsyncFrameTimeNanos);

    private native void nativeInitFontCollection(String txtPath);

    /**
     * onFailure comes from checkReady; onSuccess comes from tasks run on the worker thread.
     */
    public interface LoadCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * One listener serves all pages; each call replaces the last one.
     */
    public void registerJsLogListener(JsLogListener listener) {
        this.logListener = listener;
    }

    public void registerJsListener(@NonNull String pageId, ErrorLogger listener) {
        // Sets or replaces the listener on the page's manager.
        CanvasManager canvasManger = getCanvasManger(pageId);
        canvasManger.jsExceptionListener = listener;
    }
}
