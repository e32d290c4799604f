package com.telnoren.serial;

/**
 * The parser returns an associated result while processing bytes.
 *
 */
public enum ParserResult {
    /**
     * When {@link AParser#receiveByte} successfully processes a byte, the
     * result must be {@code SUCCESS}.
     */
    SUCCESS,
    /**
     * When {@link AParser#receiveByte} unsuccessfully processes a byte, the
     * result must be {@code FAILED}.
     */
    FAILED,
    /**
     * When {@link AParser#receiveByte} is passed a byte but the result is a
     * timeout, the result must be {@code TIMEOUT}.
     * 
     */
    TIMEOUT,
    /**
     * When {@link AParser#receiveByte} is passed the last byte of a frame and
     * the calculated checksum is incorrect, the result must be
     * {@code BAD_CHECKSUM}.
     */
    BAD_CHECKSUM,
    
    /** The received byte does not belong to a frame that has been started. */
    NO_START_OF_FRAME;
}
