/*
 * Runs the three background jobs a poster needs before it is drawn: loading the background image,
 * rewriting the QR jump URL, and loading the QR logo. runPosterTasks starts a coordinator on a
 * cached pool, which submits the three tasks to the same pool and waits on a CountDownLatch of 3.
 * Each task counts down on its skip, success and failure paths and writes its result into the bean
 * or its PosterConfig. The image loads go through loadNow, which fetches synchronously on the pool
 * thread and then calls the Target itself. Completion is delivered on the main thread, and results
 * should be read only after complete() runs.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.base.BaseConfig;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareUrlHelper;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlRetrofitService;
import com.sankuai.android.share.keymodule.shortURL.request.ShortUrlRetrofitClient;
import com.sankuai.android.share.util.RoundedTransformation;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.ShareHelper;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.android.share.util.ShareReporter;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 该工具类主要负责海报渲染过程中一些前置的异步任务处理
 */
public final class PosterTaskHelper {
    // 线程池
    public static final ExecutorService posterExecutor = Jarvis.newCachedThreadPool("share-poster");

    /**
     * UI线程执行器
     */
    public static final class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper; execute only posts, so a command runs later on the UI thread
         * even when called from it.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * 异步任务完成时回调接口
     */
    public interface PosterCallback {
        void complete();
    }

    // 主线程Executor
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    /**
     * 处理二维码链接中的扫码url
     *
     * @param baseBean 包含二维码链接
     */
    public static boolean handleScanCodeUrl(ShareBaseBean baseBean) {
        // Detects a scan-code QR link and, when it finds one, flags the bean and stores the code.
        // A true result tells ShortUrlTask to request a pid instead of shortening the URL.
        PosterConfig config = baseBean.getPosterConfig();
        if (config == null) {
            return false;
        }
        String qrCodeJumpUrl = config.getQrCodeJumpUrl();
        if (TextUtils.isEmpty(qrCodeJumpUrl)) {
            return false;
        }
        Uri qrCodeUri = Uri.parse(qrCodeJumpUrl);
        if (qrCodeUri == null) {
            return false;
        }
        String host = qrCodeUri.getHost();
        String code = qrCodeUri.getQueryParameter("code");
        // 线上场景
        // 链接为线上扫码域名，且code不为空，则为扫码入口
        boolean isOnlineScanCode = TextUtils.equals(host, "scanq.shop.example") && !TextUtils.isEmpty(code);
        // Builds on the internal test channel also accept a test scan host alongside the
        // production one.
        if ("meituaninternaltest".equals(BaseConfig.channel)) {
            isOnlineScanCode = (TextUtils.equals(host, "scanq.test.shop.example") || TextUtils.equals(host, "scanq.shop.example")) && !TextUtils.isEmpty(code);
        }
        if (isOnlineScanCode) {
            baseBean.enableScanCode();
            baseBean.setScanCode(code);
            return true;
        }
        return false;
    }

    /**
     * 执行海报所需任务，结束时回调到UI线程
     *
     * @param context  上下文
     * @param baseBean 包含海报渲染所需的数据
     */
    public static void runPosterTasks(Context context, ShareBaseBean baseBean, @NonNull PosterCallback completeCallback) {
        // The outer runnable only coordinates. It holds a pool thread in latch.await until all
        // three tasks finish, which keeps the caller's thread from waiting.
        posterExecutor.execute(() -> {
            // 执行耗时任务
            long time = System.currentTimeMillis();
            // The count of 3 must match the number of tasks submitted below. Adding a task without
            // raising the count lets the callback fire early, and a task that never counts down
            // blocks this thread forever.
            CountDownLatch latch = new CountDownLatch(3);
            posterExecutor.execute(new PosterTaskHelper.PosterLoadTask(context, baseBean, latch));
            posterExecutor.execute(new PosterTaskHelper.ShortUrlTask(context, baseBean, latch));
            posterExecutor.execute(new PosterTaskHelper.LogoLoadTask(context, baseBean, latch));
            try {
                latch.await();
                ShareLog.log("runPosterTasks 任务完成共耗时：" + (System.currentTimeMillis() - time));
                // 任务结束后回调主线程
                mainThreadExecutor.execute(completeCallback::complete);
            } catch (Throwable e) {
                // If the wait or the dispatch throws, the error is only logged and complete() is
                // never called.
                ShareLog.log("runPosterTasks " + e);
            }
        });
    }

