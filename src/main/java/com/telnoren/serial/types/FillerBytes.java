package com.telnoren.serial.types;

/**
 * Bytes that only fill a frame, such as the wake-up frame's: whatever bytes stand to the end of
 * the payload, none by default.
 */
public class FillerBytes extends SerialOctetString {
}
