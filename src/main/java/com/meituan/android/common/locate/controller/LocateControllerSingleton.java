package com.meituan.android.common.locate.controller;

public final class LocateControllerSingleton {

    public static volatile LocateControllerSingleton instance;

    private LocateControllerSingleton() {
    }

    public static LocateControllerSingleton getInstance() {
        // Double-checked locking, with the volatile field so other threads never see a half-built
        // instance.
        if (instance == null) {
            synchronized (LocateControllerSingleton.class) {
                if (instance == null) {
                    instance = new LocateControllerSingleton();
                }
            }
        }
        return instance;
    }
}
