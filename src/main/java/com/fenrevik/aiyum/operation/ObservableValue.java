/*
 * Holds a current value and emits changes through a serialized PublishSubject. Subscribers
 * therefore see only values pushed after they subscribe, while getValue reads the latest value.
 * update uses check, lock, recheck, so equal values are skipped without taking the lock. publish
 * sets and emits unconditionally and bypasses both the lock and the equality check.
 */
package com.fenrevik.aiyum.operation;

import io.reactivex.subjects.Subject;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableValue<T> {
    public final Subject<T> subject;
    public final Object lock = new Object();
    public final AtomicReference<T> value = new AtomicReference<>();

    public ObservableValue() {
        Subject source = io.reactivex.subjects.PublishSubject.create();
        // toSerialized allows onNext to be called from several threads at once.
        this.subject = source.toSerialized();
    }

    public final T getValue() {
        return this.value.get();
    }

    // 仅在值变化时更新并通知
    public final void update(T newValue) {
        if (!Objects.equals(this.value.get(), newValue)) {
            synchronized (this.lock) {
                // Rechecking inside the lock ensures that two threads updating to the same new
                // value emit it only once.
                if (!Objects.equals(this.value.get(), newValue)) {
                    this.value.set(newValue);
                    this.subject.onNext(newValue);
                }
            }
        }
    }

    public final void publish(T value) {
        this.value.set(value);
        this.subject.onNext(value);
    }

}
