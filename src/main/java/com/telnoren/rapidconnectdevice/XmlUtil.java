/*
 * Reads the text of the first matching descendant element of a DOM element and converts it to a
 * boolean, an int or a short, where numbers may be decimal or "0x"/"0X"-prefixed hexadecimal. An
 * absent or childless element yields "", which parses to false as a boolean but makes
 * Integer.parseInt throw NumberFormatException.
 */
package com.telnoren.rapidconnectdevice;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {

  private XmlUtil() {
  }

  public static boolean getElementBooleanValue(Element parent, String element) {
    return stringToBoolean(getElementStringValue(parent, element));
  }

  public static String getElementStringValue(Element parent, String element) {
    NodeList nl = parent.getElementsByTagName(element);

    if (nl.getLength() == 0) return "";

    // Only the first child node is read, so an element with no children returns "" rather than
    // null.
    Node n = nl.item(0).getFirstChild();

    if (n == null) return "";

    return n.getNodeValue();
  }

  public static int getElementIntValue(Element parent, String element) {
    return hexOrDecStringToInteger(getElementStringValue(parent, element));
  }

  public static int hexOrDecStringToInteger(String value) {
    int radix = 10;

    // The prefix counts only when at least one digit follows, so a bare "0x" falls through to
    // decimal parsing and throws.
    if (value.length() > 2 && value.substring(0, 2).matches("0x|0X")) {
      radix = 16;
      value = value.substring(2);
       return hexStringToInt(value);
    }

    return Integer.parseInt(value, radix);
  }

  public static short hexOrDecStringToShort(String value) {
    // The cast keeps the low 16 bits, so "0x12345" becomes 0x2345.
    return (short)hexOrDecStringToInteger(value);
  }

  public static boolean stringToBoolean(String value) {
    return Boolean.parseBoolean(value);
  }

  public static int hexStringToInt(String s) {
    if (s.length() > 2 && s.substring(0, 2).matches("0x|0X")) {
      s = s.substring(2);
    }

    // The quantifier equals the string's length, so every character must be a hex digit; "1F"
    // becomes 1*16+15 = 31.
    if (s.matches("[A-Fa-f0-9]{" + s.length() + "}")) {
      int len = s.length();

      // pad odd-length values to force two digit pairs
      if (len % 2 != 0) {
        len++;
        s = "0" + s;
      }

      int data = 0;
      for (int i = 0; i < len; i++) {
        data *= 16;
        data += Character.digit(s.charAt(i), 16);
      }
      return data;
    }

    throw new IllegalArgumentException("\"" + s + "\" is not a valid hexadecimal string");
  }
}
