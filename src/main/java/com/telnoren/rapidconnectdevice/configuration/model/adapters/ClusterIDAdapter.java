/*
 * Converts hex cluster-ID text from XML into a ClusterID for JAXB, parsing it through
 * XmlUtil.hexStringToInt and setting the result on a fresh instance.
 */
package com.telnoren.rapidconnectdevice.configuration.model.adapters;

import com.telnoren.rapidconnectdevice.XmlUtil;
import com.telnoren.serial.types.ClusterID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ClusterIDAdapter extends XmlAdapter< java.lang.String, ClusterID >
{
    @Override
    public ClusterID unmarshal( String v ) throws Exception
    {
        // Each call builds its own ClusterID instance.
        ClusterID clusterID = new ClusterID();
        clusterID.setValue( XmlUtil.hexStringToInt( v ) );
        return clusterID;
    }
    
    @Override
    public String marshal( ClusterID v ) throws Exception
    {
        return "n/a";
    }
}
