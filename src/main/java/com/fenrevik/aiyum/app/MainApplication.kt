/*
 * Application subclass that holds back startup on privacy consent. attachBaseContext stores the
 * instance in two static fields and loads PrivacyPrefs. Only when consent has been given does it
 * register the launcher task list through initMarkTasks. The override c() repeats the consent
 * check before initProcessServices. That method registers lifecycle callbacks and, in the main
 * process only, registers the share receiver once under a lock. The class also serves YumPortal as
 * an ActivityProvider.
 */
package com.fenrevik.aiyum.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.meituan.mark.baseline.Mark
import com.meituan.mark.baseline.MarkLauncher
import com.fenrevik.aiyum.app.launcher.PicassoInitTask
import com.fenrevik.aiyum.app.launcher.PassportInitTask
import com.fenrevik.aiyum.app.launcher.AppStartupTask
import com.fenrevik.aiyum.app.launcher.TitansInitTask
import com.fenrevik.aiyum.app.launcher.YumPortalInitTask
import com.fenrevik.aiyum.app.launcher.ScreenScaleLaunchTask
import com.fenrevik.aiyum.app.launcher.PushTokenReportTask
import com.fenrevik.aiyum.feature.privacy.PrivacyPrefs
import com.fenrevik.aiyum.feature.push.PushTokenReporter
import com.fenrevik.aiyum.feature.share.H5ShareReceiver
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.PageStatisticsCallbacks

class MainApplication : com.meituan.android.aurora.f<MainApplication>(), YumPortal.ActivityProvider {

