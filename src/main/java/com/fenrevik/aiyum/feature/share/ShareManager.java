/*
 * Coordinates sharing. shareContent turns ShareParams into a CreateShareDTO, and
 * requestCreateShare posts it through ShareService with a ShareCallbackAdapter. The result either
 * opens the panel via presentShareView or shows a toast via showShareError; for Activity contexts,
 * both outcomes are wrapped in PresentShareCallback or ShareErrorCallback and handed to
 * ThreadUtil.runWhenActivityAlive with a weak reference. presentShareView reports panel exposure
 * statistics before showing a ShareDialog, and reportShareClick records the chosen channel. The
 * singleton and its listener field are the only shared state.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CreateShareDTO;
import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ShareManager {

	public interface ShareListener {
		void onChannelPicked(ShareChannel channel);
	}

	public static ShareManager instance;

	/**
	 * Set by shareContentWithListener and kept until the next share replaces or clears it.
	 */
	public ShareListener listener;

	/**
	 * Logs with a null tag and shows a short toast. A Throwable that is an Exception gets the
	 * first message; anything else, such as an Error, gets the second.
	 */
	public static void showShareError(ShareManager shareManager, Context ctx, Throwable ex) {
		Log.e(null, "Share failed: " + ex.getMessage(), ex);
		
		String msg = ex instanceof Exception ? "网络出错了，请重试" : "分享失败，请重试";
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shares straight to one channel without the panel. Only Activity contexts are handled. The
	 * dialog is skipped for a finishing or destroyed activity or any null argument, but the click
	 * is still reported when a channel is given.
	 */
	public static void shareFromContext(ShareManager shareManager, Context context, ShareCreatDTO shareData, ShareParams shareInfo, ShareChannel channel) {
		// Non-Activity contexts return at once, so nothing is shared or reported.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && shareData != null
					&& shareInfo != null && channel != null) {
				// The dialog is filled in and shares straight away through doShare without show,
				// so the panel never appears.
				ShareDialog dialog = new ShareDialog(activity);
				dialog.activity = activity;
				dialog.shareData = shareData;
				dialog.shareInfo = shareInfo;
				dialog.doShare(channel, dialog.buildShareContent(channel));
			}
			
			String shareType = ShareTypeHelper.toShareType(shareInfo);
			StatisticsPage page = context instanceof StatisticsPage ? (StatisticsPage) context : null;
			// For a context of class a.b.FooActivity, pageId is c_FooActivity and pageName is
			// a.b.FooActivity. page stays null unless the activity implements StatisticsPage, and
			// reportShareClick then falls back to these two strings.
			String pageId = new StringBuilder("c_").append(context.getClass().getSimpleName()).toString();
			String pageName = context.getClass().getName();
			
			if (channel != null) {
				shareManager.reportShareClick(channel, shareData != null ? shareData.shareKey : null, shareType, page, pageId, pageName);
			}
		}
	}

	private ShareManager() {
	}

	/**
	 * Double-checked locking on the class object means only the first caller builds the instance;
	 * the private constructor leaves this as the only way to get one.
	 */
	public static ShareManager getInstance() {
		if (instance == null) {
			synchronized (ShareManager.class) {
				if (instance == null) {
					instance = new ShareManager();
				}
			}
		}
		return instance;
	}

	/**
	 * shareData and shareInfo must be non-null, because both are read before any check.
	 */
	public final void presentShareView(Context ctx, ShareCreatDTO shareData, ShareParams shareInfo) {
		LogHelper.log("ShareManager", new StringBuilder("presentShareView called, shareType=")
				.append(shareInfo.type).toString());
		
		String shareId = shareData.shareKey;
		String shareType = ShareTypeHelper.toShareType(shareInfo);
		
		// StatisticsPage contexts report through reportClick with the page object; others go
		// through submitClick with a page id and name derived from the class, as in
		// shareFromContext.
		if (ctx instanceof StatisticsPage) {
			StatisticsPage page = (StatisticsPage) ctx;
			boolean wxInstalled = false;
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent, so
				// reaching the next line means it is installed; buttons 1 and 3 are reported only
				// then.
				ctx.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				wxInstalled = true;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
			if (wxInstalled) {
				HashMap<String, Object> params = new HashMap<>();
				params.put("share_type", shareType);
				params.put("button_type", 1);
				StatisticsReporter.reportClick(page, "b_yum_8bys5cjr_mv", params);
				
				params = new HashMap<>();
				params.put("share_type", shareType);
				params.put("button_type", 3);
				StatisticsReporter.reportClick(page, "b_yum_8bys5cjr_mv", params);
			}
			HashMap<String, Object> params2 = new HashMap<>();
			params2.put("share_type", shareType);
			params2.put("button_type", 2);
			StatisticsReporter.reportClick(page, "b_yum_8bys5cjr_mv", params2);
			
			String currentUserId = AccountManager.INSTANCE.getUserId();
			// Buttons 4 and 5 are reported only for type 3 shares whose title equals the signed-in
			// user's id. For example, a type 3 share titled with another user's id reports buttons
			// 1, 2 and 3, or just 2 when the package is missing.
			if (shareInfo.title != null && shareInfo.title.equals(currentUserId) && shareInfo.type == 3) {
				HashMap params3 = new HashMap<>();
				params3.put("share_type", shareType);
				params3.put("button_type", 4);
				StatisticsReporter.reportClick(page, "b_yum_8bys5cjr_mv", params3);
				
				HashMap<String, Object> params4 = new HashMap<>();
				params4.put("share_type", shareType);
				params4.put("button_type", 5);
				StatisticsReporter.reportClick(page, "b_yum_8bys5cjr_mv", params4);
			}
		} else {
			// Without a StatisticsPage the buttons 4 and 5 check is never made, so only buttons 1,
			// 2 and 3 can be reported.
			String pageId = "c_" + ctx.getClass().getSimpleName();
			String pageName = ctx.getClass().getName();
			
			boolean wxInstalled = false;
			try {
				ctx.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				wxInstalled = true;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
			if (wxInstalled) {
				HashMap<String, Object> params = new HashMap<>();
				params.put("share_type", shareType);
				params.put("button_type", 1);
				StatisticsReporter.submitClick(pageName, pageId, "b_yum_8bys5cjr_mv", params);
				
				params = new HashMap<>();
				params.put("share_type", shareType);
				params.put("button_type", 3);
				StatisticsReporter.submitClick(pageName, pageId, "b_yum_8bys5cjr_mv", params);
			}
			HashMap<String, Object> map = new HashMap<>();
			map.put("share_type", shareType);
			map.put("button_type", 2);
			StatisticsReporter.submitClick(pageName, pageId, "b_yum_8bys5cjr_mv", map);
		}
		
		LogHelper.log("ShareManager", new StringBuilder("showShareDialog called, context=")
				.append(ctx.getClass().getSimpleName()).toString());
		// Only an Activity hosts ShareDialog; other contexts get a toast and no panel, though
		// exposure was already reported above.
		if (ctx instanceof Activity) {
			ShareDialog dialog = new ShareDialog(ctx);
			dialog.activity = (Activity) ctx;
			dialog.shareData = shareData;
			dialog.shareInfo = shareInfo;
			
			StatisticsPage page = ctx instanceof StatisticsPage ? (StatisticsPage) ctx : null;
			String pageId = "c_" + ctx.getClass().getSimpleName();
			String pageName = ctx.getClass().getName();
			
			dialog.shareListener = new ShareReportCallback(this, shareData, shareType, page, pageId, pageName);
			dialog.show();
		} else {
			Toast.makeText(ctx, "分享弹窗已显示", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The channel code goes into both share_channel and button_type. A StatisticsPage takes
	 * precedence; otherwise pageId and pageName must both be non-null, or nothing is reported.
	 */
	public final void reportShareClick(ShareChannel shareChannel, String shareId, String shareType, StatisticsPage pageData, String pageId, String pageName) {
		int code = shareChannel.code;
		if (pageData != null) {
			HashMap params = new HashMap<>();
			params.put("share_type", shareType);
			params.put("share_channel", code);
			params.put("button_type", code);
			params.put("share_id", shareId);
			StatisticsReporter.reportPageEvent(pageData, "b_yum_8bys5cjr_mc", params, false);
		} else if (pageId != null && pageName != null) {
			HashMap params = new HashMap<>();
			params.put("share_type", shareType);
			params.put("share_channel", code);
			params.put("button_type", code);
			params.put("share_id", shareId);
			StatisticsReporter.submitEvent(pageName, pageId, "b_yum_8bys5cjr_mc", params, false);
		}
	}

	public final void requestCreateShare(CreateShareDTO request, Callback<ShareCreatDTO> callback) {
		// Each call builds the service through YumNetworkService.create and enqueues it
		// asynchronously; the adapter decides whether callback sees onResponse or onFailure.
		Call<ShareCreatDTO> call = YumNetworkService.create(ShareService.class).createShare(request);
		call.enqueue(new ShareCallbackAdapter(callback));
	}

	public final void shareContent(Context context, ShareParams shareInfo) {
		// Any listener from an earlier share is dropped first, even when the method returns early
		// on a null context.
		this.listener = null;
		if (context == null) {
			LogHelper.log(null, "shareContent: context or shareModel is null");
			return;
		}
		
		CreateShareDTO request = new CreateShareDTO();
		// Absent nested models map to null request ids. For example, a note share with no album
		// sends albumId as null, while noteId comes from the note.
		request.shareType = shareInfo.type;
		request.yumUserId = shareInfo.title;
		request.poiId = shareInfo.content;
		request.noteId = (shareInfo.note != null) ? shareInfo.note.noteId : null;
		request.albumId = (shareInfo.album != null) ? shareInfo.album.getAlbumId() : null;
		request.topicName = shareInfo.subtitle;
		request.personalRankingId = (shareInfo.rankingModel != null) ? shareInfo.rankingModel.getRankingData().getId() : null;
		request.rankingId = (shareInfo.rank != null) ? shareInfo.rank.getRankId() : null;
		
		requestCreateShare(request, new Callback<ShareCreatDTO>() {
			@Override
			public void onResponse(Call<ShareCreatDTO> call, Response<ShareCreatDTO> response) {
				// The adapter forwards only responses with a body, so this check is a second
				// guard; a null body would end the flow with no panel and no toast.
				ShareCreatDTO shareData = response.body();
				if (shareData != null) {
					// Activity contexts are not used directly here: the work goes to
					// runWhenActivityAlive through a weak reference, while other contexts open the
					// view inline in this callback.
					if (context instanceof Activity) {
						ThreadUtil.runWhenActivityAlive(
								new WeakReference<>((Activity) context),
								new PresentShareCallback(ShareManager.this, shareData, shareInfo));
					} else {
						presentShareView(context, shareData, shareInfo);
					}
				}
			}

			@Override
			public void onFailure(Call<ShareCreatDTO> call, Throwable error) {
				if (context instanceof Activity) {
					ThreadUtil.runWhenActivityAlive(
							new WeakReference<>((Activity) context),
							new ShareErrorCallback(ShareManager.this, error));
				} else {
					showShareError(ShareManager.this, context, error);
				}
			}
		});
	}

	public final void shareContentWithListener(Context context, ShareParams shareInfo, ShareListener listener) {
		// The listener is stored once the request is queued, so it stays set even if the request
		// fails.
		shareContent(context, shareInfo);
		// Assigned after shareContent because shareContent sets listener to null first; reversing
		// the two lines would leave it null.
		this.listener = listener;
	}


	public final void shareH5Content(Activity activity, String url, String title, String description, String imageUrl) {
		LogHelper.log("ShareManager", "shareH5Content: url=" + url + ", title=" + title);
		
		// An empty url stops the share before any activity check.
		if (url.isEmpty()) {
			LogHelper.log("ShareManager", "shareH5Content: invalid parameters");
			return;
		}
		
		// A finishing or destroyed activity is only logged, not shared.
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			ThreadUtil.runWhenActivityAlive(
					new WeakReference<>(activity),
					new H5ShareCallback(ShareManager.this, url, title, description, imageUrl));
		} else {
			LogHelper.log("ShareManager", "shareH5Content: activity is not valid");
		}
	}
}
