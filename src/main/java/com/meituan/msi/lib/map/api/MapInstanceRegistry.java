/*
 * Holds one process-wide registry, created lazily under the class lock, with a SparseArray of
 * MapApiContract bindings keyed by int id and a list of EncryptUtils entries; both start empty and
 * are public fields.
 */
package com.meituan.msi.lib.map.api;

import android.util.SparseArray;

import com.meituan.android.common.locate.util.EncryptUtils;
import com.meituan.msi.lib.map.api.interfaces.MapApiContract;

import java.util.ArrayList;

public final class MapInstanceRegistry {

    public static MapInstanceRegistry instance;

    public SparseArray<MapApiContract> bindingsById;
    public ArrayList<EncryptUtils> listeners;


    public static synchronized MapInstanceRegistry getInstance() {
        if (instance == null) {
            instance = new MapInstanceRegistry();
        }
        return instance;
    }

    private MapInstanceRegistry() {
        this.bindingsById = new SparseArray<>();
        this.listeners = new ArrayList<>();
    }

}
