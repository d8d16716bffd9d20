/*
 * Checked exception that passes only a message to Exception.
 */
package com.wellevik.TransportApp.Exceptions;

public class ClientSettingsException extends Exception {
    public ClientSettingsException(String message){
        super(message);
    }
}
