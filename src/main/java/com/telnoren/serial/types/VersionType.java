/*
 * Encodes a tagged value: the first byte is an id from VersionTypeEnum, and the remaining bytes
 * are the wrapped ASerialType's own bytes. setValue picks the id from the wrapped object's class,
 * while getValue, toString and getTypeLength read the id back. They then build a fresh instance of
 * the mapped class by reflection and hand it the remaining bytes or the rest of the buffer. A null
 * value or an unmapped class is stored as the two bytes FF 00.
 */
package com.telnoren.serial.types;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class VersionType extends ASerialType {
    protected enum VersionTypeEnum {
        LSB_BINARY_TYPE_FOUR_BYTES((byte) 0x00, LSBBinaryTypeFourBytes.class),
        MSB_BINARY_TYPE_FOUR_BYTES((byte)0x01,MSBBinaryTypeFourBytes.class),
        CHARACTER_STRING((byte)0x02,CharacterString.class),
        LSB_BINARY_TYPE_TWO_BYTES((byte)0x03,LSBBinaryTypeTwoBytes.class),
        INVALID_VERSION_TYPE((byte)0xFF,InvalidVersionType.class);  // *** SPECIAL CASE FOR NO DATA

        /**
         * Both maps are filled once in the static block from every constant, which gives a forward
         * lookup by id byte and a reverse lookup by exact class.
         */
        private static final Map<Byte,VersionTypeEnum> lookup = new HashMap<Byte,VersionTypeEnum>();
        private static final Map<Class<? extends ASerialType>,VersionTypeEnum> revlookup = new HashMap<Class<? extends ASerialType>,VersionTypeEnum>();
        static {
            for (VersionTypeEnum t : EnumSet.allOf(VersionTypeEnum.class)){
                lookup.put(t.getId(),t);
                revlookup.put(t.clazz,t);
            }
        }

        private byte id;
        private Class<? extends ASerialType> clazz;

        VersionTypeEnum(byte id, Class<? extends ASerialType> clazz) {
            this.id = id;
            this.clazz = clazz;
        }

        public byte getId() {
            return id;
        }

        /**
         * Calls the class's public no-argument constructor; any reflection failure, including a
         * constructor that throws, returns null instead of propagating.
         */
        public ASerialType getInstance(){
            try {
                Constructor<? extends ASerialType> ctor = clazz.getConstructor();
                return ctor.newInstance();
            } catch (InstantiationException x){
                return null;
            } catch (IllegalAccessException x) {
                return null;
            } catch (InvocationTargetException x){
                return null;
            } catch(NoSuchMethodException x){
                return null;
            }
        }

        /**
         * An id that is not in the table falls back to INVALID_VERSION_TYPE, so the result is
         * never null.
         */
        public static VersionTypeEnum get(byte id) {
           VersionTypeEnum result = lookup.get(id);
           if(result == null){
               result = VersionType.VersionTypeEnum.INVALID_VERSION_TYPE;
           }
            return result;
        }
        public static VersionTypeEnum get(Class<? extends ASerialType> clazz){
            VersionTypeEnum result = revlookup.get(clazz);
            if(result == null){
                result = VersionType.VersionTypeEnum.INVALID_VERSION_TYPE;
            }
            return result;

        }
    }

    public VersionType(){
        // If getInstance yields null, setValue falls back to setToInvalid.
        setValue(VersionTypeEnum.INVALID_VERSION_TYPE.getInstance());
    }
    public VersionType(ASerialType v){
        setValue(v);
    }
    public ASerialType getValue(){
        // Masking a byte and casting it back to byte leaves it unchanged, so type is simply the
        // stored id.
        byte type = (byte)(value[0] & 0xFF);
        VersionTypeEnum zt = VersionTypeEnum.get(type);
        if(null == zt){
            return null;
        }
        ASerialType obj = zt.getInstance();
        if(null != obj){
            // The wrapped object receives every byte after the id, so a stored array of length n
            // gives it n - 1 bytes.
            obj.setBytes(Arrays.copyOfRange(value, 1, value.length));
        }
        return obj;
    }
    public void setValue(ASerialType val){
        if(null == val){
            setToInvalid();
            return;
        }

        // This reads revlookup directly rather than calling get, so an unlisted class gives null
        // here instead of the fallback constant. Because the key must match exactly, a subclass of
        // a listed class is treated as unmapped.
        VersionTypeEnum zt = VersionTypeEnum.revlookup.get(val.getClass());
        if(zt==null){
            setToInvalid();
            return;
        }

        byte[] objVal = val.getBytes();
        // One extra leading byte is reserved for the id.
        byte[] newVal = new byte[objVal.length + 1];

        newVal[0] = zt.getId();

        for(int i = 0; i < objVal.length; i++){
            newVal[i+1] = objVal[i];
        }

        setBytes(newVal);
    }

    private void setToInvalid(){
        // Two bytes are written so the stored form meets getMinLength: the invalid id followed by
        // one data byte.
        byte[] val = new byte[]{(byte)0xFF,(byte)0x00};
        setBytes(val);
    }

    public byte getId(){
        return (byte) (value[0] & 0xFF);
    }

    public int getMinLength(){
        return 2; //type id , one byte at least
    }
    public int getTypeLength(byte[] ba, int offset){
        // The id is read at offset, and the wrapped type's length is measured from offset + 1,
        // with 1 added for the id byte.
        byte type = (byte)(ba[offset] & 0xFF);
        VersionTypeEnum zt = VersionTypeEnum.get(type);
        if(null == zt){
            return getMinLength();
        }
        ASerialType obj = zt.getInstance();
        return obj.getTypeLength(ba,offset+1) + 1;
    }
    public String toString() {
        byte type = (byte) (value[0] & 0xFF);
        VersionTypeEnum zt = VersionTypeEnum.get(type);
        if (null == zt) {
            return "";
        }
        ASerialType obj = zt.getInstance();
        if(null == obj){
            return "";
        }
        // Like getValue, this decodes into a fresh instance each time rather than caching one.
        obj.setBytes(Arrays.copyOfRange(value, 1, value.length));
        return obj.toString();
    }
}
