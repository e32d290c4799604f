package com.telnoren.rapidconnectdevice.configuration.model.adapters;

import com.telnoren.rapidconnectdevice.XmlUtil;
import com.telnoren.serial.types.UInt16;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UInt16Adapter extends XmlAdapter< java.lang.String, UInt16 >
{
    /**
     * Unmarshals a UInt16 from either a hex string (0x0104) or normal string (260) index
     * @param v hex or string
     * @return UInt16
     * @throws Exception if the string cannot be parsed
     */
    @Override
    public UInt16 unmarshal( String v ) throws Exception
    {
        UInt16 uInt16 = new UInt16();
        // Any text containing "0x" goes to the hex parser and the rest is read as decimal, so
        // "0104" gives 104, not 0x104.
        if ( v.contains("0x") )
        {
            uInt16.setValue( XmlUtil.hexStringToInt( v ) );
        }
        else
        {
            // Non-numeric text throws NumberFormatException, and null input already throws at the
            // contains call above.
            uInt16.setValue( Integer.parseInt( v ) );
        }
        
        return uInt16;
    }
    
    @Override
    public String marshal( UInt16 v ) throws Exception
    {
        return "";
    }
}
