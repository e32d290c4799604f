package com.telnoren.dialoguefactory;

/**
 * A device configuration document that could not be parsed, or that failed its schema; the cause
 * says why.
 */
public class ConfigurationParseException extends Exception {

    private static final long serialVersionUID = -2795180355941474618L;

    public ConfigurationParseException(Throwable cause) {
        super(cause);
    }
}
