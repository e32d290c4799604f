/*
 * Reads hex XML text into a UInt8 for JAXB, keeping only the low byte of the parsed number.
 */
package com.telnoren.rapidconnectdevice.configuration.model.adapters;

import com.telnoren.serial.types.UInt8;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class HexUInt8Adapter extends XmlAdapter< java.lang.String, UInt8 >
{
    @Override
    public UInt8 unmarshal( String v ) throws Exception
    {
        String hex = v.replace("0x", "").replace(" ", "");
        short id = Short.parseShort(hex, 16);
        // Masking keeps the value in 0..255: "0x1FF" parses to 511 and becomes 0xFF, which is 255.
        return new UInt8( (short) ( id & 0xFF ) );
    }

    @Override
    public String marshal( UInt8 v ) throws Exception
    {
        return null;
    }
}
