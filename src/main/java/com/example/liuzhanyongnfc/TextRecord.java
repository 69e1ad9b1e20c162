package com.example.liuzhanyongnfc;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A well-known Text record, as NFC_check.createTextRecord writes one.
 */
public class TextRecord {

    private final String mText;

    private TextRecord(String text) {
        mText = text;
    }

    public static TextRecord parse(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            throw new IllegalArgumentException("Not a text record");
        }
        byte[] payload = record.getPayload();
        // Status byte: bit 7 set means UTF-16, else UTF-8; the low 6 bits are the length of the
        // language code that follows it.
        Charset encoding = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int langLength = payload[0] & 0x3f;
        return new TextRecord(new String(payload, 1 + langLength, payload.length - 1 - langLength, encoding));
    }

    public String getText() {
        return mText;
    }
}
