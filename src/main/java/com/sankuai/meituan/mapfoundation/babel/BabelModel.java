/*
 * Mutable data holder for one Babel log entry, read field by field by BabelReporter.report;
 * toString prints the fields it holds plus fixed null placeholders for the others.
 */
package com.sankuai.meituan.mapfoundation.babel;

import java.util.HashMap;

/** BabelModel的数据结构对应的类*/
public final class BabelModel {
    public String    log;
    public HashMap   option;
    public String    tag;
    public String    reportChannel;
    public String    token;
    public Boolean   lv4Local;

    @Override
    public String toString() {
        return "BabelModel{" +
                "log='" + log + '\'' +
                ", option=" + option +
                ", tag='" + tag + '\'' +
                ", reportChannel='" + reportChannel + '\'' +
                ", ts=null" +
                ", token='" + token + '\'' +
                ", value=null" +
                ", details='null'" +
                ", raw='null'" +
                ", isLv4Local=" + lv4Local +
                ", isNewLog=null" +
                '}';
    }

    /**
     * Wraps a BabelModel created eagerly, so holder.model starts non-null.
     */
    public static final class BabelModelHolder {
        public BabelModel model = new BabelModel();
    }
}
