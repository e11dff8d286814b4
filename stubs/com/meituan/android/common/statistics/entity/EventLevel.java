package com.meituan.android.common.statistics.entity;

/** Stand-in for the analytics SDK's event-level enum (how soon an event is to be reported). */
public enum EventLevel {
    NORMAL, URGENT, IMMEDIATE
}
