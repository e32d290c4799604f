/*
 * Holds one key-exchange status byte and maps it to a named constant with a readable label. The
 * nested enum builds a static code-to-constant map once, and get, getLabel and toString use it to
 * turn the stored byte back into a constant. Codes outside the list give null from get and
 * "Unknown Value" text from the label methods. The byte is stored through setBytes as a
 * one-element array, and getValue and getCode read it back through deserialize, so the held array
 * must be exactly one byte long.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class KeyExchangeStatusEnum extends AZigBeeType {

    //<editor-fold defaultstate="collapsed" desc="Enum">
    public static enum ConcreteKeyExchangeStatusEnum {

        /**
         * Each constant pairs its wire code with a display label; the codes are not contiguous,
         * and codes missing from the list, such as 0x02, resolve to no constant.
         */
        EMBER_KEY_STATUS_NONE((byte) 0x00, "Ember Key Status None"),
        EMBER_APP_LINK_KEY_ESTABLISHED((byte) 0x01, "Ember App Link Key Established"),
        EMBER_TRUST_CENTER_LINK_KEY_ESTABLISHED((byte) 0x03, "Ember Trust Center Link Key Established"),
        EMBER_KEY_ESTABLISHED_TIMEOUT((byte) 0x04, "Ember Key Established Timeout"),
        EMBER_KEY_TABLE_FULL((byte) 0x05, "Ember Key Table Full"),
        EMBER_TC_RESPONDED_TO_KEY_REQUEST((byte) 0x06, "Ember TC Responded To Key Request"),
        EMBER_TC_APP_KEY_SENT_TO_REQUESTER((byte) 0x07, "Ember TC App Key Sent To Requester"),
        EMBER_TC_RESPONSE_TO_KEY_REQUEST_FAILED((byte) 0x08, "Ember TC Response To Key Request Failed"),
        EMBER_TC_REQUEST_KEY_TYPE_NOT_SUPPORTED((byte) 0x09, "Ember TC Request Key Type Not Supported"),
        EMBER_TC_NO_LINK_KEY_FOR_REQUESTER((byte) 0x0A, "Ember TC No Link Key For Requester"),
        EMBER_TC_REQUESTER_EUI64_UNKNOWN((byte) 0x0B, "Ember TC Requester EUI64 Unknown"),
        EMBER_TC_RECEIVED_FIRST_APP_KEY_REQUEST((byte) 0x0C, "Ember TC Received First App Key Request"),
        EMBER_TC_TIMEOUT_WAITING_FOR_SECOND_APP_KEY_REQUEST((byte) 0x0D, "Ember TC Timeout Waiting For Second App Key Request"),
        EMBER_TC_NON_MATCHING_APP_KEY_REQUEST_RECEIVED((byte) 0x0E, "Ember TC Non Matching App Key Request Received"),
        EMBER_TC_FAILED_TO_SEND_APP_KEYS((byte) 0x0F, "Ember TC Failed To Send App Keys"),
        EMBER_TC_FAILED_TO_STORE_APP_KEY_REQUEST((byte) 0x10, "Ember TC Failed To Store App Key Request"),
        EMBER_TC_REJECTED_APP_KEY_REQUEST((byte) 0x11, "Ember TC Rejected App Key Request"),
        EMBER_TC_FAILED_TO_GENERATE_NEW_KEY((byte) 0x12, "Ember TC Failed To Generate New Key"),
        EMBER_TC_FAILED_TO_SEND_TC_KEY((byte) 0x13, "Ember TC Failed To Send TC Key"),
        EMBER_TRUST_CENTER_IS_PRE_R21((byte) 0x1E, "Ember Trust Center Is PRE R21"),
        EMBER_TC_REQUESTER_VERIFY_KEY_TIMEOUT((byte) 0x32, "Ember TC Requester Verify Key Timeout"),
        EMBER_TC_REQUESTER_VERIFY_KEY_FAILURE((byte) 0x33, "Ember TC Requester Verify Key Failure"),
        EMBER_TC_REQUESTER_VERIFY_KEY_SUCCESS((byte) 0x34, "Ember TC Requester Verify Key Success"),
        EMBER_VERIFY_LINK_KEY_FAILURE((byte) 0x64, "Ember Verify Link Key Failure"),
        EMBER_VERIFY_LINK_KEY_SUCCESS((byte) 0x65, "Ember Verify Link Key Success"),
        /**
         * 0xFF is the value the default constructor stores; as a signed Java byte it reads back as
         * -1.
         */
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");

        /**
         * Filled once by the static block below from values(); keys are boxed bytes, so a byte
         * argument to get autoboxes to the same keys. If two constants shared a code, only the
         * later one would stay mapped.
         */
        private static Map<Byte, ConcreteKeyExchangeStatusEnum> mapping = new HashMap<>();

        static {
            for (ConcreteKeyExchangeStatusEnum e : ConcreteKeyExchangeStatusEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        private String label;
        private byte code;

        private ConcreteKeyExchangeStatusEnum(byte codeValue, String labelText) {
            this.label = labelText;
            this.code = codeValue;
        }

        /**
         * Returns null for any byte that no constant uses, so a caller must check the result
         * before calling getLabel or getCode on it.
         */
        public static ConcreteKeyExchangeStatusEnum get(byte v) {
            return mapping.get(v);
        }

        public byte getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }
    //</editor-fold>

    public KeyExchangeStatusEnum() {
        // Set to invalid
        setCode(ConcreteKeyExchangeStatusEnum.MMB_INVALID_VALUE.getCode());
    }

    /**
     * Accepts any byte, including ones no constant names; getLabel and toString then report it as
     * unknown.
     */
    public KeyExchangeStatusEnum(byte code) {
        setCode(code);
    }

    //<editor-fold defaultstate="collapsed" desc="Serialize/De-Serialize">
    private byte[] serialize(byte v) {
        // With one iteration the shift is zero, so the array is simply {v}; for example 0x0A
        // becomes {0x0A}.
        byte[] ba = new byte[1];
        for (int i = 0; i < 1; i++) {
            ba[i] = (byte) ((v >> 8 * (i)) & 0xFF);
        }
        return ba;
    }

    private byte deserialize(byte[] v) {
        byte val = 0;
        // Any other length throws, so getValue, getCode, getLabel and toString all fail if
        // setBytes was handed an array of a different size.
        if (1 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < 1; i++) {
            // The shift is zero and the cast back to byte keeps the sign, so 0x34 reads as 52 but
            // 0xFF reads as -1.
            val += (byte) ((v[i] & 0xFF) << 8 * i);
        }
        return val;
    }
    //</editor-fold>

    public byte getValue() {
        return deserialize(value);
    }

    public void setValue(byte v) {
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    /**
     * Static shortcut to the nested lookup; it returns null for unlisted codes.
     */
    public static ConcreteKeyExchangeStatusEnum getConcreteKeyExchangeStatusEnum(byte v) {
        return ConcreteKeyExchangeStatusEnum.get(v);
    }

    public byte getCode() {
        return deserialize(value);
    }

    private void setCode(byte v) {
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    /**
     * Unlike toString, the unknown case here omits the numeric code and keeps a trailing space.
     */
    public String getLabel() {
        ConcreteKeyExchangeStatusEnum e = ConcreteKeyExchangeStatusEnum.get(getCode());
        String s;
        if (null == e) {
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }

    //<editor-fold defaultstate="collapsed" desc="ASerialType Implementation">
    @Override
    public byte getZigBeeTypeId() {
        // Reports 0x30 as the type id, the same id that LatencyStatusEnum and LockStateEnum
        // return.
        return (byte) 0x30;
    }

    @Override
    public String toString() {
        ConcreteKeyExchangeStatusEnum e = ConcreteKeyExchangeStatusEnum.get(getCode());
        String s;
        if (null == e) {
            // getCode is a signed byte, so an unlisted code 0x80 prints as "Unknown Value -128".
            s = "Unknown Value " + getCode();
        } else {
            // A known code prints its label and then the signed value, for example "Ember Key
            // Table Full 5".
            s = e.getLabel() + " " + getCode();
        }
        return s;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        // The width is fixed at one byte, so neither the buffer nor the offset is read.
        return 1;
    }
    //</editor-fold>
}
