package com.telnoren.rapidconnectconnections;

/**
 * Byte utilities class.
 *
 */
public class SerialUtil
{
    /**
     * Pads with leading zeros or keeps only the lowest digits, e.g. 276 is "114", so 2 digits
     * gives "14". A negative val prints as 8 two's-complement digits, so -1 with 2 digits gives
     * "FF".
     */
    public static String toHexString(int val, int digits)
    {
        String s = Integer.toHexString(val);
        int length = s.length();
        if (length < digits)
        {
            for (int i = 0; i < (digits - length); i++)
            {
                s = "0" + s;
            }
        }
        else if (length > digits)
        {
            // Keeps the low-order digits; digits 0 gives an empty string.
            s = s.substring(length - digits, length);
        }
        return s.toUpperCase();
    }

    /**
     * This method converts a long integer value to an upper case Hex String of exactly the given number of digits.
     * Shorter values are padded with leading "0"s, longer values keep only the lowest digits.
     * toHexString(9, 1 ) will return "9"
     * toHexString(9, 3 ) will return "009"
     * toHexString(276, 2 ) will return "14"
     * toHexString(276, 4 ) will return "0114"
     *
     * @param val    long value
     * @param digits number of hex digits in the returned string.
     * @return the long value in hex format, with a length of digits.
     */
    public static String toHexString(long val, int digits)
    {
        // A negative val gives 16 two's-complement digits, so -1 with 4 digits gives "FFFF".
        String s = Long.toHexString(val);
        int length = s.length();
        if (length < digits)
        {
            for (int i = 0; i < (digits - length); i++)
            {
                s = "0" + s;
            }
        }
        else if (length > digits)
        {
            s = s.substring(length - digits, length);
        }
        return s.toUpperCase();

    }

    /**
     * Removes every lowercase "0x" and every space, not just a leading one, e.g. "0x01 0x02"
     * becomes "0102". Tabs and "0X" are kept.
     */
    public static String trimHexString(String hexString)
    {
        return hexString.replace("0x", "").replace(" ", "");
    }

    public static String toFormattedHexString(byte[] ba)
    {
        return toFormattedHexString(ba, false);
    }

    public static String toFormattedHexString(byte[] ba, boolean reverse)
    {
        // An empty array gives "" rather than a bare "0x".
        if (ba.length == 0)
            return "";

        return "0x" + toHexString(ba, false, reverse);
    }

    /**
     * This method converts the byte array to a hex string where every byte is separated by a space.
     *
     * @param val byte array
     * @return byte array in a hex string where every byte is separated by a space.
     */
    public static String toHexString(byte[] val)
    {
        return toHexString(val, true, false);
    }

