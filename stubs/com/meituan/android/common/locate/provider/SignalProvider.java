/** Stand-in for the maker's locate SDK radio provider: tells whether a cell's ids are usable. */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.privacy.interfaces.Privacy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class SignalProvider {
    private static volatile SignalProvider instance;
    public final Context context;
    /** Done when the last cell read finished (reads run on the caller's thread). */
    public volatile Future<?> cellFuture = done();

    private SignalProvider(Context context) {
        this.context = context;
    }

    public static SignalProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (SignalProvider.class) {
                if (instance == null) instance = new SignalProvider(context);
            }
        }
        return instance;
    }

    /** A cell is usable when its area and cell ids are set (LTE/NR: tac and ci/nci; CDMA: sid, nid, bid). */
    public boolean isValidCell(MTCellInfo cell) {
        if (cell == null || cell.radio_type == null) return false;
        switch (cell.radio_type) {
            case "LTE":
                return cell.tac > 0 && cell.ci > 0 && cell.ci != Integer.MAX_VALUE;
            case "5G-NR":
                return cell.tac > 0 && cell.nci > 0 && cell.nci != Long.MAX_VALUE;
            case "CDMA":
                return cell.sid > 0 && cell.nid >= 0 && cell.bid > 0;
            default:
                return cell.lac > 0 && cell.lac != 0xFFFF && cell.cid > 0 && cell.cid != Integer.MAX_VALUE;
        }
    }

    public boolean isValidCellLocation(CellLocation location) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            return gsm.getLac() > 0 && gsm.getLac() != 0xFFFF && gsm.getCid() > 0 && gsm.getCid() != Integer.MAX_VALUE;
        }
        if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) location;
            return cdma.getSystemId() > 0 && cdma.getNetworkId() >= 0 && cdma.getBaseStationId() > 0;
        }
        return false;
    }

    /** "operator": the mobile network's name, when known. */
    public void addSignalInfo(JSONObject body) {
        String operator = Privacy.createTelephonyManager(context, "pt-locate-cell").getNetworkOperatorName();
        try {
            if (operator != null) body.put("operator", operator);
        } catch (JSONException ignored) {
            // values are plain
        }
    }

    private static Future<?> done() {
        FutureTask<Void> task = new FutureTask<>(() -> { }, null);
        task.run();
        return task;
    }

    public ArrayList<MTCellInfo> getCellInfoList() {
        ArrayList<MTCellInfo> cells = new ArrayList<>(CellProvider.getInstance(context).getCells());
        cellFuture = done();
        return cells;
    }

    /** The first registered cell, or null. */
    public MTCellInfo getMainCell() {
        List<MTCellInfo> cells = CellProvider.getInstance(context).getCells();
        return cells.isEmpty() ? null : cells.get(0);
    }

    /** "cell_towers": the request's usable cells. */
    public void addCellInfoForLocate(JSONObject body, GearsLocator.LocationCallback callback) {
        GearsLocator.CollectInfo info = new GearsLocator.CollectInfo();
        for (MTCellInfo cell : callback.cellList) {
            if (isValidCell(cell)) info.cells.add(cell);
        }
        if (info.cells.isEmpty()) return;
        JSONObject holder = new JSONObject();
        CellProvider.getInstance(context).addCellInfo(holder, info);
        try {
            body.put("cell_towers", holder.opt("cells"));
        } catch (JSONException ignored) {
            // values are plain
        }
    }
}
