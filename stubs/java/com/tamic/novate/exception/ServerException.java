/* Stand-in for Novate (com.tamic.novate, not served): an error reported by the server. */
package com.tamic.novate.exception;

public class ServerException extends RuntimeException {
    public ServerException(String message) {
        super(message);
    }
}
