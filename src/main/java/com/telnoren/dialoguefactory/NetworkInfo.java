package com.telnoren.dialoguefactory;

import com.telnoren.serial.types.NetworkStateEnum;

/**
 * The network a device is on, as its network status response gave it: the channel, the PAN id,
 * the network state and whether the network permits joining.
 */
public class NetworkInfo {

    public final short channel;
    /**
     * The PAN id's bytes, least significant first as they come on the wire.
     */
    public final byte[] panId;
    public final NetworkStateEnum networkState;
    public final boolean permitJoinOpen;

    public NetworkInfo(short channel, byte[] panId, NetworkStateEnum networkState, boolean permitJoinOpen) {
        this.channel = channel;
        this.panId = panId;
        this.networkState = networkState;
        this.permitJoinOpen = permitJoinOpen;
    }
}
