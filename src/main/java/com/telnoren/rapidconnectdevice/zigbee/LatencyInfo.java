/*
 * Holds one immutable latency snapshot and moves it into and out of a DefaultRecord's property
 * store. setLatencyInfo unpacks a RHALatencyResponse's latency record into plain ints and enums.
 * It stores a new snapshot under the given member and property keys. getLatencyInfo reads the
 * snapshot back with the same keys and falls back to a default snapshot when nothing is stored.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.serial.rha.diagnostics.RHALatencyResponse;
import com.telnoren.serial.types.DirectOrIndirectEnum;
import com.telnoren.serial.types.LatencyStatusEnum;

public class LatencyInfo {
    public static final String LATENCY_INFO = "latencyinfo";

    public final LatencyStatusEnum status;
    public final int latency;
    public final DirectOrIndirectEnum directOrIndirect;
    public final int lastHopLQI;
    public final int lastHopRSSI;


    /**
     * Default snapshot: zero latency and LQI, an RSSI of -1, and newly built status and direction
     * enums.
     */
    public LatencyInfo() {
        status = new LatencyStatusEnum();
        latency = 0;
        directOrIndirect = new DirectOrIndirectEnum();
        lastHopLQI = 0;
        lastHopRSSI = -1;
    }

    public LatencyInfo(LatencyStatusEnum status, int latency, DirectOrIndirectEnum directOrIndirect, int lastHopLQI, int lastHopRSSI) {
        this.status = status;
        this.latency = latency;
        this.directOrIndirect = directOrIndirect;
        this.lastHopLQI = lastHopLQI;
        this.lastHopRSSI = lastHopRSSI;
    }


    public static void setLatencyInfo(DefaultRecord record, RHALatencyResponse latencyResponse, Object memberId, Object... propertyIds) {
        LatencyStatusEnum latencyStatus = latencyResponse.getLatencyRecord().getLatencyStatus();
        int latency = latencyResponse.getLatencyRecord().getLatency().getValue();
        DirectOrIndirectEnum directOrIndirect = latencyResponse.getLatencyRecord().getDirectOrIndirect();
        int lastHopLQI = latencyResponse.getLatencyRecord().getLastHopLQI().getValue();
        int lastHopRSSI = latencyResponse.getLatencyRecord().getLastHopRSSI().getValue();
        record.storeProperty(new LatencyInfo(latencyStatus, latency, directOrIndirect, lastHopLQI, lastHopRSSI), memberId, propertyIds);
    }

    public static LatencyInfo getLatencyInfo(DefaultRecord record, Object memberId, Object... propertyIds) {
        // The fallback is built on every call, even when a stored value is found; a value of
        // another type under these keys throws ClassCastException.
        return (LatencyInfo) record.getProperty(memberId, propertyIds).orElse(new LatencyInfo());
    }
}
