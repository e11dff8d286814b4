/*
 * Base for state shared per key across instances of one subclass. Each subclass supplies a static
 * CacheRegistry through cache(), and the constructor reuses or creates the ObservableValue for the
 * key. Every instance subscribes to that value, with emissions delivered on the Android main
 * thread. release disposes the subscription and drops the key once the subject has no observers
 * left. The constructor calls the abstract cache() before subclass fields are assigned, so cache()
 * can only rely on static state, as the subclasses here do.
 */
package com.fenrevik.aiyum.operation;

import com.fenrevik.aiyum.feature.media.PickerResultAdapter;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.subjects.Subject;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 在同类实例间共享的状态，变化在主线程上分发
 */
public abstract class SharedStateHolder<K, T> {

    public final K key;
    public final ObservableValue<T> state;
    public final LambdaObserver subscription;
    /**
     * Cleared by release. This class never assigns it.
     */
    public Consumer<T> consumer;

    /**
     * Must return the same registry on every call. It is first called from this constructor,
     * before any subclass constructor body runs.
     */
    public abstract SharedStateHolder.CacheRegistry<K, T> cache();

    public SharedStateHolder(K key, T initialValue) {
        this.key = key;

        SharedStateHolder.CacheRegistry<K, T> cache = this.cache();
        ObservableValue existing = (ObservableValue) cache.map.get(key);
        // An existing value is overwritten with the new initial value, so every instance sharing
        // the key sees it. update emits only on change: an existing true with an initial true
        // emits nothing.
        if (existing != null) {
            existing.update(initialValue);
        } else {
            existing = new ObservableValue<>();
            // The value is set before the map insert and before any subscription exists, so this
            // first update reaches no subscriber.
            existing.update(initialValue);
            cache.map.put(key, existing);
        }

        this.state = existing;
        // 在主线程上订阅共享状态的变化
        Consumer onNext = new PickerResultAdapter(this, 1);
        Subject<T> subject = this.state.subject;
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Objects.requireNonNull(scheduler, "scheduler == null");
        Objects.requireNonNull(subject);
        int bufferSize = Flowable.bufferSize();
        // Repeats the argument checks that the library's observeOn performs before building
        // ObservableObserveOn.
        if (bufferSize <= 0) {
            throw new IllegalArgumentException("bufferSize > 0 required but it was " + bufferSize);
        }
        // delayError false means an error is delivered ahead of values still queued for the main
        // thread.
        io.reactivex.Observable<T> observable = new io.reactivex.internal.operators.observable.ObservableObserveOn<>(subject, scheduler, false, bufferSize);
        // ON_ERROR_MISSING sends any error from the subject to the global RxJava error handler
        // instead of handling it here.
        io.reactivex.functions.Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
        io.reactivex.functions.Action onComplete = Functions.EMPTY_ACTION;
        Consumer<io.reactivex.disposables.Disposable> onSubscribe = Functions.emptyConsumer();
        Objects.requireNonNull(onError, "onError is null");
        Objects.requireNonNull(onComplete, "onComplete is null");
        Objects.requireNonNull(onSubscribe, "onSubscribe is null");
        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, onSubscribe);
        observable.subscribe(observer);
        // Stored so that release can dispose it, which detaches this instance's observer from the
        // shared subject.
        this.subscription = observer;
    }

    public final T getValue() {
        return this.state.getValue();
    }

    public final void release() {
        this.consumer = null;
        LambdaObserver observer = this.subscription;
        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
        }

        SharedStateHolder.CacheRegistry cache = this.cache();
        K key = this.key;
        ObservableValue existing = (ObservableValue) cache.map.get(key);
        // A value still observed by another holder with the same key stays cached. For example,
        // two holders for one id keep the entry until both are released.
        if (existing == null || existing.subject.hasObservers()) {
            return;
        }

        // Rechecks for observers under the registry lock before removing the key.
        synchronized (cache.lock) {
            if (existing.subject.hasObservers()) {
                return;
            }
            cache.map.remove(key);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        this.release();
    }

    public static final class CacheRegistry<K, T> {
        /**
         * Raw map from key to ObservableValue. The lock guards only the removal in release.
         */
        public final ConcurrentHashMap map;
        public final Object lock;

        public CacheRegistry() {
            this.map = new ConcurrentHashMap();
            this.lock = new Object();
        }
    }

}
