/*
 * Picks and starts the first screen after entry, from the account's registration step. A step of 4
 * leads to hometown registration, 5 to the recommend-follow page, and anything else to the main
 * activity. The entry page's portal URI is attached to the chosen intent, and the chosen page is
 * started in a fresh task with a fade.
 */
package com.fenrevik.aiyum.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;

import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity;
import com.fenrevik.aiyum.page.register.HometownRegisterActivity;

/** Opens the first page on entry, depending on the registration step */
public final class EntryRouteCallback implements ThreadUtil.ActivityCallback {
  public final EntryActivity entryActivity;

  public EntryRouteCallback(EntryActivity entryActivity) {
    this.entryActivity = entryActivity;
  }

  @Override
  public void onActivity(Activity hostActivity) {
    EntryActivity owner = this.entryActivity;
    EntryActivity activity = (EntryActivity) hostActivity;

    if (EntryActivity.firstLaunch) {}

    AccountManager am = AccountManager.INSTANCE;

    // Incoming portal link, handed on to whichever page is opened.
    Uri data = owner.getPortalUri();

    boolean showHometown = false;
    boolean showRecommend = false;

    // Step 4 is trusted from memory when already set; otherwise it is re-read from storage and
    // cached. Example: in-memory step 2, stored step 4, so the field becomes 4 and hometown is
    // shown.
    if (am.registerStep != 4) {
      am.registerStep = am.readRegisterStep();
      if (am.registerStep == 4) {
        showHometown = true;
      }
    } else {
      showHometown = true;
    }

    Intent intent;
    if (showHometown) {
      LogHelper.log("EntryActivity", "打开首个页面：展示家乡填写页");
      intent = new Intent(owner, HometownRegisterActivity.class);
      // NEW_TASK with CLEAR_TASK removes the entry page from the back stack, so Back does not
      // return to it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      owner.withNextPage(intent, data);
    } else {
      // Same check for step 5. A re-read here may overwrite the value cached by the step-4 check.
      if (am.registerStep != 5) {
        am.registerStep = am.readRegisterStep();
        if (am.registerStep == 5) {
          showRecommend = true;
        }
      } else {
        showRecommend = true;
      }

      if (showRecommend) {
        LogHelper.log("EntryActivity", "打开首个页面：展示推荐关注页");
        intent = new Intent(owner, RecommendFollowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.withNextPage(intent, data);
      } else {

        intent = new Intent(owner, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.withNextPage(intent, data);
      }
    }

    ActivityOptions opts =
        ActivityOptions.makeCustomAnimation(
            owner, android.R.anim.fade_in, android.R.anim.fade_out);
    // Started from the activity passed in by ThreadUtil, with the fade bundle built from the entry
    // page.
    activity.startActivity(intent, opts.toBundle());
  }
}
