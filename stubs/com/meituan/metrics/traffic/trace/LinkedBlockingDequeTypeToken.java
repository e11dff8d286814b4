package com.meituan.metrics.traffic.trace;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.LinkedBlockingDeque;

/** Stand-in for the maker's metrics SDK: the Gson type of a stored page stack (a deque of strings). */
final class LinkedBlockingDequeTypeToken extends TypeToken<LinkedBlockingDeque<String>> {
}
