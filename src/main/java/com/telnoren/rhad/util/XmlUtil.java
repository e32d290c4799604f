/*
 * Reads text, boolean and integer values from elements below a DOM element. Integers are parsed as
 * hexadecimal when prefixed with 0x or 0X and as decimal otherwise.
 */
package com.telnoren.rhad.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Utility to make it easier to retrieve data from XML Elements
 */
public class XmlUtil {

    private XmlUtil() {
    }

    public static boolean getElementBooleanValue(Element parent, String element) {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
        // element reads as false.
        return stringToBoolean(getElementStringValue(parent, element));
    }

    public static String getElementStringValue(Element parent, String element) {
        // Searches all descendants, not only direct children, and uses the first match in document
        // order. A missing or childless element yields an empty string.
        NodeList nl = parent.getElementsByTagName(element);
        if (nl.getLength() == 0) {
            return "";
        }
        Node n = nl.item(0).getFirstChild();
        if (n == null) {
            return "";
        }
        return n.getNodeValue();
    }

    public static int getElementIntValue(Element parent, String element) {
        return hexOrDecStringToInteger(getElementStringValue(parent, element));
    }

    public static int hexOrDecStringToInteger(String value) {
        int radix = 10;
        // "0x1F" goes to hexStringToInt and gives 31. "42" or "-5" is parsed as decimal, and a
        // bare "0x" falls through to decimal parsing and throws NumberFormatException.
        if (value.length() > 2 && value.substring(0, 2).matches("0x|0X")) {
            radix = 16;
            value = value.substring(2);
            return hexStringToInt(value);
        }
        return Integer.parseInt(value, radix);
    }

    public static short hexOrDecStringToShort(String value) {
        // Keeps the low 16 bits, so "0xFFFF" gives -1.
        return (short) hexOrDecStringToInteger(value);
    }

    public static boolean stringToBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public static int hexStringToInt(String s) {
        if (s.length() > 2 && s.substring(0, 2).matches("0x|0X")) {
            s = s.substring(2);
        }
        // The pattern requires every character to be a hex digit; the leading zero added for odd
        // lengths does not change the value.
        if (s.matches("[A-Fa-f0-9]{" + s.length() + "}")) {
            int len = s.length(), data = 0;
            if (len % 2 != 0) {
                len++;
                s = "0" + s;
            }
            for (int i = 0; i < len; i++) {
                // Accumulates in base 16, so "1F" gives 1 * 16 + 15 = 31; past eight digits the
                // int wraps.
                data *= 16;
                data += Character.digit(s.charAt(i), 16);
            }
            return data;
        } else {
            throw new IllegalArgumentException("\"" + s + "\" is not a valid hexadecimal string");
        }
    }

}// end class XMLUtil
