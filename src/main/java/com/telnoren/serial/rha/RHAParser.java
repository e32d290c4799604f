/*
 * Decodes a serial byte stream of framed messages into typed frame objects. processByte takes one
 * byte per call and walks a flag-driven state machine kept in an RHAFrameControl record: an 0xF1
 * marker, primary and secondary header bytes, a sequence byte, a length byte, the payload, and a
 * two-byte little-endian checksum. When the checksum matches, processFrame looks up the header
 * pair in a static map of constructors and builds the matching frame, or an RHAUndefined, which is
 * handed to the delegate before the state is reset. The map is filled in a static block, can grow
 * at run time through addFrameToParser and addFramesToParser, and also serves getInstanceOf.
 */
package com.telnoren.serial.rha;

import com.telnoren.serial.AParser;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.ParserResult;
import com.telnoren.serial.rha.bootload.RHAImageBlockRequest;
import com.telnoren.serial.rha.bootload.RHAImageBlockResponse;
import com.telnoren.serial.rha.bootload.RHAImageProgressNotification;
import com.telnoren.serial.rha.bootload.RHAOTAClientDownloadPolicyRequest;
import com.telnoren.serial.rha.bootload.RHAOTAClientDownloadPolicyResponse;
import com.telnoren.serial.rha.bootload.RHAOTAClientDownloadPolicyWrite;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationRequest;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationWrite;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationRequest;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationWrite;
import com.telnoren.serial.rha.bootload.RHAQueryNextImageResponse;
import com.telnoren.serial.rha.bootload.RHATriggerBootloaderRequest;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndRequest;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndResponse;
import com.telnoren.serial.rha.diagnostics.RHALatencyRequest;
import com.telnoren.serial.rha.diagnostics.RHALatencyResponse;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanComplete;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanRequest;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanResponse;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStart;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStop;
import com.telnoren.serial.rha.generalclusters.RHANetworkTimeSyncPeriodRequest;
import com.telnoren.serial.rha.generalclusters.RHANetworkTimeSyncPeriodResponse;
import com.telnoren.serial.rha.generalclusters.RHANetworkTimeSyncPeriodWrite;
import com.telnoren.serial.rha.generalclusters.RHAReceivedFactoryDefaultReset;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTime;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTimeResponse;
import com.telnoren.serial.rha.generalclusters.RHATimeClientTimeChanged;
import com.telnoren.serial.rha.haclusters.RHACheckBatteryAttribute;
import com.telnoren.serial.rha.haclusters.RHALevelServerMove;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevel;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevelWithOnOff;
import com.telnoren.serial.rha.haclusters.RHALevelServerStep;
import com.telnoren.serial.rha.haclusters.RHALevelServerStop;
import com.telnoren.serial.rha.haclusters.RHALockConfirm;
import com.telnoren.serial.rha.haclusters.RHALockDoor;
import com.telnoren.serial.rha.haclusters.RHAOnOffStateUpdate;
import com.telnoren.serial.rha.haclusters.RHAPowerConfigurationCheckBatteryVoltageToSendAlarm;
import com.telnoren.serial.rha.haclusters.RHASendMoveToLevel;
import com.telnoren.serial.rha.haclusters.RHASendOnOff;
import com.telnoren.serial.rha.haclusters.RHAUnlockDoor;
import com.telnoren.serial.rha.manufacturing.RHAGetCCAThreshold;
import com.telnoren.serial.rha.manufacturing.RHAGetCCAThresholdResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetChannelRequest;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetChannelResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetPowerRequest;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetPowerResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetRxPacketEnableRequest;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetRxPacketEnableResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetTxDelay;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetTxDelayResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetChannel;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetPower;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetRxPacketEnable;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibrarySetTxDelay;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryStart;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryStop;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryStreamControl;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryTXPacket;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryToneControl;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryTxRandomPacket;
import com.telnoren.serial.rha.manufacturing.RHASetCCAThreshold;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkFormation;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkResetAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkSteering;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.networkcomissioning.RHARejoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHATrustCenterDeviceUpdate;
import com.telnoren.serial.rha.networkcomissioning.RHATrustCenterRemovedDeviceNotification;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAImageNotification;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndResponse;
import com.telnoren.serial.rha.securityconfig.RHAAddDeviceByInstallCode;
import com.telnoren.serial.rha.securityconfig.RHAClearTrustCenterInstallCodes;
import com.telnoren.serial.rha.securityconfig.RHAInstallCodeMaxCountRequest;
import com.telnoren.serial.rha.securityconfig.RHAInstallCodeMaxCountResponse;
import com.telnoren.serial.rha.securityconfig.RHAInstallCodeRequest;
import com.telnoren.serial.rha.securityconfig.RHAInstallCodeResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyWrite;
import com.telnoren.serial.rha.securityconfig.RHANetworkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHANetworkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHANetworkKeyWrite;
import com.telnoren.serial.rha.securityconfig.RHAPreconfiguredKeyOptionRequest;
import com.telnoren.serial.rha.securityconfig.RHAPreconfiguredKeyOptionResponse;
import com.telnoren.serial.rha.securityconfig.RHAPreconfiguredKeyOptionWrite;
import com.telnoren.serial.rha.securityconfig.RHASecurityProfileRequest;
import com.telnoren.serial.rha.securityconfig.RHASecurityProfileResponse;
import com.telnoren.serial.rha.securityconfig.RHASecurityProfileWrite;
import com.telnoren.serial.rha.securityconfig.RHATrustCenterKeyExchangeStatusUpdate;
import com.telnoren.serial.rha.securityconfig.RHATrustCenterSecurityPolicyRequest;
import com.telnoren.serial.rha.securityconfig.RHATrustCenterSecurityPolicyResponse;
import com.telnoren.serial.rha.securityconfig.RHATrustCenterSecurityPolicyWrite;
import com.telnoren.serial.rha.undefined.RHAUndefined;
import com.telnoren.serial.rha.utility.RHAAntennaeConfigurationRequest;
import com.telnoren.serial.rha.utility.RHAAntennaeConfigurationResponse;
import com.telnoren.serial.rha.utility.RHAAntennaeConfigurationWrite;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionResponse;
import com.telnoren.serial.rha.utility.RHADisableFilterLayer;
import com.telnoren.serial.rha.utility.RHAEnableFilterLayer;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAHostStartupReady;
import com.telnoren.serial.rha.utility.RHAHostUserActionComplete;
import com.telnoren.serial.rha.utility.RHAHostUserActionStart;
import com.telnoren.serial.rha.utility.RHALEDConfigurationRequest;
import com.telnoren.serial.rha.utility.RHALEDConfigurationResponse;
import com.telnoren.serial.rha.utility.RHALEDConfigurationWrite;
import com.telnoren.serial.rha.utility.RHAManufacturerIdRequest;
import com.telnoren.serial.rha.utility.RHAManufacturerIdResponse;
import com.telnoren.serial.rha.utility.RHAManufacturerIdWrite;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHARestoreDefaults;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.rha.utility.RHASerialFrameOutgoingDelayRequest;
import com.telnoren.serial.rha.utility.RHASerialFrameOutgoingDelayResponse;
import com.telnoren.serial.rha.utility.RHASerialFrameOutgoingDelayWrite;
import com.telnoren.serial.rha.utility.RHASerialFrameOutgoingRetryDelayRequest;
import com.telnoren.serial.rha.utility.RHASerialFrameOutgoingRetryDelayResponse;
import com.telnoren.serial.rha.utility.RHASerialFrameOutgoingRetryDelayWrite;
import com.telnoren.serial.rha.utility.RHASleepControlStayAwakeDurationRead;
import com.telnoren.serial.rha.utility.RHASleepControlStayAwakeDurationResponse;
import com.telnoren.serial.rha.utility.RHASleepControlStayAwakeDurationWrite;
import com.telnoren.serial.rha.utility.RHASleepControlWakeup;
import com.telnoren.serial.rha.utility.RHASleepyHibernateDurationRequest;
import com.telnoren.serial.rha.utility.RHASleepyHibernateDurationResponse;
import com.telnoren.serial.rha.utility.RHASleepyHibernateDurationWrite;
import com.telnoren.serial.rha.utility.RHASleepyParametersRequest;
import com.telnoren.serial.rha.utility.RHASleepyParametersResponse;
import com.telnoren.serial.rha.utility.RHASleepyParametersWrite;
import com.telnoren.serial.rha.utility.RHAStartupSyncComplete;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHARawPassthruMessage;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHASendRawBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendRawUnicast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHASetupReportingConfigRequestCommand;
import com.telnoren.serial.rha.zclmessages.RHASetupReportingConfigResponseCommand;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zdomessages.RHASendZDOBroadcast;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHASetupReportingBindingRequest;
import com.telnoren.serial.rha.zdomessages.RHASetupReportingBindingResponse;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDODeviceAnnounceReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddAttributesToCluster;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddEndpoint;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeReportPassthroughControl;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAClearEndpointConfig;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAPeriodicManyToOneRouterRequestPeriodRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAPeriodicManyToOneRouterRequestPeriodResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAPeriodicManyToOneRouterRequestPeriodWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHARegisterCommandsPassThru;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

