/*
 * Declares what a screen uses to drive an RF test device: starting and stopping the test and the
 * manufacturing library, sending transmit packets, reading and setting channel, power, delay,
 * filter and acknowledgement settings, and observing received packets. The getters return a Maybe,
 * which may complete without a value, and the tone and stream setters return a Single holding a
 * Boolean.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface RFDeviceModel {

    /**
     * An observable that signals all packets received from
     * the RF Test Device.  Stream terminates when the RF
     * test is stopped.
     *
     * @return Observable containing received packets
     * @see #startRFTest()
     * @see #stopRFTest()
     */
    Observable<RHAManufacturingLibraryRXPacket> getRXPackets();

    void startRFTest();

    void stopRFTest();

    /**
     * In DUTModel a null filter accepts every packet received while the test runs.
     */
    void setPacketFilter(RXPacketFilter filter);

    void startManufacturingLibrary();

    void stopManufacturingLibrary();

    void setChannel(UInt8 channel);

    void sendTXPacket(UInt16 length, OctetString payload);

    void sendTXPacketWithHeader(UInt16 additionalLength, OctetString payload);

    void sendTxPacketRandom(UInt16 packetCount, UInt8 packetInterval);

    void setPower(UInt8 power);

    void setTxDelay(UInt16 delayMilliSeconds);

    void disableRxPacketFilter();

    void enableRxPacketFilter();

    Maybe<UInt8> getChannel();

    Maybe<UInt8> getPower();

    Maybe<UInt8> getFilterStatus();

    Maybe<UInt16> getTXDelay();

    Single<Boolean> setToneControl(UInt8 toneMode);

    Single<Boolean> setStreamControl(UInt8 streamMode);

    Maybe<SerialAckConfigEnum> getSerialACKConfig();
    void setSerialACKConfig(SerialAckConfigEnum serialACKConfig);

}