    // 加载海报背景图任务
    public static final class PosterLoadTask implements Runnable {
        public final Context context; // 上下文
        public final ShareBaseBean bean; // 海报模板配置信息
        public final CountDownLatch doneLatch; // 任务计数器

        public PosterLoadTask(Context context, ShareBaseBean bean, CountDownLatch doneLatch) {
            this.context = context;
            this.bean = bean;
            this.doneLatch = doneLatch;
        }

        @Override
        public final void run() {
            final long start = System.currentTimeMillis();
            // With nothing to load, the task still counts down so the latch can reach zero; the
            // config's poster bitmap is left unchanged.
            if (bean == null || bean.getPosterConfig() == null
                    || TextUtils.isEmpty(bean.getPosterConfig().getPosterImageUrl())) {
                doneLatch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            // loadNow calls this Target directly rather than Picasso, so its callbacks run on this
            // pool thread. A failure stores null so that no earlier bitmap is reused.
            final Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            config.setPosterBitmap(bitmap);
                            doneLatch.countDown();
                            ShareLog.log("RequestPoster success 执行耗时：" + (System.currentTimeMillis() - start));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            config.setPosterBitmap(null);
                            doneLatch.countDown();
                            ShareLog.log("RequestPoster fail 执行耗时：" + (System.currentTimeMillis() - start));
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
            loadNow(Picasso.with(context).load(config.getPosterImageUrl()), target, "RequestPoster");
        }
    }

    // 请求短链接
    public static final class ShortUrlTask implements Runnable {
        public final Context context; // 上下文
        public final ShareBaseBean bean; // 分享业务所需数据
        public final CountDownLatch doneLatch; // 任务计数器

        public ShortUrlTask(Context context, ShareBaseBean bean, CountDownLatch doneLatch) {
            this.context = context;
            this.bean = bean;
            this.doneLatch = doneLatch;
        }

        @Override
        public final void run() {
            final long start = System.currentTimeMillis();
            // Skips, counting down at once, when there is no config, the QR code is disabled, or
            // there is no jump URL.
            if (bean == null ||
                    bean.getPosterConfig() == null ||
                    !bean.isPosterQrCodeEnabled() ||
                    TextUtils.isEmpty(bean.getPosterConfig().getQrCodeJumpUrl())) {
                doneLatch.countDown();
                return;
            }
            try {
                PosterConfig config = bean.getPosterConfig();
                ShareLog.log(String.format("海报场景下，业务配置的qrCodeJumpUrl长度=%s, 原始链接 = %s",
                        config.getQrCodeJumpUrl().length(), config.getQrCodeJumpUrl()));

                // Must run before the rewrites below, because it inspects the raw jump URL and its
                // result chooses between shortening and the pid request.
                boolean isScanCode = handleScanCodeUrl(bean);

                // 处理二维码中的地址归因，并赋值给bean
                if (ShareHornConfig.isLchEnabled()) {
                    if (bean != null && !TextUtils.isEmpty(config.getQrCodeJumpUrl())) {
                        String lchUrl = ShareUrlHelper.buildLchUrl(context, bean, ShareChannel.POSTER, config.getQrCodeJumpUrl());
                        if (!TextUtils.isEmpty(lchUrl)) {
                            config.setQrCodeJumpUrl(lchUrl);
                        }
                    }
                    // When this feature is on, the resulting URL, rewritten or not, is also passed
                    // to ShareConstants.updateShareUrl.
                    ShareConstants.updateShareUrl(config.getQrCodeJumpUrl());
                }
                ShareLog.log(String.format("海报场景下，处理lch参数后qrCodeJumpUrl长度=%s,  处理后链接 = %s", config.getQrCodeJumpUrl().length(), config.getQrCodeJumpUrl()));
                // 转短链
                if (!isScanCode) {
                    // 公域链接调用转短接口
                    Response<ShareShortUrlBean> shortUrlResponse =
                            ShortUrlRetrofitClient.getInstance(context.getApplicationContext()).requestShortUrl(config.getQrCodeJumpUrl()).execute();

                    // The request above is a blocking network call on this pool thread. A missing
                    // body or an empty shortUrl keeps the long URL.
                    if (shortUrlResponse != null && shortUrlResponse.body() != null) {
                        String shortUrl = shortUrlResponse.body().shortUrl;
                        if (!TextUtils.isEmpty(shortUrl)) {
                            config.setQrCodeJumpUrl(shortUrl);
                            ShareLog.log("qrCodeJumpUrl 转短链后链接 = " + config.getQrCodeJumpUrl());
                        }
                    }
                } else {
                    // 扫码链接调用扫码接口带上pid
                    if (!ShareHornConfig.isQrcodeParamMappingDisabled() && !TextUtils.isEmpty(config.getQrCodeJumpUrl())) {
                        // Only a non-empty extra query string is sent, as businessParam together
                        // with the bean's codeId. A returned scPid is stored on the bean and added
                        // to the jump URL, which stays long.
                        String url = ShareHelper.getExtraQuery(Uri.parse(config.getQrCodeJumpUrl()));
                        if (!TextUtils.isEmpty(url)) {
                            // 二维码对应的url需要入扫码地址，获取到对应的pid
                            ShortUrlRetrofitClient instance = ShortUrlRetrofitClient.getInstance(context.getApplicationContext());
                            String codeId = bean.getCodeId();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("codeId", codeId);
                            params.put("businessParam", url);
                            Response<DynamicBean> pidResp = instance.scanRetrofit.create(ShareShortUrlRetrofitService.class)
                                    .getPidData(params).execute();
                            if (pidResp != null && pidResp.body() != null && null != pidResp.body().data) {
                                String scPid = pidResp.body().data.scPid;
                                if (!TextUtils.isEmpty(scPid)) {
                                    bean.setScPid(scPid);
                                    // 获取二维码用的url改为非短链接，且带着pid入参
                                    String codeUrlWithScPid = ShareHelper.buildUrlWithPid(
                                            Uri.parse(config.getQrCodeJumpUrl()),
                                            scPid
                                    );
                                    config.setQrCodeJumpUrl(codeUrlWithScPid);
                                }
                            }
                        }
                    }
                }
                // Reports the final URL and its length after all rewrites. A throw anywhere in the
                // block is swallowed, leaving the URL as it was at the last step completed.
                ShareReporter.reportQrCodeUrl(
                        bean.getCodeId(),
                        config.getQrCodeJumpUrl(),
                        config.getQrCodeJumpUrl().length(),
                        bean.getShareChannel(),
                        bean.getShareSource());
            } catch (Throwable ignore) {
            } finally {
                // Placed in finally so the latch counts down even when a network call or a rewrite
                // throws.
                doneLatch.countDown();
                ShareLog.log("RequestShort 执行耗时：" + (System.currentTimeMillis() - start));
            }
        }
    }

