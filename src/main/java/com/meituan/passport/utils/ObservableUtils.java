/*
 * Combines the fingerprint and UUID plugin streams and flattens the Observable the caller builds
 * from each pair.
 */
package com.meituan.passport.utils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.plugins.SyncUuidSubscriber;
import com.meituan.passport.plugins.UuidPlugin;

import rx.Observable;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ObservableUtils {

    /**
     * 组合两个插件的Observable，并展开combineFunc返回的Observable
     */
    public static <R> Observable<R> combineLatestFlatMap(Func2<String, String, Observable<R>> combineFunc) {
        Observable fpObservable = PluginManager.getInstance().getFingerprintPlugin().getFingerprintObservable();
        UuidPlugin observable = UuidPlugin.getInstance();
        Observable observable2 = null;
        if (observable != null) {
            if (observable.uuidObservable == null) {
                // Created once and cached on the UuidPlugin, subscribed on the io scheduler, so
                // later calls reuse the same stream.
                observable.uuidObservable = Observable.create(new SyncUuidSubscriber(observable)).subscribeOn(Schedulers.io());
            }
            observable2 = observable.uuidObservable;
        }

        // combineLatest calls combineFunc only after both sources have emitted, then again on each
        // new value; flatMap merges every returned Observable, so earlier ones keep emitting.
        return Observable.combineLatest(fpObservable, observable2, combineFunc).flatMap(ObservableCast.castFunc);
    }

}
