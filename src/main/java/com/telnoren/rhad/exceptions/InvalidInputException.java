package com.telnoren.rhad.exceptions;

/**
 * Input typed by the user that the program can't use; the message says what is wrong.
 */
public class InvalidInputException extends Exception {

    private static final long serialVersionUID = -6417349822376493035L;

    public InvalidInputException(String message) {
        super(message);
    }

    public InvalidInputException(Throwable cause) {
        super(cause);
    }

    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
