/*
 * Wraps the list of PresetInfo entries in presetList, printed by toString.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 预置列表数据<br>
 */
@Keep
public class PresetData {

    public List<PresetInfo> presetList;

    @Override
    public String toString() {
        return "PresetData{" + "presetList=" + presetList + '}';
    }
}
