/*
 * Checked exception that passes message and cause to the four standard Exception constructors.
 */
package com.wellevik.TransportApp;

public class JobDetailException extends Exception {

    public JobDetailException() {
        super();
    }

    public JobDetailException(String message) {
        super(message);
    }

    public JobDetailException(Throwable error) {
        super(error);
    }

    public JobDetailException(String message, Throwable error) {
        super(message, error);
    }

}
