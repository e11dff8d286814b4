/*
 * Pairs a wish-list flag with a count for one wish id and drives the add or remove flow from them.
 * The constructor picks a holder for the flag based on mode. startLogin confirms a removal when
 * the flag is set and adds otherwise. getState takes a snapshot of both values, setListener wires
 * one consumer to both holders, and cancel detaches it and releases both holders.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;

import io.reactivex.functions.Consumer;

public final class OneKeyLoginController {

    public final WishStateHolder primaryTask;

    public final CountStateHolder countState;

    public final String extraId;

    public final String wishId;

    public final int mode;

    /**
     * Value snapshot of the flag and count; two snapshots are equal only when both fields match.
     */
    public static final class LoginState {

        public final boolean active;

        public final int count;

        public LoginState(boolean active, int count) {
            this.active = active;
            this.count = count;
        }

        @Override
        public final boolean equals(Object obj) {
            boolean z = obj instanceof LoginState;
            if (z) {
                LoginState state = (LoginState) obj;
                if (this.active == state.active && this.count == state.count) {
                    return true;
                }
            }
            return false;
        }
    }

    public OneKeyLoginController(String wishId, String extraId, int mode, LoginState state) {
        this.wishId = wishId;
        this.extraId = extraId;
        this.mode = mode;
        boolean active = state.active;
        // Mode must be nonzero, because throw null raises a NullPointerException.
        if (mode == 0) {
            throw null;
        }
        int index = mode - 1;
        // index is mode minus 1 and picks the holder: mode 2 builds a remove holder, mode 3 a
        // holder of type 3, mode 4 one of type 4, and any other nonzero mode, such as 1, builds an
        // add holder.
        WishStateHolder wishState = index != 1 ? index != 2 ? index != 3 ? WishStateHolder.createWishAdd(this.wishId, active) : new WishStateHolder(this.wishId, this.extraId, 4, active) : new WishStateHolder(this.wishId, this.extraId, 3, active) : WishStateHolder.createWishRemove(this.wishId, active);
        this.primaryTask = wishState;
        int count = state.count;
        this.countState = new CountStateHolder(this.wishId, count);
    }

    public static OneKeyLoginController create(String wishId, LoginState state) {
        // With mode 2, the primary holder comes from createWishRemove and there is no extra id.
        return new OneKeyLoginController(wishId, null, 2, state);
    }

    public final void startLogin(Activity activity) {
        // A true primary flag leads to confirmRemove. A false one leads to addToWishList with the
        // stored extra id and mode.
        if (this.primaryTask.getValue().booleanValue()) {
            String id = this.wishId;
            WishOperation.confirmRemove(activity, id, null, new com.meituan.passport.onekeylogin.dialog.CallbackAdapter(this));
        } else {
            String id = this.wishId;
            WishOperation.addToWishList(id, this.extraId, this.mode, activity, new com.meituan.passport.onekeylogin.service.OneKeyLoginAdapter(this));
        }
    }

    public final void cancel() {
        // The consumers are cleared first, so the listener is detached before both holders are
        // released.
        setListener(null);
        this.primaryTask.release();
        this.countState.release();
    }

    public final LoginState getState() {
        return new LoginState(this.primaryTask.getValue().booleanValue(), this.countState.getValue().intValue());
    }

    public final void setListener(Consumer<LoginState> listener) {
        // Null detaches the listener from both holders without building any adapters.
        if (listener == null) {
            this.primaryTask.consumer = null;
            this.countState.consumer = null;
            return;
        }
        // Shared between both consumers so they can see the last state delivered
        Object[] latest = {null};
        this.primaryTask.consumer = new CountDistinctConsumer(this, latest, listener);
        this.countState.consumer = new CountDistinctConsumerAlt(this, latest, listener);
    }
}
