package com.example.liuzhanyongnfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import nfc.Ntag213;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NFC_checkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity screen = Robolectric.setupActivity(Activity.class);
    private final ShadowActivity started = shadowOf(screen);

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static Intent discovered(String action, NdefMessage... messages) {
        return new Intent(action).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);
    }

    @Test
    public void hasNfcOnlyWhenAdapterIsOn() {
        LockTest.nfc(true);
        assertTrue(NFC_check.hasNfc(app));
        LockTest.nfc(false);
        assertFalse(NFC_check.hasNfc(app));
        assertFalse(NFC_check.hasNfc(null));
    }

    @Test
    public void wifiPayloadFollowsItsLayout() {
        NdefRecord record = NFC_check.createMimeWifiNdefmessage("home", "12345678", "WPA2_PSK", "AES").getRecords()[0];
        assertEquals("application/vnd.wfa.wsc", record.toMimeType());
        assertArrayEquals(concat(bytes(0x10, 0x0e, 0, 47, 0x10, 0x26, 0, 1, 0, 0x10, 0x45, 0, 4), "home".getBytes(),
                bytes(0x10, 0x03, 0, 2, 0, 0x20, 0x10, 0x0f, 0, 2, 0, 8, 0x10, 0x27, 0, 8), "12345678".getBytes(),
                bytes(0x10, 0x20, 0, 6, 0, 0, 0, 0, 0, 0, 0x10, 0x49, 0, 6, 0, 0x37, 0x2a, 0, 1, 0x20)), record.getPayload());
        byte[] ssid = "家".getBytes();
        byte[] password = "密码".getBytes();
        byte[] payload = NFC_check.createMimeWifiNdefmessage("家", "密码", "OPEN", "NONE").getRecords()[0].getPayload();
        assertEquals(35 + ssid.length + password.length, payload[3]);
        assertEquals(ssid.length, payload[12]);
        assertEquals(password.length, payload[12 + ssid.length + 16]);

        String[] auths = {"OPEN", "WPA_PSK", "WPA2_PSK", "WPA_EAP", "WPA2_EAP", "other"};
        String[] encs = {"NONE", "WAP", "TKIP", "AES", "AES_SKIP", "other"};
        int[] authCodes = {1, 2, 0x20, 8, 0x10, 1};
        int[] encCodes = {1, 2, 4, 8, 0xc, 1};
        for (int i = 0; i < auths.length; i++) {
            assertArrayEquals(bytes(0, authCodes[i]), NFC_check.getAuthType(auths[i]));
            assertArrayEquals(bytes(0, encCodes[i]), NFC_check.getEncType(encs[i]));
        }
    }

    @Test
    public void recordBuildersWriteTheirBytes() {
        NdefRecord bluetooth = NFC_check.createMimeNdefmessage("00:0b:6b:01:ef:ab").getRecords()[0];
        assertEquals("application/vnd.bluetooth.ep.oob", bluetooth.toMimeType());
        assertArrayEquals(bytes(8, 0, 0xab, 0xef, 0x01, 0x6b, 0x0b, 0), bluetooth.getPayload());

        NdefRecord text = NFC_check.createTextRecord("hello");
        assertArrayEquals(NdefRecord.RTD_TEXT, text.getType());
        assertArrayEquals(concat(bytes(2), "zhhello".getBytes()), text.getPayload());

        NdefRecord app = NFC_check.createNdefmessage("com.example.liuzhanyongnfc").getRecords()[0];
        assertEquals(NdefRecord.TNF_EXTERNAL_TYPE, app.getTnf());
        assertArrayEquals("android.com:pkg".getBytes(), app.getType());
        assertArrayEquals("com.example.liuzhanyongnfc".getBytes(), app.getPayload());

        NdefRecord vcard = NFC_check.createMimeRecord("BEGIN:VCARD");
        assertArrayEquals("text/x-vCard".getBytes(), vcard.getType());
        assertArrayEquals("BEGIN:VCARD".getBytes(), vcard.getPayload());

        NdefRecord poster = NFC_check.createHaiBaoRecord("你好");
        assertArrayEquals(NdefRecord.RTD_SMART_POSTER, poster.getType());
        assertArrayEquals(bytes(0xD1, 1, 9, 'T', 2, 'z', 'h', 0xE4, 0xBD, 0xA0, 0xE5, 0xA5, 0xBD), poster.getPayload());
    }

    @Test
    public void writeTagWritesFormatsOrRefuses() {
        NdefMessage message = NFC_check.createNdefmessage("com.example.liuzhanyongnfc");
        Ntag213 chip = new Ntag213(true);
        assertEquals(Ntag213.NDEF_CAPACITY, NFC_check.getMaxSize(chip.tag(TagTechnology.NDEF)));
        assertTrue(NFC_check.writeTag(message, chip.tag(TagTechnology.NDEF)));
        assertEquals(message, chip.message);

        assertFalse(NFC_check.writeTag(new NdefMessage(NFC_check.createMimeRecord(new String(new char[140]))),
                chip.tag(TagTechnology.NDEF)));
        chip.writable = false;
        assertFalse(NFC_check.writeTag(NFC_check.createNdefmessage("other"), chip.tag(TagTechnology.NDEF)));
        assertEquals(message, chip.message);

        Ntag213 blank = new Ntag213(false);
        assertEquals(0, NFC_check.getMaxSize(blank.tag(TagTechnology.NDEF_FORMATABLE)));
        assertTrue(NFC_check.writeTag(message, blank.tag(TagTechnology.NDEF_FORMATABLE)));
        assertTrue(blank.formatted);
        assertEquals(message, blank.message);

        TextView size = new TextView(app);
        NFC_check.tagSizeShow(size, message);
        assertEquals("当前数据占用标签容量（byte）：" + message.toByteArray().length, size.getText().toString());
    }

    @Test
    public void readNFCTagGivesTextOrNothing() {
        String action = NfcAdapter.ACTION_NDEF_DISCOVERED;
        assertEquals("你好 hello", NFC_check.readNFCTag(discovered(action, new NdefMessage(NFC_check.createTextRecord("你好 hello")))));
        assertEquals("", NFC_check.readNFCTag(discovered(NfcAdapter.ACTION_TAG_DISCOVERED,
                new NdefMessage(NFC_check.createTextRecord("hello")))));
        assertEquals("", NFC_check.readNFCTag(discovered(action, new NdefMessage(NFC_check.createMimeRecord("BEGIN:VCARD")))));
        assertEquals("", NFC_check.readNFCTag(new Intent(action)));
    }

    @Test
    public void readNFCTagUrlStatusCodes() {
        String action = NfcAdapter.ACTION_NDEF_DISCOVERED;
        assertEquals("1", NFC_check.readNFCTagUrl(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
        assertEquals("4", NFC_check.readNFCTagUrl(new Intent(action)));
        assertEquals("3", NFC_check.readNFCTagUrl(discovered(action)));
        assertEquals("\u0001baidu.com2", NFC_check.readNFCTagUrl(discovered(action, NFC_check.getNdefmessage("http://www.baidu.com"))));
    }

    @Test
    public void parseRestoresUris() {
        for (String uri : new String[] {"http://www.baidu.com", "tel:10086"}) {
            assertEquals(Uri.parse(uri), NFC_check.parse(NFC_check.getNdefmessage(uri).getRecords()[0]));
        }
        byte[] absolute = "custom:thing".getBytes(Charset.forName("UTF-8"));
        assertEquals(Uri.parse("custom:thing"),
                NFC_check.parse(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, absolute, new byte[0], absolute)));
        assertNull(NFC_check.parse(NFC_check.createTextRecord("hello")));
        try {
            NFC_check.parse(NFC_check.createMimeRecord("BEGIN:VCARD"));
            throw new AssertionError("a MIME record is not a URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void phoneCallsStartTheirScreens() {
        EditText number = new EditText(app);
        number.setText("13800138000");
        assertTrue(NFC_check.isPhone(number));
        number.setText("1380013800");
        assertFalse(NFC_check.isPhone(number));

        assertFalse(NFC_check.call("10086", app));
        assertTrue(NFC_check.call("10086", screen));
        Intent call = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        assertTrue(NFC_check.SMScall("10086", "hi", screen));
        Intent sms = started.getNextStartedActivity();
        assertEquals(Uri.parse("smsto:10086"), sms.getData());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        assertFalse(NFC_check.SMScall("not a number", "hi", screen));
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void setVoiceNeedsPolicyAccess() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        String before = NFC_check.getCurrentVoice(app);
        NFC_check.setVoice(screen, 1, 2, 3, 4, 5);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, started.getNextStartedActivity().getAction());
        assertEquals(before, NFC_check.getCurrentVoice(app));

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        NFC_check.setVoice(app, 1, 2, 3, 4, 5);
        assertEquals("1,2,3,4,5", NFC_check.getCurrentVoice(app));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) + "," + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + ","
                + audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) + "," + audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) + ","
                + audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), NFC_check.getMaxVoice(app));
    }

    @Test
    public void alarmBluetoothAndWifiSettings() {
        NFC_check.setAlarm(app, 7, 30);
        Intent alarm = started.getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertTrue(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));

        NFC_check.blueToothOpen(1);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        NFC_check.blueToothOpen(0);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        NFC_check.wifiOpen(app, 0);
        assertFalse(wifi.isWifiEnabled());
        NFC_check.wifiOpen(app, 1);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void hexAndImageHelpers() {
        assertArrayEquals(bytes(0x0a, 0x1f), NFC_check.toByteArray("0A1f"));
        assertEquals("0aff", NFC_check.byteArrayToHexString(bytes(0x0a, 0xff)));
        assertNull(NFC_check.byteArrayToHexString(new byte[0]));

        assertNull(NFC_check.bitmapYasuo(null, 0));
        byte[] jpeg = Base64.decode(NFC_check.bitmapYasuo(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0), Base64.DEFAULT);
        assertArrayEquals(bytes(0xFF, 0xD8), Arrays.copyOf(jpeg, 2));
    }
}
