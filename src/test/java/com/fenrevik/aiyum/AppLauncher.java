package com.fenrevik.aiyum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.stubserver.YumApiServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start under Robolectric, its host here. Starts the manifest's LAUNCHER
 * activity, idles the main looper, prints the visible texts and saves a PNG of the screen under
 * target/screenshots. It starts the API server stand-in first and points the app at it. Its name doesn't match Surefire's test patterns, so a plain `mvn test` skips
 * it; run it with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher {

    @Test
    public void start() throws Exception {
        for (String name : new String[] {"com.fenrevik.aiyum.app.MainApplication", "com.fenrevik.aiyum.app.EntryActivity"}) {
            try {
                Class.forName(name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is still held out of the build (see held-out.txt and the README):"
                        + " the app can't start yet.");
                return;
            }
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (!result.wasSuccessful()) {
            throw new AssertionError("the app failed to start");
        }
    }

    /** Runs in Robolectric's sandbox, with the application of the manifest. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp-xxhdpi") // a phone screen: the pages lay out on the 750-px design
    public static class Start {

        @Test
        public void launch() throws Exception {
            // The app's API server stand-in, reached through the app's own NV debug-host switch.
            YumApiServer server = AppStart.api();
            System.out.println("API server stand-in at " + server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new AssertionError("no LAUNCHER activity in the manifest");
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View decor = controller.get().getWindow().getDecorView();
            System.out.println("launched " + cls.getName() + " in " + app.getClass().getName());
            printTexts(decor);
            saveScreenshot(decor, "launcher.png");
            // As a new user: the privacy agreement, then the opening with its login button.
            androidx.fragment.app.DialogFragment privacy = (androidx.fragment.app.DialogFragment)
                    ((androidx.fragment.app.FragmentActivity) controller.get()).getSupportFragmentManager()
                            .findFragmentByTag("PrivacyDialog");
            if (privacy != null && privacy.getDialog() != null) {
                View dialog = privacy.getDialog().getWindow().getDecorView();
                printTexts(dialog);
                saveScreenshot(dialog, "privacy.png");
                dialog.findViewById(com.fenrevik.aiyum.R.id.permission_agree_btn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            controller.pause();
            printTexts(decor);
            saveScreenshot(decor, "entry-login.png");
            controller.stop().destroy();
            // Signed in through the passport stand-in, the entry runs its startup flow: the location
            // prompt, allowed as the user does, and a device fix in 北京 (a seeded city).
            AppStart.login("launcher");
            ActivityController<com.fenrevik.aiyum.app.EntryActivity> entry =
                    Robolectric.buildActivity(com.fenrevik.aiyum.app.EntryActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View ask = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            printTexts(ask);
            saveScreenshot(ask, "location-prompt.png");
            org.robolectric.shadows.ShadowActivity.IntentForResult prompt = shadowOf(entry.get()).getNextStartedActivityForResult();
            String[] asked = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(asked);
            shadowOf(entry.get()).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
            android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            here.setLatitude(39.937);
            here.setLongitude(116.403);
            here.setTime(System.currentTimeMillis());
            android.location.LocationManager device = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
            AppStart.await(() -> !shadowOf(device).getLocationUpdateListeners().isEmpty()); // the entry's one-shot locate listens
            shadowOf(device).simulateLocation(here);
            // The pages it opens for a new account, as the user fills them: the hometown, the
            // users to follow, then the main page's home tab with the server's data.
            com.fenrevik.aiyum.page.register.HometownRegisterActivity town = Robolectric.buildActivity(
                    com.fenrevik.aiyum.page.register.HometownRegisterActivity.class, opened(entry.get())).setup().get();
            town.hometownInput.setText("北京");
            AppStart.await(() -> !town.hometownSelectView.hometowns.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            town.hometownSelectView.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            printTexts(town.getWindow().getDecorView());
            saveScreenshot(town.getWindow().getDecorView(), "hometown.png");
            town.nextButton.performClick();
            com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity follow = Robolectric.buildActivity(
                    com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity.class, opened(town)).setup().get();
            AppStart.await(() -> !follow.getRecommendedUsers().isEmpty());
            printTexts(follow.getWindow().getDecorView());
            saveScreenshot(follow.getWindow().getDecorView(), "recommend-follow.png");
            follow.confirmButton.performClick();
            ActivityController<com.fenrevik.aiyum.app.MainActivity> main =
                    Robolectric.buildActivity(com.fenrevik.aiyum.app.MainActivity.class, opened(follow)).setup();
            com.fenrevik.aiyum.page.home.HomeFeedFragment tab = (com.fenrevik.aiyum.page.home.HomeFeedFragment) main.get().fragments[0];
            AppStart.await(() -> tab.adapter.poiCards != null && !tab.adapter.poiCards.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            View home = main.get().getWindow().getDecorView();
            printTexts(home);
            saveScreenshot(home, "main-home.png");
            main.pause().stop().destroy();
        }

        /** The next page the activity starts (the entry's one-shot locate waits on the looper's clock). */
        static Intent opened(Activity from) {
            Intent[] next = new Intent[1];
            AppStart.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null;
            });
            System.out.println("opened " + next[0].getComponent().getClassName());
            return next[0];
        }

        static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }

        static File saveScreenshot(View view, String name) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("aiyum.screenshotDir", "target/screenshots"));
            dir.mkdirs();
            File out = new File(dir, name);
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot " + view.getWidth() + "x" + view.getHeight() + " -> " + out);
            return out;
        }
    }
}
