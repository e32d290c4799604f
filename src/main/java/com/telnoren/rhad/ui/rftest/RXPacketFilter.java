package com.telnoren.rhad.ui.rftest;

import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;

/**
 * Implemented by callers and installed through RFTestPresenter.setRXPacketFilter.
 */
public interface RXPacketFilter {

    /**
     * Whether or not to pass along RXPacket messages (filter out).
     */
    boolean shouldAccept(RHAManufacturingLibraryRXPacket rx);
}
