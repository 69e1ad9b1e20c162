/*
 * Fills one static map, once at class load, from each URI identifier code byte to its prefix text.
 */
package com.example.liuzhanyongnfc;

import java.util.HashMap;
import java.util.Map;

/**
 * The URI Identifier Codes of the NFC Forum URI Record Type Definition, 0x00 to 0x23.
 */
public class UriPrefix {

    /**
     * Keys are Byte, so a lookup must pass a byte: get(5) with an int boxes to Integer and finds
     * nothing.
     */
    public static final Map<Byte, String> URI_PREFIX_MAP = new HashMap<Byte, String>();

    static {
        String[] prefixes = {"", "http://www.", "https://www.", "http://", "https://", "tel:", "mailto:",
                "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://", "smb://", "nfs://", "ftp://",
                "dav://", "news:", "telnet://", "imap:", "rtsp://", "urn:", "pop:", "sip:", "sips:", "tftp:",
                "btspp://", "btl2cap://", "btgoep://", "tcpobex://", "irdaobex://", "file://", "urn:epc:id:",
                "urn:epc:tag:", "urn:epc:pat:", "urn:epc:raw:", "urn:epc:", "urn:nfc:"};
        // The array index is the code, so "tel:" at index 5 gets key (byte) 5.
        for (int i = 0; i < prefixes.length; i++) {
            URI_PREFIX_MAP.put((byte) i, prefixes[i]);
        }
    }
}
