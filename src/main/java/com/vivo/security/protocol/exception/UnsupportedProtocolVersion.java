/*
 * Unchecked exception that carries only a message string.
 */
package com.vivo.security.protocol.exception;

public class UnsupportedProtocolVersion extends RuntimeException {
    public UnsupportedProtocolVersion(String message) {
        super(message);
    }
}
