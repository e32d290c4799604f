package com.telnoren.rhad.ui.rftest;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetChannelResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetPowerResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetRxPacketEnableResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetTxDelayResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetChannel;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetPower;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetRxPacketEnable;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetTxDelay;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryStart;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryStop;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryTXPacket;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryTxRandomPacket;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.rha.utility.RHAStartupSyncComplete;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class contains commands that can be used within different tabs of the view, such as getting and setting channels.
 * This allows views to focus on implementing handling for the UI interactions and not worry about business logic.
 */
public abstract class RFTestModel implements MMBEventListener, RFDeviceModel {
    /**
     * Listeners, sequence counter and serial ACK flag are per instance, so each device connection
     * keeps its own header numbering and ACK state.
     */
    private final DialogueManager mDialogueManager;
    protected final DeviceConnection mConnection;
    private RFTestBuilder mManager;
    protected final IEEEAddress mEUI64;
    private final byte MIN_SEQUENCE_NUMBER = 0x00;
    private final byte MAX_SEQUENCE_NUMBER = (byte) 0xFE;
    /**
     * Header sequence numbers run 0x00 to 0xFE and then wrap to 0x00; 0xFF is never produced, so
     * one cycle holds 255 values.
     */
    private volatile byte currentSequenceNumber = MIN_SEQUENCE_NUMBER;
    /**
     * Matches the five header bytes written in createProperlyFormattedPayload; changing the header
     * layout means changing this too.
     */
    private final int HEADER_LENGTH = 5;
    /**
     * Written low byte first, so the header carries 0xBAAB in little-endian order.
     */
    private final byte PAN_LSB = (byte) 0xAB;
    private final byte PAN_MSB = (byte) 0xBA;
    /**
     * Set from the device's ACK config responses and from every local write; setStreamControl and
     * setToneControl read it to decide whether to switch ACK on temporarily.
     */
    protected volatile boolean isSerialACKDisabled = false;

    /**
     * Call this static create emthod to create a new RFTestModel instance.
     * @param service
     * @param connectionInfo
     * @return
     */
    public static RFTestModel createModel(DialogueManager service, DeviceConnectionInfo connectionInfo, boolean isTestHarness) {
        RFTestModel model;

        // initModel runs after construction, so DUTModel's own fields are set before this object
        // is registered as a listener and can receive events.
        model = new DUTModel(service, connectionInfo);
        model.initModel();
        

        return model;
    }

    /**
     * For subclasses to use.
     * @param deviceInfo
     */
    protected RFTestModel(DialogueManager service, DeviceConnectionInfo deviceInfo) {
        mDialogueManager = service;
        // eventSupplier must be a DeviceConnection, or this cast throws ClassCastException.
        mConnection = (DeviceConnection) deviceInfo.eventSupplier;
        mEUI64 = deviceInfo.moduleInfoResponse.getEUI64();
        // Default builder for the dialogue records; subclasses may replace it through setManager.
        mManager = new RFTestBuilder(mConnection);
    }

    /**
     * Initializes device and model.
     */
    public void initModel() {
        // Listeners are registered before any message is sent, so replies to the startup messages
        // below are not missed. Only sync requests, RX packets and ACK config responses are acted
        // on in receiveEvent.
        mConnection.addReceiveMessageListener(RHAManufacturingLibraryGetTxDelayResponse.class, this);
        mConnection.addReceiveMessageListener(RHAManufacturingLibraryGetRxPacketEnableResponse.class, this);
        mConnection.addReceiveMessageListener(RHAManufacturingLibraryGetPowerResponse.class, this);
        mConnection.addReceiveMessageListener(RHAManufacturingLibraryGetChannelResponse.class, this);
        mConnection.addReceiveMessageListener(RHAManufacturingLibraryRXPacket.class, this);
        mConnection.addReceiveMessageListener(RHAStartupSyncRequest.class, this);
        mConnection.addReceiveMessageListener(RHASerialACKConfigResponse.class, this);
        // Leaves the device out of any network, with the RX filter off and manufacturing mode
        // stopped; startRFTest in the presenter turns them back on.
        mConnection.sendMessage(new RHAStartupSyncComplete());
        mConnection.sendMessage(new RHALeaveNetwork());
        disableRxPacketFilter();
        stopManufacturingLibrary();

    }

    /**
     * Receives events from the device connection and dispatches them.
     * @param obj
     */
    @Override
    public void receiveEvent(MMBEventObject obj) {
        // Assumes every event delivered to this listener carries an IFrame.
        IFrame frame = (IFrame) obj.eventObj;
        if (frame instanceof RHAStartupSyncRequest) {
            // Every sync request from the device gets a sync-complete reply, not just the first
            // one.
            mConnection.sendMessage(new RHAStartupSyncComplete());
        } else if (frame instanceof RHAManufacturingLibraryRXPacket) {
            handleRXPacket((RHAManufacturingLibraryRXPacket) frame);
        } else if (frame instanceof RHASerialACKConfigResponse) {
            handleSerialACKConfigResponse((RHASerialACKConfigResponse) frame);
        }
    }

