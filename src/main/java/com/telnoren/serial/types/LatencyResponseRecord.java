/*
 * Groups a latency status with four measurement fields and keeps them in step with one flat byte
 * array. The status is encoded first, and the latency, direct-or-indirect, LQI and RSSI fields
 * follow only when the status byte is zero. parseValue splits the held bytes into the field
 * objects, updateValue rebuilds the bytes from them, and getTypeLength measures a record inside a
 * larger buffer using the same rule. Only the constructors and setters call these, so the held
 * bytes reflect the fields as of the last such call.
 */
package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class LatencyResponseRecord extends ASerialType {

    private LatencyStatusEnum _latencyStatus;
    private UInt16 _latency;
    private DirectOrIndirectEnum _directOrIndirect;
    private UInt8 _lastHopLQI;
    private Int8 _lastHopRSSI;

    public LatencyResponseRecord() {
        // Initialize properties
        _latencyStatus = new LatencyStatusEnum();
        _latency = new UInt16();
        _directOrIndirect = new DirectOrIndirectEnum();
        _lastHopLQI = new UInt8();
        _lastHopRSSI = new Int8();

        // Encodes the defaults; the status defaults to 0xFF, so the result is that single status
        // byte.
        updateValue();
    }

    public LatencyResponseRecord(byte[] v) {
        // Initialize properties
        _latencyStatus = new LatencyStatusEnum();
        _latency = new UInt16();
        _directOrIndirect = new DirectOrIndirectEnum();
        _lastHopLQI = new UInt8();
        _lastHopRSSI = new Int8();

        // The field objects must already exist because parseValue writes into them, and setBytes
        // must come first so that parseValue reads the given array.
        setBytes(v);
        parseValue();
    }

    @Override
    protected void parseValue() {
        int p = 0;
        int len = 0;
        byte[] ba;

        // Each step asks the field how many bytes it spans at p, copies that slice, advances p and
        // hands the slice to the field.
        len = _latencyStatus.getTypeLength(value, p);
        ba = Arrays.copyOfRange(value, p, p + len);
        p += len;
        _latencyStatus.setBytes(ba);

        // Any non-zero status, such as 0x01, ends parsing after one byte and leaves the other four
        // fields with their previous contents.
        if (_latencyStatus.getValue() == 0) {
            len = _latency.getTypeLength(value, p);
            ba = Arrays.copyOfRange(value, p, p + len);
            p += len;
            _latency.setBytes(ba);

            len = _directOrIndirect.getTypeLength(value, p);
            ba = Arrays.copyOfRange(value, p, p + len);
            p += len;
            _directOrIndirect.setBytes(ba);

            len = _lastHopLQI.getTypeLength(value, p);
            ba = Arrays.copyOfRange(value, p, p + len);
            p += len;
            _lastHopLQI.setBytes(ba);

            len = _lastHopRSSI.getTypeLength(value, p);
            ba = Arrays.copyOfRange(value, p, p + len);
            p += len;
            _lastHopRSSI.setBytes(ba);

        }
    }

    @Override
    protected void updateValue() {
        ByteArrayOutputStream baOs = new ByteArrayOutputStream();
        try {
            byte[] ba;

            ba = _latencyStatus.getBytes();
            baOs.write(ba);

            // Mirrors parseValue: with a non-zero status, only the status bytes are written.
            if (_latencyStatus.getValue() == 0) {
                ba = _latency.getBytes();
                baOs.write(ba);

                ba = _directOrIndirect.getBytes();
                baOs.write(ba);

                ba = _lastHopLQI.getBytes();
                baOs.write(ba);

                ba = _lastHopRSSI.getBytes();
                baOs.write(ba);

            }
            // Finalize
            setBytes(baOs.toByteArray());
        } catch (IOException ioe) {
            // On failure the record falls back to a zero-filled array of getMinLength bytes; a
            // null field passed to a setter reaches this fallback through the NullPointerException
            // handler below.
            setBytes(new byte[getMinLength()]);
        } catch (NullPointerException npe) {
            setBytes(new byte[getMinLength()]);
        }
    }

    public LatencyStatusEnum getLatencyStatus() {
        return _latencyStatus;
    }

    /**
     * Replaces the field object and re-encodes the whole record; a non-zero status drops the four
     * trailing fields from the bytes.
     */
    public void setLatencyStatus(LatencyStatusEnum latencyStatus) {
        this._latencyStatus = latencyStatus;
        updateValue();
    }

    /**
     * Returns the held object itself; changing it in place does not re-encode the record, because
     * only the setters call updateValue.
     */
    public UInt16 getLatency() {
        return _latency;
    }

    public void setLatency(UInt16 latency) {
        this._latency = latency;
        updateValue();
    }

    public DirectOrIndirectEnum getDirectOrIndirect() {
        return _directOrIndirect;
    }

    public void setDirectOrIndirect(DirectOrIndirectEnum directOrIndirect) {
        this._directOrIndirect = directOrIndirect;
        updateValue();
    }

    public UInt8 getLastHopLQI() {
        return _lastHopLQI;
    }

    public void setLastHopLQI(UInt8 lastHopLQI) {
        this._lastHopLQI = lastHopLQI;
        updateValue();
    }

    public Int8 getLastHopRSSI() {
        return _lastHopRSSI;
    }

    public void setLastHopRSSI(Int8 lastHopRSSI) {
        this._lastHopRSSI = lastHopRSSI;
        updateValue();
    }

    @Override
    public String toString() {
        // Lists all five fields whatever the status, so for a non-zero status the last four show
        // values that are not part of the encoded bytes.
        StringBuilder sb = new StringBuilder();

        sb.append("Latency Status: ");
        sb.append(_latencyStatus.toString());
        sb.append("\r\n");

        sb.append("Latency: ");
        sb.append(_latency.toString());
        sb.append("\r\n");

        sb.append("Direct Or Indirect: ");
        sb.append(_directOrIndirect.toString());
        sb.append("\r\n");

        sb.append("Last Hop LQI: ");
        sb.append(_lastHopLQI.toString());
        sb.append("\r\n");

        sb.append("Last Hop RSSI: ");
        sb.append(_lastHopRSSI.toString());
        sb.append("\r\n");

        return sb.toString();
    }

    //<editor-fold defaultstate="collapsed" desc="ASerialType Implementation">
    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        int totalLength = 0;

        // The status field reports its own width, one byte for LatencyStatusEnum. The check below
        // then reads ba[offset + totalLength - 1], which is that status byte: 0x01 gives a total
        // of 1, while 0x00 adds the widths of the following fields.
        totalLength += _latencyStatus.getTypeLength(ba, offset + totalLength);

        // The remaining fields are present only when the status byte is Success
        if (ba[offset + totalLength - 1] == 0) {

            // Each width is read at the offset just past the previous field, the same walk that
            // parseValue performs.
            totalLength += _latency.getTypeLength(ba, offset + totalLength);
            totalLength += _directOrIndirect.getTypeLength(ba, offset + totalLength);
            totalLength += _lastHopLQI.getTypeLength(ba, offset + totalLength);
            totalLength += _lastHopRSSI.getTypeLength(ba, offset + totalLength);

        }

        return totalLength;
    }
    //</editor-fold>

}
