package com.telnoren.rapidconnectconnections;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.types.ApplicationInformationEnum;

/**
 * What a scan found on a connection: the module's information, or, for a module that is in its
 * bootloader and answers with an image block request, only the connection.
 */
public class DeviceConnectionInfo extends EventSupplierInfo {

    private static final long serialVersionUID = 2658203426104713911L;

    /** The module's answer to the scan, null in bootloader mode. */
    public final RHAModuleInfoResponse moduleInfoResponse;

    public DeviceConnectionInfo(RHAModuleInfoResponse moduleInfoResponse, String sourceName, String eui64,
                                String firmwareVersion, String hardwareType, DeviceConnection connection) {
        super(sourceName, eui64, "", firmwareVersion, hardwareType, "", connection);
        this.moduleInfoResponse = moduleInfoResponse;
    }

    /**
     * A module found in its bootloader: it has no module information to give.
     */
    public DeviceConnectionInfo(DeviceConnection connection) {
        super(connection.getSourceName(), "Unknown", "", "", "", "", connection);
        this.moduleInfoResponse = null;
    }

    /**
     * @return whether the module runs a Thread application rather than a ZigBee one.
     */
    public boolean isThread() {
        return null != moduleInfoResponse && ApplicationInformationEnum.ConcreteApplicationInformationEnum.THREAD.getCode()
                == moduleInfoResponse.getApplicationInformation().getCode();
    }
}
