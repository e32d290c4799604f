/*
 * Persists display names for device endpoints in the per-user java.util.prefs store. Each name is
 * keyed by either a 64-bit IEEE address or a node id, combined with an endpoint number. The setter
 * and remover that take both identifiers write or delete under both keys. The combined getter
 * prefers the address key and falls back to the node-id key when the address lookup yields an
 * empty string. Every name lives in one preferences node shared by all instances, so cleanup wipes
 * both kinds of key at once.
 */
package com.telnoren.rhad.ui.misc;

import com.telnoren.rhad.ui.interfaces.NameStore;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceNameStore implements NameStore{

    private final Preferences mPreferencesStore;
    private final Logger LOG = LoggerFactory.getLogger(this.getClass());

    public static final String DEFAULT_STRING = "";

    public PreferenceNameStore() {
        // The node path is relative to the user root and named after the class, so stored names
        // survive restarts and are shared by every instance.
        mPreferencesStore = Preferences.userRoot().node(PreferenceNameStore.class.getName());
    }

    @Override
    public void setName(IEEEAddress eui64, UInt8 endpointID, String name) {

        if( eui64 == null ) {
            throw new IllegalArgumentException("IEEEAddress cannot be null");
        }

        if( endpointID == null ) {
            throw new IllegalArgumentException("EndpointID Cannot Be Null");
        }

        // Preferences.put throws NullPointerException for a null name, and
        // IllegalArgumentException when the key or value exceeds the Preferences length limits.
        mPreferencesStore.put(createKey(eui64, endpointID), name);
    }

    /**
     * If we know nodeID and/or the NWK Address of a node, we can store a
     * name with it.
     *
     * @param nodeId
     * @param endpointID
     * @param name
     */
    @Override
    public void setName(NodeId nodeId, UInt8 endpointID, String name) {
        if( nodeId == null ) {
            throw new IllegalArgumentException("NodeID Cannot Be Null");
        }

        if( endpointID == null ) {
            throw new IllegalArgumentException("EndpointID Cannot Be Null");
        }

        mPreferencesStore.put(createKey(nodeId, endpointID), name);
    }

    @Override
    public void setName(IEEEAddress eui64, NodeId nodeId, UInt8 endpointID, String name) {
        // Writes both keys so a later lookup by either identifier finds the name; if the first
        // call throws, the node-id entry is never written.
        setName(eui64, endpointID, name);
        setName(nodeId, endpointID, name);
    }

    @Override
    public String getName(IEEEAddress eui64, UInt8 endpointID) {

        if( eui64 == null ) {
            LOG.debug("IEEEAddress cannot be null");
            return DEFAULT_STRING;
        }

        if( endpointID == null ) {
            LOG.debug("EndpointID Cannot Be Null");
            return DEFAULT_STRING;
        }

        // A missing key and a null argument both yield the empty string, which callers cannot tell
        // apart from a name stored as empty.
        return mPreferencesStore.get(createKey(eui64, endpointID), DEFAULT_STRING);
    }

    @Override
    public String getName(NodeId nodeId, UInt8 endpointID) {

        if( nodeId == null ) {
            LOG.error("NodeID Cannot Be Null");
            return DEFAULT_STRING;
        }

        if( endpointID == null ) {
            LOG.error("EndpointID Cannot Be Null");
            return DEFAULT_STRING;
        }

        return mPreferencesStore.get(createKey(nodeId, endpointID), DEFAULT_STRING);
    }

    @Override
    public String getName(IEEEAddress eui64, NodeId nodeId, UInt8 endpoint){
        // A null eui64 also returns empty here, so the node-id lookup still runs.
        String name = getName(eui64, endpoint);

        if (name == null || name.equals(""))
            name = getName(nodeId, endpoint);

        return name;
    }

    @Override
    public void removeName(IEEEAddress eui64, UInt8 endpointID) {

        if( eui64 == null ) {
            LOG.error("IEEEAddress cannot be null");
            return;
        }

        if( endpointID == null ) {
            LOG.error("EndpointID Cannot Be Null");
            return;
        }

        mPreferencesStore.remove(createKey(eui64, endpointID));
    }

    @Override
    public void removeName(NodeId nodeId, UInt8 endpointID) {

        if( nodeId == null ) {
            LOG.error("NodeID Cannot Be Null");
            return;
        }

        if( endpointID == null ) {
            LOG.error("EndpointID Cannot Be Null");
            return;
        }

        mPreferencesStore.remove(createKey(nodeId, endpointID));
    }

    @Override
    public void removeName(IEEEAddress eui64, NodeId nodeId, UInt8 endpoint){
        // Null arguments are only logged, so a null address still lets the node-id entry be
        // removed.
        removeName(eui64, endpoint);
        removeName(nodeId, endpoint);
    }

    private String createKey(IEEEAddress address, UInt8 endpointID) {
        // Produces "<address text>-<endpoint text>", so keys rely on the toString output of the
        // serial types staying stable between runs.
        return address.toString() + "-" + endpointID.toString();
    }

    private String createKey(NodeId nodeId, UInt8 endpointID) {
        return nodeId.toString() + "-" + endpointID.toString();
    }

    public void cleanup() throws BackingStoreException{
        // Removes every key in this node, both address and node-id entries; subnodes are
        // untouched.
        mPreferencesStore.clear();
    }
}
