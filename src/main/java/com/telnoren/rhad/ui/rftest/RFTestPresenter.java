/*
 * Turns view actions into calls on an RFDeviceModel and routes the results back to the view. Reads
 * and toggles run as RxJava Single or Maybe chains subscribed on the io scheduler. Successes go to
 * view setters, while failures are logged, become a view error, or are dropped. No observeOn is
 * applied, so view callbacks run on whichever thread the model emits from. Plain setters such as
 * channel, power and packet sends are fire-and-forget calls with no reply. startRFTest calls its
 * steps in a fixed order.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RFTestPresenter {
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    private final RFTestIView mView;
    private final RFDeviceModel mDevice;
    public RFTestPresenter(RFTestIView view, RFDeviceModel model) {
        this.mView = view;
        this.mDevice = model;
    }

    public void startManufacturingMode() {
        mDevice.startManufacturingLibrary();
        mView.setManufacturingMode(true);
    }

    public void stopManufacturingMode() {
        mDevice.stopManufacturingLibrary();
        mView.setManufacturingMode(false);
    }

    /**
     * Errors are turned into FALSE by onErrorReturnItem, so the view always gets either the new
     * mode or a failure message.
     */
    public void setEnableToneControl(boolean enable) {
        UInt8 val = new UInt8((short)(enable?1:0));
        mDevice.setToneControl(val)
        .subscribeOn(Schedulers.io())
        .doOnError(error -> {
            LOG.error("Failed To Enable/Disable Tone Control: {}", error.getMessage());
        })
        .onErrorReturnItem(Boolean.FALSE)
        .subscribe(isSuccess -> {
            if(isSuccess) {
                mView.setToneControlMode(enable);
            } else {
                String enableString = enable ? "Enable" : "Disable";
                mView.handleError("Failed To " + enableString + " Tone Control");
            }
        });
    }

    /**
     * Same flow as setEnableToneControl, except the Enable/Disable word is built before the chain
     * starts.
     */
    public void setEnableStreamControl(boolean enable) {
        UInt8 val = new UInt8((short)(enable?1:0));
        String enableString = enable ? "Enable" : "Disable";
        mDevice.setStreamControl(val)
                .subscribeOn(Schedulers.io())
        .doOnError(error -> {
            LOG.error("Failed To Enable/Disable Stream Control: {}", error.getMessage());
        })
        .onErrorReturnItem(Boolean.FALSE)
        .subscribe(isSuccess -> {
            if(isSuccess) {
                mView.setStreamControlMode(enable);
            } else {
                mView.handleError("Failed To " + enableString + " Stream Control");
            }
        });
    }

    /**
     * An empty Maybe, which happens on a non-success status or a missing value, reaches neither
     * subscriber callback, so the view is left unchanged.
     */
    public void getChannel() {
        mDevice.getChannel()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(channel -> {
            LOG.info("Grabbed Channel: {}", channel.toString());
        })
                .doOnError(error -> {
            LOG.error("Critical Error When Getting Channel: {}", error.getMessage());
        })
                .subscribe(channel -> {
                    mView.setChannel(channel.getValue());
                }, onError -> {
                    mView.handleError(onError);
        });
    }

    public void setChannel(int channel) {
        // Only the low 8 bits are kept, so an input of 267 (0x10B) becomes channel 11 (0x0B).
        UInt8 channelVal = new UInt8((short)(channel & 0xFF));
        mDevice.setChannel(channelVal);
    }

    public void getPower() {
        mDevice.getPower()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(powerOutput -> {
            LOG.info("Power Output Of Device: {}", powerOutput.toString());
        })
                .doOnError(error -> {
            LOG.error("Critical Error When Getting Power Output: {}", error.getMessage());
        })
                .subscribe(powerOutput -> {
                    mView.setPower(powerOutput.getValue());
                }, onError -> {
                    mView.handleError(onError);
        });
    }

    public void setPower(int power) {
        // Masks the input to 0–255 in the same way as setChannel.
        UInt8 powerVal = new UInt8((short)(power & 0xFF));
        mDevice.setPower(powerVal);
    }

    /**
     * onErrorComplete turns a failure into an empty result after it is logged, so on error the
     * view is not touched.
     */
    public void getTxDelay() {
        mDevice.getTXDelay()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(txDelay -> {
                    LOG.info("Received TX Delay of Device: {}", txDelay.toString());
                }).doOnError(error -> {
            LOG.error("Failed To Get Tx Delay {}", error.getMessage());
        }).onErrorComplete()
                .subscribe(txDelay -> {
                    mView.setTxDelay(txDelay.getValue());
        });
    }

    /**
     * doOnSubscribe fires when the chain is subscribed, on the caller's thread, before the read
     * runs on the io thread. The write is therefore sent first, and the view shows the delay the
     * device reports back rather than the requested value.
     */
    public void setTxDelay(int delay) {
        mDevice.getTXDelay()
                .subscribeOn(Schedulers.io())
                .doOnError(error -> {
                    LOG.error("Failed To Get Tx Delay {}", error.getMessage());
                }).onErrorComplete()
                .doOnSubscribe(disposable -> {
                    mDevice.setTxDelay(new UInt16(delay));
                })
                .subscribe(txDelay -> {
                    mView.setTxDelay(txDelay.getValue());
                });
    }

    /**
     * The filter message and the optimistic view update go out on subscribe. The read-back then
     * corrects the view: a reported status of 1 shows enabled, and any other value, such as 0 or
     * 2, shows disabled. If the read fails or comes back empty, the optimistic state stays.
     */
    public void setRXPacketFilter(boolean enable) {
        mDevice.getFilterStatus()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
            if(enable) {
                mDevice.enableRxPacketFilter();
            } else {
                mDevice.disableRxPacketFilter();
            }
            mView.setFilterStatus(enable);
        }).doOnSuccess(filterStatus -> {
            LOG.info("Successful Set Filter Status to {}", filterStatus.toString());
        })
                .doOnError(error -> {
                    LOG.error("Failed To Set Filter Status: {}", error.getMessage());
                })
                .onErrorComplete()
                .subscribe(filterStatus -> {
                    boolean enableFilter = filterStatus.getValue() == 1;
                    mView.setFilterStatus(enableFilter);
                });
    }

    public void getFilterStatus() {
        mDevice.getFilterStatus()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(filterStatus -> {
            LOG.info("Received Filter Status From Device: {}", filterStatus.toString());
        })
                .doOnError(error -> {
                    LOG.error("Failed To Get Filter Status {}", error.getMessage());
                })
                .onErrorComplete()
                .subscribe(filterStatus -> {
                    boolean enableFilter = filterStatus.getValue() == 1;
                    mView.setFilterStatus(enableFilter);
                });
    }

    /**
     * With includeHeader, the model builds a header into the payload. Without it, the payload and
     * repeat count go out unchanged.
     */
    public void sendTXPacket(int repeatCounter, byte[] payload, boolean includeHeader) {
        UInt16 counter = new UInt16(repeatCounter);
        OctetString os = new OctetString();
        os.setValue(payload);
        if(includeHeader) {
            mDevice.sendTXPacketWithHeader(counter, os);
        } else {
            mDevice.sendTXPacket(counter, os);
        }
    }

    public void sendTXPacketRandom(int repeatCounter, short packetLength) {
        UInt16 counter = new UInt16(repeatCounter);
        UInt8 len = new UInt8(packetLength);
        mDevice.sendTxPacketRandom(counter, len);
    }

    /**
     * Each received packet is passed to the view as it arrives until the stream completes or
     * fails. A failure is only logged.
     */
    public void getRXPackets() {
        mDevice.getRXPackets()
                .subscribeOn(Schedulers.io())
                .doOnComplete(() -> {
                    LOG.info("Stopped Listening on RX Packets For RX Test");
                })
                .subscribe(rxPacket -> {
                    mView.handleRXPacket(rxPacket);
                }, onError -> {
                    LOG.error("Critical Error While Listening For Rx Packets: {}", onError.getMessage());
        });
    }

    /**
     * Manufacturing mode is entered and the RX filter is enabled before the test starts. Packet
     * listening is subscribed last.
     */
    public void startRFTest() {
        startManufacturingMode();
        setRXPacketFilter(true);
        mDevice.startRFTest();
        getRXPackets();
    }

    public void stopRFTest() {
        mDevice.stopRFTest();
    }

    /**
     * This overload hands an RXPacketFilter to the model, unlike the boolean overload, which
     * toggles the device filter.
     */
    public void setRXPacketFilter(RXPacketFilter filter) {
        mDevice.setPacketFilter(filter);
    }

    /**
     * The view is told true only when the reported code equals SERIAL_ACK_ENABLED, and any other
     * code counts as disabled.
     */
    public void getSerialACKConfig() {
        mDevice.getSerialACKConfig()
                .subscribeOn(Schedulers.io())
                .doOnComplete(() -> {

                })
                .subscribe(config -> {
                    boolean enable = config.getCode() == SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode();
                    mView.handleSerialACKConfig(enable);
                }, onError -> {
                    LOG.error("Critical Error While Reading Serial ACK Config", onError);
                });
    }

    /**
     * After the write, the config is read back so the view reflects what the device reports and
     * not just the requested state.
     */
    public void setSerialACKConfig(boolean enable) {
        SerialAckConfigEnum serialAckConfigEnum = new SerialAckConfigEnum();
        if(enable) {
            serialAckConfigEnum.setValue(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode());
        } else {
            serialAckConfigEnum.setValue(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode());
        }
        mDevice.setSerialACKConfig(serialAckConfigEnum);
        getSerialACKConfig();
    }
}
