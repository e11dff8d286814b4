/** Stand-in for Logan's queued task: 1 writes its write action, 2 uploads its send action, 3 flushes. */
package com.dianping.networklog;

public class LogTask {
    public int type;
    public WriteAction writeAction;
    public SendAction sendAction;

    @Override
    public String toString() {
        return "LogTask{type=" + type + ", send=" + sendAction + "}";
    }
}
