/*
 * A factory that buildClusterSpecificDialogue calls to create the typed record a dialogue fills
 * in.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;

import java.beans.PropertyChangeListener;

interface ClusterDialogueRecordBuilder<T extends ClusterDialogueRecord> {
   T createClusterDialogueRecord(String id, DefaultRecordCallback<T> constructor, PropertyChangeListener propertyChangeListener);
}