    private void handleSerialACKConfigResponse(RHASerialACKConfigResponse response) {
        // Overwrites the local flag with the device's reported state; any code other than
        // SERIAL_ACK_DISABLED counts as enabled.
        isSerialACKDisabled = response.getSerialConfig().getCode() == SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode();
    }

    /**
     * For subclasses.
     * @param manager
     */
    protected void setManager(RFTestBuilder manager) {
        mManager = manager;
    }

    /**
     * Handles logic from listening for rx packets. Model subclasses define how much to customize.
     * @param rid
     */
    protected abstract void handleRXPacket(RHAManufacturingLibraryRXPacket rid);


    /**
     * Send message for setting device into manufacturing mode.
     */
    @Override
    public void startManufacturingLibrary() {
        mConnection.sendMessage(new RHAManufacturingLibraryStart());
    }

    /**
     * Send message for putting device into non-manufacturing mode.
     */
    @Override
    public void stopManufacturingLibrary() {
        mConnection.sendMessage(new RHAManufacturingLibraryStop());
    }


    /**
     * Sends a TX packet, passing in the repeat counter for number of times and payload.
     *
     * @param payload
     */
    @Override
    public void sendTXPacket(UInt16 repeatCounter, OctetString payload) {
        // The device itself repeats this identical payload repeatCounter times; no header or
        // sequence number is added.
        RHAManufacturingLibraryTXPacket txPacket = new RHAManufacturingLibraryTXPacket();
        txPacket.setRepeatCounter(repeatCounter);
        txPacket.setPayload(payload);
        mConnection.sendMessage(txPacket);
    }

    /**
     * Sends a TX packet and formats header in payload.
     * @param repeatCounter
     * @param payload
     */
    @Override
    public void sendTXPacketWithHeader(UInt16 repeatCounter, OctetString payload) {
        // A repeatCounter of 0 sends nothing. With 3, three frames go out with consecutive
        // sequence numbers, such as 5, 6 and 7.
        for (int i = 0; i < repeatCounter.getValue(); ++i) {
            // Send one packet per iteration so each gets its own header and sequence number
            RHAManufacturingLibraryTXPacket txPacket = new RHAManufacturingLibraryTXPacket();
            txPacket.setRepeatCounter(new UInt16(1));
            txPacket.setPayload(createProperlyFormattedPayload(payload.getValue()));
            mConnection.sendMessage(txPacket);
        }
    }

    /**
     * Sends TX packets with a random payload of the given length.
     * @param repeatCounter number of times we are trying to send packet
     * @param packetLength length of payload in bytes
     */
    @Override
    public void sendTxPacketRandom(UInt16 repeatCounter, UInt8 packetLength) {
        RHAManufacturingLibraryTxRandomPacket randomPacket = new RHAManufacturingLibraryTxRandomPacket();
        randomPacket.setRepeatCounter(repeatCounter);
        randomPacket.setPacketPayloadLength(packetLength);
        mConnection.sendMessage(randomPacket);
    }

    /**
     * Prepends the 5-byte header to the client bytes. Example: payload {0x11, 0x22} with sequence
     * 5 gives {0x01, 0xC0, 0x05, 0xAB, 0xBA, 0x11, 0x22}, 7 bytes. An empty payload yields the
     * header alone.
     */
    private OctetString createProperlyFormattedPayload(byte[] clientPayload) {
        OctetString os = new OctetString();
        byte[] ba = new byte[HEADER_LENGTH + clientPayload.length];
        int index = 0;
        ba[index++] = (byte) 0x01;
        ba[index++] = (byte) 0xC0; //802.15.4
        ba[index++] = getSequenceNumber();
        ba[index++] = PAN_LSB;
        ba[index++] = PAN_MSB;
        System.arraycopy(clientPayload, 0, ba, index, clientPayload.length); //copy byte array to append
        os.setValue(ba);
        return os;
    }

    /**
     * Returns the current value and advances it. The byte overflows from 0x7F to 0x80 as it counts
     * on, and the equality test is done on bytes, so the wrap still triggers at 0xFE.
     */
    private byte getSequenceNumber() {
        if (currentSequenceNumber == MAX_SEQUENCE_NUMBER) {
            currentSequenceNumber = MIN_SEQUENCE_NUMBER;
            // 0xFE itself is still returned before the reset, so the call after it returns 0x00.
            return MAX_SEQUENCE_NUMBER;
        }
        return currentSequenceNumber++;
    }


