/*
 * Process-wide singleton, built on the first getInstance call, that creates and holds one
 * PikeSession named default for the context it was first given.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public final class PikeServiceLocator {

    public static volatile PikeServiceLocator instance;

    public ConcurrentHashMap cache = new ConcurrentHashMap<>();
    public Object lock = new Object();
    public final Context context;

    public final PikeSession service;

    public PikeServiceLocator(Context context) {
        this.context = context;
        this.service = new PikeSession(context, "default");
    }

    /**
     * Double-checked locking on the class. Once the instance exists, the context passed on later
     * calls is ignored.
     */
    public static PikeServiceLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (PikeServiceLocator.class) {
                if (instance == null) {
                    instance = new PikeServiceLocator(context);
                }
            }
        }
        return instance;
    }
}
