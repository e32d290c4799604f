package com.telnoren.serial;

import java.util.Date;

/**
 * A frame as it goes over the wire: its bytes and the time it was built or parsed.
 */
public interface IFrame {

    /**
     * @return the whole frame as it is sent, start byte to checksum.
     */
    byte[] getBytes();

    /**
     * @return when the frame was last built or parsed.
     */
    Date getMessageTime();
}
