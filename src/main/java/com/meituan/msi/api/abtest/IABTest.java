/*
 * Serves getAB and getABSync by looking up an experiment key's strategy in the shared ABTest
 * instance. The instance is created lazily with double-checked locking. The lookup then runs under
 * the instance's lock so it reads the switch and maps as one consistent view. Both entry points
 * delegate to queryAB, which calls onSuccess and also returns the response, so async and sync
 * callers get the same data. Any value that is not found becomes "".
 */
package com.meituan.msi.api.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ApiContext;
import com.sankuai.meituan.abtestv2.ABTestAdapter;
import com.sankuai.meituan.abtestv2.ABTestImpl;
import com.sankuai.meituan.abtestv2.ABTestLocalStore;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.abtestv2.ABTestReporter;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyBean;
import com.sankuai.meituan.abtestv2.utils.ABTestConfig;

import java.util.Map;
import java.util.Objects;

/**
 * ABTest相关接口
 */
public class IABTest implements IMsiABTest {

    public final GetABResponse queryAB(GetABParam getABParam, MsiContext msiContext) {

        // An empty key fails with 500 yet still returns an empty response, so the sync caller
        // receives a non-null object.
        if (TextUtils.isEmpty(getABParam.key)) {
            msiContext.onError(500, "key is empty!");

            return new GetABResponse();
        }
        Context appContext = MsiGlobals.appContext;
        // 懒加载 ABTest 单例
        if (ABTestManager.instance == null) {
            // The second null check inside the lock keeps two racing threads from each building an
            // ABTestImpl.
            synchronized (ABTestManager.class) {
                if (ABTestManager.instance == null) {
                    ABTestManager.instance = new ABTestImpl(appContext.getApplicationContext(), new ABTestAdapter());
                }
            }
        }
        ABTestImpl abTest = ABTestManager.instance;
        String key = getABParam.key;
        String abValue;
        synchronized (abTest) {
            // When the setting switcher is on, values come only from the locally stored map. The
            // in-memory strategies are then ignored.
            boolean useLocalStrategies = abTest.settingSwitcherOn;
            abValue = null;
            if (useLocalStrategies) {
                Map<String, String> localStrategies = ABTestLocalStore.load(abTest.context);
                if (localStrategies != null) {
                    abValue = localStrategies.get(key);
                }
            } else {
                Map<String, ABTestStrategyBean> strategies = abTest.strategies;
                if (strategies != null) {
                    // A key absent from a loaded map yields "" without fetching. Only a null map
                    // falls back to readCachedStrategy.
                    if (strategies.containsKey(key)) {
                        ABTestStrategyBean bean = abTest.strategies.get(key);
                        if (bean != null) {
                            // 需要手动上报时上报命中信息
                            if (ABTestConfig.uploadEnabled && abTest.listener != null && bean.isUploadByManual()) {
                                String testKey = bean.testKey;
                                String identification = bean.identification;
                                String uploadContent = bean.uploadContent;
                                Objects.requireNonNull(abTest.listener);
                                Objects.requireNonNull(abTest.listener);
                                ABTestReporter.reportManual(testKey, identification, uploadContent);
                            }
                            // The strategyKey is the value returned to the caller. A key mapped to
                            // a null bean leaves abValue null, which later becomes "".
                            abValue = bean.strategyKey;
                        }
                    }
                } else {
                    // The cache is read only when strategies have not been loaded yet.
                    abValue = abTest.readCachedStrategy(key);
                }
            }
        }

        GetABResponse response = new GetABResponse();
        // Null results from the local store, the cache or a missing bean all map to "", so callers
        // never receive null data.
        response.data = abValue == null ? "" : abValue;
        msiContext.onSuccess(response);
        return response;
    }

    @MsiApiDefaultImpl
    @Override
    public final void msiGetAB(GetABParam getABParam, ApiContext apiContext) {
        // Casts to MsiContext, so the framework must pass that subtype here.
        queryAB(getABParam, (MsiContext) apiContext);
    }

    @MsiApiDefaultImpl
    @Override
    public final GetABResponse msiGetABSync(GetABParam getABParam, ApiContext apiContext) {
        return queryAB(getABParam, (MsiContext) apiContext);
    }
}
