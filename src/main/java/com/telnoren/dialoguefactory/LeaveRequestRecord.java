package com.telnoren.dialoguefactory;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;

import java.beans.PropertyChangeListener;

/**
 * Record of asking a remote node to leave the network. When it fails, the error message says at
 * which step.
 */
public class LeaveRequestRecord extends DefaultRecord<LeaveRequestRecord> {

    private String errorMessage = "No answer from the node";

    public LeaveRequestRecord(String name, DefaultRecordCallback<LeaveRequestRecord> callback,
                              PropertyChangeListener propertyChangeListener) {
        super(name, callback, propertyChangeListener);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
