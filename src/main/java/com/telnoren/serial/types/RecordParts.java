package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Shared steps of the records that are made of parts in a fixed order, as ErrorRecord is.
 */
final class RecordParts {

    private RecordParts() {
    }

    /**
     * Slices value into the parts in their order, each as long as its getTypeLength says.
     *
     * @return the offset after the last part
     */
    static int parse(byte[] value, ASerialType... parts) {
        int p = 0;
        for (ASerialType part : parts) {
            int len = part.getTypeLength(value, p);
            if (p + len > value.length) {
                throw new IllegalArgumentException("Record of " + value.length + " bytes is too short");
            }
            part.setBytes(Arrays.copyOfRange(value, p, p + len));
            p += len;
        }
        return p;
    }

    /**
     * @return the bytes of the parts one after the other.
     */
    static byte[] join(ASerialType... parts) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (ASerialType part : parts) {
            stream.writeBytes(part.getBytes());
        }
        return stream.toByteArray();
    }

    /**
     * @return the number of bytes the parts take from offset on.
     */
    static int length(byte[] bytes, int offset, ASerialType... parts) {
        int p = offset;
        for (ASerialType part : parts) {
            p += part.getTypeLength(bytes, p);
        }
        return p - offset;
    }
}
