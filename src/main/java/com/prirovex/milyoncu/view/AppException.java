package com.prirovex.milyoncu.view;

/**
 * Thrown when a fragment asks for its activity while it is not attached to one.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
