package com.telnoren.serial;

/**
 * Receives completed frames and parse failures. In MMBParser, erroneousBytes are the bytes
 * collected since the last completed frame.
 */
public interface ISerialDelegate {

    /**
     * Message received.
     * 
     * @param m
     *            - Frame message received.
     */
    public void receiveMessage(final IFrame m);

    /**
     * Called when a parse failure occurs.
     * 
     * @param erroneousBytes
     *            - Array of bytes for which parse failed
     * @param failureReason
     *            - {@link ParserResult} indicating reason parse failed
     */
    public void onParseFailure(final byte[] erroneousBytes,
            final ParserResult failureReason);
}
