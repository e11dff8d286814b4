/*
 * Supplies the union id that q asks for by returning Mark's environment uuid on each call.
 */
package com.meituan.mark.ability.pike;

import com.dianping.sdk.pike.q;
import com.meituan.mark.baseline.Mark;

public final class PikeUnionIdProvider implements q.a {
    @Override
    public String unionid() {
        return Mark.environment().uuid();
    }
}
