package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;

/** Stand-in for the maker's retrofit (shrinker name): holder of the interceptor chain type {@link b_2}. */
public final class j {
    private j() {
    }

    /** The interceptor chain: b is the request at this link; a(request) proceeds. Made by {@link RealCall}. */
    public abstract static class b_2 implements Interceptor.Chain, Interceptor2.Chain {
        public final Request b;

        protected b_2(Request request) {
            this.b = request;
        }

        @Override
        public Request request() {
            return b;
        }

        @Override
        public abstract d_2 a(Request request) throws IOException;

        @Override
        public d_2 proceed(Request request) throws IOException {
            return a(request);
        }
    }
}
