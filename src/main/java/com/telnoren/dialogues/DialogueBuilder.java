/*
 * Base for dialogue builders, holding shared timeout constants and an id helper.
 */
package com.telnoren.dialogues;

import java.security.InvalidParameterException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogueBuilder {

    public final Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected static final int RESPONSE_TIMEOUT = 15000; //This is a good generic timeout.
    protected static final int DEFAULT_RX_TIMEOUT = 2000;
    protected static final int MAX_TIMEOUT = Integer.MAX_VALUE;

    protected DialogueBuilder() {
    }

    /**
     * Joins each argument's toString with underscores, e.g. getId("rx", 3) gives "rx_3"; a null or
     * empty argument list throws InvalidParameterException.
     */
    protected static String getId(Object... objList) {
        if (objList == null || objList.length == 0) {
            throw new InvalidParameterException("Array must be non null and contain some elements.");
        }

        String s = "";

        for (Object obj : objList) {
            if (s.length() == 0) {
                s = obj.toString();
            } else {
                s = String.format("%s_%s", s, obj.toString());
            }
        }
        return s;
    }
}
