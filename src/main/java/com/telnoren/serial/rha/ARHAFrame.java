package com.telnoren.serial.rha;

import com.telnoren.serial.types.ASerialType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Contains full data message
 *
 */
public abstract class ARHAFrame implements IRHAFrame {

    /** The primary header id. */
    public final byte primaryHeader;
    /** The secondary header id. */
    public final byte secondaryHeader;
    /** the next frame sequence number to use. */
    private static byte nextFrameSequence = 0;
    /** Sequence number of the frame, null if not yet assigned. */
    protected Byte frameSequence;
    /** Byte array for the payload of the message. */
    protected byte[] _payload;
    /** Date/Time of the message. */
    private Date messageTime;
    /** List to hold all individual message parts. */
    private List<ASerialType> payloadObjects;

    /**
     * Creates a frame with the primary and secondary header ids set to zero.
     */
    protected ARHAFrame() {
        this.primaryHeader = 0;
        this.secondaryHeader = 0;
        frameSequence = null;
    }

    /**
     * Creates a frame with the specified primary and secondary headers.
     * 
     * @param primaryHeader
     *            - The primary header id.
     * @param secondaryHeader
     *            - The secondary header id.
     */
    protected ARHAFrame(final byte primaryHeader, final byte secondaryHeader) {
        this.primaryHeader = primaryHeader;
        this.secondaryHeader = secondaryHeader;
        frameSequence = null;
    }

    /**
     * Method that returns the byte value of a class implementing IRHAFrame.
     * 
     * @return - Byte representation of the frame
     */
    @Override
    public byte[] getBytes() {
        // Layout is 0xF1, primary, secondary, sequence, length, payload, then a 2-byte checksum. A
        // 3-byte payload gives 10 bytes.
        int p = 0;
        // This rebuilds on every call, so the output reflects the current field values and
        // messageTime is refreshed.
        buildPayload();
        int _payloadLength;
        if (null == _payload) {
            _payloadLength = 0;
        } else {
            _payloadLength = _payload.length;
        }
        // 5 header bytes, the payload and a 2 byte checksum
        final byte message[] = new byte[_payloadLength + 7];
        message[p++] = (byte) 0xF1;
        message[p++] = primaryHeader;
        message[p++] = secondaryHeader;
        // A sequence number is assigned only on the first call and then kept. Repeated calls reuse
        // it until clearFrameSequence.
        if (null == frameSequence) {
            frameSequence = nextSequence();
        }
        message[p++] = frameSequence;
        // Only the low 8 bits of the payload length are written. A 300-byte payload is sent as 44.
        message[p++] = (byte) _payloadLength;

        if (null != _payload) {
            for (int i = 0; i < _payload.length; i++) {
                message[p++] = _payload[i];
            }
        }
        
        // The end index is exclusive. The checksum covers everything from the primary header
        // through the payload, skipping the 0xF1 start byte and the two checksum slots. For a
        // 10-byte message that is indices 1 to 7.
        final byte[] cs = calculateCS(message, 1, message.length - 2);

        for (int i = 0; i < cs.length; i++) {
            message[p++] = cs[i];
        }
        return message;
    }

    /**
     * Method that builds the payload by converting the List of message types
     * payloadObjects into a byte array, _payload.
     */
    protected void buildPayload() {

        // A field with null bytes still takes getMinLength zero bytes, so the fields stay at fixed
        // offsets. A null or empty list leaves _payload null, which is sent as length 0.
        int len;
        int p;
        updatePayloadObjects();
        messageTime = new Date();

        if (null != payloadObjects && 0 != payloadObjects.size()) {
            p = 0;
            len = 0;
            for (final ASerialType f : payloadObjects) {
                final byte[] ba = f.getBytes();
                if (null != ba) {
                    len += ba.length;
                } else {
                    len += f.getMinLength();
                }
            }
            _payload = new byte[len];
            for (final ASerialType f : payloadObjects) {
                if (null != f) {
                    byte[] ba = f.getBytes();
                    if (null == ba) {
                        ba = new byte[f.getMinLength()];
                        Arrays.fill(ba, (byte) 0);
                    }
                    for (int i = 0; i < ba.length; i++) {
                        _payload[p++] = ba[i];
                    }
                }
            }
        } else {
            _payload = null;
        }
    }

