/*
 * Pairs an HTTP status code with a response stream. The class never opens, reads or closes the
 * stream.
 */
package com.wellevik.TransportApp.model;

import java.io.InputStream;

public class DataReponse {

    private int _httpCode;
    private InputStream _stream;

    public InputStream getStream() {
        return _stream;
    }
    public void set_stream(InputStream stream) {
        this._stream = stream;
    }
    public int get_HttpCode() {
        return _httpCode;
    }
    public void set_HttpCode(int httpCode) {
        this._httpCode = httpCode;
    }
}
