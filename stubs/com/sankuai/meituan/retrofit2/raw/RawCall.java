package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

/** Stand-in for the maker's retrofit: one HTTP exchange made by a call factory ({@link c_2} under its readable name). */
public interface RawCall extends c_2 {

    /** A call factory. */
    interface Factory extends c_2.a {
        RawCall createCall(Request request);

        @Override
        default c_2 b(Request request) {
            return createCall(request);
        }
    }

    /** A call factory that other factories are configured from. */
    interface CallFactory extends Factory {
    }

    /** A factory that can switch between a direct and a tunnelled stack. */
    interface SwitchableCallFactory extends CallFactory {
        void changeTunnel(boolean useTunnel);
    }
}
