package com.telnoren.dialogues;

/**
 * A default Callback class to be applied on dialogue record.
 * @param <T> Default dialogue T extends Default Record
 */
public interface DefaultRecordCallback<T extends DefaultRecord> {
    /**
     * Invoked by DefaultRecord's default actions after status is set to SUCCESS or FAILED.
     */
    void apply(T record);
}
