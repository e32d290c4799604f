/*
 * Defines a frame type that passes the byte 0x12 twice to its superclass and whose payload holds
 * one UInt8 endpoint. A payload array is cloned and parse() called, String[] fields go to build(),
 * and the no-argument form keeps a default endpoint; updatePayloadObjects gives setPayloadObjects
 * a one-element list.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAPowerConfigurationCheckBatteryVoltageToSendAlarm extends ARHAFrame {

    private UInt8 endpoint = new UInt8();

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm() {
        // Both constructor arguments are 0x12, unlike the other frames here whose second byte
        // differs from the first.
        super((byte) 0x12, (byte) 0x12);
    }

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x12);
        setFrameSequence(frameSequence);
        // Holds a private copy of the array; a null payload throws NullPointerException before
        // parse().
        _payload = payload.clone();
        parse();
    }

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x12);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No sequence is set in this form.
     */
    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm(String[] fields) {
        super((byte) 0x12, (byte) 0x12);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(endpoint);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the endpoint
     */
    public UInt8 getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint the endpoint to set
     */
    public void setEndpoint(UInt8 endpoint) {
        // A list built earlier keeps the old endpoint object.
        this.endpoint = endpoint;
    }

}
