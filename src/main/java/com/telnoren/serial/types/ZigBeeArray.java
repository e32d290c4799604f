package com.telnoren.serial.types;

import java.util.List;

/**
 * A ZCL array of elements of one type: the count, then the elements, as in SerialList.
 *
 * @param <T> the element type
 */
public class ZigBeeArray<T extends ASerialType> extends SerialList<T> {

    public ZigBeeArray(Class<T> elementType, int countBytes) {
        super(elementType, countBytes);
    }

    public ZigBeeArray(Class<T> elementType, int countBytes, List<T> elements) {
        super(elementType, countBytes, elements);
    }
}
