package com.meituan.mark.ability.horn;

import com.meituan.android.common.horn.extra.sharkpush.b_2;
import com.meituan.android.common.horn.i;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkResource;

/**
 * Horn配置：监控、SharkPush和UUID的实现通过MarkResource获取<br/>
 */
public final class HornConfigProvider extends i {
    @Override
    public int a() {
        return Mark.environment().deviceLevel();
    }

    /**
     * Each lookup yields null when the key has no resource or the object has the wrong type. A
     * missing module leaves that feature unset instead of throwing. The key strings must match the
     * registered ones, or the result is silently null.
     */
    @Override
    public com.meituan.android.common.horn.extra.monitor.a b() {
        Object object = MarkResource.getResource("mark.horn.resource.monitor");
        return object instanceof com.meituan.android.common.horn.extra.monitor.a
                ? (com.meituan.android.common.horn.extra.monitor.a) object : null;
    }

    @Override
    public com.meituan.android.common.horn.extra.uuid.b_2 d() {
        Object object = MarkResource.getResource("mark.horn.resource.uuid");
        return object instanceof com.meituan.android.common.horn.extra.uuid.b_2
                ? (com.meituan.android.common.horn.extra.uuid.b_2) object : null;
    }

    @Override
    public b_2 c() {
        Object object = MarkResource.getResource("mark.horn.resource.sharkpush");
        return object instanceof b_2 ? (b_2) object : null;
    }
}
