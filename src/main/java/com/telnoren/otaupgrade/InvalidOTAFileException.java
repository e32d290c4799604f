/*
 * Checked exception that OTAFile throws when a file fails the identifier check or cannot be read.
 */
package com.telnoren.otaupgrade;

public class InvalidOTAFileException extends Exception {

    public InvalidOTAFileException() {
    }

    public InvalidOTAFileException(String message) {
        super(message);
    }

    public InvalidOTAFileException(Throwable cause) {
        super(cause);
    }

    public InvalidOTAFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
