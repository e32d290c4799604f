/*
 * Reads decimal XML text into a UInt8 for JAXB and writes it back through UInt8.toString.
 */
package com.telnoren.rapidconnectdevice.configuration.model.adapters;

import com.telnoren.serial.types.UInt8;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UInt8Adapter extends XmlAdapter< java.lang.String, UInt8 >
{
    @Override
    public UInt8 unmarshal( String v ) throws Exception
    {
        UInt8 uInt8 = new UInt8();
        // Parsing is decimal only, so hex text such as "0x1F" throws NumberFormatException.
        uInt8.setValue( Short.parseShort( v ) );
        return uInt8;
    }
    
    @Override
    public String marshal( UInt8 v ) throws Exception
    {
        return v.toString();
    }
}
