/*
 * Turns frames received from the serial module into results the user interface can show. isError
 * type-tests a frame against a fixed set of response classes and compares that type's status field
 * with the matching success code. The getNetworkStatus overloads, getNetworkStatusColor and
 * getNetworkStatusIcon map one network state to a localized status line, a colour and an icon. The
 * two getDeviceProperties overloads build text lines joined by "<br>" from a network status or
 * module info response. Every string comes from the LocalizationManager singleton, and the three
 * icons are static fields loaded once when the class is initialized, so no per-call state exists.
 */
package com.telnoren.rhad.zigbee;

import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.ui.plaf.CustomColours;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.bootload.RHAImageProgressNotification;
import com.telnoren.serial.rha.bootload.RHAQueryNextImageResponse;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndRequest;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanComplete;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.DeviceRoleEnum;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.HardwareTypeEnum;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.ScanStatusEnum;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * Helper class for handling ZigBee messages.
 * 
 */
public final class ZigbeeMessageHelper {

    /**
     * Returns false for a null frame and for any frame whose type matches none of the branches
     * below. Each matched type reports failure when its status differs from the success code.
     * Types from the ZCL, OTA and bootload packages are compared against ZCLStatusEnum, most other
     * types against StatusEnum, and a scan-complete frame against its own scan status code.
     */
    public static final boolean isError(IFrame message) {

        // Starts as false, so any path that assigns nothing reports success.
        boolean error = false;

        if (null != message) {

            if (message instanceof RHAStatusResponse) {

                RHAStatusResponse s = (RHAStatusResponse) message;
                // Compares status codes; any code other than SUCCESS, including an unlisted one,
                // counts as an error.
                error = (s.getStatus().getCode()
                        != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode());

            } else if (message instanceof RHAZCLSendStatus) {

                RHAZCLSendStatus s = (RHAZCLSendStatus) message;
                // The cast to byte keeps only the low eight bits of the status value before it is
                // compared with the success code.
                error = (byte) s.getStatus().getValue()
                        != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAZDOSendStatus) {

                RHAZDOSendStatus s = (RHAZDOSendStatus) message;
                // Same byte-narrowed comparison as the ZCL send status, here applied to the ZDO
                // send status field.
                error = (byte) s.getSendStatus().getValue()
                        != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAZCLResponseReceived) {

                RHAZCLResponseReceived s = (RHAZCLResponseReceived) message;
                // The payload is indexed only when the command ID is 0x0B, because the && below
                // short-circuits. A Default Response must therefore carry at least two payload
                // bytes, since its status byte is read at index 1.
                byte[] payload = s.getPayload().getValue();

                // ZCL Default Response
                error = (0x0B == s.getCommandID().getValue()) && (payload[1]
                        != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode());

                // ZCL Write Attributes Response
                if(!error) {
                	// Runs only when the Default Response check found no error. With the
                	// cluster-command bit of the frame control clear, command ID 4 is treated as
                	// an error whenever its payload is longer than one byte. For example, a
                	// one-byte payload passes, while a three-byte payload is flagged. All other
                	// command IDs leave error unchanged.
                	if(!s.getFrameControl().isBitSet(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_CLUSTER_COMMAND.toInt())) {
                		 short commandId = s.getCommandID().getValue();
                		 switch(commandId) {
                		 case 4:
                			 error = payload.length > 1;
                			 break;
                		 default:
                			 break;
                		 }
                	}
                }
                
            } else if (message instanceof RHAError) {

                // Any RHAError frame is a failure; its contents are never inspected.
                error = true;

            } else if (message instanceof RHAZCLWriteAttributeResponse) {

                RHAZCLWriteAttributeResponse s
                        = (RHAZCLWriteAttributeResponse) message;

                // The overall status of the write is used, so a single failing attribute is
                // reported only through this aggregate value.
                error = s.getOverallStatus().getValue()
                        != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAZCLReadAttributeResponse) {

                RHAZCLReadAttributeResponse s
                        = (RHAZCLReadAttributeResponse) message;

                // Checks the ZCL status carried in the attribute response record, not a
                // transport-level status.
                error = s.getAttributeResponseRecord().getZclstatus().getCode()
                        != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAZDOAPSAcknowledgement) {

                RHAZDOAPSAcknowledgement s
                        = (RHAZDOAPSAcknowledgement) message;

                // Reports an error when the APS acknowledgement status is not the StatusEnum
                // success code.
                error = s.getStatus().getValue()
                        != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAQueryNextImageResponse) {

                RHAQueryNextImageResponse s
                        = (RHAQueryNextImageResponse) message;

                // Bootload responses are judged against ZCL success, not against the serial
                // StatusEnum.
                error = s.getStatus().getCode()
                        != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAUpgradeEndRequest) {

                RHAUpgradeEndRequest s
                        = (RHAUpgradeEndRequest) message;

                // Same ZCL success comparison as the query-next-image response, applied to the
                // upgrade end request.
                error = s.getStatus().getCode()
                        != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAImageProgressNotification) {

                RHAImageProgressNotification s
                        = (RHAImageProgressNotification) message;

                // Same ZCL success comparison, applied to the image progress notification.
                error = s.getStatus().getCode()
                        != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAOTAQueryNextImageResponse) {

                RHAOTAQueryNextImageResponse s 
                    = (RHAOTAQueryNextImageResponse) message;

                error = s.getStatus().getCode() != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAOTAImageBlockResponse) {

                RHAOTAImageBlockResponse s 
                    = (RHAOTAImageBlockResponse) message;

                error = s.getStatus().getCode() != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if (message instanceof RHAOTAUpgradeEndRequest) {

                RHAOTAUpgradeEndRequest s 
                    = (RHAOTAUpgradeEndRequest) message;

                // The OTA upgrade end status value is narrowed to a byte before the comparison,
                // unlike the other OTA types, which compare status codes directly.
                error = (byte) s.getStatus().getValue() != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();

            } else if(message instanceof RHANetworkScanComplete) {

                RHANetworkScanComplete s 
                    = (RHANetworkScanComplete) message;

                // Only the SCAN_COMPLETED_SUCCESSFULLY code counts as success; every other scan
                // status is reported as an error.
                error = s.getScanStatus().getCode() != ScanStatusEnum.ConcreteScanStatusEnum.SCAN_COMPLETED_SUCCESSFULLY.getCode();
            }
        }

        return error;
    }

    /**
     * Delegates to the two-argument overload and uses the permit-join time carried in the response
     * itself.
     */
    public static final String getNetworkStatus(RHANetworkStatusResponse networkStatusResponse) {

        int permitJoinTime = networkStatusResponse.getPermitJoinTime().getValue();
        return ZigbeeMessageHelper.getNetworkStatus(networkStatusResponse, permitJoinTime);
    }

    /**
     * Accepts the permit-join time as a separate argument, so a caller can pass a value other than
     * the one in the response. A state code that NetworkStateEnum does not recognize is mapped to
     * UNKNOWN, which falls through the switch and yields the localized unknown error.
     */
    public static String getNetworkStatus(RHANetworkStatusResponse networkStatusResponse, int permitJoinTime) {

        LocalizationManager locMgr = LocalizationManager.getInstance();
        NetworkStateEnum.ConcreteNetworkStateEnum networkState = NetworkStateEnum.getConcreteNetworkStateEnum(networkStatusResponse.getNetworkState().getCode());

        // A null result means the state code has no concrete enum constant; without this step,
        // switching on null would throw a NullPointerException.
        if (networkState == null) {
            networkState = NetworkStateEnum.ConcreteNetworkStateEnum.UNKNOWN;
        }

        switch (networkState) {
            case NETWORK_DOWN:
                return locMgr.getLabel(LabelKeys.networkDown);
            case NETWORK_UP:
                String panId = networkStatusResponse.getShortPANID().toString().toUpperCase();
                String ePanId = networkStatusResponse.getExtendedPANID().toString().toUpperCase();
                String nodeID = networkStatusResponse.getNodeID().toString().toUpperCase();

                // A permit-join time of zero means joining is closed. The label is chosen by
                // device type: a non-coordinator gets the join-status label and a coordinator gets
                // the up-status label. Both labels receive channel, PAN ID, extended PAN ID and
                // node ID, in that order.
                if (0 == permitJoinTime) {

                    Object[] args = {networkStatusResponse.getChannel().getValue(), panId, ePanId, nodeID};
                    String statusStr = null;

                    if (networkStatusResponse.getZigBeeDeviceType().getCode() != DeviceTypeEnum.ConcreteDeviceTypeEnum.COORDINATOR.getCode()) {
                        statusStr = locMgr.getLabel(LabelKeys.networkJoinStatus, args);
                    } else {
                        statusStr = locMgr.getLabel(LabelKeys.networkUpStatus, args);
                    }

                    // For coordinators, the appended closed-join text is a fixed English string
                    // and does not come from the LocalizationManager.
                    if (networkStatusResponse.getZigBeeDeviceType().getValue() == DeviceTypeEnum.ConcreteDeviceTypeEnum.COORDINATOR.getCode()) {
                        // Permit Join: Closed
                        statusStr += " | Permit Join: Closed";
                    }

                    return statusStr;

                } else {

                    // A nonzero time is passed as the fifth format argument. For example, 60 fills
                    // the permit-join slot of the label.
                    Object[] args = {networkStatusResponse.getChannel().getValue(), panId, ePanId, nodeID, permitJoinTime};
                    return locMgr.getLabel(LabelKeys.networkUpStatusWithPermitJoin, args);
                }
            case JOINING:
                return locMgr.getLabel(LabelKeys.networkJoining);
            case FORMING:
                return locMgr.getLabel(LabelKeys.networkForming);
            case REJOINING:
                return locMgr.getLabel(LabelKeys.networkRejoining);
            case WAITING_TO_REJOIN:
                return locMgr.getLabel(LabelKeys.networkWaitingToRejoin);
            case JOIN_WAIT:
                return locMgr.getLabel(LabelKeys.networkWaitBetweenScans);
            // Falls out of the switch, so UNKNOWN and any state not listed reach the unknown error
            // below.
            default:
        }

        // Unknown...
        return locMgr.getError(ErrorKeys.unknown);
    }

    /**
     * Works on raw state bytes instead of a response object. Codes 0, 1, 2, 3, 4, 16 and 32 map to
     * the same labels as the enum-based overload, and any other code yields the unknown error. In
     * the "up" case, the device role value must be between 0 and 5, because DeviceRole.getInstance
     * returns null for any other value and toString would then be called on null.
     */
    private static String getNetworkStatus(byte networkState, UInt8 channel, PanId panID, ExtendedPanId extendedPanId, DeviceRoleEnum deviceRole) {

        LocalizationManager locMgr = LocalizationManager.getInstance();

        switch (networkState) {
            case 0:
                return locMgr.getLabel(LabelKeys.networkDown);

            case 1:

                String panIdString = panID.toString().toUpperCase();
                String ePanIdString = extendedPanId.toString().toUpperCase();
                // Converts the role through ZigBeeThread.DeviceRole, so the role is shown with
                // underscores replaced by spaces, for example "Sleepy End Device".
                String deviceRoleString = ZigBeeThread.DeviceRole.getInstance((short) deviceRole.getValue()).toString();

                Object[] args = {channel.getValue(), panIdString, ePanIdString, deviceRoleString};
                return locMgr.getLabel(LabelKeys.networkUpStatusWithDeviceRole, args);

            case 2:
                return locMgr.getLabel(LabelKeys.networkJoining);
            case 3:
                return locMgr.getLabel(LabelKeys.networkForming);
            case 4:
                return locMgr.getLabel(LabelKeys.networkRejoining);
            case 16:
                return locMgr.getLabel(LabelKeys.networkWaitingToRejoin);
            case 32:
                return locMgr.getLabel(LabelKeys.networkWaitBetweenScans);
            default:
        }

        // Unknown...
        return locMgr.getError(ErrorKeys.unknown);
    }

    /**
     * Maps 0 to red and 1 to dark green. The listed joining, forming and rejoining codes share the
     * default case with every unrecognized value, so they all return amber.
     */
    public static final Color getNetworkStatusColor(byte networkState) {

        final Color red = Color.red;
        final Color green = CustomColours.DarkGreen.getColor();
        final Color yellow = CustomColours.YellowAmber.getColor();

        switch (networkState) {
            case 0:
                return red;
            case 1:
                return green;

            case 2:
            case 3:
            case 4:
            case 16:
            case 32:
            default:
                return yellow;
        }
    }

    /**
     * Uses the same grouping as the colour mapping: 0 gives the red icon, 1 the green icon, and
     * every other value the orange icon. The icons are shared static instances, not new objects.
     */
    public static final ImageIcon getNetworkStatusIcon(byte networkState) {

        switch (networkState) {
            case 0:
                return DISCONNECTED_ICON;
            case 1:
                return CONNECTED_ICON;

            case 2:
            case 3:
            case 4:
            case 16:
            case 32:
            default:
                return JOINING_FORMING_ICON;
        }
    }

    /**
     * Returns an empty string for a null response. Otherwise it starts with the network-state
     * label, and every following line ends with "<br>". Only state 1 adds device type, channel,
     * node ID, PAN ID and extended PAN ID lines. The ID lines are prefixed with "0x" and
     * upper-cased, for example "0x1A2B".
     */
    public static final String getDeviceProperties(RHANetworkStatusResponse networkStatusResponse) {

        if (null == networkStatusResponse) {
            return "";
        }
        
        LocalizationManager locMgr = LocalizationManager.getInstance();

        StringBuilder result = new StringBuilder();

        //Network status
        int networkState = networkStatusResponse.getNetworkState().getValue();
        result.append(locMgr.getLabel(LabelKeys.networkStateLabel));

        // Uses the same numeric state codes as the byte-based status methods; a code outside 0, 1,
        // 2, 3, 4, 16 and 32 appends the unknown error text.
        switch (networkState) {
            
            case 0:
                result.append(locMgr.getLabel(LabelKeys.networkDown));
                result.append("<br>");
                break;
                
            case 1:

                result.append(locMgr.getLabel(LabelKeys.networkUp));
                result.append("<br>");

                // Zigbee Device Type.
                result.append(locMgr.getLabel(LabelKeys.zigbeeDeviceTypeLabel));
                // Resolves the device type through getZigBeeDeviceType, which returns the unknown
                // error text for an unrecognized type.
                result.append(getZigBeeDeviceType(networkStatusResponse.getZigBeeDeviceType()));
                
                result.append("<br>");

                // 802.15.4 channel
                result.append(locMgr.getLabel(LabelKeys.channelLabel));
                result.append(networkStatusResponse.getChannel().getValue());
                
                result.append("<br>");

                // Network/Node ID (16bit)
                result.append(locMgr.getLabel(LabelKeys.nodeIdLabel));
                result.append("0x");
                result.append(networkStatusResponse.getNodeID().toString().toUpperCase());
                result.append("<br>");

                // PAN ID (16bit)
                result.append(locMgr.getLabel(LabelKeys.panIdLabel));
                result.append("0x");
                result.append(networkStatusResponse.getShortPANID().toString().toUpperCase());
                result.append("<br>");

                // PAN ID (64bit)
                result.append(locMgr.getLabel(LabelKeys.extendedPanIdLabel));
                result.append("0x");
                result.append(networkStatusResponse.getExtendedPANID().toString().toUpperCase());
                result.append("<br>");
                
                break;
                
            case 2:
                result.append(locMgr.getLabel(LabelKeys.networkJoining));
                result.append("<br>");
                break;
                
            case 3:
                result.append(locMgr.getLabel(LabelKeys.networkForming));
                result.append("<br>");
                break;
                
            case 4:
                result.append(locMgr.getLabel(LabelKeys.networkRejoining));
                result.append("<br>");
                break;
                
            case 16:
                result.append(locMgr.getLabel(LabelKeys.networkWaitingToRejoin));
                result.append("<br>");
                break;
                
            case 32:
                result.append(locMgr.getLabel(LabelKeys.networkWaitBetweenScans));
                result.append("<br>");
                break;
                
            default:
                result.append(locMgr.getError(ErrorKeys.unknown));
                result.append("<br>");
        }

        // Return the property string.
        return result.toString();
    }

    /**
     * Returns an empty string for a null response. Otherwise it builds EUI64, application ID,
     * firmware version, hardware type and bootloader type lines. Unlike the network properties,
     * the last line has no trailing "<br>".
     */
    public static final String getDeviceProperties(RHAModuleInfoResponse moduleInfoResponse) {

        if (null == moduleInfoResponse) {
            return "";
        }
        
        LocalizationManager locMgr = LocalizationManager.getInstance();

        StringBuilder result = new StringBuilder();

        // EUI64.
        result.append(locMgr.getLabel(LabelKeys.eui64Label));
        result.append(moduleInfoResponse.getEUI64().toString().toUpperCase());
        result.append("<br>");

        // Application ID.
        result.append(locMgr.getLabel(LabelKeys.applicationIdLabel));
        result.append("0x");
        // Integer.toHexString produces lowercase digits with no zero padding, so an application
        // value of 10 appears as "0xa".
        result.append(Integer.toHexString(moduleInfoResponse.getApplicationInformation().getValue()));
        result.append("<br>");

        // Firmware Version Number.
        result.append(locMgr.getLabel(LabelKeys.versionLabel));
        result.append("v");
        // The three version parts are joined with dots after a "v", so major 1, minor 2 and build
        // 3 give "v1.2.3".
        result.append(moduleInfoResponse.getMajorFirmwareVersion());
        result.append(".");
        result.append(moduleInfoResponse.getMinorFirmwareVersion());
        result.append(".");
        result.append(moduleInfoResponse.getBuildFirmwareVersion());
        result.append("<br>");

        // Hardware Type ID.
        result.append(locMgr.getLabel(LabelKeys.hardwareTypeLabel));
        result.append(getHardwareType(moduleInfoResponse.getHardwareType()));
        result.append("<br>");
        
        // Bootloader Type ID.
        result.append(locMgr.getLabel(LabelKeys.bootloaderTypeLabel));
        result.append(getBootloaderType(moduleInfoResponse.getBootloaderType().getValue()));

        return result.toString();
    }

    /**
     * Hardware values 1, 2 and 3 map to named labels; every other value, including 0, returns the
     * reserved label.
     */
    private static String getHardwareType(HardwareTypeEnum type) {

        LocalizationManager locMgr = LocalizationManager.getInstance();

        switch (type.getValue()) {
            case 1:
                return locMgr.getLabel(LabelKeys.em250);
            case 2:
                return locMgr.getLabel(LabelKeys.em357);
            case 3:
                return locMgr.getLabel(LabelKeys.stm32w108);
            default:
                return locMgr.getLabel(LabelKeys.reserved);
        }
    }

    /**
     * Bootloader value 0 means standalone and 1 means application; any other byte returns the
     * reserved label.
     */
    private static String getBootloaderType(byte type) {

        LocalizationManager locMgr = LocalizationManager.getInstance();

        switch (type) {
            case 0:
                return locMgr.getLabel(LabelKeys.standaloneBootloader);
            case 1:
                return locMgr.getLabel(LabelKeys.applicationBootloader);
            default:
                return locMgr.getLabel(LabelKeys.reserved);

        }
    }

    /**
     * Looks up the concrete device type once for the null check and again for the switch. An
     * unrecognized value, or a concrete type not listed in the switch, falls through to the
     * unknown error.
     */
    private static String getZigBeeDeviceType(DeviceTypeEnum type) {

        LocalizationManager locMgr = LocalizationManager.getInstance();

        if(null != DeviceTypeEnum.getConcreteDeviceTypeEnum(type.getValue())) {
            
            switch(DeviceTypeEnum.getConcreteDeviceTypeEnum(type.getValue())) {
                
                case COORDINATOR:
                    return locMgr.getLabel(LabelKeys.coordinator);
                case ROUTER:
                    return locMgr.getLabel(LabelKeys.router);
                case END_DEVICE:
                    return locMgr.getLabel(LabelKeys.endDevice);
                case SLEEPY_END_DEVICE:
                    return locMgr.getLabel(LabelKeys.sleepyEndDevice);
                   
                default:
            }
        }

        // In case nothing was found...
        return locMgr.getError(ErrorKeys.unknown);
    }

    /** Cached image ICON for device connected. */
    private static final ImageIcon CONNECTED_ICON
            = new ImageIcon(ZigbeeMessageHelper.class.getResource("/images/circle_green.png"));

    /** Cached image ICON for device disconnected. */
    private static final ImageIcon DISCONNECTED_ICON
            = new ImageIcon(ZigbeeMessageHelper.class.getResource("/images/circle_red.png"));

    /** Cached image ICON for device joining or forming. */
    private static final ImageIcon JOINING_FORMING_ICON
            = new ImageIcon(ZigbeeMessageHelper.class.getResource("/images/circle_orange.png"));
}
