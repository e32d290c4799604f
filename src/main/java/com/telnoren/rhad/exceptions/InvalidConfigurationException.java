package com.telnoren.rhad.exceptions;

/**
 * A device configuration that the program can't use; the message says what is wrong.
 */
public class InvalidConfigurationException extends Exception {

    private static final long serialVersionUID = 3371962164318012617L;

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
