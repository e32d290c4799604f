package com.telnoren.serial.types;

/**
 * A single-byte enumeration of a frame field, whose only named value is MMB_INVALID_VALUE. It
 * reads, writes and prints as Enum8 does.
 */
public class SerialEnum8 extends Enum8 {
}