    /**
     * Sets stream control mode and waits for a response, returning true or false if it succeeded.
     * Serial ACK is enabled for the request if it was disabled, and disabled again afterwards.
     */
    @Override
    public Single<Boolean> setStreamControl(UInt8 enable) {
        // Serial ACK is switched on as soon as this method is called, before anyone subscribes. It
        // is switched off again from the dialogue callback, or at once if no dialogue is built.
        AtomicBoolean reverseSerialACKConfig = new AtomicBoolean(false);
        if(isSerialACKDisabled) {
            enableSerialACK();
            reverseSerialACKConfig.set(true);
        }
        return Single.create(emitter -> {
            // The callback always emits exactly one Boolean: true only for SUCCESS. It then puts
            // the ACK config back if this call changed it.
            DefaultRecord defaultRecord = mManager.setStreamControlMode(enable, record -> {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    emitter.onSuccess(Boolean.TRUE);
                } else {
                    emitter.onSuccess(Boolean.FALSE);
                }
                if(reverseSerialACKConfig.get()) {
                    disableSerialACK();
                }
            });
            if (defaultRecord != null) {
                mDialogueManager.submit(defaultRecord);
            } else {
                // A null record means no dialogue could be built; this is reported as false rather
                // than as an error.
                emitter.onSuccess(Boolean.FALSE);
                if(reverseSerialACKConfig.get()) {
                    disableSerialACK();
                }
            }
        });
    }

    /**
     * Sets tone control mode and waits for a response, returning true or false if it succeeded.
     * Serial ACK is enabled for the request if it was disabled, and disabled again afterwards.
     */
    @Override
    public Single<Boolean> setToneControl(UInt8 enable) {
        // Same sequence as setStreamControl: ACK is switched on at call time and restored from the
        // dialogue callback, or at once if no dialogue is built.
        AtomicBoolean reverseSerialACKConfig = new AtomicBoolean(false);
        if(isSerialACKDisabled) {
            enableSerialACK();
            reverseSerialACKConfig.set(true);
        }
        return Single.create(emitter -> {
            DefaultRecord defaultRecord = mManager.setToneControlMode(enable, record -> {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    emitter.onSuccess(Boolean.TRUE);
                } else {
                    emitter.onSuccess(Boolean.FALSE);
                }
                if(reverseSerialACKConfig.get()) {
                    disableSerialACK();
                }
            });
            if (defaultRecord != null) {
                mDialogueManager.submit(defaultRecord);
            } else {
                emitter.onSuccess(Boolean.FALSE);
                if(reverseSerialACKConfig.get()) {
                    disableSerialACK();
                }
            }
        });
    }

    /**
     * Set channel number for device based on user input.
     */
    @Override
    public void setChannel(UInt8 channel) {
        RHAManufacturingLibrarySetChannel setChannel = new RHAManufacturingLibrarySetChannel();
        setChannel.setChannel(channel);
        mConnection.sendMessage(setChannel);
    }


    /**
     * Set power output for device based on user input.
     */
    @Override
    public void setPower(UInt8 power) {
        RHAManufacturingLibrarySetPower setPower = new RHAManufacturingLibrarySetPower();
        setPower.setPowerOutput(power);
        mConnection.sendMessage(setPower);
    }

    /**
     * Set TX Delay for device based on user input.
     *
     */
    @Override
    public void setTxDelay(UInt16 delay) {
        RHAManufacturingLibrarySetTxDelay txDelay = new RHAManufacturingLibrarySetTxDelay();
        txDelay.setTxDelay(delay);
        mConnection.sendMessage(txDelay);
    }

    /**
     * Disable the RX packet filter.
     */
    @Override
    public void disableRxPacketFilter() {
        RHAManufacturingLibrarySetRxPacketEnable disableRxPacketRequest = new RHAManufacturingLibrarySetRxPacketEnable();
        // Filter status 0 turns the filter off; enableRxPacketFilter sends 1.
        disableRxPacketRequest.setFilterStatus(new UInt8((short)0));
        mConnection.sendMessage(disableRxPacketRequest);
    }

    /**
     * Enable the RX packet filter.
     */
    @Override
    public void enableRxPacketFilter() {
        RHAManufacturingLibrarySetRxPacketEnable enableRxPacketRequest = new RHAManufacturingLibrarySetRxPacketEnable();
        enableRxPacketRequest.setFilterStatus(new UInt8((short)1));
        mConnection.sendMessage(enableRxPacketRequest);
    }


    /**
     * Get Channel for device and return the channel.
     */
    @Override
    public Maybe<UInt8> getChannel() {
        // Completes empty on a non-success status, when no channel is present, or when no record
        // could be built. Once onSuccess has fired, the following onComplete has no effect on a
        // Maybe.
        Maybe<UInt8> singleChannel = Maybe.create(emitter -> {
            RFTestBuilder.GetChannelRecord getChannelRecord = mManager.getChannel(record -> {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    record.getChannel().ifPresent(channel -> {
                        emitter.onSuccess(channel);
                    });
                }
                emitter.onComplete();
            });
            if(getChannelRecord!=null) {
                mDialogueManager.submit(getChannelRecord);
            } else {
                emitter.onComplete();
            }

        });
        return singleChannel;
    }


    /**
     * Get power output for device and return power output.
     */
    @Override
    public Maybe<UInt8> getPower() {
        // Same emission rules as getChannel: a value only on SUCCESS with a power present, empty
        // otherwise.
        Maybe<UInt8> power = Maybe.create(emitter -> {
            RFTestBuilder.GetPowerRecord getPowerRecord = mManager.getPower(record -> {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    record.getPower().ifPresent(powerOutput -> {
                        emitter.onSuccess(powerOutput);
                    });
                }
                emitter.onComplete();
            });
            if(getPowerRecord!=null) {
                mDialogueManager.submit(getPowerRecord);
            } else {
                emitter.onComplete();
            }

        });
        return power;
    }

    /**
     * Get filter status of a device after a filter has been set.
     */
    @Override
    public Maybe<UInt8> getFilterStatus() {
        // Same emission rules as getChannel; the value is the raw filter status, where 1 means
        // enabled.
        Maybe<UInt8> rxPacketEnable = Maybe.create(emitter -> {
            RFTestBuilder.GetRxPacketEnableRecord getRxPacketEnabledRecord = mManager.getRxPacketEnable(record -> {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    record.getFilterStatus().ifPresent(filterStatus -> {
                        emitter.onSuccess(filterStatus);
                    });
                }
                emitter.onComplete();
            });
            if(getRxPacketEnabledRecord!=null) {
                mDialogueManager.submit(getRxPacketEnabledRecord);
            } else {
                emitter.onComplete();
            }

        });
        return rxPacketEnable;
    }

    /**
     * Get TX Delay for device and return delay amount.
     */
    @Override
    public Maybe<UInt16> getTXDelay() {
        Maybe<UInt16> txDelay = Maybe.create(emitter -> {
            // Completes empty on a non-success status or when no delay is present. Once onSuccess
            // has fired, the following onComplete has no effect.
            RFTestBuilder.GetTxDelayRecord getTxDelayRecord = mManager.getTxDelay(record -> {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    record.getTxDelay().ifPresent(txDelayVal -> {
                        emitter.onSuccess(txDelayVal);
                    });
                }
                emitter.onComplete();
            });
            if(getTxDelayRecord!=null) {
                mDialogueManager.submit(getTxDelayRecord);
            } else {
                emitter.onComplete();
            }
        });
        return txDelay;
    }

    /**
     * Reads the serial ACK configuration of the device.
     */
    @Override
    public Maybe<SerialAckConfigEnum> getSerialACKConfig() {
        Maybe<SerialAckConfigEnum> configMaybe = Maybe.create(emitter -> {
            RFTestBuilder.GetSerialACKConfigRecord configRecord = mManager.getSerialACKConfig(record -> {
                if(record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                      record.getSerialAckConfig().ifPresent(configEnum -> {
                          emitter.onSuccess(configEnum);
                      });
                }
                emitter.onComplete();
            });
            // configRecord is submitted without a null check. An IllegalArgumentException from
            // submit becomes onError, and Maybe.create also routes any other throw from this block
            // to onError.
            try {
                mDialogueManager.submit(configRecord);
            } catch(IllegalArgumentException ex) {
                emitter.onError(ex);
            }
        });
        return configMaybe;
    }

    /**
     * Writes the serial ACK configuration to the device and remembers whether it is disabled.
     */
    @Override
    public void setSerialACKConfig(SerialAckConfigEnum serialACKConfig) {
        RHASerialACKConfigWrite write = new RHASerialACKConfigWrite();
        write.setSerialConfig(serialACKConfig);
        // The flag follows the requested value right after sending, without waiting for the device
        // to confirm.
        mConnection.sendMessage(write);
        isSerialACKDisabled = serialACKConfig.getCode() == SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode();
    }

    /**
     * Enables serial ACK on the device.
     */
    private void enableSerialACK() {
        // Goes through setSerialACKConfig so isSerialACKDisabled stays in step with what was sent.
        setSerialACKConfig(new SerialAckConfigEnum(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode()));
    }

    /**
     * Disables serial ACK on the device.
     */
    private void disableSerialACK() {
        setSerialACKConfig(new SerialAckConfigEnum(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode()));
    }
}
