/*
 * Builds a navigation destination string from an Address. The string is either URL-encoded
 * "address1 zip city" text or "latitude,longitude", and getModeByInt turns a stored int into a
 * NavigationModes value. Each builder returns an empty string when the address is null or lacks
 * the parts it needs.
 */
package com.wellevik.TransportApp;

import android.net.Uri;

import com.wellevik.TransportApp.model.Address;

public class NavigationHelper {

    /**
     * Codes 0 to 4 map to the constant with the same code; any other value, such as 7 or -1, falls
     * back to Default.
     */
    public static NavigationModes getModeByInt(int navNumber)
    {
        switch (navNumber)
        {
            case 0:
                return NavigationModes.Default;

            case 1:
                return NavigationModes.AddressTextThenLongLat;

            case 2:
                return NavigationModes.LongLatThenAddressText;

            case 3:
                return NavigationModes.AddressTextOnly;

            case 4:
                return NavigationModes.longLatOnly;
        }

        return NavigationModes.Default;
    }

    /**
     * Text is used when address1, zip and city are all non-null; otherwise coordinates are used.
     * For example, with a null address1 and coordinates 59.9 and 10.7, the result is "59.9,10.7".
     */
    public static String AddressTextThenLongLat(Address address)
    {
        if (address != null)
        {
            if (address.getmAddress1() != null && address.getmZipZip() != null && address.getmZipCity() != null)
            {
                String navText = address.getmAddress1() + " " + address.getmZipZip() + " " + address.getmZipCity();
                // Uri.encode escapes the spaces and other reserved characters, so the text can be
                // placed in a URI.
                return Uri.encode(navText);
            }
            else if (address.getmLatitude() > 0.0 && address.getmLongitude() > 0.0)
            {
                return address.getmLatitude() + "," + address.getmLongitude();
            }
        }
        return "";
    }

    /**
     * Same two forms as AddressTextThenLongLat, but coordinates are tried first.
     */
    public static String LongLatThenAddressText(Address address) {
        if (address != null)
        {
            if (address.getmLatitude() > 0.0 && address.getmLongitude() > 0.0)
            {
                return address.getmLatitude() + "," + address.getmLongitude();
            }
            else if (address.getmAddress1() != null && address.getmZipZip() != null && address.getmZipCity() != null) {

                String navText = address.getmAddress1() + " " + address.getmZipZip() + " " + address.getmZipCity();
                return Uri.encode(navText);
            }
        }
        return "";
    }

    /**
     * Returns only the encoded text form, or an empty string.
     */
    public static String AddressOnly(Address address)
    {
        if (address != null)
        {
            if (address.getmAddress1() != null && address.getmZipZip() != null && address.getmZipCity() != null)
            {
                String navText = address.getmAddress1() + " " + address.getmZipZip() + " " + address.getmZipCity();
                return Uri.encode(navText);
            }
        }

        return "";
    }

    /**
     * Returns only "lat,long", and only when both values are positive.
     */
    public static String LongLatOnly(Address address)
    {
        if (address != null)
        {
            if (address.getmLatitude() > 0.0 && address.getmLongitude() > 0.0)
            {
                return address.getmLatitude() + "," + address.getmLongitude();
            }
        }

        return "";
    }
}
