/*
 * Tests the Zizhupeizhi screen under Robolectric. The screen lists five setting rows; tapping a
 * row opens a dialog that rewrites the row's detail text. Ticking rows builds a JSON array of
 * {"n": row index, "v": value}, whose size is shown, and a tag delivered in a new intent receives
 * that array as one MIME record, with a toast for the outcome. Helpers idle the main looper before
 * reading rows, so pending list updates land first.
 */
package com.example.liuzhanyongnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import nfc.Ntag213;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On a phone's screen, where all five rows show and the tests tap them by their views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class ZizhupeizhiTest {

    private static final String MIME = "application/vnd.com.example.liuzhanyongnfc";
    private ActivityController<Zizhupeizhi> controller;
    private ListView list;

    private Zizhupeizhi open() {
        LockTest.nfc(true);
        // visible() attaches the window so the ListView lays out its rows as child views; the
        // class's screen-size qualifier makes all five fit.
        controller = Robolectric.buildActivity(Zizhupeizhi.class).setup().visible();
        list = controller.get().findViewById(R.id.list_view);
        return controller.get();
    }

    private View row(int i) {
        // Idling first runs pending main-thread work, such as a list refresh after a dialog,
        // before child i is read; child index equals position because the list is never scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    private String detail(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_detail)).getText().toString();
    }

    private void tapRow(int i) {
        list.performItemClick(row(i), i, i);
    }

    private void tick(int i) {
        row(i).findViewById(R.id.checkbox).performClick();
    }

    private String tapTag(Ntag213 chip) {
        // Connected as Ndef, so the write reaches chip.ndefWrite, which refuses a read-only chip
        // or a message over 137 bytes.
        controller.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, chip.tag(TagTechnology.NDEF)));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensWithFiveRowsAndForegroundDispatch() {
        Zizhupeizhi screen = open();
        assertEquals(5, list.getChildCount());
        String[] names = {"手机音量", "闹铃设置", "蓝牙开关", "Wifi开关", "手电筒"};
        // Defaults before any dialog: all volumes 0, alarm 7:00, and "开" on the three switch rows.
        String[] details = {"响铃0,音乐0,闹铃0,通话0,通知0", "7:00", "开", "开", "开"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.tv_name)).getText().toString());
            assertEquals(details[i], detail(i));
            assertFalse(((CheckBox) row(i).findViewById(R.id.checkbox)).isChecked());
        }
        assertSame(screen, shadowOf(NfcAdapter.getDefaultAdapter(screen)).getEnabledActivity());

        LockTest.nfc(false);
        Robolectric.buildActivity(Zizhupeizhi.class).setup();
        assertEquals("您的手机不支持NFC或NFC没有开启！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeDialogShowsStreamsAndWritesDetailOnOk() {
        Zizhupeizhi screen = open();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int[] ids = {R.id.STREAM_RING, R.id.STREAM_MUSIC, R.id.STREAM_ALARM, R.id.STREAM_VOICE_CALL, R.id.STREAM_NOTIFICATION};
        int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM,
                AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_NOTIFICATION};

        tapRow(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            SeekBar bar = dialog.findViewById(ids[i]);
            assertEquals(audio.getStreamMaxVolume(streams[i]), bar.getMax());
            assertEquals(audio.getStreamVolume(streams[i]), bar.getProgress());
            // Bars get 1 to 5 in stream order (ring, music, alarm, voice call, notification),
            // which OK writes as the detail below.
            bar.setProgress(i + 1);
        }
        dialog.findViewById(R.id.tv_ok_voice).performClick();
        assertEquals("响铃1,音乐2,闹铃3,通话4,通知5", detail(0));

        tapRow(0);
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.STREAM_RING)).setProgress(0);
        // Cancel must close the dialog and drop the ring change made before it.
        dialog.findViewById(R.id.tv_cacel_voice).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("响铃1,音乐2,闹铃3,通话4,通知5", detail(0));
    }

    @Test
    public void alarmAndSwitchDialogsSetTheirDetails() {
        open();
        tapRow(1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        // 18 and 5 come back as "18:5", because minutes are not zero-padded.
        picker.updateTime(18, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("18:5", detail(1));

        for (int i = 2; i < 5; i++) {
            tapRow(i);
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choice).clickOnItem(1);
            choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("关", detail(i));
        }
    }

    @Test
    public void ticksBuildThePayloadThatATagReceives() {
        Zizhupeizhi screen = open();
        tick(1);
        tick(2);
        // With rows 1 and 2 ticked, the alarm detail "7:00" goes in as is and row 2's "开" goes in
        // as "1". The size text counts the whole NDEF message of one record with this payload.
        String json = "[{\"n\":\"1\",\"v\":\"7:00\"},{\"n\":\"2\",\"v\":\"1\"}]";
        int size = new NdefMessage(NdefRecord.createMime(MIME, json.getBytes())).toByteArray().length;
        assertEquals("当前数据占用标签容量（byte）：" + size, ((TextView) screen.findViewById(R.id.TextView_size)).getText());
        // Unticking row 2 drops it from the payload before row 0 is added.
        tick(2);
        tick(0);

        Ntag213 chip = new Ntag213(true);
        assertEquals("写入完毕", tapTag(chip));
        NdefRecord record = chip.message.getRecords()[0];
        assertEquals(1, chip.message.getRecords().length);
        assertEquals(MIME, record.toMimeType());
        // Entries come out in row order, 0 then 1, not in tick order, and row 0's volume detail
        // keeps only its numbers.
        assertEquals("[{\"n\":\"0\",\"v\":\"0,0,0,0,0\"},{\"n\":\"1\",\"v\":\"7:00\"}]", new String(record.getPayload()));
    }

    @Test
    public void writeFailsOnAFullOrReadOnlyTagAndNeedsATick() {
        open();
        Ntag213 chip = new Ntag213(true);
        // With nothing ticked, the screen asks for a tick and writes nothing.
        assertEquals("请勾选要写入的内容", tapTag(chip));
        for (int i = 0; i < 5; i++) {
            tick(i);
        }
        // All five rows make a 102-byte payload; with the 42-byte type and a 3-byte short-record
        // header the message is 147 bytes, over the chip's 137, so the write fails.
        assertEquals("写入失败", tapTag(chip));
        for (int i = 1; i < 5; i++) {
            tick(i);
        }
        // Rows 1 to 4 are now unticked, leaving row 0's 72-byte message, which fits, so this
        // failure comes from the read-only flag alone; message stays null because no write
        // succeeded.
        chip.writable = false;
        assertEquals("写入失败", tapTag(chip));
        assertNull(chip.message);
    }

    @Test
    public void tickSurvivesALaterDialog() {
        open();
        // The time dialog's OK rewrites row 1's detail, and the tick on row 0 must survive that
        // refresh and still be written.
        tick(0);
        tapRow(1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(((CheckBox) row(0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("写入完毕", tapTag(new Ntag213(true)));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void rowsBelowAShortScreenAreReadToo() {
        open();
        // At this size only four rows are laid out, yet the write of the ticked row 0 must still
        // finish and hold just that row.
        assertEquals(4, list.getChildCount());
        tick(0);
        Ntag213 chip = new Ntag213(true);
        assertEquals("写入完毕", tapTag(chip));
        assertEquals("[{\"n\":\"0\",\"v\":\"0,0,0,0,0\"}]", new String(chip.message.getRecords()[0].getPayload()));
    }

    @Test
    public void fanhuiClosesTheScreen() {
        Zizhupeizhi screen = open();
        screen.fanhui(null);
        assertTrue(screen.isFinishing());
    }
}
