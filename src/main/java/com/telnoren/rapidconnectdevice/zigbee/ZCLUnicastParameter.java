/*
 * Holds the parameters of one ZCL unicast request as immutable fields: the destination node and
 * endpoint, the local endpoint, the cluster, the response options, the encryption level and the
 * ZCL frame fields (frame control, manufacturer code, transaction sequence number, command ID,
 * payload). The constructor is private, so instances come only from the nested Builder. Its
 * setters collect values, and its create() validates them, fills in the optional ones and then
 * builds. Because create() rejects missing required values and gives absent optional ones a
 * default-constructed value, every getter on a built instance returns a non-null value.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.Objects;

public class ZCLUnicastParameter {

    private final NodeId destinationNodeID;
    private final UInt8 destinationEndpointID;
    private final UInt8 localEndpointID;
    private final ClusterID clusterID;

    /**
     * Read back through getResponseOptions; when its custom sequence number bit is set, create()
     * requires transactionSequenceNumber.
     */
    private final Bitmap8 options;

    private final UInt8 encryptionLevel;

    /**
     * When its manufacturer-specific command bit is set, create() requires manufacturerCode.
     */
    private final Bitmap8 frameControl;
    private final UInt16 manufacturerCode;
    private final UInt8 transactionSequenceNumber;
    private final UInt8 commandID;
    private final OctetString payload;

    private ZCLUnicastParameter(NodeId destinationNodeID, UInt8 destinationEndpointID, UInt8 localEndpointID, ClusterID clusterID, Bitmap8 options, UInt8 encryptionLevel, Bitmap8 frameControl, UInt16 manufacturerCode, UInt8 transactionSequenceNumber, UInt8 commandID, OctetString payload) {
        this.destinationNodeID = destinationNodeID;
        this.destinationEndpointID = destinationEndpointID;
        this.localEndpointID = localEndpointID;
        this.clusterID = clusterID;
        this.options = options;
        this.encryptionLevel = encryptionLevel;
        this.frameControl = frameControl;
        this.manufacturerCode = manufacturerCode;
        this.transactionSequenceNumber = transactionSequenceNumber;
        this.commandID = commandID;
        this.payload = payload;
    }

    public NodeId getDestinationNodeID() {
        return destinationNodeID;
    }

    public UInt8 getDestinationEndpointID() {
        return destinationEndpointID;
    }

    public UInt8 getLocalEndpointID() {
        return localEndpointID;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    public Bitmap8 getResponseOptions() {
        return options;
    }

    public UInt8 getEncryptionLevel() {
        return encryptionLevel;
    }

    public Bitmap8 getFrameControl() {
        return frameControl;
    }

    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public UInt8 getCommandID() {
        return commandID;
    }

    public OctetString getPayload() {
        return payload;
    }

    public static class Builder {

        /**
         * All fields start null so that checkRequiredParameters can tell which values were never
         * set; setting one twice keeps the later value.
         */
        private NodeId destinationNodeID = null;
        private UInt8 destinationEndpointID = null;
        private UInt8 localEndpointID = null;
        private ClusterID clusterID = null;
        private Bitmap8 options = null;
        private UInt8 encryptionLevel = null;
        private Bitmap8 frameControl = null;
        private UInt16 manufacturerCode = null;
        private UInt8 transactionSequenceNumber = null;
        private UInt8 commandID = null;
        private OctetString payload = null;

        public Builder() {

        }

        /**
         * Required setters such as this one throw NullPointerException at once on a null argument,
         * while a required setter that is never called is caught later by create().
         */
        public Builder setDestinationNodeID(NodeId destinationNodeID) {
            Objects.requireNonNull(destinationNodeID);
            this.destinationNodeID = destinationNodeID;
            return this;
        }

        public Builder setDestinationEndpointID(UInt8 destinationEndpointID) {
            Objects.requireNonNull(destinationEndpointID);
            this.destinationEndpointID = destinationEndpointID;
            return this;
        }

        public Builder setLocalEndpointID(UInt8 localEndpointID) {
            Objects.requireNonNull(localEndpointID);
            this.localEndpointID = localEndpointID;
            return this;
        }

        public Builder setClusterID(ClusterID clusterID) {
            Objects.requireNonNull(clusterID);
            this.clusterID = clusterID;
            return this;
        }

        public Builder setResponseOptions(Bitmap8 options) {
            Objects.requireNonNull(options);
            this.options = options;
            return this;
        }

        public Builder setEncryptionLevel(UInt8 encryptionLevel) {
            Objects.requireNonNull(encryptionLevel);
            this.encryptionLevel = encryptionLevel;
            return this;
        }

        public Builder setFrameControl(Bitmap8 frameControl) {
            Objects.requireNonNull(frameControl);
            this.frameControl = frameControl;
            return this;
        }

        /**
         * Unlike the required setters, this one ignores null, as do the sequence number and
         * payload setters, so a null argument can't clear a value set earlier and the field stays
         * as it was.
         */
        public Builder setManufacturerCode(UInt16 manufacturerCode) {
            if (manufacturerCode != null) {
                this.manufacturerCode = manufacturerCode;
            }
            return this;
        }

        public Builder setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
            if (transactionSequenceNumber != null) {
                this.transactionSequenceNumber = transactionSequenceNumber;
            }
            return this;
        }

        public Builder setCommandID(UInt8 commandID) {
            Objects.requireNonNull(commandID);
            this.commandID = commandID;
            return this;
        }

        public Builder setPayload(OctetString payload) {
            if (payload != null) {
                this.payload = payload;
            }
            return this;
        }

        /**
         * Validation must run before the defaults are filled in, or a default manufacturer code or
         * sequence number would satisfy the bit checks and hide a missing value. The defaults are
         * written into the builder's own fields, so a later create() on the same builder treats
         * them as set.
         */
        public ZCLUnicastParameter create() {
            checkRequiredParameters();
            resolveMissingNonRequiredParameters();
            return new ZCLUnicastParameter(destinationNodeID, destinationEndpointID, localEndpointID, clusterID, options, encryptionLevel, frameControl, manufacturerCode, transactionSequenceNumber, commandID, payload);
        }

        /**
         * Checks run in a fixed order and only the first gap is reported: with both the cluster ID
         * and the command ID unset, the message names only the cluster ID.
         */
        private void checkRequiredParameters() {
            if (destinationNodeID == null) {
                throw new IllegalStateException("Destination Node ID is missing");
            } else if (destinationEndpointID == null) {
                throw new IllegalStateException("Destination EndpointID is missing");
            } else if (localEndpointID == null) {
                throw new IllegalStateException("Local EndpointID is missing");
            } else if (clusterID == null) {
                throw new IllegalStateException("ClusterID is missing");
            } else if (options == null) {
                throw new IllegalStateException("Response Options is missing");
            } else if (encryptionLevel == null) {
                throw new IllegalStateException("Encryption Level is missing");
            } else if (frameControl == null) {
                throw new IllegalStateException("Frame Control is missing");
            } else if (commandID == null) {
                throw new IllegalStateException("CommandID is missing");
            }

            // The manufacturer code is demanded only when frame control marks the command as
            // manufacturer-specific, and the sequence number only when the response options ask
            // for a custom one; with either bit clear, that value may stay unset.
            if (frameControl.isBitSet(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_MANUFACTURER_COMMAND.toInt())) {
                if (manufacturerCode == null) {
                    throw new IllegalStateException("Manufacturer Specific Bit is set, missing manufacturer code");
                }
            }

            if (options.isBitSet(ZigBee.ResponseOption.CUSTOM_SEQUENCE_NUMBER_BIT_POS.getBitPosition())) {
                if (transactionSequenceNumber == null) {
                    throw new IllegalStateException("Custom Sequence Number Bit is set, missing custom transaction sequence number");
                }
            }

        }

        /**
         * Gives each optional field that is still null a default-constructed value, so the built
         * instance never holds null for them; fields already set are left alone.
         */
        private void resolveMissingNonRequiredParameters() {

            if (manufacturerCode == null) {
                manufacturerCode = new UInt16();
            }
            if (transactionSequenceNumber == null) {
                transactionSequenceNumber = new UInt8();
            }
            if (payload == null) {
                payload = new OctetString();
            }
        }

    }
}
