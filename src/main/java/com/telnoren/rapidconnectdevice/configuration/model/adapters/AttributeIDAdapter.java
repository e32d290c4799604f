/*
 * Converts hex attribute-ID text from XML into an AttributeID for JAXB, wrapping the int returned
 * by XmlUtil.hexStringToInt.
 */
package com.telnoren.rapidconnectdevice.configuration.model.adapters;

import com.telnoren.rapidconnectdevice.XmlUtil;
import com.telnoren.serial.types.AttributeID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AttributeIDAdapter extends XmlAdapter< java.lang.String, AttributeID >
{
    @Override
    public AttributeID unmarshal( String v ) throws Exception
    {
        AttributeID attributeID = new AttributeID();
        // Nothing is caught here, so anything hexStringToInt throws passes on to the unmarshaller.
        attributeID.setValue( XmlUtil.hexStringToInt( v ) );
        return attributeID;
    }
    
    @Override
    public String marshal( AttributeID v ) throws Exception
    {
        return "";
    }
}
