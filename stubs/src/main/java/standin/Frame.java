/*
 * Stand-in for the Zigbee radio module (not product code): its own small codec of the module's
 * frame format. A frame is 0xF1, the primary and secondary header, the sequence number, the payload
 * length, the payload and a 16-bit little-endian checksum of every byte from the primary header to
 * the end of the payload.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One frame of the module's protocol, and the readers and writers of its payload. */
public final class Frame {

    public static final int START = 0xF1;

    public final int primary;
    public final int secondary;
    public final int sequence;
    public final byte[] payload;

    public Frame(int primary, int secondary, int sequence, byte[] payload) {
        this.primary = primary & 0xFF;
        this.secondary = secondary & 0xFF;
        this.sequence = sequence & 0xFF;
        this.payload = payload;
    }

    /** @return the header pair as one number, primary first: the key handlers are found by. */
    public int key() {
        return key(primary, secondary);
    }

    public static int key(int primary, int secondary) {
        return (primary & 0xFF) << 8 | (secondary & 0xFF);
    }

    public byte[] encode() {
        byte[] bytes = new byte[payload.length + 7];
        bytes[0] = (byte) START;
        bytes[1] = (byte) primary;
        bytes[2] = (byte) secondary;
        bytes[3] = (byte) sequence;
        bytes[4] = (byte) payload.length;
        System.arraycopy(payload, 0, bytes, 5, payload.length);
        int sum = checksum(bytes, 1, bytes.length - 2);
        bytes[bytes.length - 2] = (byte) sum;
        bytes[bytes.length - 1] = (byte) (sum >> 8);
        return bytes;
    }

    private static int checksum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("%02X %02X seq %d [", primary, secondary, sequence));
        for (byte b : payload) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.append(']').toString();
    }

    /** @return the 16-bit number at a place in the bytes, least significant byte first. */
    public static int u16(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
    }

    /** @return the 64-bit number (an EUI64) at a place in the bytes, least significant byte first. */
    public static long u64(byte[] bytes, int at) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = v << 8 | (bytes[at + i] & 0xFF);
        }
        return v;
    }

    /** Collects bytes as they arrive and cuts whole frames out of them; bad frames are dropped. */
    public static final class Decoder {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        public synchronized List<Frame> feed(byte[] bytes, int length) {
            pending.write(bytes, 0, length);
            List<Frame> frames = new ArrayList<>();
            byte[] buf = pending.toByteArray();
            int p = 0;
            while (true) {
                while (p < buf.length && (buf[p] & 0xFF) != START) {
                    p++;
                }
                if (buf.length - p < 7) {
                    break;
                }
                int len = buf[p + 4] & 0xFF;
                int end = p + 5 + len + 2;
                if (end > buf.length) {
                    break;
                }
                int sum = checksum(buf, p + 1, end - 2);
                if ((buf[end - 2] & 0xFF) == (sum & 0xFF) && (buf[end - 1] & 0xFF) == (sum >> 8)) {
                    frames.add(new Frame(buf[p + 1], buf[p + 2], buf[p + 3], Arrays.copyOfRange(buf, p + 5, end - 2)));
                    p = end;
                } else {
                    p++;
                }
            }
            pending.reset();
            pending.write(buf, p, buf.length - p);
            return frames;
        }
    }

    /** Reads a payload from the front, least significant byte first. */
    public static final class In {
        private final byte[] bytes;
        private int p;

        public In(byte[] bytes) {
            this.bytes = bytes;
        }

        public int u8() {
            return bytes[p++] & 0xFF;
        }

        public int u16() {
            return u8() | u8() << 8;
        }

        public long u32() {
            return u16() | (long) u16() << 16;
        }

        public long u64() {
            return u32() | u32() << 32;
        }

        public byte[] bytes(int n) {
            byte[] b = Arrays.copyOfRange(bytes, p, p + n);
            p += n;
            return b;
        }

        /** One length byte, then that many bytes. */
        public byte[] counted() {
            return bytes(u8());
        }

        public byte[] rest() {
            return bytes(bytes.length - p);
        }

        public int remaining() {
            return bytes.length - p;
        }
    }

    /** Writes a payload, least significant byte first. */
    public static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public Out u8(int v) {
            bytes.write(v & 0xFF);
            return this;
        }

        public Out u16(int v) {
            return u8(v).u8(v >> 8);
        }

        public Out u32(long v) {
            return u16((int) v).u16((int) (v >> 16));
        }

        public Out u64(long v) {
            return u32(v).u32(v >>> 32);
        }

        public Out bytes(byte[] b) {
            bytes.writeBytes(b);
            return this;
        }

        /** One length byte, then the bytes. */
        public Out counted(byte[] b) {
            return u8(b.length).bytes(b);
        }

        public byte[] done() {
            return bytes.toByteArray();
        }
    }
}
