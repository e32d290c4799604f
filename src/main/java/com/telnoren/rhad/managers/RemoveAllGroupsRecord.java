/*
 * Record for a Remove All Groups dialogue, with no state of its own. Its payload parser does
 * nothing because that dialogue finishes on the send status, not on a parsed cluster response.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.OctetString;

import java.beans.PropertyChangeListener;

public class RemoveAllGroupsRecord extends ClusterDialogueRecord {

    public RemoveAllGroupsRecord(final String name, final DefaultRecordCallback<RemoveAllGroupsRecord> recordCallback,
                                 final PropertyChangeListener propertyChangeListener) {
        super(name, recordCallback, propertyChangeListener);
    }

    @Override
    public void parseZCLClusterSpecificPayload(OctetString os) {
        // not needed
    }
}
