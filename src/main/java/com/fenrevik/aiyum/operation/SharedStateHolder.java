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
    public Consumer<T> consumer;

    /**
     * Called from the base constructor before subclass fields are set, so implementations return a
     * static registry shared by all instances of that type.
     */
    public abstract SharedStateHolder.CacheRegistry<K, T> cache();

    public SharedStateHolder(K key, T initialValue) {
        this.key = key;

        SharedStateHolder.CacheRegistry<K, T> cache = this.cache();
        // An existing entry for the key is reused and set to initialValue, which notifies every
        // other holder already observing that key.
        ObservableValue existing = (ObservableValue) cache.map.get(key);
        if (existing != null) {
            existing.update(initialValue);
        } else {
            existing = new ObservableValue<>();
            existing.update(initialValue);
            cache.map.put(key, existing);
        }

        this.state = existing;
        // 在主线程上订阅共享状态的变化
        Consumer onNext = new PickerResultAdapter(this, 1);
        Subject<T> subject = this.state.subject;
        Scheduler scheduler = AndroidSchedulers.a_4;
        Objects.requireNonNull(scheduler, "scheduler == null");
        Objects.requireNonNull(subject);
        int bufferSize = Flowable.a;
        int ignored = io.reactivex.internal.functions.b_2.a;
        // Rejects a buffer size of zero or less before building the operator that moves delivery
        // onto the scheduler.
        if (bufferSize <= 0) {
            throw new IllegalArgumentException("bufferSize > 0 required but it was " + bufferSize);
        }
        io.reactivex.b_2 observable = new io.reactivex.internal.operators.observable.b_2<>(subject, scheduler, bufferSize);
        Functions.k onError = Functions.c;
        Functions.a_2 onComplete = Functions.a_4;
        Functions.b_2 onSubscribe = Functions.b;
        Objects.requireNonNull(onError, "onError is null");
        Objects.requireNonNull(onComplete, "onComplete is null");
        Objects.requireNonNull(onSubscribe, "onSubscribe is null");
        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, onSubscribe);
        observable.a(observer);
        this.subscription = observer;
    }

    public final T getValue() {
        return this.state.getValue();
    }

    /**
     * Clears the consumer, ends this holder's subscription if still active, then drops the key's
     * shared value; the subject check is repeated under the registry lock before removal.
     */
    public final void release() {
        this.consumer = null;
        LambdaObserver observer = this.subscription;
        if (observer != null && !observer.d()) {
            observer.a();
        }

        SharedStateHolder.CacheRegistry cache = this.cache();
        K key = this.key;
        ObservableValue existing = (ObservableValue) cache.map.get(key);
        if (existing == null || existing.subject.d()) {
            return;
        }

        synchronized (cache.lock) {
            if (existing.subject.d()) {
                return;
            }
            cache.map.remove(key);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        this.release();
    }

    /**
     * One map per holder type from key to ObservableValue; lock guards the removal in release.
     */
    public static final class CacheRegistry<K, T> {
        public final ConcurrentHashMap map;
        public final Object lock;

        public CacheRegistry() {
            this.map = new ConcurrentHashMap();
            this.lock = new Object();
        }
    }

}
