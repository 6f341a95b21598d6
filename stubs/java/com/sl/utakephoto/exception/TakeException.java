/*
 * Stand-in for com.sl.utakephoto.exception.TakeException (UTakePhoto, not served).
 */
package com.sl.utakephoto.exception;

public class TakeException extends Exception {

    public TakeException(String message) {
        super(message);
    }
}