/**
 * Frames are assembled across many calls. Each processByte call consumes exactly one byte, and the
 * progress between calls lives in the single control record, so bytes from two different streams
 * must not be fed to the same instance.
 */
public class RHAParser extends AParser
{
    //<editor-fold defaultstate="collapsed" desc="Construction">
    public RHAParser()
    {
    }

    /**
     * The time-out goes to AParser unchanged; nothing in this class reads it directly.
     */
    public RHAParser(long timeOut)
    {
        super(timeOut);
    }

    /**
     * Both arguments are handed to AParser without checks; processByte later reports through
     * notifyParserEvent, which AParser provides.
     */
    public RHAParser(long timeOut, ParserEventCallback callback)
    {
        super(timeOut, callback);
    }

    public RHAParser(ParserEventCallback callback)
    {
        super(callback);
    }

    //</editor-fold>
    protected final class RHAFrameControl
    {
        /**
         * Write position into payload while payload bytes arrive, then reused as the checksum byte
         * counter (0 or 1) that selects the shift. Every stage before the checksum sets it back to
         * 0, so it starts from 0 for both uses.
         */
        int index = 0;
        /**
         * Set by the 0xF1 marker and cleared only by reset; waitingToCompleteFrame reports exactly
         * this flag.
         */
        boolean startofFrameReceived = false;
        boolean primaryHeaderReceived = false;
        /**
         * Kept as a raw signed byte; processFrame shifts it into the high part of the lookup key,
         * so values of 0x80 and above make the key negative.
         */
        byte primaryHeader = 0;
        boolean secondaryHeaderReceived = false;
        /**
         * Kept as a raw signed byte and added to the shifted primary header, so values of 0x80 and
         * above lower the key by 256 compared with an unsigned reading (see the casts in the
         * static block).
         */
        byte secondaryHeader = 0;
        boolean frameSequenceReceived = false;
        /**
         * Not compared with earlier frames; it is summed into the checksum and passed as the first
         * constructor argument of the built frame.
         */
        byte frameSequence = 0;
        boolean lengthReceived = false;
        /**
         * Also set at once when the length byte is 0, which makes the next byte go straight to the
         * checksum stage.
         */
        boolean payloadReceived = false;
        /**
         * Allocated when the length byte arrives and left null for a zero-length frame;
         * processFrame substitutes an empty array in that case.
         */
        byte[] payload;
        boolean checksumReceived = false;
        /**
         * Received checksum, assembled from the two trailing bytes with the first byte as the low
         * half.
         */
        short checksum = 0;
        /**
         * Running sum of the unsigned values of both header bytes, the sequence byte, the length
         * byte and every payload byte; the 0xF1 marker and the checksum bytes are left out. It is
         * a short, so the sum wraps modulo 65536, the same width as the received checksum it is
         * compared with.
         */
        short checksumCalc = 0;
    }

