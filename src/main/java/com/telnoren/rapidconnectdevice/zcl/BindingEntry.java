package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * The BindingEntry class is a container for ZDO Binding Table Entries.
 * The field references of an instantiated BindingEntry are final. If you
 * need a different value, instantiate a new BindingEntry.
 */
public class BindingEntry
{
    /**
     * parameters holds these same references in wire order, so getBytes, getBytesForOctetString
     * and hashCode all read through them.
     */
    public final IEEEAddress srcAddr;
    public final UInt8 srcEndpoint;
    public final ClusterID clusterID;
    public final UInt8 dstAddrMode;
    public final IEEEAddress dstAddr;
    public final UInt8 dstEndpoint;
    
    private List<ASerialType> parameters;
    
    public BindingEntry()
    {
        srcAddr = new IEEEAddress();
        srcEndpoint = new UInt8();
        clusterID = new ClusterID();
        dstAddrMode = new UInt8();
        dstAddr = new IEEEAddress();
        dstEndpoint = new UInt8();
        // The order of the adds sets the serialized field order and must stay in step with the
        // other constructor.
        parameters = new ArrayList< >( 6 );
        parameters.add( srcAddr );
        parameters.add( srcEndpoint );
        parameters.add( clusterID );
        parameters.add( dstAddrMode );
        parameters.add( dstAddr );
        parameters.add( dstEndpoint );
    }

    /**
     * Create a new BindingEntry by reference. This does not defensively copy the object references.
     */
    public BindingEntry( IEEEAddress srcAddr, UInt8 srcEndpoint,
            ClusterID clusterID, UInt8 dstAddrMode,
            IEEEAddress dstAddr, UInt8 dstEndpoint )
    {
        this.srcAddr = srcAddr;
        this.srcEndpoint = srcEndpoint;
        this.clusterID = clusterID;
        this.dstAddrMode = dstAddrMode;
        this.dstAddr = dstAddr;
        this.dstEndpoint = dstEndpoint;

        // Same order as the no-argument constructor. A null argument is stored as is and throws
        // later, in getBytes or hashCode.
        parameters = new ArrayList< >( 6 );
        parameters.add( this.srcAddr );
        parameters.add( this.srcEndpoint );
        parameters.add( this.clusterID );
        parameters.add( this.dstAddrMode );
        parameters.add( this.dstAddr );
        parameters.add( this.dstEndpoint );
        
        
    }

    @Override
    public boolean equals( Object obj )
    {
        // All six fields must be equal, and a null field throws. This stays consistent with
        // hashCode, which sums the hashes of the same six fields.
        if (obj instanceof BindingEntry ) {
            BindingEntry other = (BindingEntry) obj;

            // Every field must match
            if ( !this.srcAddr.equals( other.srcAddr ) ) {
                return false;
            }

            if ( !this.srcEndpoint.equals( other.srcEndpoint ) ) {
                return false;
            }

            if ( !this.clusterID.equals( other.clusterID ) ) {
                return false;
            }

            if ( !this.dstAddrMode.equals( other.dstAddrMode ) ) {
                return false;
            }

            if ( !this.dstAddr.equals( other.dstAddr ) ) {
                return false;
            }

            if ( !this.dstEndpoint.equals( other.dstEndpoint ) ) {
                return false;
            }

            return true;
            
        } 
        
        return false;
    }

    public byte[] getBytes()
    {
        //
        // Fields are written in order: source address, source endpoint,
        // cluster ID, destination address mode, destination address,
        // destination endpoint
        //
        int byteLength = 0;

        for (ASerialType serialType : parameters)
        {
            // Each field's getBytes must return exactly getLength bytes; more would overrun the
            // array below, and fewer would leave trailing zeros.
            byteLength += serialType.getLength();
        }

        byte[] bytes = new byte[byteLength];
        int byteIndex = 0;

        for ( ASerialType serialType : parameters )
        {
            // Get Bytes From Field
            byte[] fieldBytes = serialType.getBytes();

            // Copy Field Bytes into the output
            int i;
            for ( i = 0; i < fieldBytes.length; i++ )
            {
                bytes[byteIndex + i] = fieldBytes[i];
            }

            // After the loop, i equals fieldBytes.length, which moves the offset to the start of
            // the next field.
            byteIndex += i;
        }

        return bytes;
    }
    
    /**
     * This method can be used to generate the byte array which can directly be used
     * to store the octet string used for ZCL bind commands.
     * @return the entry bytes prefixed with a one-byte length
     */
    public byte[] getBytesForOctetString()
    {
        //
        // Same field order as getBytes(), preceded by the length byte
        //
        int byteLength = 0;

        for (ASerialType serialType : parameters)
        {
            byteLength += serialType.getLength();
        }

        byte[] bytes = new byte[byteLength + 1];
        // The length prefix does not count itself and is cast to a byte. With 8-byte IEEE
        // addresses and a 2-byte cluster ID the fields total 8+1+2+1+8+1 = 21, giving a prefix of
        // 21 and a 22-byte array. Totals above 255 wrap.
        bytes[0] = (byte) byteLength;
        int byteIndex = 1;

        for ( ASerialType serialType : parameters )
        {
            // Get Bytes From Field
            byte[] fieldBytes = serialType.getBytes();

            // Copy Field Bytes into the output
            int i;
            for ( i = 0; i < fieldBytes.length; i++ )
            {
                bytes[byteIndex + i] = fieldBytes[i];
            }

            byteIndex += i;
        }

        return bytes;
    }    
    
    public List< ASerialType > getFields()
    {
        // Returns the internal list itself, so adding or removing entries changes what getBytes,
        // equals and hashCode use.
        return parameters;
    }

    /**
     * This function will calculate and return the BindEntry's Hash
     * @return the sum of the field hashes, folded to 32 bits
     */
    @Override
    public int hashCode()
    {
        // The sum is kept in a long so field hashes cannot overflow, and then the high and low 32
        // bits are XORed; a sum of 0x1_0000_0002 folds to 1 ^ 2 = 3.
        long hashSum = 0;
        
        for ( ASerialType param : parameters )
        {
            hashSum += param.hashCode();
        }
        
        return (int) ( ( hashSum & 0xffffffffL ) ^ ( ( hashSum >> 32 ) & 0xffffffffL ) );
    }
}
