/*
 * Runs one of three deferred actions chosen by kind. Kind 0 shows payload as a short toast, and
 * kind 1 dispatches a Uri built from a Uri.Builder payload through YumPortal. Any other kind waits
 * on a CompletableFuture payload and posts its result to the UI thread for a LoganUploadActivity
 * context.
 */
package com.fenrevik.aiyum.feature.share;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.setting.LoganUploadActivity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class DeferredShareAction implements Runnable {
	public final Object payload;

	public final Context context;
	public final int kind;

	public DeferredShareAction(Context c, Object p, int k) {
		kind = k;
		context = c;
		payload = p;
	}

	/**
	 * Fixes kind at 1, so payload is always the builder used by the no-draft branch in run.
	 */
	public DeferredShareAction(Uri.Builder builder, Context c) {
  this.kind = 1;
  this.payload = builder;
  this.context = c;
 }

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				Toast.makeText(context, (String) payload, Toast.LENGTH_SHORT).show();
				return;
			case 1:
				Uri.Builder builder = (Uri.Builder) payload;
				LogHelper.log("PublishNoteActivity", "draft prompt: create without draft");
				// Forces useDraft=0 before dispatch. appendQueryParameter adds rather than
				// replaces, so a builder that already holds useDraft ends up with two values.
				builder.appendQueryParameter("useDraft", "0");
				YumPortal.dispatch(context, builder.build());
				return;
			default:
				LoganUploadActivity loganUploadActivity = (LoganUploadActivity) context;

				// Wait up to 10 s for the upload result; any failure counts as false
				Boolean bool = Boolean.FALSE;
				try {
					bool = (Boolean) ((CompletableFuture) payload).get(10000L, TimeUnit.MILLISECONDS);
				} catch (Throwable ignored) {
				}

				ThreadUtil.runOnUiThread(new com.meituan.android.yoda.util.RunnableDispatcher(loganUploadActivity, bool, 6));
				return;
		}
	}
}