    /**
     * Per-instance state of the frame in progress. reset() swaps in a fresh record instead of
     * clearing fields one by one, so no flag, index or partial sum can survive an aborted frame.
     */
    private RHAFrameControl control = new RHAFrameControl();
    /**
     * Maps a header-pair key to the constructor of the frame class for that pair. It is static, so
     * every parser instance and getInstanceOf share it, and run-time registrations through
     * addFrameToParser or addFramesToParser become visible to all of them.
     */
    private static HashMap<Integer, Constructor<? extends IRHAFrame>> protocolMap = new HashMap<>();
    /**
     * Signature each registered frame class must offer as a public constructor, in this order:
     * frame sequence byte, then payload array. getConstructor finds only public constructors, so a
     * class without it throws NoSuchMethodException when it is registered.
     */
    private static final Class[] parameterTypes =
    {
        byte.class, byte[].class
    };

    /**
     * Runs once when the class is loaded, so the built-in entries exist before any parser can look
     * a key up.
     */
    static
    {
        // One try covers every registration: if a single getConstructor call fails, the trace is
        // printed, the entries put before it remain, and every entry after it in the block is
        // never registered, while class loading still succeeds.
        try
        {
            // keys are (primaryHeader << 8) + secondaryHeader with both headers taken as signed bytes,
            // matching the computation in processFrame
            Integer key;
            // network commissioning
            key = 0x01 << 8;
            // Within a group only the low byte changes: here 256 + 0x00 is 256, the key
            // processFrame computes for headers 0x01 and 0x00. Putting the same key twice silently
            // replaces the earlier constructor, so each new line needs a secondary value not yet
            // used in its group.
            protocolMap.put(key + 0x00, RHAJoinNetwork.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x01, RHAFormNetwork.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x03, RHAPermitJoin.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x04, RHALeaveNetwork.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x05, RHARejoinNetwork.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x08, RHANetworkStatusRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x09, RHANetworkStatusResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x10, RHATrustCenterDeviceUpdate.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x11, RHANetworkAutoJoin.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x12, RHANetworkResetAutoJoin.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x13, RHATrustCenterRemovedDeviceNotification.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x30, RHANetworkSteering.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x31, RHANetworkFormation.class.getConstructor(parameterTypes));
            // security configuration
            key = 0x02 << 8;
            // Base is now 0x0200, i.e. 512; a secondary byte of 0x0A gives 522, matched when the
            // stream carries headers 0x02 and 0x0A.
            protocolMap.put(key + 0x00, RHAPreconfiguredKeyOptionWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x01, RHAPreconfiguredKeyOptionRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHAPreconfiguredKeyOptionResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x03, RHAInstallCodeRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x04, RHAInstallCodeResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x05, RHALinkKeyWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x06, RHALinkKeyRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x07, RHALinkKeyResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x08, RHANetworkKeyWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x09, RHANetworkKeyRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x0A, RHANetworkKeyResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x0B, RHASecurityProfileWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x0C, RHASecurityProfileRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x0D, RHASecurityProfileResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x20, RHAAddDeviceByInstallCode.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x23, RHAClearTrustCenterInstallCodes.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x24, RHAInstallCodeMaxCountRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x25, RHAInstallCodeMaxCountResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x26, RHATrustCenterSecurityPolicyWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x27, RHATrustCenterSecurityPolicyRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x28, RHATrustCenterSecurityPolicyResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x29, RHATrustCenterKeyExchangeStatusUpdate.class.getConstructor(parameterTypes));

            // ZigBee support configuration
            key = 0x03 << 8;
            // Base 0x0300, i.e. 768; the entries from 0x00 to 0x42 are plain additions because
            // those secondary bytes are below 0x80.
            protocolMap.put(key + 0x00, RHADeviceTypeWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x01, RHADeviceTypeRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHADeviceTypeResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x10, RHAAddEndpoint.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x11, RHAEndpointListRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x12, RHAEndpointListResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x13, RHAEndpointDescriptorRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x14, RHAEndpointDescriptorResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x20, RHAAddAttributesToCluster.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x21, RHAAttributeListRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x22, RHAAttributeListResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x23, RHAAttributeRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x24, RHAAttributeResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x25, RHAAttributeWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x26, RHAAttributeReportPassthroughControl.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x30, RHAClearEndpointConfig.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x40, RHAPeriodicManyToOneRouterRequestPeriodRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x41, RHAPeriodicManyToOneRouterRequestPeriodResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x42, RHAPeriodicManyToOneRouterRequestPeriodWrite.class.getConstructor(parameterTypes));

            // The cast turns 0x80 into the signed value -128, so this key is 768 - 128 = 640.
            // processFrame computes (0x03 << 8) + (byte) 0x80 the same way, so the entry matches;
            // written as a plain 0x80 the key would be 896 and never be produced by a received
            // frame.
            protocolMap.put(key + (byte) 0x80, RHARegisterCommandsPassThru.class.getConstructor(parameterTypes));

            // ZDO messages
            key = 0x04 << 8;
            // Base 0x0400, i.e. 1024; secondary 0x1E gives 1054.
            protocolMap.put(key + 0x01, RHASendZDOUnicast.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHASendZDOBroadcast.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x03, RHAZDOSendStatus.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x04, RHAZDOAPSAcknowledgement.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x05, RHAZDOResponseReceived.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x06, RHAZDOResponseTimeout.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x07, RHASetupReportingBindingRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x08, RHASetupReportingBindingResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x1E, RHAZDODeviceAnnounceReceived.class.getConstructor(parameterTypes));
            // ZCL messages
            key = 0x05 << 8;
            // Base 0x0500, i.e. 1280.
            protocolMap.put(key + 0x00, RHASendZCLUnicast.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x01, RHASendZCLMulticast.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHASendZCLBroadcast.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x03, RHAZCLSendStatus.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x10, RHAZCLAPSAcknowledgement.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x11, RHAZCLResponseReceived.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x12, RHAZCLResponseTimeout.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x14, RHAReceivedWriteAttribute.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x20, RHAZCLPassthroughMessage.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x30, RHAZCLReadAttributeRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x31, RHAZCLReadAttributeResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x32, RHAZCLWriteAttributeRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x33, RHAZCLWriteAttributeResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x40, RHASendRawUnicast.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x41, RHARawPassthruMessage.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x42, RHASendRawBroadcast.class.getConstructor(parameterTypes));

            // Listed after 0x42 but keyed 1289 and 1290; HashMap order is irrelevant, only each
            // key being unique matters.
            protocolMap.put(key + 0x09, RHASetupReportingConfigRequestCommand.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x0A, RHASetupReportingConfigResponseCommand.class.getConstructor(parameterTypes));

            // firmware upgrade
            key = 0x0B << 8;
            // Base 0x0B00, i.e. 2816. Secondary 0x04 has no entry, so a received frame with
            // headers 0x0B and 0x04 comes out as an RHAUndefined.
            protocolMap.put(key + 0x01, RHATriggerBootloaderRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHAQueryNextImageResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x03, RHAImageBlockRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x05, RHAImageBlockResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x06, RHAUpgradeEndRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x07, RHAUpgradeEndResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x20, RHAOTAQueryConfigurationRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x21, RHAOTAQueryConfigurationResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x22, RHAOTAQueryConfigurationWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x23, RHAImageProgressNotification.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x24, RHAOTAVersionConfigurationRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x25, RHAOTAVersionConfigurationResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x26, RHAOTAVersionConfigurationWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x27, RHAOTAClientDownloadPolicyRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x28, RHAOTAClientDownloadPolicyResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x29, RHAOTAClientDownloadPolicyWrite.class.getConstructor(parameterTypes));

            // general clusters
            key = 0x11 << 8;
            // Base 0x1100, i.e. 4352; secondary 0x45 gives 4421.
            protocolMap.put(key + 0x00, RHAReceivedFactoryDefaultReset.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x10, RHAIdentifyStart.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x11, RHAIdentifyStop.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x40, RHATimeClientGetTime.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x41, RHATimeClientGetTimeResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x42, RHATimeClientTimeChanged.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x43, RHANetworkTimeSyncPeriodWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x44, RHANetworkTimeSyncPeriodRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x45, RHANetworkTimeSyncPeriodResponse.class.getConstructor(parameterTypes));
            // HA clusters
            key = 0x12 << 8;
            // Base 0x1200, i.e. 4608.
            protocolMap.put(key + 0x00, RHAOnOffStateUpdate.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x12, RHAPowerConfigurationCheckBatteryVoltageToSendAlarm.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x20, RHALevelServerMoveToLevel.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x21, RHALevelServerMove.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x22, RHALevelServerStep.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x23, RHALevelServerStop.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x24, RHACheckBatteryAttribute.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x25, RHALevelServerMoveToLevelWithOnOff.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x60, RHALockDoor.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x61, RHAUnlockDoor.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x63, RHALockConfirm.class.getConstructor(parameterTypes));
            // Out of numeric order, at 4609 here and 4646 on the next line; placement in the block
            // has no effect on lookup.
            protocolMap.put(key + 0x01, RHASendOnOff.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x26, RHASendMoveToLevel.class.getConstructor(parameterTypes));

            // utility
            key = 0x55 << 8;
            // Base 0x5500, i.e. 21760; secondary 0x5A gives 21850.
            protocolMap.put(key + 0x00, RHAReset.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHAModuleInfoRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x03, RHAModuleInfoResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x06, RHAApplicationVersionCountRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x07, RHAApplicationVersionCountResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x08, RHAApplicationVersionRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x09, RHAApplicationVersionResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x10, RHARestoreDefaults.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x20, RHAHostStartupReady.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x21, RHAStartupSyncRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x22, RHAStartupSyncComplete.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x23, RHAAntennaeConfigurationRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x24, RHAAntennaeConfigurationResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x25, RHAAntennaeConfigurationWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x26, RHALEDConfigurationRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x27, RHALEDConfigurationResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x28, RHALEDConfigurationWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x30, RHASerialACKConfigWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x31, RHASerialACKConfigRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x32, RHASerialACKConfigResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x33, RHASerialFrameOutgoingDelayRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x34, RHASerialFrameOutgoingDelayResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x35, RHASerialFrameOutgoingDelayWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x36, RHASerialFrameOutgoingRetryDelayRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x37, RHASerialFrameOutgoingRetryDelayResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x38, RHASerialFrameOutgoingRetryDelayWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x40, RHAManufacturerIdRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x41, RHAManufacturerIdResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x42, RHAManufacturerIdWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x50, RHASleepyParametersRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x51, RHASleepyParametersResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x52, RHASleepyParametersWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x53, RHASleepyHibernateDurationRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x54, RHASleepyHibernateDurationResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x55, RHASleepyHibernateDurationWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x56, RHAHostUserActionStart.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x57, RHAHostUserActionComplete.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x58, RHASleepControlStayAwakeDurationWrite.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x59, RHASleepControlStayAwakeDurationRead.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x5A, RHASleepControlStayAwakeDurationResponse.class.getConstructor(parameterTypes));

            // (byte) 0x80 is -128, giving 21760 - 128 = 21632; on the next line (byte) 0xA0 is
            // -96, giving 21664.
            protocolMap.put(key + (byte) 0x80, RHAStatusResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0xA0, RHASleepControlWakeup.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x60, RHAEnableFilterLayer.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x61, RHADisableFilterLayer.class.getConstructor(parameterTypes));

            // (byte) 0xE0 is -32, giving 21728, the key processFrame derives from headers 0x55 and
            // 0xE0.
            protocolMap.put(key + (byte) 0xE0, RHAError.class.getConstructor(parameterTypes));

            // OTA bootload
            key = (byte) 0xB0 << 8;
            // The base itself is negative here: (byte) 0xB0 is -80 and -80 << 8 is -20480, so
            // headers 0xB0 and 0x03 give -20477. processFrame sign-extends the received primary
            // header the same way, which keeps both sides in step.
            protocolMap.put(key + 0x00, RHAOTAImageNotification.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x01, RHAOTAQueryNextImageRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHAOTAQueryNextImageResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x03, RHAOTAImageBlockRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x05, RHAOTAImageBlockResponse.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x06, RHAOTAUpgradeEndRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x07, RHAOTAUpgradeEndResponse.class.getConstructor(parameterTypes));

            // diagnostics
            key = (byte) 0xD1 << 8;

            // (byte) 0xD1 is -47, so the base is -12032 and secondary 0x11 gives -12021.
            protocolMap.put(key + 0x00, RHANetworkScanRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x01, RHANetworkScanResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x02, RHANetworkScanComplete.class.getConstructor(parameterTypes));

            protocolMap.put(key + 0x10, RHALatencyRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + 0x11, RHALatencyResponse.class.getConstructor(parameterTypes));

            // manufacturing library
            key = (byte) 0xDF << 8;

            // Both parts are negative: (byte) 0xDF is -33, a base of -8448, and (byte) 0x80 is
            // -128, so this key is -8576; (byte) 0x9C is -100, giving -8548 for the last entry.
            protocolMap.put(key + (byte) 0x80, RHAManufacturingLibraryStart.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x81, RHAManufacturingLibraryStop.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x82, RHAManufacturingLibraryToneControl.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x83, RHAManufacturingLibraryStreamControl.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x84, RHAManufacturingLibraryTXPacket.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x85, RHAManufacturingLibraryRXPacket.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x86, RHAManufacturingLibrarySetChannel.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x87, RHAManufacturingLibraryGetChannelRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x88, RHAManufacturingLibraryGetChannelResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x89, RHAManufacturingLibrarySetPower.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x8A, RHAManufacturingLibraryGetPowerRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x8B, RHAManufacturingLibraryGetPowerResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x8C, RHAManufacturingLibrarySetTxDelay.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x8D, RHAManufacturingLibraryGetTxDelay.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x8E, RHAManufacturingLibraryGetTxDelayResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x8F, RHAManufacturingLibraryTxRandomPacket.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x94, RHAManufacturingLibraryGetRxPacketEnableRequest.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x95, RHAManufacturingLibraryGetRxPacketEnableResponse.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x96, RHAManufacturingLibrarySetRxPacketEnable.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x9A, RHASetCCAThreshold.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x9B, RHAGetCCAThreshold.class.getConstructor(parameterTypes));
            protocolMap.put(key + (byte) 0x9C, RHAGetCCAThresholdResponse.class.getConstructor(parameterTypes));

        }
        catch (Exception e)
        {
            // The failure is only printed, not rethrown, so a registration lost here shows up
            // later as frames decoded to RHAUndefined.
            e.printStackTrace();
        }

    }

