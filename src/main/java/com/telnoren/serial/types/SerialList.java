/*
 * Reads and writes a counted list. setValue copies the given list and rebuilds the wire bytes, and
 * parseValue reads the count, then makes and slices each element in turn. getTypeLength walks the
 * bytes the same way but keeps nothing, so a caller can size the list before cutting it out. The
 * element class needs a no-arg constructor reachable by reflection, or parsing throws
 * IllegalStateException.
 */
package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A counted list: the element count in countBytes bytes, least significant first, then the
 * elements one after the other. Each element is made by its class's no-arg constructor and sized
 * by its getTypeLength.
 *
 * @param <T> the element type
 */
public class SerialList<T extends ASerialType> extends ASerialType {

    private final Class<T> elementType;
    private final int countBytes;
    private List<T> elements = new ArrayList<>();

    public SerialList(Class<T> elementType, int countBytes) {
        this(elementType, countBytes, new ArrayList<>());
    }

    public SerialList(Class<T> elementType, int countBytes, List<T> elements) {
        // Both fields are set before setValue, since updateValue reads countBytes and the
        // elements.
        this.elementType = elementType;
        this.countBytes = countBytes;
        setValue(elements);
    }

    public SerialList(Class<T> elementType, int countBytes, byte[] bytes) {
        // countBytes and elementType must be in place before setBytes, because parseValue and
        // getTypeLength read them.
        this.elementType = elementType;
        this.countBytes = countBytes;
        setBytes(bytes);
    }

    /**
     * @return the elements; changing the list does not change the wire bytes, setValue does.
     */
    public List<T> getValue() {
        return elements;
    }

    public void setValue(List<T> list) {
        // A copy, so later changes to the caller's list do not reach this one.
        elements = new ArrayList<>(list);
        updateValue();
    }

    @Override
    protected void updateValue() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The count goes least significant byte first: 3 elements with countBytes 2 write 0x03
        // 0x00.
        for (int i = 0; i < countBytes; i++) {
            stream.write((elements.size() >> (8 * i)) & 0xFF);
        }
        for (T element : elements) {
            stream.writeBytes(element.getBytes());
        }
        value = stream.toByteArray();
    }

    @Override
    protected void parseValue() {
        int count = readCount(value, 0);
        List<T> list = new ArrayList<>(count);
        int p = countBytes;
        for (int i = 0; i < count; i++) {
            T element = newElement();
            // Each element sizes itself from the bytes at p, so variable-length elements parse
            // too.
            int len = element.getTypeLength(value, p);
            if (p + len > value.length) {
                throw new IllegalArgumentException("List of " + count + " " + elementType.getSimpleName()
                        + " is longer than its " + value.length + " bytes");
            }
            element.setBytes(Arrays.copyOfRange(value, p, p + len));
            list.add(element);
            p += len;
        }
        // Replaced only once every element has parsed, so a throw leaves the earlier elements in
        // place.
        elements = list;
    }

    private int readCount(byte[] bytes, int offset) {
        if (offset + countBytes > bytes.length) {
            throw new IllegalArgumentException("List needs " + countBytes + " count byte(s)");
        }
        int count = 0;
        for (int i = 0; i < countBytes; i++) {
            // Count bytes 0x02 0x01 with countBytes 2 read as 0x0102, which is 258.
            count |= (bytes[offset + i] & 0xFF) << (8 * i);
        }
        return count;
    }

    private T newElement() {
        try {
            return elementType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No element made of " + elementType, e);
        }
    }

    @Override
    public int getMinLength() {
        return countBytes;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        int count = readCount(bytes, offset);
        int p = offset + countBytes;
        for (int i = 0; i < count; i++) {
            // A fresh element for each step, made only to ask its length.
            p += newElement().getTypeLength(bytes, p);
        }
        return p - offset;
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
