/*
 * Parses an upgrade image file's header into typed fields and keeps the whole file in memory. The
 * constructor reads the header field by field from one stream and closes it. It then reopens the
 * file and reads all bytes into a buffer, while getBytes rereads the file on disk at a given
 * offset. Bits of the header field control value decide which optional trailing header fields are
 * read. Two instances are equal when their manufacturer code, image type and file version match.
 */
package com.telnoren.otaupgrade;

import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OTAFile {

    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Compared byte for byte against the first four bytes of the file.
     */
    private static final byte[] OTA_UPGRADE_FILE_IDENTIFIER = {(byte) 0x1E, (byte) 0xF1, (byte) 0xEE, (byte) 0x0B};

    /**
     * Fixed width of the header text field in bytes, and the text is cut at the first zero byte.
     */
    private static final int HEADER_STRING_LENGTH = 32;

    /**
     * Kept so that getBytes can reopen the file after construction.
     */
    private File mOTAFile;
    private String mFileName;
    /**
     * Holds File.getPath, which is the path as given, including the file name.
     */
    private String mFileDirectoryPath;
    private long mFileSize;

    private UInt32 mFileIdentifier;
    private UInt16 mHeaderVersion;
    private UInt16 mHeaderLength;
    private UInt16 mHeaderFieldControl;
    private UInt16 mManufacturerCode;
    private UInt16 mImageType;
    private UInt32 mFileVersion;
    private UInt16 mStackVersion;
    private CharacterString mOTAHeaderString;
    private UInt32 mTotalImageSize;
    private UInt8 mSecurityCredentialVersion;
    private IEEEAddress mUpgradeFileDestination;
    private UInt16 mMinHardwareVersion;
    private UInt16 mMaxHardwareVersion;

    /**
     * Holds the whole file as read at construction, and getOTAFileContents returns this array
     * itself.
     */
    private byte[] mOTAFileContents;

    public OTAFile(String filePath) throws FileNotFoundException, InvalidOTAFileException {
        mOTAFile = new File(filePath);
        mFileName = mOTAFile.getName();
        mFileDirectoryPath = mOTAFile.getPath();
        // File.length gives 0 for a missing file, and opening the stream below then throws
        // FileNotFoundException.
        mFileSize = mOTAFile.length();

        DataInputStream fileStream = null;
        try {
            fileStream = new DataInputStream(new FileInputStream(mOTAFile));
            // Header parsing consumes the stream in sequence, so the contents are read from the
            // start with a fresh stream.
            extractOTAFileHeader(fileStream);
            fileStream.close();

            fileStream = new DataInputStream(new FileInputStream(mOTAFile));
            mOTAFileContents = fileStream.readAllBytes();
        } catch (FileNotFoundException ex) {
            // A missing file keeps its own exception type for the caller.
            throw ex;
        } catch (IOException ex) {
            // Other I/O errors are logged and reported as an invalid file, so no half-built
            // object is returned.
            LOG.error("IOException in OTA File", ex);
            throw new InvalidOTAFileException("OTA File: " + mFileName + " could not be read: " + ex.getMessage());
        } finally {
            try {
                // Closes the second stream after readAllBytes, or the first one if header parsing
                // threw.
                if (fileStream != null)
                    fileStream.close();
            } catch (IOException ex) {
                LOG.error("Failed to close Data Input Stream for OTA File", ex);
            }
        }
    }

    private OTAFile() {
        //Do Nothing Since !!!This is only used for TESTING!!!
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OTAFile otaFile = (OTAFile) o;
        // Path, size and contents are not compared, so two files with the same three identity
        // fields are equal.
        return mManufacturerCode.equals(otaFile.mManufacturerCode) &&
                mImageType.equals(otaFile.mImageType) &&
                mFileVersion.equals(otaFile.mFileVersion);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(mManufacturerCode, mImageType, mFileVersion);
    }

    private void extractOTAFileHeader(DataInputStream is) throws IOException, InvalidOTAFileException {
        if (is == null)
            throw new IllegalArgumentException("DataInputStream cannot be NULL");

        byte[] fileIdentifier = new byte[4];
        is.read(fileIdentifier, 0, fileIdentifier.length);
        // A mismatch rejects the file before any other field is set.
        if (!Arrays.equals(fileIdentifier, OTA_UPGRADE_FILE_IDENTIFIER)) {
            throw new InvalidOTAFileException("OTA File: " + mFileName + " has invalid OTA File Identifier in heads");
        } else {
            // Reuses the four identifier bytes already read instead of reading them again.
            mFileIdentifier = new UInt32();
            mFileIdentifier.setBytes(fileIdentifier);

            mHeaderVersion = new UInt16();
            // Each extractBytes call reads exactly n bytes. A file that ends early raises
            // EOFException, which the constructor turns into InvalidOTAFileException.
            mHeaderVersion.setBytes(extractBytes(is, 2));

            mHeaderLength = new UInt16();
            mHeaderLength.setBytes(extractBytes(is, 2));

            mHeaderFieldControl = new UInt16();
            mHeaderFieldControl.setBytes(extractBytes(is, 2));

            mManufacturerCode = new UInt16();
            mManufacturerCode.setBytes(extractBytes(is, 2));

            mImageType = new UInt16();
            mImageType.setBytes(extractBytes(is, 2));

            mFileVersion = new UInt32();
            mFileVersion.setBytes(extractBytes(is, 4));

            mStackVersion = new UInt16();
            mStackVersion.setBytes(extractBytes(is, 2));

            char[] headerChars = new char[HEADER_STRING_LENGTH];
            for (int i = 0; i < HEADER_STRING_LENGTH; i++)
                headerChars[i] = (char) is.readByte();
            // Example: bytes 'A', 'B', 'C', 0 give firstNull 3 and the string "ABC". With no zero
            // byte, all 32 chars are kept.
            int firstNull = HEADER_STRING_LENGTH;
            for (int i = 0; i < HEADER_STRING_LENGTH; i++) {
                if (headerChars[i] == 0) {
                    firstNull = i;
                    break;
                }
            }
            String content = new String(headerChars, 0, firstNull);
            mOTAHeaderString = new CharacterString(content);

            mTotalImageSize = new UInt32();
            mTotalImageSize.setBytes(extractBytes(is, 4));

            // The optional fields follow in this fixed order, and each is read only when its
            // control bit is set: bit 0 gives the credential version (1 byte), bit 1 the
            // destination address (8 bytes), and bit 2 the min and max hardware versions (2 bytes
            // each). Example: control 0x0005 reads 1 byte, then 4 bytes, and leaves the
            // destination null. Fields whose bit is clear stay null.
            if (isSecurityCredentialPresent()) {
                mSecurityCredentialVersion = new UInt8();
                mSecurityCredentialVersion.setBytes(extractBytes(is, 1));
            }

            if (isDeviceSpecificFilePresent()) {
                mUpgradeFileDestination = new IEEEAddress(extractBytes(is, 8));
            }

            if (isHardwareVersionPresent()) {
                mMinHardwareVersion = new UInt16();
                mMinHardwareVersion.setBytes(extractBytes(is, 2));

                mMaxHardwareVersion = new UInt16();
                mMaxHardwareVersion.setBytes(extractBytes(is, 2));
            }
        }
    }

    private boolean isSecurityCredentialPresent() {
        return isBitSetAtThatLocation(mHeaderFieldControl, 0);
    }

    private boolean isDeviceSpecificFilePresent() {
        return isBitSetAtThatLocation(mHeaderFieldControl, 1);
    }

    private boolean isHardwareVersionPresent() {
        return isBitSetAtThatLocation(mHeaderFieldControl, 2);
    }

    public byte[] getOTAFileContents() {
        return mOTAFileContents;
    }

    public String getFileDirectory() {
        return mFileDirectoryPath;
    }

    public String getFilename() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public UInt32 getFileIdentifier() {
        return mFileIdentifier;
    }

    public UInt16 getHeaderVersion() {
        return mHeaderVersion;
    }

    public UInt16 getHeaderLength() {
        return mHeaderLength;
    }

    public UInt16 getHeaderFieldControl() {
        return mHeaderFieldControl;
    }

    public UInt16 getManufacturerCode() {
        return mManufacturerCode;
    }

    public UInt16 getImageType() {
        return mImageType;
    }

    public UInt32 getFileVersion() {
        return mFileVersion;
    }

    public UInt16 getStackVersion() {
        return mStackVersion;
    }

    public CharacterString getOTAHeaderString() {
        return mOTAHeaderString;
    }

    public UInt32 getTotalImageSize() {
        return mTotalImageSize;
    }

    public UInt8 getSecurityCredentialVersion() {
        return mSecurityCredentialVersion;
    }

    public IEEEAddress getUpgradeFileDestination() {
        return mUpgradeFileDestination;
    }

    public UInt16 getMinHardwareVersion() {
        return mMinHardwareVersion;
    }

    public UInt16 getMaxHardwareVersion() {
        return mMaxHardwareVersion;
    }

    /**
     * Reads from the file on disk, not from the cached contents. On an error or a short file, an
     * UncheckedIOException is thrown.
     */
    public byte[] getBytes(int fileOffset, int length) {
        // A negative length makes this allocation throw NegativeArraySizeException.
        byte[] bytes = new byte[length];
        try (DataInputStream is = new DataInputStream(new FileInputStream(mOTAFile))) {
            // fileOffset is a position in the file, not in the buffer
            is.skipBytes(fileOffset);
            is.readFully(bytes, 0, length);
        } catch (IOException ex) {
            LOG.error("Error while reading OTA File", ex);
            throw new java.io.UncheckedIOException(ex);
        }
        return bytes;
    }

    private boolean isBitSetAtThatLocation(UInt16 bitMask, int location) {
        if (bitMask == null) {
            throw new IllegalArgumentException("Bit Mask Cannot Be Null");
        }
        // Example: value 6 at location 1 gives 6 & 2 = 2, which equals the mask, so the result is
        // true. At location 0 it gives 0, so the result is false.
        return (bitMask.getValue() & (1 << location)) == (1 << location);
    }

    private byte[] extractBytes(DataInputStream is, int len) throws IOException {
        // A non-positive length is a caller error rather than a file error.
        if (len <= 0) {
            throw new IllegalArgumentException("Octet Length: " + len + " must be greater than 0");
        }

        byte[] val = new byte[len];
        for (int i = 0; i < len; i++) {
            val[i] = is.readByte();
        }
        return val;
    }

    /**
     * Gives an instance with every field null, made without touching any file.
     */
    public static OTAFile buildTestFile() {
        return new OTAFile();
    }

}
