/*
 * Handles the result of a Yoda verification for one MApi request. Cancel and error both report
 * failure to the stored callback. A successful verification schedules the same request to run
 * again with the same callback, one second later, on the interceptor's main handler. Every result
 * removes the entry under the given string key from the interceptor's pendingListeners map.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.os.Handler;

import com.dianping.dataservice.mapi.MApiExecutor;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.meituan.android.yoda.YodaResponseListener;

import java.util.HashMap;

public final class YodaRetryListener implements YodaResponseListener {
        public final YodaInterceptor interceptor;
        /**
         * Gets onFailure on cancel or error and is reused as the callback when the request is run
         * again.
         */
        public final com.dianping.dataservice.ServiceCallback service;
        public final MApiExecutor executor;
        public final MApiRequest request;
        /**
         * Passed as the response argument of onFailure; it is never read anywhere else.
         */
        public final MApiResponse listener;

        public YodaRetryListener(YodaInterceptor interceptor, MApiExecutor executor, MApiRequest request, com.dianping.dataservice.ServiceCallback service, MApiResponse listener) {
            this.interceptor = interceptor;
            this.executor = executor;
            this.request = request;
            this.service = service;
            this.listener = listener;
        }

        @Override // com.meituan.android.yoda.YodaResponseListener
        public final void onCancel(String str) {
            com.dianping.dataservice.ServiceCallback serviceCallback = this.service;
            if (serviceCallback != null) {
                serviceCallback.onFailure(this.request, this.listener);
            }
            // Cancel ends the verification, so its pending entry is dropped. A null map is
            // skipped.
            HashMap<String, YodaResponseListener> hashMap = this.interceptor.pendingListeners;
            if (hashMap != null) {
                hashMap.remove(str);
            }
        }

        @Override // com.meituan.android.yoda.YodaResponseListener
        public final void onError(String str, com.meituan.android.yoda.retrofit.Error error) {
            com.dianping.dataservice.ServiceCallback serviceCallback = this.service;
            if (serviceCallback != null) {
                serviceCallback.onFailure(this.request, this.listener);
            }
            HashMap<String, YodaResponseListener> hashMap = this.interceptor.pendingListeners;
            if (hashMap != null) {
                hashMap.remove(str);
            }
        }

        @Override // com.meituan.android.yoda.YodaResponseListener
        public final void onYodaResponse(String str, String str2) {
            // A null handler means no retry is scheduled, but the pending entry is still removed
            // below.
            Handler handler = this.interceptor.mainHandler;
            if (handler != null) {
                // Re-sends the request one second after verification
                handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        com.dianping.dataservice.ServiceExecutor serviceExecutor = YodaRetryListener.this.executor;
                        if (serviceExecutor != null) {
                            // executor is declared as MApiExecutor and assigned to a
                            // ServiceExecutor, so the retry goes through the general exec(request,
                            // callback) call.
                            serviceExecutor.exec(YodaRetryListener.this.request, YodaRetryListener.this.service);
                        }
                    }
                }, 1000L);
            }
            // The entry is removed right away, before the delayed retry runs.
            HashMap<String, YodaResponseListener> hashMap = this.interceptor.pendingListeners;
            if (hashMap != null) {
                hashMap.remove(str);
            }
        }
    }
