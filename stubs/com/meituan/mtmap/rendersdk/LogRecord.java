/** Stand-in for the native map renderer's log callback (the renderer is not there): the renderer hands each record's severity and event by their ordinals. */
package com.meituan.mtmap.rendersdk;

public abstract class LogRecord {
    public enum EventSeverity {
        Debug,
        Info,
        Warning,
        Error
    }

    public enum Event {
        General,
        Style,
        Tile
    }

    public abstract void onRecord(int severityIndex, int eventIndex, long code, String codeString);

    public abstract void onAlarmRecord(int severityIndex, int eventIndex, long code, String codeString, String msg);
}
