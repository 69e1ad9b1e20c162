/*
 * Builds NDEF messages and records from URIs, package names, vCards, text, Wi-Fi credentials and
 * Bluetooth MAC addresses, writes them to tags with writeTag, and reads text, raw payloads or URIs
 * back out of an NDEF_DISCOVERED intent. The usual path is to build a message, optionally show its
 * size with tagSizeShow or compare it with getMaxSize, then pass it to writeTag together with the
 * Tag from the discovery intent. A second group drives phone features: calling, texting, stream
 * volumes, alarms and Bluetooth or Wi-Fi switching. Hex and Base64 conversion helpers complete the
 * set. The methods share no state; each works only on its arguments and system services.
 */
package com.example.liuzhanyongnfc;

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
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Parcelable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NFC_check {

    public static String textShow = "";

    /**
     * Radix used by getMacBytes and toByteArray when parsing hex digits.
     */
    private static final int HEX_RADIX = 16;


    /**
     * Returns true only when the device has an NFC adapter and it is switched on; a null context
     * and a missing adapter both give false, so false does not distinguish an absent adapter from
     * a disabled one.
     */
    public static boolean hasNfc(Context context)
    {
        boolean bRet = false;
        if (context == null)
            return false;
        NfcManager nfcManager = (NfcManager)context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        boolean bool = false;
        if (nfcAdapter != null)
            bool = nfcAdapter.isEnabled();
        if(bool){
            bRet = true;
        }
        return bRet;
    }

    /**
     * Connects to the tag's NDEF technology just long enough to read its capacity in bytes; tags
     * without NDEF support and any I/O failure both yield 0, so a caller comparing the result
     * against a message size will treat such tags as full.
     */
    public static int getMaxSize(Tag tag){
        int re = 0;
        Ndef ndef = Ndef.get(tag);
        if (null != ndef) {
            try {
                ndef.connect();
                re = ndef.getMaxSize();
                ndef.close();
            }catch(Exception e){
            }
        }
        return re;
    }

    /**
     * Shows the serialized size of the whole message, record headers included, which is the same
     * figure writeTag compares with the tag capacity.
     */
    public static void tagSizeShow(TextView tagWriteSize,NdefMessage msg){
        int tagUsedNum = msg.toByteArray().length;
        tagWriteSize.setText("当前数据占用标签容量（byte）："+String.valueOf(tagUsedNum));
    }

    /**
     * Accepts the input on its length alone, exactly 11 characters; the characters themselves are
     * not checked.
     */
    public static boolean isPhone(EditText phoneNumber){
        boolean bRet = false;
        if(phoneNumber.getText().length() == 11){
            bRet = true;
        }
        return bRet;
    }

    /**
     * ACTION_CALL places the call without a confirmation screen; if startActivity throws, for
     * example a SecurityException when the call permission is missing, the exception is swallowed
     * and false is returned.
     */
    public static boolean call(String str, Context con){
        boolean bRet = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + str));
            con.startActivity(intent);
            bRet = true;
        }catch (Exception e){

        }
        return bRet;

    }

    /**
     * Opens the messaging app with the recipient and body filled in rather than sending directly;
     * returns false when PhoneNumberUtils rejects the recipient or the activity cannot be started.
     */
    public static boolean SMScall(String receiver, String msgText, Context con){
        boolean bRet = false;
        try {
            if ( PhoneNumberUtils.isGlobalPhoneNumber(receiver) ) {
                Intent intent = new Intent ( Intent.ACTION_SENDTO, Uri.parse("smsto:" + receiver) );
                intent.putExtra( "sms_body", msgText );
                con.startActivity( intent );
                bRet = true;
            }
        }catch (Exception e){
        }
        return bRet;
    }

    /**
     * Wraps the text in a single URI record; NdefRecord.createUri replaces a known scheme prefix
     * with a one-byte code, which parseWellKnown expands again when reading.
     */
    public static NdefMessage getNdefmessage(String mText){
        NdefMessage uri_ndefMessage = //生成NDEF消息
                new NdefMessage(
                        new NdefRecord[]{
                                NdefRecord.createUri(Uri.parse(mText))
                        });
        return uri_ndefMessage;
    }

    /**
     * Builds a one-record message holding an Android Application Record, so mText must be a
     * package name; a device reading the tag opens that package.
     */
    public static NdefMessage createNdefmessage(String mText){
        NdefMessage mobileNote_ndefMessage = //生成NDEF消息
                new NdefMessage(new NdefRecord[]{NdefRecord.createApplicationRecord(mText)});
        return mobileNote_ndefMessage;
    }

    /**
     * vCard record whose payload is encoded with the platform default charset; the two-argument
     * overload further down builds the same kind of record for any MIME type.
     */
    public static NdefRecord createMimeRecord(String msg)
    {
        byte[] recordBytes = msg.getBytes();
        NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,/*当NDEF格式报头的TNF字段设置为“mediatype”时可用。此项内容描述了Payload字段所包含数据的类别。*/
                "text/x-vCard".getBytes(), /*||type||*/
                new byte[0], /*||id|| 表明特定记录的字符串类型ID，该ID在消息内唯一。其记录类型为0x00，若省略该ID则表示该项为空*/
                recordBytes); /*实际内容*/
        return mimeRecord;
    }

    public static NdefMessage createMimeWifiNdefmessage(String ssid, String password, String auth, String enc){
        // Lengths are stored as two big-endian bytes: a 300-byte SSID gives 300/256 = 1 and
        // 300%256 = 44, so {1, 44}; lengths above 65535 wrap silently.
        byte[] mssid_Length = new byte[2];
        byte[] mssid = ssid.getBytes();
        mssid_Length[0]=(byte)Math.floor(mssid.length/256);
        mssid_Length[1]=(byte)(mssid.length%256);
        byte[] mpassword = password.getBytes();
        byte[] mpassword_Length = new byte[2];
        mpassword_Length[0]=(byte)Math.floor(mpassword.length/256);
        mpassword_Length[1]=(byte)(mpassword.length%256);

        // Credential length grows with the byte length of both strings, e.g. SSID "home" (4) and
        // password "12345678" (8) give 47, sent as {0, 47}.
        int all_Length_CREDENTIAL = 35+mssid.length+mpassword.length;
        byte[] m00 = new byte[]{0x10, 0x0e};
        byte[] m01 = new byte[]{(byte)Math.floor(all_Length_CREDENTIAL/256),(byte)(all_Length_CREDENTIAL%256)};
        byte[] m02 = new byte[]{0x10, 0x26, 0, 1, 0, 0x10, 0x45};
        byte[] m03 = mssid_Length;
        byte[] m04 = mssid;
        byte[] m05 = new byte[]{0x10, 0x03, 0, 0x02};
        // Unrecognized auth or encryption names fall back to {0, 1} inside the helpers, and a null
        // name throws NullPointerException from the string switch.
        byte[] m06 = getAuthType(auth);
        byte[] m07 = new byte[]{0x10, 0x0f, 0, 0x02};
        byte[] m08 = getEncType(enc);
        byte[] m09 = new byte[]{0x10, (byte)0x27};
        byte[] m10 = mpassword_Length;
        byte[] m11 = mpassword;
        byte[] m12 = new byte[]{0x10, 0x20, 0, 0x6, 0x0, 0x0, 0x0, 00, 00, 0, 0x10, (byte)0x49,0,06,0,0x37, 0x2a, 0,1,0x20};
        // The payload size is the sum of all thirteen segments, and each arraycopy below writes at
        // the running sum of the lengths before it, so adding, removing or reordering a segment
        // means changing this sum and every later offset together.
        byte[] payload = new byte[m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length+m07.length+m08.length+m09.length+m10.length+m11.length+m12.length];
        System.arraycopy(m00,0,payload,0,m00.length);
        System.arraycopy(m01,0,payload,m00.length,m01.length);
        System.arraycopy(m02,0,payload,m00.length+m01.length,m02.length);
        System.arraycopy(m03,0,payload,m00.length+m01.length+m02.length,m03.length);
        System.arraycopy(m04,0,payload,m00.length+m01.length+m02.length+m03.length,m04.length);
        System.arraycopy(m05,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length,m05.length);
        System.arraycopy(m06,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length,m06.length);
        System.arraycopy(m07,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length,m07.length);
        System.arraycopy(m08,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length+m07.length,m08.length);
        System.arraycopy(m09,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length+m07.length+m08.length,m09.length);
        System.arraycopy(m10,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length+m07.length+m08.length+m09.length,m10.length);
        System.arraycopy(m11,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length+m07.length+m08.length+m09.length+m10.length,m11.length);
        System.arraycopy(m12,0,payload,m00.length+m01.length+m02.length+m03.length+m04.length+m05.length+m06.length+m07.length+m08.length+m09.length+m10.length+m11.length,m12.length);
        // Uses the two-argument createMimeRecord, giving a single MIME record of type
        // application/vnd.wfa.wsc whose payload is the concatenated byte sequence.
        NdefMessage wifimessage = //生成NDEF消息
                new NdefMessage(new NdefRecord[]{createMimeRecord( "application/vnd.wfa.wsc", payload)});
        return wifimessage;
    }

    /**
     * Maps an auth name to its two-byte code; the initial value makes any unlisted name, lowercase
     * spellings included, produce the same bytes as OPEN.
     */
    public static byte[] getAuthType(String mAuth){
        byte[] mBytes = new byte[]{0,1};
        switch (mAuth) {
            case "OPEN":
                mBytes = new byte[]{0, 1};
                break;
            case "WPA_PSK":
                mBytes = new byte[]{0, 2};
                break;
            case "WPA2_PSK":
                mBytes = new byte[]{0, 0x20};
                break;
            case "WPA_EAP":
                mBytes = new byte[]{0, 0x8};
                break;
            case "WPA2_EAP":
                mBytes = new byte[]{0, 0x10};
                break;
        }
        return mBytes;
    }
    /**
     * Same scheme as getAuthType: matching is exact and case-sensitive, and unlisted names yield
     * the same bytes as NONE, {0, 1}.
     */
    public static byte[] getEncType(String mEnc){
        byte[] mBytes = new byte[]{0,1};
        switch (mEnc){
            case "NONE":
                mBytes = new byte[]{0,1};
                break;
            case "WAP":
                mBytes = new byte[]{0,2};
                break;
            case "TKIP":
                mBytes = new byte[]{0,04};
                break;
            case "AES":
                mBytes = new byte[]{0,8};
                break;
            case "AES_SKIP":
                mBytes = new byte[]{0,0xc};
                break;
        }
        return mBytes;
    }

    /**
     * The MIME type is encoded as US-ASCII; the record carries an empty ID, and the payload array
     * is passed in as given.
     */
    public static NdefRecord createMimeRecord(String mimeType, byte[] payload) {
        //create recored
        byte[] mimeBytes =  mimeType.getBytes(Charset.forName("US-ASCII"));
        NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes,new byte[0], payload);

        return mimeRecord;
    }

    // 蓝牙OOB数据：2字节总长度 + 倒序的MAC地址
    public static NdefMessage createMimeNdefmessage(String mText){
        // The two head bytes go in front of the six address bytes from getMacBytes; mText must
        // separate its hex groups with colons, as in the format shown above getMacBytes.
        byte[] head = new byte[]{0x08, 0x00};
        byte[] mac = getMacBytes(mText);
        byte[] data = new byte[head.length + mac.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(mac, 0, data, head.length, mac.length);
        NdefMessage bluetooth_ndefMessage = //生成NDEF消息
                new NdefMessage(new NdefRecord[]{NdefRecord.createMime("application/vnd.bluetooth.ep.oob", data)});
        return bluetooth_ndefMessage;
    }

    //byte数据形式的 00:0b:6b:01:ef:ab
    public static byte[] getMacBytes(String mac){
        // The result always has six bytes: fewer than six groups leave the remaining high indices
        // zero, and more than six make the index negative and throw
        // ArrayIndexOutOfBoundsException.
        byte[] macBytes = new byte[6];
        String s[] = mac.split(":");
        for (int i=0;i<s.length;i++) {
            int data = Integer.parseInt(s[i], HEX_RADIX);
            // Groups are stored in reverse order, so "00:0b:6b:01:ef:ab" becomes {0xab, 0xef,
            // 0x01, 0x6b, 0x0b, 0x00}; a non-hex group throws NumberFormatException.
            macBytes[s.length-1-i] = (byte)data;
        }
        return macBytes;
    }

    public static NdefRecord createTextRecord(String str)
    {
        // Locale.CHINA yields the language code "zh", two ASCII bytes, so for str "hi" the payload
        // is {2, 'z', 'h', 'h', 'i'}: the status byte, then the language code, then the UTF-8
        // text.
        String lang = Locale.CHINA.getLanguage();
        byte[] langBytes = lang.getBytes(Charset.forName("US-ASCII"));//字节数组化地区码
        Charset utfEncoding = Charset.forName("UTF-8");
        byte[] textBytes = str.getBytes(utfEncoding);
        int utfBit =  0;
        char status = (char) (utfBit + langBytes.length);
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte)status; //高1位0，低5位为地区码的byte长度 （16进制下，为最大31）
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

        // Well-known Text record with an empty ID; a reader recovers the text by skipping the
        // status byte and as many language bytes as the status byte's low bits give.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,  NdefRecord.RTD_TEXT, new byte[0], data);
        return record;
    }

    //海报
    public static NdefRecord createHaiBaoRecord(String str)
    {
        // Builds the same status, language and text payload as createTextRecord, but nests it one
        // level deeper instead of returning it directly.
        String lang = Locale.CHINA.getLanguage();
        byte[] langBytes = lang.getBytes(Charset.forName("US-ASCII"));//字节数组化地区码
        Charset utfEncoding = Charset.forName("UTF-8");
        byte[] textBytes = str.getBytes(utfEncoding);
        int utfBit =  0;
        char status = (char) (utfBit + langBytes.length);
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte)status; //高1位0，低5位为地区码的byte长度 （16进制下，为最大31）
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

        // The inner Text record is serialized as a complete NdefMessage, and that byte array
        // becomes the Smart Poster payload; the poster carries only this text record and no URI
        // record.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,  NdefRecord.RTD_SMART_POSTER, new byte[0],
                new NdefMessage(new NdefRecord[]{new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data)}).toByteArray());
        return record;
    }



    // 向标签中写入数据
    public static boolean writeTag(NdefMessage msg,Tag tag) {
        // 记录写入是否成功
        boolean isWriteOK = false;
        // Size of the full serialized message, compared below with the capacity the tag reports.
        int tagUsedNum = msg.toByteArray().length;
        try {
            // Tags that are already NDEF-formatted take this branch; other tags fall through to
            // NdefFormatable, which formats the tag and writes msg in one step.
            Ndef ndef = Ndef.get(tag);
            if (null != ndef) {
                try{
                    ndef.connect();
                    // A read-only tag, or one whose capacity is smaller than the message, leaves
                    // isWriteOK false without raising any error.
                    if (!ndef.isWritable()) {
                        //此标签不支持写入
                    } else {
                        int tagMaxNum =ndef.getMaxSize();
                        if(tagMaxNum<tagUsedNum){
                            //标签内存不足
                        }else{
                            ndef.writeNdefMessage(msg);
                            isWriteOK = true;
                        }
                    }
                }catch(Exception e){
                }finally{
                    // Closing in finally releases the connection even after a failed write; if
                    // close itself throws, the outer catch swallows it and any success already
                    // recorded is still returned.
                    ndef.close();
                }
            } else {//格式化
                NdefFormatable format = NdefFormatable.get(tag);
                if (null != format) {
                    try {
                        format.connect();
                        // format(msg) both formats the tag and writes the first message, so no
                        // separate write is needed; this path does no size check.
                        format.format(msg);
                        isWriteOK = true;
                    } catch (Exception e) {
                    }finally{
                        format.close();
                    }
                }
            }
        }catch(Exception e){
        }
        return isWriteOK;
    }



    /**
     * 读取NFC标签数据
     * 从Intent中获取NFC标签携带的数据，没有数据时为空字符串
     */
    public static String readNFCTag(Intent intent) {

        // The empty string is returned for non-NDEF intents, for intents without message extras
        // and for any parse failure, so callers cannot tell these cases apart.
        String mTagText = "";

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            int contentSize = 0;
            if (rawMsgs != null) {  //当前NFC下包含NDEF信息
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    contentSize += msgs[i].toByteArray().length;
                }
            }
            try {
                if (msgs == null)
                    return "";//普通标签

                // Only the first record of the first message is decoded; an empty message array
                // throws inside the try and leaves the result empty.
                NdefRecord record = msgs[0].getRecords()[0];
                TextRecord textRecord = TextRecord.parse(record);
                mTagText = textRecord.getText();  //文本
            } catch (Exception e) {
            }
        }
        return mTagText;
    }


    /**
     * Returns status markers rather than a plain payload: "1" when the intent is not
     * NDEF_DISCOVERED, "4" when it has no message extra, "3" when messages exist but reading the
     * first record fails, and on success the first record's raw payload decoded as UTF-8 with "2"
     * appended.
     */
    public static String readNFCTagUrl(Intent intent) {

        String mTagText = "1";

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            mTagText = "4";
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            int contentSize = 0;
            if (rawMsgs != null) {  //当前NFC下包含NDEF信息
                mTagText = "3";
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    contentSize += msgs[i].toByteArray().length;
                }
            }
            if (msgs != null) {
                try {
                    NdefRecord r = msgs[0].getRecords()[0];
                    // The whole payload is decoded, so for a URI record the leading
                    // identifier-code byte stays at the start of the string unexpanded; parse() is
                    // the method that expands it.
                    mTagText= new String(r.getPayload(), "UTF-8")+"2";
                } catch (Exception e) {
                }
            }
        }
        return mTagText;
    }


    /**
     * Dispatches on the TNF: well-known records go to parseWellKnown, absolute-URI records go to
     * parseAbsolute, and every other TNF throws IllegalArgumentException.
     */
    public static Uri parse(NdefRecord record) {
        short tnf = record.getTnf();

        if (tnf == NdefRecord.TNF_WELL_KNOWN) {
            return parseWellKnown(record);
        } else if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
            return parseAbsolute(record);
        }
        throw new IllegalArgumentException("Unknown TNF " + tnf);
    }

    /** Parse an absolute URI record */
    private static Uri parseAbsolute(NdefRecord ndefRecord) {
        // An absolute-URI record stores the entire URI as its payload, so it is decoded as UTF-8
        // with no prefix expansion.
        byte[] payload = ndefRecord.getPayload();

        return Uri.parse(new String(payload, Charset.forName("UTF-8")));
    }

    private static Uri parseWellKnown(NdefRecord ndefRecord) {
        // Well-known records of any type other than URI, Text for example, return null rather than
        // throwing.
        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_URI)) return null;

        byte[] payload = ndefRecord.getPayload();
        /*
         * payload[0] contains the URI Identifier Code, per the NFC Forum
         * "URI Record Type Definition" section 3.2.2.
         *
         * payload[1]...payload[payload.length - 1] contains the rest of
         * the URI.
         */
        String prefix = UriPrefix.URI_PREFIX_MAP.get(payload[0]);

        // The code byte is looked up as a boxed Byte: a code missing from UriPrefix.URI_PREFIX_MAP
        // gives a null prefix and a NullPointerException here, and an empty payload fails earlier
        // on payload[0]. The buffer holds the prefix bytes plus the payload minus its code byte,
        // so a 7-byte prefix with a 12-byte payload gives 18 bytes.
        byte[] fullUri = new byte[prefix.getBytes(Charset.forName("UTF-8")).length + payload.length - 1];

        System.arraycopy(prefix.getBytes(Charset.forName("UTF-8")), 0, fullUri, 0, prefix.getBytes(Charset.forName("UTF-8")).length);
        System.arraycopy(payload, 1, fullUri, prefix.getBytes(Charset.forName("UTF-8")).length, payload.length - 1);

        return Uri.parse(new String(fullUri, Charset.forName("UTF-8")));
    }

    /**
     * Applies all five stream volumes at once with flags 0, so no volume panel is shown and no
     * sound is played; the values are passed through unchecked, and getMaxVoice gives each
     * stream's upper bound.
     */
    public static void setVoice(Context context,int ringVoice, int musicVoice, int alarmVoice, int voiceCallVoice, int notificationVoice){
//RingTone	2
//Music	3
//Alarm	4
//VoiceCall	0
//Notification	5

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        NotificationManager nn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android N on, changing these volumes can require Do Not Disturb policy access;
        // without it the method only opens the settings screen and changes nothing, so the caller
        // must call again once access has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!nn.isNotificationPolicyAccessGranted()){
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                context.startActivity(intent);
            }else{
                if(audio!=null){
                    audio.setStreamVolume(AudioManager.STREAM_RING,ringVoice, 0);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC,musicVoice, 0);
                    audio.setStreamVolume(AudioManager.STREAM_ALARM,alarmVoice, 0);
                    audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,voiceCallVoice, 0);
                    audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,notificationVoice, 0);
                }
            }
        }else{
            if(audio!=null){
                audio.setStreamVolume(AudioManager.STREAM_RING,ringVoice, 0);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,musicVoice, 0);
                audio.setStreamVolume(AudioManager.STREAM_ALARM,alarmVoice, 0);
                audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,voiceCallVoice, 0);
                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,notificationVoice, 0);
            }
        }
    }

    /**
     * Returns the five maximum levels as comma-separated text in the same order as setVoice's
     * parameters (ring, music, alarm, voice call, notification), for example "7,15,7,5,7".
     */
    public static String getMaxVoice(Context context){
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int ringVoice = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        int musicVoice = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int alarmVoice = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int voiceCallVoice = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int notificationVoice = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

        return String.valueOf(ringVoice)+","+String.valueOf(musicVoice)+","+String.valueOf(alarmVoice)+","+String.valueOf(voiceCallVoice)+","+String.valueOf(notificationVoice);
    }

    /**
     * Same order and format as getMaxVoice but with the current levels, so splitting both strings
     * on commas pairs each current level with its maximum.
     */
    public static String getCurrentVoice(Context context){
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int ringVoice = audio.getStreamVolume(AudioManager.STREAM_RING);
        int musicVoice = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int alarmVoice = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        int voiceCallVoice = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int notificationVoice = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        return String.valueOf(ringVoice)+","+String.valueOf(musicVoice)+","+String.valueOf(alarmVoice)+","+String.valueOf(voiceCallVoice)+","+String.valueOf(notificationVoice);
    }

    /**
     * EXTRA_SKIP_UI asks the clock app to create the alarm without showing its screen, and
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context; if no app handles
     * the intent, startActivity throws ActivityNotFoundException.
     */
    public static void setAlarm(Context context,int hour, int minute){
        // SET_ALARM needs the com.android.alarm.permission.SET_ALARM permission.
        Intent mIntent =new Intent(AlarmClock.ACTION_SET_ALARM);
        mIntent.putExtra(AlarmClock.EXTRA_MESSAGE, "您设置的闹钟响了");
        mIntent.putExtra(AlarmClock.EXTRA_HOUR,hour);
        mIntent.putExtra(AlarmClock.EXTRA_MINUTES,minute);
        mIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    /**
     * A state of 1 turns Bluetooth on and any other value turns it off; nothing happens when there
     * is no adapter or when it is already in the requested state.
     */
    public static void blueToothOpen(int state){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter!=null){
            if(state==1){//打开
                if(!mBluetoothAdapter.isEnabled()){
                    mBluetoothAdapter.enable();
                }
            }else{
                if(mBluetoothAdapter.isEnabled()){
                    mBluetoothAdapter.disable();
                }
            }
        }
    }

    /**
     * Same on/off convention as blueToothOpen, through WifiManager; the enable or disable request
     * is sent only when the current state differs.
     */
    public static void wifiOpen(Context context,int state){
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(state==1){//打开
            if(!manager.isWifiEnabled()){
                manager.setWifiEnabled(true);
            }
        }else{
            if(manager.isWifiEnabled()){
                manager.setWifiEnabled(false);
            }
        }
    }

    /**
     * Parses pairs of hex digits in either case, so "0A1f" gives {0x0a, 0x1f}; an odd-length
     * string drops its last character because the byte count is length / 2.
     */
    public static byte[] toByteArray(String s) {
        s = s.toLowerCase();
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            byte high = (byte) (Character.digit(s.charAt(0 + i * 2), HEX_RADIX) & 0xff);
            byte low = (byte) (Character.digit(s.charAt(1 + i * 2), HEX_RADIX) & 0xff);
            // A non-hex character makes Character.digit return -1, which as the low nibble turns
            // the whole byte into 0xff.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * Inverse of toByteArray, writing two lowercase hex digits per byte, so {0x0a, (byte)0xff}
     * gives "0aff"; null or empty input returns null, not an empty string.
     */
    public static String byteArrayToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops the leading zero for values below 16, so a 0 is prepended
            // to keep every byte two characters wide.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * Compresses the bitmap to JPEG at quality 100, the highest setting, and returns the bytes as
     * Base64 text; a null bitmap returns null, and Base64.DEFAULT inserts line breaks into the
     * output.
     */
    public static String bitmapYasuo(Bitmap bitmap , int contentLength){
        ByteArrayOutputStream baos = null;
        String base64 = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法（把压缩后的数据存放到baos中）100代表不进行压缩

                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                baos.flush();
                baos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

}