    /**
     * Assigned in attachBaseContext; because it is lateinit, c() or any other reader that runs
     * before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var privacyManager: PrivacyPrefs

    companion object {
        /**
         * Builds the launcher setup in a fixed order: first the storage task is adjusted, then
         * Mark.init(), then every task class is added, and register() comes last.
         */
        fun initMarkTasks() {
            // The storage task class gets the id "cips.setup" and is swapped for an anonymous
            // subclass whose only change is priority() returning 90000; both steps happen before
            // Mark.init().
            MarkLauncher.setTaskId(com.meituan.mark.ability.storage.a::class.java, "cips.setup")
            MarkLauncher.replace(com.meituan.mark.ability.storage.a::class.java, object : com.meituan.mark.ability.storage.a() {
                override fun priority(): Int = 90000
            })
            Mark.init()
            // The list mixes library tasks with this app's own launcher tasks; the storage class
            // passed here is the same one given an id and replacement above.
            MarkLauncher.addTasks(
                ScreenScaleLaunchTask::class.java,
                com.meituan.mark.ability.router.a::class.java,
                com.meituan.mark.ability.babel.BabelTask::class.java,
                com.meituan.mark.ability.environment.EnvironmentTask::class.java,
                com.meituan.mark.ability.codelog.CodelogTask::class.java,
                com.meituan.mark.ability.ddd.MercuryTask::class.java,
                com.meituan.mark.ability.environment.NetworkEnvironmentTask::class.java,
                com.meituan.mark.ability.fingerprint.FingerprintInitTask::class.java,
                com.meituan.mark.ability.push_honor.HonorPushInitTask::class.java,
                com.meituan.mark.ability.push_honor.HonorPushStartTask::class.java,
                com.meituan.mark.ability.push_huawei.HuaweiPushInitTask::class.java,
                com.meituan.mark.ability.push_huawei.HuaweiPushStartTask::class.java,
                com.meituan.mark.ability.push_oppo.a::class.java,
                com.meituan.mark.ability.push_vivo.a::class.java,
                com.meituan.mark.ability.push_xiaomi.a::class.java,
                com.meituan.mark.ability.push.PushTask::class.java,
                com.meituan.mark.ability.push.f::class.java,
                com.meituan.mark.ability.horn.HornInitTask::class.java,
                com.meituan.mark.ability.image.PicassoInitTask::class.java,
                PicassoInitTask::class.java,
                com.meituan.mark.ability.jarvis.JarvisInitTask::class.java,
                TitansInitTask::class.java,
                com.meituan.mark.ability.lingxi.StatisticsInitTask::class.java,
                com.meituan.mark.ability.locate.LocateInitTask::class.java,
                com.meituan.mark.ability.logan.LoganInitTask::class.java,
                com.meituan.mark.ability.mbar.MbarInitTask::class.java,
                com.meituan.mark.ability.msi.MsiLaunchTask::class.java,
                com.meituan.mark.ability.mtguard.MtGuardLaunchTask::class.java,
                com.meituan.mark.ability.map.MapInitTask::class.java,
                com.meituan.mark.ability.masterkey.BadgeInitTask::class.java,
                com.meituan.mark.ability.metricx.CrashReporterInitTask::class.java,
                com.meituan.mark.ability.metricx.MetricxEnvInitTask::class.java,
                com.meituan.mark.ability.metricx.MetricxInitTask::class.java,
                com.meituan.mark.ability.network.NetworkLaunchTask::class.java,
                com.meituan.mark.ability.environment.OneIdLifecycleTask::class.java,
                com.meituan.mark.ability.passport.PassportLaunchTask::class.java,
                PassportInitTask::class.java,
                PushTokenReportTask::class.java,
                AppStartupTask::class.java,
                com.meituan.mark.ability.login_oauth.LoginOauthInitTask::class.java,
                com.meituan.mark.ability.login_onekey.OneKeyLoginTask::class.java,
                com.meituan.mark.ability.pike.PikeInitTask::class.java,
                com.meituan.mark.ability.sntp.a::class.java,
                com.meituan.mark.ability.sniffer.a::class.java,
                com.meituan.mark.ability.storage.a::class.java,
                com.meituan.mark.ability.environment.UuidTask::class.java,
                com.meituan.mark.ability.update.a::class.java,
                YumPortalInitTask::class.java
            )
            // Called only after all tasks are added, so anything added after this line is not part
            // of this registration.
            MarkLauncher.register()
        }
    }

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // These two static fields are set before the consent check, so they hold this instance
        // even when consent has not been given.
        com.meituan.android.singleton.c_2.a = this
        com.meituan.android.singleton.a.a = this
        privacyManager = PrivacyPrefs.getInstance(this)
        // Without consent the launcher tasks are never registered from here.
        if (privacyManager.hasAgreedPrivacy()) {
            initMarkTasks()
            com.meituan.android.aurora.b_2.d.b(-2)
        }
    }

    /**
     * Returns at once without consent, so no callbacks or receivers are registered until the user
     * has agreed.
     */
    override fun c() {
        if (!privacyManager.hasAgreedPrivacy()) return
        com.meituan.android.aurora.b_2.d.b(-1)
        initProcessServices()
    }

    fun initProcessServices() {
        b(PageStatisticsCallbacks)
        // compareAndSet on the shared flag lets only the first caller register the push callbacks,
        // even if initProcessServices runs more than once or from several threads.
        if (PushTokenReporter.callbacksRegistered.compareAndSet(false, true)) {
            registerActivityLifecycleCallbacks(PushTokenReporter.activityCallbacks)
        }
        // Application.getProcessName() exists only from API level 28; secondary processes have
        // names that differ from packageName.
        val processName = Application.getProcessName()
        if (processName != packageName) {
            Log.d("H5ShareReceiver",
                "[H5ShareReceiver] \u975e\u4e3b\u8fdb\u7a0b\uff0c\u8df3\u8fc7\u521d\u59cb\u5316: process=$processName")
        } else {
            // Initialise the share receiver only once in the main process
            synchronized(H5ShareReceiver.initLock) {
                // Checking and setting initialized inside initLock keeps two concurrent callers
                // from both registering the receiver.
                if (H5ShareReceiver.initialized) {
                    LogHelper.i("H5ShareReceiver",
                        "[H5ShareReceiver] \u5df2\u521d\u59cb\u5316\uff0c\u8df3\u8fc7\u91cd\u590d\u521d\u59cb\u5316: process="
                                + processName)
                } else {
                    LogHelper.i("H5ShareReceiver",
                        "[H5ShareReceiver] init() \u5f00\u59cb\u521d\u59cb\u5316: process=" + processName)
                    try {
                        // initialized becomes true only when registerReceiver returns true; a
                        // false return leaves it false, so a later call tries again.
                        if (H5ShareReceiver.registerReceiver(this)) {
                            b(H5ShareReceiver)
                            H5ShareReceiver.initialized = true
                            LogHelper.i("H5ShareReceiver",
                                "[H5ShareReceiver] \u521d\u59cb\u5316\u6210\u529f: process=" + processName)
                        }
                    } catch (e: Exception) {
                        // After an exception the receiver is unregistered and initialized stays
                        // false, so the next call starts from a clean state.
                        H5ShareReceiver.unregisterShareReceiver(this)
                        LogHelper.i("H5ShareReceiver",
                            "[H5ShareReceiver] \u521d\u59cb\u5316\u5931\u8d25: " + e.message)
                    }
                }
            }
        }
    }

    /**
     * Returns whatever the static field currently holds, which can be null.
     */
    override fun getActivity(): Activity? = com.meituan.android.aurora.a.a_4

    /**
     * Falls back to this application when the superclass returns null, so callers always get a
     * non-null Context.
     */
    override fun getApplicationContext(): Context = super.getApplicationContext() ?: this
}
