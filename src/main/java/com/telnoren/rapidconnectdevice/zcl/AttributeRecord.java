package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;

import java.util.Optional;

/**
 * An {@link AttributeRecord} is a wrapper that maps together all of the
 * constituent parts of an attribute. An endpoint's
 * {@link SimpleDescriptor} maintains a list of {@link ClusterDescriptor}s,
 * these in turn hold a collection of {@link AttributeRecord}s, which map
 * IDs and associated data together.
 * <p>
 * Each record holds
 * <ul>
 * <li>Owning Cluster Descriptor</li>
 * <li>Attribute ID</li>
 * <li>Attribute Property Bitmask</li>
 * <li>Value</li>
 * </ul>
 */
public class AttributeRecord
{

    /**
     * Reference to the ClusterDescriptor this Attribute belongs to. We keep
     * this reference so listeners may recognize that they are being notified
     * of a change within their ClusterDescriptor.
     */
    public final ClusterDescriptor clusterDescriptor;

    /**
     * The AttributeID that the contained bytes represent
     */
    public final AttributeID attributeId;

    /**
     * The bitfield representation of the Properties for this Attribute
     */
    public Bitmap8 attributePropertyBitmask;

    /**
     * The data value for the attribute.
     */
    public AnyType attribute;
    
    // Return Flags
    public static final int NO_CHANGE = 0;
    /**
     * Each flag is a separate bit, so results can be ORed together, e.g. PROPERTIES_CHANGED |
     * ATTRIBUTE_CHANGED = 5.
     */
    public static final int PROPERTIES_CHANGED = 1;
    public static final int DATATYPE_CHANGED = 2;
    public static final int ATTRIBUTE_CHANGED = 4;

    /**
     * Complete Instantiation
     * @param clusterDescriptor
     * @param attributeId
     * @param attributePropertyBitmask
     * @param attribute
     */
    public AttributeRecord(
            final ClusterDescriptor clusterDescriptor,
            final AttributeID attributeId,
            final Bitmap8 attributePropertyBitmask,
            final AnyType attribute
    )
    {
        this.clusterDescriptor = clusterDescriptor;
        this.attributeId = attributeId;
        this.attributePropertyBitmask = attributePropertyBitmask;
        this.attribute = attribute;
    }

    /**
     * Partial Instantiation with an empty value
     * @param clusterDescriptor
     * @param attributeId
     * @param attributePropertyBitmask
     */
    public AttributeRecord(
            final ClusterDescriptor clusterDescriptor,
            final AttributeID attributeId,
            final Bitmap8 attributePropertyBitmask            
    )
    {
        this( clusterDescriptor, attributeId, attributePropertyBitmask, new AnyType() );
    }    
    
    
    /**
     * Partial Instantiation with an empty property bitmask
     * @param clusterDescriptor
     * @param attributeId
     * @param attribute
     */
    public AttributeRecord(
            final ClusterDescriptor clusterDescriptor,
            final AttributeID attributeId,
            final AnyType attribute
    )
    {
        this( clusterDescriptor, attributeId, new Bitmap8(), attribute );
    }    
    
    /**
     * Partial Instantiation
     * @param clusterDescriptor
     * @param attributeId
     */
    public AttributeRecord(
            final ClusterDescriptor clusterDescriptor,
            final AttributeID attributeId
    )
    {
        // Every constructor leaves the bitmask and the value non-null unless a caller explicitly
        // passes null.
        this.clusterDescriptor = clusterDescriptor;
        this.attributeId = attributeId;
        this.attributePropertyBitmask = new Bitmap8();
        this.attribute = new AnyType();
    }

    public AttributeID getAttributeID()
    {
        return attributeId;
    }

    public AnyType getValue()
    {
        // Returns the live value rather than a copy, so changes to it change this record; use
        // getCopy for an independent record.
        return ( attribute );
    }

    /**
     * Return the contained attribute as an {@link AZigBeeType} instance.
     * @return
     * the ZigBee instance, if it exists
     */
    public Optional<AZigBeeType> getZigBeeValue()
    {
        // The attribute itself must not be null here. An AnyType with no typed value gives an
        // empty Optional.
        return Optional.ofNullable( attribute.getValue() );

    }

