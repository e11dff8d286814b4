/*
 * Kotlin no-argument callback that passes its stored page and params to the sender's send method,
 * then returns Unit.
 */
package com.fenrevik.aiyum.foundation.statistics;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PageReportTask implements Function0 {

    public final StatisticsEvent sender;
    public final StatisticsPage page;
    public final Map params;

    @Override
    public final Object invoke() {
        sender.send(page, params);
        return Unit.INSTANCE;
    }

    public PageReportTask(StatisticsEvent sender, StatisticsPage page, Map map) {
        this.sender = sender;
        this.page = page;
        this.params = map;
    }
}
