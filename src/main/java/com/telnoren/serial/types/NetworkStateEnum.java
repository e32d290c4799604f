/*
 * Holds a one-byte network state code as a serial type and translates it to and from the named
 * states of the nested enum. The code lives only in the inherited byte array: setters serialize
 * the byte into a one-element array, and getters deserialize it back before looking it up in the
 * enum's static map. Codes outside the enum are still stored and read back; only the label falls
 * back to a generic text.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class NetworkStateEnum extends AZigBeeType {

    // Enumeration Map
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public static enum ConcreteNetworkStateEnum {

        NETWORK_DOWN((byte) 0x00, "Network Down"),
        NETWORK_UP((byte) 0x01, "Network Up"),
        JOINING((byte) 0x02, "Joining"),
        FORMING((byte) 0x03, "Forming"),
        REJOINING((byte) 0x04, "Rejoining"),
        WAITING_TO_REJOIN((byte) 0x10, "Waiting to Rejoin"),
        JOIN_WAIT((byte) 0x20, "Join Wait"),
        KEY_EXCHANGE((byte) 0x21, "Key Exchange"),

        UNKNOWN((byte) 0xFF, "Unknown");
        
        private byte code;
        private String label;
        /**
         * Built once from values(), so get() is a single map lookup; if two constants shared a
         * code, the later one would replace the earlier.
         */
        private static Map<Byte, ConcreteNetworkStateEnum> mapping;
        
        static {
            // The static block runs after every constant has been constructed, so values() and
            // getCode() are ready here.
            mapping = new HashMap<Byte, ConcreteNetworkStateEnum>();
            for (ConcreteNetworkStateEnum e : ConcreteNetworkStateEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }
        
        ConcreteNetworkStateEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }
        
        /**
         * Returns null for any code without a constant, for example 0x05; the byte is boxed to
         * Byte for the lookup.
         */
        public static ConcreteNetworkStateEnum get(byte number) {
            return mapping.get(number);
        }
            
        public byte getCode() {
            return code;
        }
        
        public String getLabel() {
            return label;
        }
    };

    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public NetworkStateEnum() {
        // A new instance starts as UNKNOWN, code 0xFF.
        setCode(ConcreteNetworkStateEnum.UNKNOWN.getCode());
    }
    
    public NetworkStateEnum(byte code) {
        setCode(code);
    }

    // Serialize and Deserialize
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    private byte[] serialize(byte number) {
        byte[] bytes = new byte[1];
        for (int i = 0; i < 1; i++) {
            // With a one-byte array the loop runs once with shift 0, so the byte is copied
            // unchanged, e.g. -1 is stored as 0xFF.
            bytes[i] = (byte) ((number >> (8 * i)) & 0xFF);
        }
        return bytes;
    }

    private byte deserialize(byte[] bytes) {
        byte result = 0;
        // Rejects any stored array that is not exactly one byte, the only shape serialize
        // produces.
        if (1 != bytes.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < 1; i++) {
            // The sum is an int but the compound assignment narrows it back to byte, so 0xFF read
            // as 255 comes back as -1 and the signed code round-trips.
            result += ((bytes[i] & 0xFF) << (8 * i));
        }
        return result;
    }

    // User Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public byte getValue() {
        return deserialize(value);        
    }

    public void setValue(byte newValue) {
        byte[] bytes = serialize(newValue);
        setBytes(bytes);
    }
    
    public static ConcreteNetworkStateEnum getConcreteNetworkStateEnum(byte number) {
        return ConcreteNetworkStateEnum.get(number);
    }

    public byte getCode() {
        return deserialize(value);       
    }
    
    private void setCode(byte code) {
        byte[] bytes = serialize(code);
        setBytes(bytes);
    }
    
    public String getLabel() {
        String label;
        ConcreteNetworkStateEnum e = ConcreteNetworkStateEnum.get(getCode());
        if (e == null) {
            // Unmapped codes get this fixed text, with a trailing space and without the code.
            label = "Unknown Value ";
        } else {
            label = e.getLabel();
        }
        return label;
    }

    // Abstract Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    @Override
    public byte getZigBeeTypeId() {
        return 48;
    }

    @Override
    public String toString() {
        String text;
        ConcreteNetworkStateEnum e = ConcreteNetworkStateEnum.get(getCode());
        if (e == null) {
            // getCode is signed, so an unmapped 0x80 prints as "Unknown Value -128".
            text = "Unknown Value " + getCode();
        } else {
            // e.g. UNKNOWN prints "Unknown -1" and JOIN_WAIT prints "Join Wait 32".
            text = e.getLabel() + " " + getCode();
        }
        return text;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        // Fixed width: the input bytes and offset are not read.
        return 1;
    }
}
