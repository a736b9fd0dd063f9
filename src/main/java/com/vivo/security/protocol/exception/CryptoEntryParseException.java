/*
 * Unchecked exception that carries only a message string.
 */
package com.vivo.security.protocol.exception;

public class CryptoEntryParseException extends RuntimeException {
    public CryptoEntryParseException(String message) {
        super(message);
    }
}