    /**
     * Builds the frame object from a completed control record; processByte calls it only after the
     * checksum matched, and it reads the record without resetting it.
     */
    private IRHAFrame processFrame(RHAFrameControl frameControl)
    {
        // A zero-length frame never allocates payload, so frame constructors always receive a
        // non-null array, possibly of length 0.
        if (null == frameControl.payload)
        {
            frameControl.payload = new byte[0];
        }

        IRHAFrame retVal = null;
        // Same signed arithmetic as the static block: headers 0x55 and 0x03 give 21763, the
        // RHAModuleInfoResponse entry; headers 0x55 and 0xE0 give 21760 - 32 = 21728, matching the
        // entry built with (byte) 0xE0.
        int key = (frameControl.primaryHeader << 8) + frameControl.secondaryHeader;
        // A null constructor means the header pair was never registered.
        Constructor<? extends IRHAFrame> c = protocolMap.get(key);

        if (null != c)
        {
            try
            {
                // If the constructor throws, the trace is printed and an RHAUndefined is returned.
                retVal = c.newInstance(frameControl.frameSequence, frameControl.payload);
            }
            catch (Exception e)
            {
                // A failure inside a frame constructor reaches here wrapped by reflection
                // (InvocationTargetException); it is printed and not passed on.
                e.printStackTrace();
                // The fallback keeps both raw headers, the sequence and the payload, so the
                // received bytes are still delivered instead of dropped.
                retVal = new RHAUndefined(frameControl.primaryHeader, frameControl.secondaryHeader, frameControl.frameSequence, frameControl.payload);
            }
        }
        else
        {
            // Unknown header pairs take the same fallback, so every path sets retVal to a new
            // object and processFrame never returns null.
            retVal = new RHAUndefined(frameControl.primaryHeader, frameControl.secondaryHeader, frameControl.frameSequence, frameControl.payload);
        }

        return retVal;
    }