    /**
     * Shallow field comparison.
     * @param other Another AttributeRecord for comparison
     * @return True if all fields have matching byte values
     */
    public boolean match( AttributeRecord other )
    {
        // Check the attribute id
        if ( !this.attributeId.equals( other.attributeId ) )
        {
            // clusterDescriptor is never compared, so records in different clusters with equal ID,
            // bitmask and value still match. A null argument or a null field throws
            // NullPointerException.
            return false;
        }

        // Check the bitmask
        if ( !this.attributePropertyBitmask.equals( other.attributePropertyBitmask ) )
        {
            return false;
        }

        // Check the attribute value
        if ( !this.attribute.equals( other.attribute ) )
        {
            return false;
        }

        // If we made this far, it's a match
        return true;
    }

    /**
     * Look up the ZCL data type of the contained value.
     * @return the data type, or empty if there is no typed value
     */
    public Optional< ZCLDataType > getZCLDataType()
    {
        // Sanity check before assuming we have a typeless attribute
        // TODO - Is this okay for ODR Default Responses?
        if ( attribute != null && attribute.getValue() != null )
        {
            // The type comes from the contained value's ZigBee type ID. A null attribute or an
            // untyped value returns empty instead of throwing.
            return ZCLDataType.get( attribute.getValue().getZigBeeTypeId() );
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Replace the value with an empty instance of the given data type, unless
     * it already has that type.
     * @param dataType the desired data type
     * @return {@link #NO_CHANGE} or {@link #DATATYPE_CHANGED}
     */
    public int setZCLDataType( ZCLDataType dataType )
    {
        // If There Are No Changes, Don't Bother Rebuilding

        if ( attribute.getValue() != null && ( attribute.getValue().getZigBeeTypeId() & 0xFF ) == dataType.getValue() )
        {
            // Needs a non-null attribute and dataType, unlike getZCLDataType, which tolerates a
            // null attribute. An unchanged type ID keeps the current value as it is.
            return NO_CHANGE;
        }
        else
        {
            // @TODO Maybe we should preserve this value?
            // Rebuild the Attribute with the Desired Data Type
            attribute = dataType.getInstance();
            // The old value is discarded, not converted, so after a type change callers read a
            // fresh instance of the new type.
            return DATATYPE_CHANGED;
        }
    }

    /**
     * Convenience method that checks the readable bit (bit 0) of the
     * {@link Bitmap8} property mask.
     * @return
     * True if the attribute is readable.
     */
    public boolean isReadable()
    {
        // Bit 0 is mask 0x01, bit 1 is 0x02 and bit 2 is 0x04, so a bitmask of 0x05 is readable
        // and reportable but not writable. A null bitmask throws here.
        return attributePropertyBitmask.isBitSet( 0 );
    }

    /**
     * Convenience method that checks the writable bit (bit 1) of the
     * {@link Bitmap8} property mask.
     * @return
     * True if the attribute is writable.
     */
    public boolean isWritable()
    {
        return attributePropertyBitmask.isBitSet( 1 );
    }

    /**
     * Convenience method that checks the reportable bit (bit 2) of the
     * {@link Bitmap8} property mask.
     * @return
     * True if the attribute is reportable.
     */
    public boolean isReportable()
    {
        return attributePropertyBitmask.isBitSet( 2 );
    }

    /**
     * Makes a copy of the property bitmask and value and returns an
     * independent instance with the constituent data. The cluster descriptor
     * and attribute ID are shared by reference.
     * @return Copy of this AttributeRecord
     */
    public AttributeRecord getCopy()
    {
        // The new copy
        AttributeRecord copy = new AttributeRecord( clusterDescriptor, attributeId );

        // Make sure the Bitmask isn't null
        if ( attributePropertyBitmask != null )
        {
            // A new Bitmap8 instance is built, so the copy does not share this record's bitmask
            // object. If the bitmask is null, the copy keeps the empty one from the constructor.
            copy.attributePropertyBitmask = new Bitmap8( attributePropertyBitmask.getBytes() );
        }

        // Make sure we have an attribute value to copy
        if ( attribute != null )
        {
            // Copy the value through its byte representation
            copy.attribute = new AnyType();
            // The value goes through its bytes into a new AnyType. If attribute is null, the copy
            // keeps the empty AnyType rather than null.
            copy.attribute.setBytes( attribute.getBytes() );
        }

        return ( copy );
    }

    /**
     * Returns the attribute ID, property bitmask and value separated by spaces.
     * @return string form of this record
     */
    @Override
    public String toString()
    {
        // String concatenation prints a null field as "null" instead of throwing.
        return ( attributeId + " " + attributePropertyBitmask + " " + attribute );
    }
}
