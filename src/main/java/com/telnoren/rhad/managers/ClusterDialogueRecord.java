/*
 * Base for dialogue records whose final step parses a cluster-specific response payload. It passes
 * name, callback and listener to DefaultRecord.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.OctetString;

import java.beans.PropertyChangeListener;

abstract class ClusterDialogueRecord extends DefaultRecord {

  public ClusterDialogueRecord(
      String name,
      DefaultRecordCallback<? extends ClusterDialogueRecord> callback, PropertyChangeListener propertyChangeListener) {
    super(name, callback, propertyChangeListener);
  }
  
  /**
   * Called by buildClusterSpecificDialogue only for a response that matches the cluster, node,
   * endpoint, direction and command id. Throwing IllegalArgumentException makes the record FAILED;
   * returning normally makes it SUCCESS.
   */
  public abstract void parseZCLClusterSpecificPayload(OctetString payload);
}
