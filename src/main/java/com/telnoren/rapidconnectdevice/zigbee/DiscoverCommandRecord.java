/*
 * Dialogue record for discovering the command IDs a cluster supports on one side, client or
 * server, for the kind of discovery given by the enum. IDs are appended through addCommand, which
 * only subclasses or classes in this package can call. getCommands returns the live list itself,
 * so later additions show through a reference taken earlier.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectdevice.DiscoverCommandEnum;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class DiscoverCommandRecord extends DefaultRecord<DiscoverCommandRecord> {

    private ClusterID clusterID;
    private ClusterSideEnum clusterSideEnum;
    private DiscoverCommandEnum discoverCommandEnum;
    private Collection<UInt8> commandIDList = new ArrayList<>();
    
    public DiscoverCommandRecord(String name, ClusterID clusterID, ClusterSideEnum clusterSideEnum, 
            DiscoverCommandEnum discoverCommandEnum, DefaultRecordCallback<DiscoverCommandRecord> callback){
        
        // The side and the discovery kind must be non-null and are checked after the super call;
        // the cluster ID is not checked and may be null.
        super(name, callback);
        Objects.requireNonNull(clusterSideEnum);
        Objects.requireNonNull(discoverCommandEnum);
        this.clusterID = clusterID;
        this.clusterSideEnum = clusterSideEnum;
        this.discoverCommandEnum = discoverCommandEnum;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    public ClusterSideEnum getClusterSideEnum() {
        return clusterSideEnum;
    }

    public DiscoverCommandEnum getDiscoverCommandEnum() {
        return discoverCommandEnum;
    }
    
    protected void addCommand(UInt8 command){
        commandIDList.add(command);
    }
    
    public Collection<UInt8> getCommands(){
        return this.commandIDList;
    }
    
    
}