    /**
     * Method that parses the raw _payload byte array into it's payloadObjects.
     * Note that this has to be done as fields can be empty, so the parsing has
     * to be done field by field to correctly interpret.
     */
    protected void parse() {

        // Fields consume _payload in list order. Each field's getTypeLength at the running offset
        // decides its slice. Example: lengths 2 and 1 take bytes 0 to 1, then byte 2.
        int len;
        int p;
        byte[] ba;
        updatePayloadObjects();
        p = 0;
        for (final ASerialType f : payloadObjects) {
            len = f.getTypeLength(_payload, p);
            ba = Arrays.copyOfRange(_payload, p, p + len);
            p += len;
            f.setBytes(ba);
        }
        messageTime = new Date();
    }

    /**
     * Builds a frame using fields represented by a String array. Each entry in
     * this array must correspond to a field shown in order of the payload. If
     * there are no payloadObjects, the frame will be built without a payload;
     * if the String array is null, the current field values are kept.
     * 
     * @param fields
     *            array of Strings to use to set values.
     */
    protected void build(final String fields[]) {

        // Each value is hex. Odd lengths get a leading "0", written back into the caller's array.
        // Bytes are stored last pair first: "0102A" becomes "00102A", which gives {0x2A, 0x10,
        // 0x00}. An empty string leaves that field unchanged. A null array skips straight to
        // buildPayload.
        int i = 0;
        int j;
        int k;

        updatePayloadObjects();
        if (null != payloadObjects && 0 != payloadObjects.size()) {
            if (null != fields) {
                if (fields.length != payloadObjects.size()) {
                    throw new IllegalArgumentException(
                            "String Array Must Contain "
                                    + payloadObjects.size() + " values");
                }
                for (final ASerialType f : payloadObjects) {
                    if (fields[i].length() > 0) {
                        if (fields[i].length() % 2 != 0) {
                            fields[i] = "0" + fields[i];
                        }
                        final byte[] data = new byte[fields[i].length() / 2];
                        k = 0;

                        for (j = data.length - 1; j >= 0; j--) {
                            data[k] = (byte) ((Character.digit(
                                    fields[i].charAt(j * 2), 16) << 4) + Character
                                    .digit(fields[i].charAt(j * 2 + 1), 16));
                            k++;
                        }
                        f.setBytes(data);
                    }
                    i++;
                }
            }
        }
        buildPayload();
    }

    /**
     * Method that returns the message time.
     * 
     * @return - message time.
     */
    @Override
    public Date getMessageTime() {
        return messageTime;
    }

    /**
     * Method that will initialise and set all data fields.
     */
    protected abstract void updatePayloadObjects();

    /**
     * Stores a list of payloadObjects.
     * 
     * @param v
     *            - List of payloadObjects.
     */
    protected void setPayloadObjects(final List<ASerialType> v) {
        payloadObjects = v;
    }

    /**
     * Returns the contained payloadObjects of the frame.
     * 
     * @return - List of ASerialTypes representing payload for frame.
     */
    public List<ASerialType> getPayloadObjects() {
        return payloadObjects;
    }

    /**
     * Method for returning the next frame sequence: it accesses the next frame sequence and performs a rollover if
     * required.
     * 
     * @return - frameSequence for next frame.
     */
    private Byte nextSequence() {

        // The counter is static, so all frames share it. It hands out 0 through 127, then starts
        // again at 0.
        final Byte ret = new Byte(nextFrameSequence);
        nextFrameSequence++;
        // A byte past 127 wraps to a negative value
        if (nextFrameSequence < 0) {
            nextFrameSequence = 0;
        }
        return ret;
    }

    /** Returns the frame sequence, or null if none is assigned. */
    public Byte getFrameSequence() {
        return frameSequence;
    }

    /** Sets the frame sequence to use. */
    public void setFrameSequence(byte seq) {
        frameSequence = new Byte(seq);
    }

    /** Clears the frame sequence so the next one is assigned on send. */
    public void clearFrameSequence() {
        frameSequence = null;
    }

    /**
     * Get the checksum of the message.
     * 
     * @param mesg
     *            - byte array of message to get checksum
     * @param start
     *            - start index
     * @param end
     *            - end index
     * @return byte array of CS
     */
    protected byte[] calculateCS(final byte mesg[], final int start,
            final int end) {

        int d;
        final byte[] ba = new byte[2];
        int checksum = 0;
        for (int i = start; i < end; i++) {
            // Masking makes each byte unsigned, so 0xF0 adds 240 rather than -16.
            d = ((int) mesg[i]) & 0xFF;
            checksum += d;
        }

        // Only the low 16 bits are kept, and the low byte goes first. A sum of 0x10123 gives
        // {0x23, 0x01}.
        checksum &= 0xFFFF;

        ba[0] = (byte) (checksum & 0xFF);
        ba[1] = (byte) ((checksum >> 8) & 0xFF);

        return ba;
    }
}
