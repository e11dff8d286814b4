/*
 * Value object for one probe outcome: task id, probe type (1 for UDP and 2 for TCP, as
 * ProbeStatusProvider uses them), round-trip time and loss rate. toString feeds log lines.
 */
package com.meituan.mquic.base.probe;

public class ProbeResult {

    public int task_id = 0;

    public int probe_type = 0;

    public long rtt = 0;

    public double loss_rate = 0;

    public ProbeResult(int task_id, int probe_type, long rtt, double loss_rate) {
        this.task_id = task_id;
        this.probe_type = probe_type;
        this.rtt = rtt;
        this.loss_rate = loss_rate;
    }

    @Override
    public String toString() {
        return "ProbeResult{" +
                "task_id=" + task_id +
                ", probe_type=" + probe_type +
                ", rtt=" + rtt +
                ", loss_rate=" + loss_rate +
                '}';
    }
}
