package com.telnoren.dialoguefactory;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.types.NetworkStateEnum;

/**
 * The network a device is on, as its network status response gave it: the channel, the PAN id,
 * the network state and whether the network permits joining.
 */
public class NetworkInfo {

    private final short channel;
    /**
     * The PAN id's bytes, least significant first as they come on the wire.
     */
    private final byte[] panId;
    private final NetworkStateEnum networkState;
    private final boolean permitJoinOpen;

    public NetworkInfo(short channel, byte[] panId, NetworkStateEnum networkState, boolean permitJoinOpen) {
        this.channel = channel;
        this.panId = panId;
        this.networkState = networkState;
        this.permitJoinOpen = permitJoinOpen;
    }

    @Override
    public String toString() {
        return String.format("%s, channel %d, PAN 0x%s, permit join %s", networkState.getLabel(), channel,
                SerialUtil.toHexString(panId, false, true), permitJoinOpen ? "open" : "closed");
    }
}
