/*
 * Holds the outcome of a dialogue as a status fixed at construction, optionally with the record it
 * came from. The boolean constructor gives SUCCESS or FAILED with no record, which toString shows
 * as NO_RECORD.
 */
package com.telnoren.dialogues;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogueResult<T extends DialogueRecord> {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    protected final DialogueRecord.DialogueStatusEnum status;
    protected final T record;

    public DialogueResult(boolean success) {
        this.status = (success) ? DialogueRecord.DialogueStatusEnum.SUCCESS : DialogueRecord.DialogueStatusEnum.FAILED;
        record = null;
    }

    /**
     * Status is copied once, so later changes to the record's status are not reflected here.
     */
    public DialogueResult(T _record) {
        this.record = _record;
        this.status = this.record.status;
    }


    public boolean success() {
        return this.status.equals(DialogueRecord.DialogueStatusEnum.SUCCESS);
    }

    public DialogueRecord.DialogueStatusEnum getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        return String.format("%s-%s-%s", getClass().getSimpleName(), this.status, (this.record != null ? this.record.toString() : "NO_RECORD"));
    }
}
