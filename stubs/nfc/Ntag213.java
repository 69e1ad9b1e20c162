package nfc;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Stand-in for a device, not a rebuild of one: a plain NTAG213 NFC tag, as the phone's NFC
 * service answers for it. 45 pages of 4 bytes behind MifareUltralight's transceive (READ,
 * WRITE, PWD_AUTH), and a 137-byte NDEF store behind Ndef, or NdefFormatable while blank.
 */
public class Ntag213 extends INfcTag.Default {

    public static final int PAGES = 45;
    public static final int CFG0 = 41;
    public static final int PWD = 43;
    public static final int NDEF_CAPACITY = 137;

    public final byte[][] pages = new byte[PAGES][];
    public NdefMessage message;
    public boolean formatted;
    public boolean writable = true;

    public Ntag213(boolean formatted) {
        this.formatted = formatted;
        for (int i = 0; i < PAGES; i++) {
            pages[i] = new byte[4];
        }
        pages[0] = new byte[] {0x04, 0x11, 0x22, (byte) 0xBF};
        pages[1] = new byte[] {0x33, 0x44, 0x55, 0x66};
        pages[CFG0] = new byte[] {0x04, 0, 0, (byte) 0xFF};
        pages[PWD] = new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    }

    /**
     * The Tag that a phone delivers, already connected to the given TagTechnology: Robolectric's
     * connect() only flags the technology object.
     */
    public Tag tag(int technology) {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] {0x44, 0});
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, NDEF_CAPACITY);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        byte[] id = {pages[0][0], pages[0][1], pages[0][2], pages[1][0], pages[1][1], pages[1][2], pages[1][3]};
        int[] techs = {TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT,
                formatted ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE};
        Tag tag = new Tag(id, techs, new Bundle[] {nfcA, new Bundle(), formatted ? ndef : new Bundle()}, 1, 0, this);
        tag.setConnectedTechnology(technology);
        return tag;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        int page = data.length > 1 ? data[1] & 0xFF : PAGES;
        if (data[0] == 0x30 && page < PAGES) {
            // READ answers 4 pages, wrapping past the last page to page 0
            byte[] answer = new byte[16];
            for (int i = 0; i < 4; i++) {
                System.arraycopy(pages[(page + i) % PAGES], 0, answer, 4 * i, 4);
            }
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer);
        }
        if (data[0] == (byte) 0xA2 && page < PAGES && data.length == 6) {
            pages[page] = Arrays.copyOfRange(data, 2, 6);
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[0]);
        }
        if (data[0] == 0x1B && Arrays.equals(Arrays.copyOfRange(data, 1, 5), pages[PWD])) {
            // PACK, the first two bytes of the page after PWD
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, Arrays.copyOf(pages[PWD + 1], 2));
        }
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public boolean isNdef(int handle) {
        return formatted;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        if (!writable || msg.toByteArray().length > NDEF_CAPACITY) {
            return ErrorCodes.ERROR_IO;
        }
        message = msg;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        formatted = true;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }
}