    /**
     * Advances the first stage whose flag is still false. The nested else-if chain makes the
     * stages strictly sequential, one byte each except payload and checksum: marker, primary
     * header, secondary header, sequence, length, payload bytes, two checksum bytes.
     */
    @Override
    protected ParserResult processByte(byte value, ISerialDelegate delegate)
    {
        // Placeholder; every reachable branch below overwrites it.
        ParserResult retVal = ParserResult.FAILED;

        if (false == control.startofFrameReceived)
        {
            // start of frame marker
            if ((byte) 0xF1 == value)
            {
                // The marker itself is not added to checksumCalc.
                control.startofFrameReceived = true;
                control.index = 0;
                retVal = ParserResult.SUCCESS;
            }
            else
            {
                // Bytes arriving before a marker change no state, so noise between frames is
                // skipped one byte at a time with this result.
                retVal = ParserResult.NO_START_OF_FRAME;
            }
        }
        else
            //primary header
            if (false == control.primaryHeaderReceived)
            {
                // Any value is accepted as a header; whether the pair is known is decided only by
                // the map lookup once the frame is complete.
                control.primaryHeaderReceived = true;
                control.primaryHeader = value;
                // index is reset at each header stage even though only payload and checksum use
                // it, so it is always 0 when those stages begin.
                control.index = 0;
                retVal = ParserResult.SUCCESS;
                // Masking with 0xFF adds bytes 0x80 to 0xFF as 128 to 255 rather than as negative
                // numbers, so the sum is an unsigned byte sum.
                control.checksumCalc += (value & 0xFF);
            }
            else
                //secondary header
                if (false == control.secondaryHeaderReceived)
                {
                    // The secondary header becomes the low part of the lookup key and is summed
                    // into the checksum exactly like the primary one.
                    control.secondaryHeaderReceived = true;
                    control.secondaryHeader = value;
                    control.index = 0;
                    retVal = ParserResult.SUCCESS;
                    control.checksumCalc += (value & 0xFF);
                }
                else
                    //frame sequence
                    if (false == control.frameSequenceReceived)
                    {
                        // The sequence byte is only stored and summed here; no ordering or
                        // duplicate check is made against earlier frames.
                        control.frameSequence = value;
                        control.frameSequenceReceived = true;
                        control.index = 0;
                        retVal = ParserResult.SUCCESS;
                        control.checksumCalc += (value & 0xFF);
                    }
                    else
                        //length
                        if (false == control.lengthReceived)
                        {
                            // The length is one unsigned byte, so a payload holds 1 to 255 bytes;
                            // a length byte of 0xC8 allocates 200 bytes.
                            if (0 != value)
                            {
                                control.payload = new byte[(value & 0xFF)];
                            }
                            else
                            {
                                // With no payload the next byte is treated as the first checksum
                                // byte, and payload stays null until processFrame replaces it.
                                control.payloadReceived = true;
                            }

                            control.lengthReceived = true;
                            control.index = 0;
                            retVal = ParserResult.SUCCESS;
                            // The length byte counts toward the checksum like the headers and
                            // sequence.
                            control.checksumCalc += (value & 0xFF);
                        }
                        else
                            //payload
                            if (false == control.payloadReceived)
                            {
                                // The write cannot pass the end of the array because
                                // payloadReceived turns true exactly when index reaches
                                // payload.length, ending this stage.
                                control.payload[control.index++] = value;
                                if (control.payload.length == control.index)
                                {
                                    control.payloadReceived = true;
                                    // This reset is needed because the checksum stage uses index
                                    // as its byte counter and shift, starting from 0.
                                    control.index = 0;
                                }
                                // Each payload byte returns SUCCESS, whether or not it completed
                                // the payload.
                                retVal = ParserResult.SUCCESS;
                                control.checksumCalc += (value & 0xFF);
                            }
                            else
                                //checksum, little endian
                                if (false == control.checksumReceived)
                                {
                                    // The first checksum byte is shifted by 0 and the second by 8,
                                    // and += narrows the int result back to a short. Bytes 0x34
                                    // then 0x12 give 0x1234; a second byte of 0x80 or more makes
                                    // the short negative, which still compares bit for bit with
                                    // checksumCalc.
                                    control.checksum += ((value & 0xFF) << (8 * control.index++));
                                    // Only the second checksum byte completes the frame; after the
                                    // first the method just returns SUCCESS.
                                    if (2 == control.index)
                                    {
                                        // Worked example: headers 0x55 and 0x02, sequence 0x07 and
                                        // length 0 sum to 0x55 + 0x02 + 0x07 + 0x00 = 0x5E, so the
                                        // two checksum bytes must be 0x5E then 0x00.
                                        if (control.checksumCalc != control.checksum)
                                        {
                                            // Discards the whole frame, so the next byte must
                                            // again be an 0xF1 marker; the early return keeps the
                                            // SUCCESS below from replacing BAD_CHECKSUM.
                                            this.reset();
                                            retVal = ParserResult.BAD_CHECKSUM;
                                            return retVal;
                                        }
                                        //trigger parse!
                                        IRHAFrame c = this.processFrame(control);
                                        // Without a delegate the frame is still built, but neither
                                        // the event nor the delivery happens. c is an RHAUndefined
                                        // when the frame constructor threw.
                                        if (null != delegate)
                                        {
                                            // The event is reported with the last checksum byte as
                                            // its value, before the frame is handed over.
                                            notifyParserEvent(ParserEvent.FRAME_PROCESSED, value);
                                            // Called directly on the thread that fed the byte; the
                                            // parser state is reset only after receiveMessage
                                            // returns.
                                            delegate.receiveMessage(c);
                                        }
                                        // Runs with or without a delegate, so the next byte always
                                        // starts a fresh search for a marker.
                                        this.reset();
                                    }
                                    // Reached for the first checksum byte and for a completed,
                                    // matching frame.
                                    retVal = ParserResult.SUCCESS;
                                }
        return retVal;
    }