    /**
     * %02X prints a negative byte as its unsigned value, so (byte) -1 is "FF". With spaces, each
     * byte gets a trailing space, e.g. {0x01, 0x02} gives "01 02 ". With reverse it gives "02 01
     * ".
     */
    public static String toHexString(byte[] val, boolean spaceRequired, boolean reverse)
    {
        StringBuilder sb = new StringBuilder();
        String formatString = spaceRequired ? "%02X " : "%02X";
        for (byte b : val)
        {
            if (reverse)
            {
                // Inserting each byte at the front puts the last byte first.
                sb.insert(0, String.format(formatString, b));
            }
            else
            {
                sb.append(String.format(formatString, b));
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only the low 8 bits, e.g. 300 becomes 0x2C and 255 becomes (byte) -1.
     */
    public static byte intToUnsignedByte(int i)
    {
        return (byte) (i & 0xFF);
    }

    public static int byteToInt(byte b)
    {
        // The mask stops sign extension, so (byte) 0xFF gives 255, not -1.
        return b & 0xFF;
    }

    public static short byteToShort(byte b)
    {
        return (short) (b & 0xFF);
    }

    /**
     * This method takes a byte array, and treats it as a signed integer. The bytes are LSB first and the signedness is
     * determined by the MSB bit of the last element in the byte array. That bit is cleared in the passed array.
     * E.g. b[] = 0x1 0x00 0x00 0x00 returns 1
     * b[] = 0x00 0x00 0x00 returns 0
     *
     * @param b Byte array representing the signed integer
     * @return the signed integer value
     */
    public static int bytesToSignedInt(byte[] b)
    {
        int val = 0;
        int shift = 0;
        // The last element is read before anything else, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        boolean isNegative = (b[b.length - 1] < 0); // Sign bit of last element determines MSB bit sign
        b[b.length - 1] &= 0x7F; // Clear sign bit, need to invert after

        for (int i = 0; i < b.length; i++)
        {
            // The mask keeps each byte unsigned. The shift grows by 8 per element, so element 0 is
            // the lowest byte.
            val += (b[i] & 0x000000FF) << shift;
            shift += 8;
        }

        // A negative result is -(remaining value + 1), e.g. {0x00, 0x80} is cleared to 0 and
        // returns -1.
        if (isNegative)
        {
            val++;
            val = -val;
        }

        return val;
    }

    /**
     * This method converts a Hex String to a byte array. The first byte in the returned array is the MostSignificant
     * byte. e.g. 0x0011 or 0011 returns data[0] = 11, data[1] = 0
     * If the param hexstring has an odd number of characters a leading "0" will be added to the string.
     *
     * @param s Hex String
     * @return Hex String as a byte array.
     */
    public static byte[] hexStringToMSBByteArray(String s)
    {
        // Only "0x" is removed. Spaces fail validation and throw. An empty string is valid and
        // gives an empty array.
        s = s.replace("0x", "");
        if (validHexString(s))
        {
            int len = s.length();
            if (len % 2 != 0)
            {
                len++;
                s = "0" + s;
            }

            byte[] data = new byte[len / 2];

            for (int i = 0; i < len; i += 2)
            {
                // The high digit is shifted up 4 bits and the low digit is added; the byte cast
                // keeps the 8-bit result.
                data[i / 2] = (byte) ((Character.digit(s.charAt(len - 2 - i), 16) << 4)
                        + Character.digit(s.charAt(len - 1 - i), 16));
            }
            return data;
        }
        else
        {
            throw new IllegalArgumentException("Invalid Hex String: '" + s + "'");
        }
    }

    /**
     * Gets the MSB byte array representation of a hex string.
     *
     * @param s           The hex string.
     * @param numOfBytes  The number of bytes to generate for the hex string.
     * @return Hex String as a byte array.
     */
    public static byte[] hexStringToMSBByteArray(String s, int numOfBytes)
    {
        s = s.replace("0x", "");
        if (validHexString(s))
        {
            int len = s.length();
            if (len % 2 != 0)
            {
                len++;
                s = "0" + s;
            }

            // If the length of the hex string does not meet the number of bytes
            // required, then prepend leading zeros.
            int adjust = (numOfBytes * 2) - len;
            if (adjust > 0)
            {
                for (int i = 0; i < adjust; i++)
                {
                    s = "0" + s;
                }
                len = s.length();
            }

            byte[] data = new byte[len / 2];

            for (int i = 0; i < len; i += 2)
            {
                data[i / 2] = (byte) ((Character.digit(s.charAt(len - 2 - i), 16) << 4)
                        + Character.digit(s.charAt(len - 1 - i), 16));
            }
            return data;
        }
        else
        {
            throw new IllegalArgumentException("Invalid hex string: " + s);
        }
    }

    /**
     * This method converts a Hex String to a byte array. The first byte in the returned array is the LeastSignificant
     * byte, in other words it is left to right.
     * e.g. 0x0011 or 0011 returns data[0] = 0, data[1] = 11
     * If the param hexstring has an odd number of characters a leading "0" will be added to the string.
     *
     * @param s Hex String
     * @return Hex String as a byte array.
     */
    public static byte[] hexStringToLSBByteArray(String s)
    {
        s = s.replace("0x", "");
        if (validHexString(s))
        {
            int len = s.length();
            if (len % 2 != 0)
            {
                len++;
                s = "0" + s;
            }

            byte[] data = new byte[len / 2];

            for (int i = 0; i < len; i += 2)
            {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
            }

            return data;
        }
        else
        {
            throw new IllegalArgumentException("Invalid hex string: " + s);
        }
    }

    /**
     * Any parse failure returns 0, which matches the result for "00". The whole string is parsed
     * as an int and the low byte is kept, so "1FF" gives 0xFF. "FFFFFFFF" exceeds int range and
     * gives 0. A null s is not caught.
     */
    public static byte hexStringToByte(final String s)
    {
        try
        {
            String tempVal = s.replace("0x", "");
            if (tempVal.length() % 2 != 0)
            {
                tempVal = "0" + tempVal;
            }
            int val = Integer.parseInt(tempVal, 16);
            return (byte) (val & 0xFF);
        }
        catch (final NumberFormatException e)
        {
        }

        return 0;
    }

    /**
     * Keeps the low 16 bits, e.g. "12345" gives 0x2345. Values over int range, or non-hex text,
     * give 0.
     */
    public static short hexStringToShort(final String s)
    {
        try
        {
            String tempVal = s.replace("0x", "");
            if (tempVal.length() % 2 != 0)
            {
                tempVal = "0" + tempVal;
            }
            int val = Integer.parseInt(tempVal, 16);
            return (short) (val & 0xFFFF);
        }
        catch (final NumberFormatException e)
        {
        }

        return 0;
    }

    // We need to remove spaces every time we get it as well as the 0x sequences
    public static String hexToAscii(String hex)
    {
        // All whitespace is removed first, so "0x" prefixes written with spaces between them are
        // still matched.
        String hexString = hex.replaceAll("\\s+", "").replaceAll("0x", "");
        StringBuilder sb = new StringBuilder();

        // Stopping at length - 1 drops a trailing odd digit. Each pair becomes one char code from
        // 0 to 255, e.g. "48 69" gives "Hi". A non-hex pair throws NumberFormatException.
        for (int i = 0; i < hexString.length() - 1; i += 2)
        {
            String output = hexString.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    /**
     * Checks if a  bit is set in a bitmap.
     *
     * @param bitmap   the bitmap to check
     * @param location the index of the bit
     * @return true if the bit is set
     */
    public static boolean isBitSet(int bitmap, int location)
    {
        if (location < 0)
        {
            throw new IllegalArgumentException("Invalid Location");
        }

        // The int shift count is taken mod 32, so location 32 tests bit 0.
        return ((bitmap & (1 << location)) == (1 << location));
    }

    /**
     * Converts a HEX string to it's equivalent byte array. "0x", commas and spaces are ignored.
     * If the string length is odd, then an exception is thrown "Requires even number of bytes".
     * The string must have atleast two hex digits "Requires atleast 2 hex digits"
     *
     * @param s The HEX string. Valid formats are: "88 00 25 21 78 56 34 12" or "880025217856 3412" or "0x880025217856 3412"
     * @return Byte array If HEX string is valid
     * @throws IllegalArgumentException If string is null, has invalid number of bytes or invalid hex characters
     */
    public static byte[] toByteArray(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("Hex String Cannot Be Null");
        }

        s = s.replace(",", "").replace(" ", "").replace("0x", "");
        if (!validHexString(s))
        {
            throw new IllegalArgumentException("Invalid Hex String: " + s);
        }

        if (s.length() < 2)
        {
            throw new IllegalArgumentException("Invalid Hex String: " + s + ". Requires atleast 2 hex digits");
        }

        if (s.length() % 2 != 0)
        {
            throw new IllegalArgumentException("Invalid Hex String: " + s + ". Requires even number of bytes");
        }

        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * Converts a long value to a byte array of size numBytes.
     * The least significant byte in the long value is at element 0 in the array.
     * E.g. toByteArray( 0x00112233, 4 ) returns an array := { 0x33, 0x22, 0x11, 0x00 }
     * toByteArray( 0x00112233, 5 ) returns an array := { 0x33, 0x22, 0x11, 0x00, 0x00 }
     *
     * @param l        long value to convert
     * @param numBytes Number of bytes in the array. This value must be at least 1
     * @return long value as a byte array
     * @throws IllegalArgumentException Invalid numBytes parameter
     */
    public static byte[] toByteArray(long l, int numBytes)
    {
        if (numBytes < 1)
        {
            throw new IllegalArgumentException("Invalid argument " + numBytes);
        }

        byte[] data = new byte[numBytes];

        for (int i = 0; i < numBytes; i++)
        {
            // The arithmetic shift sign-extends, so a negative l fills the higher bytes with 0xFF.
            data[i] = (byte) (((l >> (8 * i)) & (0xFF)));
        }

        return data;
    }

    /**
     * Calls toByteArray( long l, 8 )
     *
     * @param l The long value
     * @return The long value as a byte array
     */
    public static byte[] toByteArray(long l)
    {
        return toByteArray(l, 8);
    }

    /**
     * Calls toByteArray( long l, 4 )
     *
     * @param i The int value
     * @return The int value as a byte array
     */
    public static byte[] toByteArray(int i)
    {
        // The int is widened with sign extension, so -1 gives {0xFF, 0xFF, 0xFF, 0xFF}.
        return toByteArray(i, 4);
    }

    /**
     * Calls toByteArray( long l, 2 )
     *
     * @param s The short value
     * @return The short value as a byte array
     */
    public static byte[] toByteArray(short s)
    {
        return toByteArray(s, 2);
    }

    /**
     * Calls toByteArray( long l, 1 )
     *
     * @param b The byte value
     * @return The byte value as a byte array. This just returns an array with a single element.
     */
    public static byte[] toByteArray(byte b)
    {
        return toByteArray(b, 1);
    }

    /**
     * Validates that the input is a valid hexadecimal string i.e. can only consist of 0-9, A-F, a-f.
     * An empty string is considered valid.
     *
     * @param s the string to check
     * @return true if the input is a valid hex string.
     */
    public static boolean validHexString(String s)
    {
        // matches() must cover the whole string, so a "0x" prefix or spaces make it false; callers
        // strip those first.
        return s.isEmpty() || s.matches("[\\dA-Fa-f0-9]+");
    }

    public static boolean isValidHexByteString(String s)
    {
        // Every byte must be exactly two digits. Bytes after the first need a comma or space
        // before them, so "12 34" and "0x12, 0x34" match but "1234" and "" do not. Outer
        // whitespace is trimmed.
        return s.trim().matches("((0x)*[0-9a-fA-F]{2}[, ]{1,2} {0,1})*((0x)*[0-9a-fA-F]{2})");
    }

    /**
     * Creates a byte array and reverses the input array.
     */
    public static byte[] reverseByteArray(byte[] val)
    {
        // Writes into a new array, so val is left unchanged; an empty array gives an empty array.
        byte[] ba = new byte[val.length];
        for (int i = 0, j = val.length - 1; i < val.length && j >= 0; i++, j--)
        {
            ba[i] = val[j];
        }

        return ba;
    }
}
