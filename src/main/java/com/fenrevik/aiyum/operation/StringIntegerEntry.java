package com.fenrevik.aiyum.operation;

/**
 * String-keyed task holding an Integer; every instance shares POOL through cache().
 */
public final class StringIntegerEntry extends OperationTask<String, Integer> {
    public static final OperationTask.LogFileEntry<String, Integer> POOL = new OperationTask.LogFileEntry<>();

    public StringIntegerEntry(String key, int value) {
        super(key, Integer.valueOf(value));
    }

    @Override
    public final OperationTask.LogFileEntry<String, Integer> cache() {
        return POOL;
    }
}
