/*
 * Models a record whose byte layout depends on its first field, a status: status 0 is followed by
 * manufacturer code, image type, file version, file offset and an octet-string data block; status
 * 0x97 by a current UTC time; any other status by nothing. parseValue splits the record's bytes
 * into the field objects, updateValue joins the field objects back into those bytes, and
 * getTypeLength measures a record inside a larger buffer. All three use the same field order and
 * the same status test, so a layout change must be made in each. Each setter swaps one field and
 * re-serializes the whole record.
 */
package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class OTAImageBlockResponseRecord extends ASerialType {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // - Private Members
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -  

    private ZCLStatusEnum _status = new ZCLStatusEnum();
    /**
     * Every field starts as a default instance so updateValue can serialize a fresh record; fields
     * not used by the current status keep whatever value they last held.
     */
    private UInt16 _manufacturerCode = new UInt16();
    private UInt16 _imageType = new UInt16();
    private UInt32 _fileVersion = new UInt32();
    private UInt32 _fileOffset = new UInt32();
    private OctetString _data = new OctetString();
    private UTCTime _currentUTCTime = new UTCTime();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // - Constructors
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -  

    public OTAImageBlockResponseRecord() {
        // Builds the byte image from the default fields, so value is set before any getter or
        // getBytes call.
        updateValue();
    }

    public OTAImageBlockResponseRecord(byte[] bytes) {
        // The bytes are stored first because parseValue reads from value.
        setBytes(bytes);
        parseValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // - Parse
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -  

    @Override
    protected void parseValue() {
        int position = 0;
        int len = 0;
        byte[] bytes;

        // Each field reports its own width from the bytes at position, then receives a copy of
        // exactly that slice, and position advances so the next field starts right after it; if a
        // width runs past the end, Arrays.copyOfRange pads the slice with zero bytes.
        len = _status.getTypeLength(value, position);
        bytes = Arrays.copyOfRange(value, position, position + len);
        position += len;
        _status.setBytes(bytes);

        // Status 0: the image block fields follow
        if (_status.getValue() == 0) {
            len = _manufacturerCode.getTypeLength(value, position);
            bytes = Arrays.copyOfRange(value, position, position + len);
            position += len;
            _manufacturerCode.setBytes(bytes);

            len = _imageType.getTypeLength(value, position);
            bytes = Arrays.copyOfRange(value, position, position + len);
            position += len;
            _imageType.setBytes(bytes);

            len = _fileVersion.getTypeLength(value, position);
            bytes = Arrays.copyOfRange(value, position, position + len);
            position += len;
            _fileVersion.setBytes(bytes);

            len = _fileOffset.getTypeLength(value, position);
            bytes = Arrays.copyOfRange(value, position, position + len);
            position += len;
            _fileOffset.setBytes(bytes);

            // The data width comes from its own length byte: a length byte of 3 gives 4 bytes, and
            // a lone 0xFF gives 1.
            len = _data.getTypeLength(value, position);
            bytes = Arrays.copyOfRange(value, position, position + len);
            position += len;
            _data.setBytes(bytes);
        }

        // Status 0x97: only the current UTC time follows
        if (_status.getValue() == -105) {
            len = _currentUTCTime.getTypeLength(value, position);
            bytes = Arrays.copyOfRange(value, position, position + len);
            position += len;
            _currentUTCTime.setBytes(bytes);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // - Update
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -  

    @Override
    protected void updateValue() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            byte[] bytes = _status.getBytes();
            byteStream.write(bytes);

            // Only the fields the status selects are written, in parseValue's order, so parsing
            // the output gives back the same fields.
            if (_status.getValue() == 0) {
                bytes = _manufacturerCode.getBytes();
                byteStream.write(bytes);

                bytes = _imageType.getBytes();
                byteStream.write(bytes);

                bytes = _fileVersion.getBytes();
                byteStream.write(bytes);

                bytes = _fileOffset.getBytes();
                byteStream.write(bytes);

                bytes = _data.getBytes();
                byteStream.write(bytes);
            }

            if (_status.getValue() == -105) {
                bytes = _currentUTCTime.getBytes();
                byteStream.write(bytes);
            }
            // getMinLength is 1, so on either failure below value becomes one zero byte.
            setBytes(byteStream.toByteArray());
        } catch (IOException ioe) {
            // ByteArrayOutputStream.write(byte[]) is declared to throw IOException through
            // OutputStream, so the catch is required even though the stream is in memory.
            setBytes(new byte[getMinLength()]);
        } catch (NullPointerException npe) {
            // A null field, for example after setStatus(null), makes getBytes throw here; the
            // record then falls back to a single zero byte instead of passing the exception on.
            setBytes(new byte[getMinLength()]);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // - User Methods - Accessor Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -  

    public ZCLStatusEnum getStatus() {
        return _status;
    }

    public void setStatus(ZCLStatusEnum status) {
        // Every setter replaces the field reference and then rebuilds the whole byte image, so a
        // status change also adds or drops the dependent fields in value.
        _status = status;
        updateValue();
    }

    public UInt16 getManufacturerCode() {
        return _manufacturerCode;
    }

    public void setManufacturerCode(UInt16 manufacturerCode) {
        _manufacturerCode = manufacturerCode;
        updateValue();
    }

    public UInt16 getImageType() {
        return _imageType;
    }

    public void setImageType(UInt16 imageType) {
        _imageType = imageType;
        updateValue();
    }

    public UInt32 getFileVersion() {
        return _fileVersion;
    }

    public void setFileVersion(UInt32 fileVersion) {
        _fileVersion = fileVersion;
        updateValue();
    }

    public UInt32 getFileOffset() {
        return _fileOffset;
    }

    public void setFileOffset(UInt32 fileOffset) {
        _fileOffset = fileOffset;
        updateValue();
    }

    public OctetString getData() {
        return _data;
    }

    public void setData(OctetString data) {
        _data = data;
        updateValue();
    }

    public UTCTime getCurrentUTCTime() {
        return _currentUTCTime;
    }

    public void setCurrentUTCTime(UTCTime currentUTCTime) {
        _currentUTCTime = currentUTCTime;
        updateValue();
    }

    @Override
    public String toString() {
        // Prints every field whatever the status, so fields the status excludes show their default
        // or last held values.
        StringBuilder builder = new StringBuilder();
        builder.append("Status: ");
        builder.append(_status.toString());
        builder.append("\r\n");
        builder.append("Manufacturer Code: ");
        builder.append(_manufacturerCode.toString());
        builder.append("\r\n");
        builder.append("Image Type: ");
        builder.append(_imageType.toString());
        builder.append("\r\n");
        builder.append("File Version: ");
        builder.append(_fileVersion.toString());
        builder.append("\r\n");
        builder.append("File Offset: ");
        builder.append(_fileOffset.toString());
        builder.append("\r\n");
        builder.append("Data: ");
        builder.append(_data.toString());
        builder.append("\r\n");
        builder.append("Current UTC Time: ");
        builder.append(_currentUTCTime.toString());
        builder.append("\r\n");
        return builder.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // - Abstract Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -  

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        int totalLength = 0;
        // Reads from the given buffer, not from value, and leaves the fields unchanged; the field
        // objects are used only for their width rules.
        totalLength += _status.getTypeLength(bytes, offset + totalLength);
        // The optional fields depend on the status byte only
        byte status = bytes[offset + totalLength - 1];
        if (status == 0) {
            totalLength += _manufacturerCode.getTypeLength(bytes, offset + totalLength);
            totalLength += _imageType.getTypeLength(bytes, offset + totalLength);
            totalLength += _fileVersion.getTypeLength(bytes, offset + totalLength);
            totalLength += _fileOffset.getTypeLength(bytes, offset + totalLength);
            totalLength += _data.getTypeLength(bytes, offset + totalLength);
        }
        // Java bytes are signed, so 0x97 compares equal to -105.
        if (status == -105) {
            totalLength += _currentUTCTime.getTypeLength(bytes, offset + totalLength);
        }
        // For status 0 the total is the status plus five fields, for 0x97 the status plus the
        // time, and otherwise the status alone.
        return totalLength;
    }
}
