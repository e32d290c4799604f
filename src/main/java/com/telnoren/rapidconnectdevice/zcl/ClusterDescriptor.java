package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoverCommandEnum;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt8;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ClusterDescriptor} describes one cluster of an Endpoint's SimpleDescriptor. It contains the ClusterID,
 * the client/server side, the {@link AttributeRecord}s and the {@link Command}s known for that cluster.
 */
public class ClusterDescriptor
{

    /**
     * The SimpleDescriptor record that this ClusterDescriptor belongs to
     */
    public final SimpleDescriptor simpleDescriptor;

    /**
     * The ClusterID that this ClusterDescriptor describes
     */
    public final ClusterID clusterId;

    /**
     * This descriptor's client/server status (clusters are listed separately
     * for each client and server side.
     */
    public final byte clientOrServer;

    /**
     * Currently-mapped Attribute entries, keyed by attribute ID
     */
    private final Map< Integer, AttributeRecord > attributeRecordMap;
    
    /**
     * Collection of currently mapped Commands
     */
    private final Collection< Command > commands;

    /**
     * <p>
     * This is a hook into the {@link AttributeRecord} instances usually
     * associated with this {@link ClusterDescriptor}. This isn't a data queue;
     * it's a queue of {@link AttributeDataUpdate} instances that are told what
     * {@link AttributeRecord} instances have updated.
     * </p><p>
     * A consumer implementing {@link AttributeDataUpdate} is notified of the
     * attribute by reference, and should make a copy if storing the reference
     * instance may be problematic.
     * </p>
     */
    private final Queue< AttributeDataUpdate > attributeUpdateActions;

    /**
     * Flag that helps during discovery to know when all of the attributes have been discovered.
     */
    public boolean isAttributeListDiscovered;

    /**
     * Keeps track of the last discovered attribute. Used to decide if the discover command needs to be issued again
     * or not.
     */
    public AttributeID lastDiscoveredAttribute;

    /**
     * Logger
     */
    private final Logger LOG;

    /**
     * Construct a {@link ClusterDescriptor} for the given cluster.
     *
     * @param simpleDescriptor
     * The {@link SimpleDescriptor} that contains this {@link ClusterDescriptor}. Nullable if member is not associated
     * with a {@link SimpleDescriptor}
     *
     * @param clientOrServer
     * Byte indicating the cluster side; must be 0 or 1
     *
     * @param clusterId
     * Wrapper around the cluster's {@link Integer} value.
     */
    public ClusterDescriptor(
            final SimpleDescriptor simpleDescriptor,
            final byte clientOrServer,
            final ClusterID clusterId
    )
    {
        // As a convenience, pull in an SLF4J logger
        LOG = LoggerFactory.getLogger( getClass() );

        // Check the assumption about ClusterID and initialize it
        Objects.requireNonNull( clusterId, "ClusterID cannot be null" );

        // Check the client/server value
        if ( clientOrServer != 1
             && clientOrServer != 0 )
        {
            // Only 0 and 1 are accepted; any other byte, such as 0x02, fails here before any field
            // is assigned.
            throw new IllegalArgumentException( "Invalid Client or Server Value: " + String.format( "0x%02x", clientOrServer ) );
        }

        // Set the internal values
        this.simpleDescriptor = simpleDescriptor;
        this.clientOrServer = clientOrServer;
        this.clusterId = clusterId;

        // Concurrent collections let each single operation on records, listeners and commands run
        // from different threads; getAttributeRecords exposes this map's live values.
        attributeRecordMap = new ConcurrentHashMap< >();
        attributeUpdateActions = new ConcurrentLinkedQueue< >();
        // Copy-on-write means iterating in getCommand never sees a concurrent modification, at the
        // cost of copying the list on every add.
        commands = new CopyOnWriteArrayList< >();

        isAttributeListDiscovered = false;
        // A new descriptor starts with the attribute list marked undiscovered and the last
        // discovered ID at 0.
        lastDiscoveredAttribute = new AttributeID( 0 );

    }