    @Override
    public boolean waitingToCompleteFrame()
    {
        // True from the 0xF1 marker until reset, i.e. while a frame is partly received; false
        // again after a completed or rejected frame.
        boolean inFrame = false;
        inFrame |= control.startofFrameReceived;
        return inFrame;
    }

    @Override
    protected void reset()
    {
        // Drops any partial payload and both checksums; the static map is untouched.
        control = new RHAFrameControl();
    }

    @Override
    public boolean addFrameToParser(IFrame frame)
    {
        try
        {
            // A frame that is not an ARHAFrame throws ClassCastException here, which the catch
            // below turns into false.
            ARHAFrame rhaFrame = (ARHAFrame)frame;
            // Computed the same way as in processFrame, so the stored key is the one a received
            // frame with these headers will produce.
            Integer key = (rhaFrame.primaryHeader << 8) + rhaFrame.secondaryHeader;
            if (protocolMap.containsKey(key))
            {
                // An existing key, built-in or added earlier, is never overwritten; a duplicate
                // header pair leaves the map as it was.
                return false;
            }
            else
            {
                // Stores the constructor of the instance's runtime class, not the instance, so
                // each later frame with this header pair becomes a new object of that class. A
                // class without the public (byte, byte[]) constructor throws here and nothing is
                // stored.
                protocolMap.put(key, rhaFrame.getClass().getConstructor(parameterTypes));
            }
            return true;
        }
        catch (Exception e)
        {
            // Every failure is printed and reported to the caller only as false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean addFramesToParser(Set<Class<? extends IFrame>> frames)
    {
        try
        {
            Iterator<Class<? extends IFrame>> rhaFrames = frames.iterator();
            while (rhaFrames.hasNext())
            {
                // Each class is instantiated through its no-argument constructor only to read its
                // headers, so a class passed here needs both that constructor and the public
                // (byte, byte[]) one.
                ARHAFrame rhaFrame = (ARHAFrame)rhaFrames.next().newInstance();
                Integer key = (rhaFrame.primaryHeader << 8) + rhaFrame.secondaryHeader;
                // Stops on the first duplicate. Classes registered earlier in the same call stay
                // registered, and which ones those are depends on the Set's iteration order.
                if (protocolMap.containsKey(key))
                {
                    return false;
                }
                protocolMap.put(key, rhaFrame.getClass().getConstructor(parameterTypes));
            }
            return true;
        }
        catch (Exception ex)
        {
            // A failing class likewise leaves earlier registrations in place and makes the call
            // return false.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a frame from explicit fields without touching any parser state. Unlike processFrame,
     * an unknown header pair or a failing constructor gives an empty Optional, not an RHAUndefined.
     */
    public static Optional<IRHAFrame> getInstanceOf(byte primaryHeader, byte secondaryHeader, byte frameSequence, byte[] payload)
    {
        try
        {
            // Signed header bytes give the same key processByte would use; 0xB0 and 0x01 give
            // -20480 + 1 = -20479.
            int key = (primaryHeader << 8) + secondaryHeader;
            if (protocolMap.containsKey(key))
            {
                // payload is passed as given: unlike processFrame, a null payload is not replaced
                // with an empty array here.
                return Optional.of(protocolMap.get(key).newInstance(frameSequence, payload));
            }
        }
        catch (Exception ex)
        {
            //Return nothing if the frame could not be instantiated
        }
        // Reached both for an unregistered pair and after a caught exception, so callers cannot
        // tell the two cases apart.
        return Optional.empty();
    }
}
