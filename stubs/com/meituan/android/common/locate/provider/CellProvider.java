/** Stand-in for the maker's locate SDK cell provider: reads the registered cells through the privacy telephony manager and adds them to a request. */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;

import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class CellProvider {
    private static volatile CellProvider instance;
    private final MtTelephonyManager telephony;

    private CellProvider(Context context) {
        telephony = Privacy.createTelephonyManager(context, "pt-locate-cell");
    }

    public static CellProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (CellProvider.class) {
                if (instance == null) instance = new CellProvider(context);
            }
        }
        return instance;
    }

    /** The registered cells; empty without permission or radio. */
    public List<MTCellInfo> getCells() {
        List<MTCellInfo> cells = new ArrayList<>();
        List<CellInfo> infos = telephony == null ? null : telephony.getAllCellInfo();
        if (infos == null) return cells;
        for (CellInfo info : infos) {
            if (!info.isRegistered()) continue;
            MTCellInfo cell = new MTCellInfo();
            if (info instanceof CellInfoLte) {
                cell.radio_type = "LTE";
                cell.tac = ((CellInfoLte) info).getCellIdentity().getTac();
                cell.ci = ((CellInfoLte) info).getCellIdentity().getCi();
                cell.rssi = ((CellInfoLte) info).getCellSignalStrength().getDbm();
            } else if (info instanceof CellInfoGsm) {
                cell.radio_type = "GSM";
                cell.lac = ((CellInfoGsm) info).getCellIdentity().getLac();
                cell.cid = ((CellInfoGsm) info).getCellIdentity().getCid();
                cell.rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
            } else if (info instanceof CellInfoWcdma) {
                cell.radio_type = "WCDMA";
                cell.lac = ((CellInfoWcdma) info).getCellIdentity().getLac();
                cell.cid = ((CellInfoWcdma) info).getCellIdentity().getCid();
                cell.rssi = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
            } else if (info instanceof CellInfoCdma) {
                cell.radio_type = "CDMA";
                cell.sid = ((CellInfoCdma) info).getCellIdentity().getSystemId();
                cell.nid = ((CellInfoCdma) info).getCellIdentity().getNetworkId();
                cell.bid = ((CellInfoCdma) info).getCellIdentity().getBasestationId();
                cell.rssi = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
            } else if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoNr) {
                CellIdentityNr identity = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
                cell.radio_type = "5G-NR";
                cell.tac = identity.getTac();
                cell.nci = identity.getNci();
                cell.rssi = ((CellInfoNr) info).getCellSignalStrength().getDbm();
            } else {
                continue;
            }
            cells.add(cell);
        }
        return cells;
    }

    /** Adds the collected cells as "cells": radio type, ids and signal. */
    public void addCellInfo(JSONObject body, GearsLocator.CollectInfo collectInfo) {
        JSONArray array = new JSONArray();
        try {
            for (MTCellInfo cell : collectInfo.cells) {
                array.put(new JSONObject().put("radio", cell.radio_type).put("lac", cell.lac).put("cid", cell.cid)
                        .put("sid", cell.sid).put("nid", cell.nid).put("bid", cell.bid).put("tac", cell.tac)
                        .put("ci", cell.ci).put("nci", cell.nci).put("rssi", cell.rssi));
            }
            body.put("cells", array);
        } catch (JSONException ignored) {
            // values are plain
        }
    }
}