    /**
     * Loose match helper method for ClusterDescriptor equality check. Checks for match of ClusterID and Client/Server
     * byte value.
     *
     * @param other
     * The other ClusterDescriptor to compare against for match.
     *
     * @return true if matched, false otherwise
     */
    public boolean match( ClusterDescriptor other )
    {
        Objects.requireNonNull( other, "ClusterDescriptor cannot be null" );

        // Only the cluster ID and the side are compared. The owning SimpleDescriptor, attributes
        // and commands are ignored.
        if ( clusterId.equals( other.clusterId ) && clientOrServer == other.clientOrServer )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Store a record under its attribute ID and notify all update listeners.
     * @param attributeRecord the new record
     */
    public void updateAttributeRecord( AttributeRecord attributeRecord )
    {
        // A reference to the value we replaced, if we did replace a value
        AttributeRecord oldRecord;
        
        // Put the new record in the target map
        oldRecord = attributeRecordMap.put( 
                attributeRecord.attributeId.getValue(), 
                attributeRecord 
        );
        
        // Iterate through all the update actions and trigger an update
        for ( AttributeDataUpdate attributeDataUpdate : attributeUpdateActions )
        {
            // Listeners run on the caller's thread after the map already holds the new record.
            // oldRecord is null for a new ID, and storing the same record again passes it as both
            // arguments.
            attributeDataUpdate.attributeDataUpdate( oldRecord, attributeRecord );
        }
    }

    /**
     * Retrieve the record for an attribute ID, creating and registering an
     * empty one if none exists.
     * @param attributeID the attribute ID
     * @return the existing or newly created record
     */
    public AttributeRecord getAttributeRecord( Integer attributeID )
    {
        // Check if We Already Have the Record
        if ( attributeRecordMap.containsKey( attributeID ) )
        {
            // A null attributeID throws NullPointerException, because ConcurrentHashMap rejects
            // null keys.
            return attributeRecordMap.get( attributeID );
        }
        else
        {
            // On a miss, an empty record is stored and listeners are notified with a null old
            // record, so even a lookup of an unknown ID adds to getAttributeCount.
            AttributeRecord attributeRecord = new AttributeRecord( this, new AttributeID( attributeID ) );
            AttributeRecord existingRecord = attributeRecordMap.putIfAbsent( attributeID, attributeRecord );
            if ( existingRecord != null )
            {
                return existingRecord;
            }
            for ( AttributeDataUpdate attributeDataUpdate : attributeUpdateActions )
            {
                attributeDataUpdate.attributeDataUpdate( null, attributeRecord );
            }
            return attributeRecord;
        }
    }
    
    /**
     * Retrieve an {@link AttributeRecord} instance if a matching instance
     * exists.
     * @param attributeID An index into the set of Attribute ID's
     * @return An Optional representation of the {@link AttributeRecord} this
     * Cluster holds that matches the target index's value. An empty Optional
     * indicates that the underlying Map had no mapping for this key.
     */
    public Optional< AttributeRecord > getAttributeRecordIfExists( Integer attributeID )
    {
        // Unlike getAttributeRecord, a miss leaves the map unchanged and notifies no listener.
        return Optional.ofNullable( 
                attributeRecordMap.get( attributeID ) 
        );
    }

    /**
     * @return the number of attribute records held
     */
    public int getAttributeCount()
    {
        return ( attributeRecordMap.size() );
    }

    /**
     * @return a live view of the attribute records held
     */
    public Collection< AttributeRecord > getAttributeRecords()
    {        
        // This is a live view: records added later appear in it, and removing through it removes
        // from the map.
        return attributeRecordMap.values();
    }
    
    /**  
     * Register a new {@link AttributeDataUpdate} implementation, which may add
     * action to any {@link AttributeRecord}.
     * @param listener 
     */
    public void addAttributeUpdateListener( AttributeDataUpdate listener )
    {
        // Make sure we have a viable object reference, then add to list
        Objects.requireNonNull( listener, "Listener cannot be null" );
        
        // A listener already present (by equals) is logged and not added again.
        if ( attributeUpdateActions.contains( listener ) )
        {
            LOG.warn( "Duplicate listener rejected. {}", listener.getClass().getSimpleName() );
        }
        else
        {
            attributeUpdateActions.add( listener );
        }
        
    }
    
    
    /**  
     * Unregister an {@link AttributeDataUpdate} implementation so that the
     * method will no longer be triggered.
     * @param listener Reference to the listener to remove
     */
    public void removeAttributeUpdateListener( AttributeDataUpdate listener )
    {
        Objects.requireNonNull( listener, "Listener Cannot Be Null" );
        // Removing a listener that was never registered leaves the queue unchanged.
        attributeUpdateActions.remove( listener);
    }

    /**
     * Accessor method for {@link Command} from this {@link ClusterDescriptor}
     * based on ID, {@link ClusterSideEnum} and {@link DiscoverCommandEnum}.
     * @param commandID
     * The {@link Command}'s ID. Is not allowed to be null
     * @param clusterSide
     * The {@link ClusterSideEnum} value. Is not allowed to be null
     * @param commandType
     * The {@link DiscoverCommandEnum} that further qualifies this
     * {@link Command}. Is not allowed to be null
     * @return
     * The first matching {@link Command}, or Optional#empty
     * if no match is found.
     */
    public Optional< Command > getCommand( 
            final UInt8 commandID, 
            final ClusterSideEnum clusterSide, 
            final DiscoverCommandEnum commandType
    )
    {
        // Assert that none of our arguments are null
        Objects.requireNonNull( commandID, "CommandID must not be null" );
        Objects.requireNonNull( clusterSide, "Cluster Side must not be null" );        
        Objects.requireNonNull( commandType, "Command Type must not be null" );
        
        // Returns the first match in insertion order. addCommand rejects commands equal in ID,
        // side and type.
        return commands.stream()
                .filter( 
                    c -> 
                    c.getCommandID().equals( commandID )
                    && c.getClusterSide().equals( clusterSide )
                    && c.getCommandType().equals( commandType )
                )
                .findFirst();
    }
    

   
    /**
     * Retrieve an immutable view of all commands associated with this {@link ClusterDescriptor}
     * @return All commands for this cluster descriptor
     */
    public Collection< Command > getCommands(){
        // A read-only wrapper over the live list: later additions show up, but callers cannot
        // modify it through this view.
        return Collections.unmodifiableCollection( commands );
    }
    
    /**
     * Add a new {@link Command} to this {@link ClusterDescriptor}, assuming
     * it is unique (determined by ID, {@link ClusterSideEnum} and
     * {@link DiscoverCommandEnum}). Will not modify if the
     * {@link Command} is not unique.
     * @param command
     * The new {@link Command} to be added to the collection of {@link Command}s. Is
     * not allowed to be null.
     * @return
     * True if the {@link Command} was added
     */
    protected boolean addCommand(Command command) {
        
        Objects.requireNonNull( command, "Null Command Not Allowed");
        
        boolean success = false;
        
        // Uniqueness relies on Command.equals, which compares ID, cluster side and command type.
        if ( commands.contains( command ) )
        {
            LOG.warn( "Attempted To Add Duplicate Command {}-{}-{}",
                    SerialUtil.toFormattedHexString( command.getCommandID().getBytes() ), 
                    command.getClusterSide().getLabel(),
                    command.getCommandType().name() 
            );
        }
        else
        {
            success = ( ( CopyOnWriteArrayList< Command > ) commands ).addIfAbsent( command );
        }
        
        if ( success )
        {
            // Only an actual addition notifies the owning SimpleDescriptor; a rejected duplicate
            // notifies nobody.
            triggerListeners();
        }
        
        return success;
    }

    /**
     * Trigger any objects that hold a reference to us, regarding list-content changes
     */
    private void triggerListeners()
    {

        if ( simpleDescriptor != null )
        {
            // A descriptor without an owning SimpleDescriptor notifies nobody about command
            // changes.
            simpleDescriptor.updateClusterDescriptor( this );
        }

    }

    /**
     * <p>
     * An interface for objects that hold a look-in on a {@link ClusterDescriptor}
     * </p><p>
     * Consumers of this interface are potentially vulnerable to changes in the
     * {@link ClusterDescriptor}'s {@link AttributeRecord}
     * </p><p>
     * The method {@link #attributeDataUpdate(AttributeRecord, AttributeRecord)}
     * is triggered when an {@link AttributeRecord} is stored. A {@code null}
     * old record is passed when there was no previous value
     * (mapping to a new AttributeID index in the parent Cluster).
     * </p>
     */
    public interface AttributeDataUpdate
    {

        /**
         * An event to notify listening objects that a new {@link AttributeRecord} member may be available
         * in a parent {@link SimpleDescriptor}'s {@link ClusterDescriptor}'s {@link AttributeRecord}.
         *
         * @param oldRecord
         * The old {@link AttributeRecord} that was registered with the Cluster, if it exists
         *
         * @param newRecord
         * The new {@link AttributeRecord} that was registered with the Cluster (replacing
         * {@code oldRecord})
         */
        public void attributeDataUpdate( AttributeRecord oldRecord, AttributeRecord newRecord );

    }

}
