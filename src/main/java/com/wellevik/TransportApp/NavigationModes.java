/*
 * Navigation modes, each with the int code that getModeByInt maps back to it.
 */
package com.wellevik.TransportApp;

public enum NavigationModes {

    Default(0),
    AddressTextThenLongLat(1),
    LongLatThenAddressText(2),
    AddressTextOnly(3),
    longLatOnly(4);

    private int code;
    NavigationModes (int code) {
        this.code = code;
    }

}
