/*
 * Adds nothing to MRNBaseJsHandler; it has only what it inherits.
 */
package com.meituan.android.mrn.module.jshandler;

public class StatisticsJsHandler extends MRNBaseJsHandler {

}