    // 加载二维码logo图标
    public static final class LogoLoadTask implements Runnable {
        public final Context context; // 上下文
        public final ShareBaseBean bean; // 海报模板配置信息
        public final CountDownLatch doneLatch; // 任务计数器

        public LogoLoadTask(Context context, ShareBaseBean bean, CountDownLatch doneLatch) {
            this.context = context;
            this.bean = bean;
            this.doneLatch = doneLatch;
        }

        @Override
        public final void run() {
            final long start = System.currentTimeMillis();
            // Logo loading is skipped unless the QR code is enabled and a logo URL exists; in that
            // case the config's logo bitmap is left unchanged.
            if (bean == null || bean.getPosterConfig() == null
                    || !bean.isPosterQrCodeEnabled()
                    || TextUtils.isEmpty(bean.getPosterConfig().getLogoImageUrl())) {
                doneLatch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            RequestCreator requestCreator = Picasso.with(context).load(config.getLogoImageUrl());
            // 为Logo图片增加圆角处理
            requestCreator.transform(new RoundedTransformation(context, ShareImageUtils.dp2px(context, 10.0F)));
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    config.setLogoBitmap(bitmap);
                    doneLatch.countDown();
                    ShareLog.log("RequestLogo success 执行耗时：" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Stores null so that bindPosterContent treats the logo as absent and uses its
                    // template fallback.
                    config.setLogoBitmap(null);
                    doneLatch.countDown();
                    ShareLog.log("RequestLogo fail 执行耗时：" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            loadNow(requestCreator, target, "RequestLogo");
        }
    }

    /** Loads on the calling pool thread and hands the result to the target's callbacks. */
    private static void loadNow(RequestCreator requestCreator, Target target, String label) {
        Bitmap bitmap = null;
        try {
            // RequestCreator.get blocks and cannot run on the main thread; any exception it throws
            // becomes a null result.
            bitmap = requestCreator.get();
        } catch (Throwable e) {
            ShareLog.log(label + " " + e);
        }
        // A null result, whether thrown or returned, goes to onBitmapFailed, so each call to
        // loadNow invokes exactly one of the two callbacks and the latch is counted down.
        if (bitmap != null) {
            target.onBitmapLoaded(bitmap, null);
        } else {
            target.onBitmapFailed(null);
        }
    }
}
