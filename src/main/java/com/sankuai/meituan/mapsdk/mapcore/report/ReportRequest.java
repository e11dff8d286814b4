/*
 * Pairs an optional metric report with an optional analytics event for one send.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

public final class ReportRequest {

    public RaptorReport raptor;

    public OceanEvent event;
}
