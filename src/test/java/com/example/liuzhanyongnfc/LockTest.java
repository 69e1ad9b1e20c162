/*
 * Tests the Lock activity under Robolectric against an Ntag213 tag. open() turns NFC on and builds
 * the activity; tap() picks a mode by its radio label, fills both password fields and then
 * delivers the tag in a new intent. Each test then checks the chip's PWD page, byte 3 of its CFG0
 * page and the latest toast. Each test gets a fresh chip, and taps within one test share it.
 */
package com.example.liuzhanyongnfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nfc.Ntag213;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Ntag213 chip = new Ntag213(true);
    private ActivityController<Lock> controller;

    /** The phone's NFC setting: present, and on or off. */
    static void nfc(boolean on) {
        // Static so NFC_checkTest and ZizhupeizhiTest can reuse it; the feature and hardware flags
        // are set before the adapter is fetched and switched.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on);
    }

    private Lock open() {
        nfc(true);
        // setup() runs create, start and resume, so the foreground dispatch checked by the first
        // test is already enabled.
        controller = Robolectric.buildActivity(Lock.class).setup();
        return controller.get();
    }

    private void tap(String mode, String oldPass, String newPass) {
        Lock lock = open();
        RadioGroup group = lock.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(mode)) {
                button.performClick();
            }
        }
        ((EditText) lock.findViewById(R.id.editText_oldpass)).setText(oldPass);
        ((EditText) lock.findViewById(R.id.editText_newpass)).setText(newPass);
        // The Tag arrives already connected as MifareUltralight, so any transceive Lock makes is
        // answered by chip.transceive.
        controller.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, chip.tag(TagTechnology.MIFARE_ULTRALIGHT)));
    }

    private void protect(byte[] pwd) {
        chip.pages[Ntag213.PWD] = pwd;
        // Of the chip's commands, only PWD_AUTH (0x1B) looks at the password, comparing its four
        // bytes with page PWD; 0x04 in CFG0 byte 3 matches what an initial set writes.
        chip.pages[Ntag213.CFG0][3] = 0x04;
    }

    @Test
    public void opensWithForegroundDispatchOrToastsWithoutNfc() {
        Lock lock = open();
        assertSame(lock, shadowOf(NfcAdapter.getDefaultAdapter(lock)).getEnabledActivity());
        assertNull(ShadowToast.getLatestToast());

        // A second activity built with NFC off must show the no-NFC toast; the first must show
        // none.
        nfc(false);
        Robolectric.buildActivity(Lock.class).setup();
        assertEquals("您的手机不支持NFC或NFC没有开启！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeRadiosShowAndHideFields() {
        Lock lock = open();
        RadioGroup group = lock.findViewById(R.id.radioGroup);
        // Row i gives the visibility of the old-password pair and the new-password pair after
        // clicking the i-th radio, in child order.
        int[][] shown = {{View.GONE, View.VISIBLE}, {View.VISIBLE, View.GONE}, {View.VISIBLE, View.VISIBLE}};
        for (int i = 0; i < 3; i++) {
            group.getChildAt(i).performClick();
            assertEquals(shown[i][0], lock.findViewById(R.id.TV_oldpass).getVisibility());
            assertEquals(shown[i][0], lock.findViewById(R.id.editText_oldpass).getVisibility());
            assertEquals(shown[i][1], lock.findViewById(R.id.TV_newpass).getVisibility());
            assertEquals(shown[i][1], lock.findViewById(R.id.editText_newpass).getVisibility());
        }
    }

    @Test
    public void ninthCharacterIsRefused() {
        Lock lock = open();
        for (int id : new int[] {R.id.editText_oldpass, R.id.editText_newpass}) {
            EditText field = lock.findViewById(id);
            field.setText("12345678");
            // The cursor sits at the end, so the append hits the eight-character cap: text and
            // cursor must stay put and a toast appear. reset() makes the second field's toast its
            // own.
            field.setSelection(8);
            field.append("9");
            assertEquals("12345678", field.getText().toString());
            assertEquals(8, field.getSelectionStart());
            assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    @Test
    public void initialSetWritesPasswordAndAuth0() {
        tap("初始设置新密码", "", "12345678");
        // Eight hex digits pack two per byte, so "12345678" becomes 0x12 0x34 0x56 0x78, and CFG0
        // byte 3 goes from 0xFF to 0x04.
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, chip.pages[Ntag213.PWD]);
        assertArrayEquals(new byte[] {0x04, 0, 0, 0x04}, chip.pages[Ntag213.CFG0]);
        assertEquals("成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeNeedsTheOldPassword() {
        protect(new byte[] {0x12, 0x34, 0x56, 0x78});
        tap("修改密码", "12345678", "abcdef01");
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x01}, chip.pages[Ntag213.PWD]);
        assertEquals(0x04, chip.pages[Ntag213.CFG0][3]);

        // The chip now holds AB CD EF 01, so the old password 12345678 fails PWD_AUTH, the chip
        // answers RESULT_FAILURE and PWD must stay unchanged.
        tap("修改密码", "12345678", "00000000");
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x01}, chip.pages[Ntag213.PWD]);
        assertEquals("Transceive failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearResetsAuth0AndPassword() {
        protect(new byte[] {0x12, 0x34, 0x56, 0x78});
        tap("清除密码", "12345678", "");
        // Clearing returns both pages to the values a new Ntag213 starts with.
        assertArrayEquals(new byte[] {0x04, 0, 0, (byte) 0xFF}, chip.pages[Ntag213.CFG0]);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, chip.pages[Ntag213.PWD]);
    }

    @Test
    public void shortFieldTouchesNoTag() {
        tap("初始设置新密码", "", "1234567");
        assertEquals("原密码及新密码必须为8位！", ShadowToast.getTextOfLatestToast());
        // A seven-digit field is refused before the tag is written, so CFG0 byte 3 keeps its 0xFF.
        assertEquals((byte) 0xFF, chip.pages[Ntag213.CFG0][3]);
    }

    @Test
    public void fanhuiClosesTheScreen() {
        Lock lock = open();
        // Called as a click handler would be, with null for the View.
        lock.fanhui(null);
        assertTrue(lock.isFinishing());
    }
}
