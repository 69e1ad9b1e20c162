/*
 * An Android screen that sets, clears or changes a 4-byte password on a MifareUltralight tag. The
 * checked radio button decides which of the old and new password fields are shown, and two text
 * watchers keep each field to 8 characters. While the activity is in the foreground, tapped tags
 * are sent to onNewIntent. It turns the shown field texts into two 4-byte passwords and finds the
 * tag's page count by reading until the pages wrap back to page 0. It then sends raw commands to
 * pages counted back from the end. Foreground dispatch is turned on in onResume and off in
 * onPause, so tags reach this screen only between those two calls.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class Lock extends Activity {

	/**
	 * The checked button of this group, matched by its label text, picks which password fields are
	 * shown and which tag operation onNewIntent runs when a tag is tapped.
	 */
	RadioGroup radgroup;
	TextView oldpass, newpass;
	EditText editText_oldpass,editText_newpass;
	/**
	 * Stays null when NFC_check.hasNfc reports no NFC, and onResume and onPause check for that
	 * before touching foreground dispatch.
	 */
	private NfcAdapter mNfcAdapter;
	/**
	 * Targets this same activity class; foreground dispatch uses it to deliver tag intents.
	 */
	private PendingIntent mPendingIntent;
	NdefMessage ndefMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		// Without NFC only the toast is shown; the rest of the screen is still built, but no tag
		// will be dispatched.
		if (NFC_check.hasNfc(this)) {
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()), 0);
		} else {
			Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG)
					.show();
		}
		editText_oldpass = (EditText) findViewById(R.id.editText_oldpass);
		editText_newpass = (EditText) findViewById(R.id.editText_newpass);
		oldpass = (TextView) findViewById(R.id.TV_oldpass);
		newpass = (TextView) findViewById(R.id.TV_newpass);

		// Both watchers cap their field at 8 characters: when the text grows past 8, the character
		// just before the cursor is removed and the trimmed text is put back. Calling setText
		// inside afterTextChanged runs the watcher again, but the text is no longer over the
		// limit, so it stops there.
		editText_oldpass.addTextChangedListener(new TextWatcher() {

			private int editStart;
			private int editEnd;
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// temp keeps the CharSequence passed in; its length is checked only in
				// afterTextChanged.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = editText_oldpass.getSelectionStart();
				editEnd = editText_oldpass.getSelectionEnd();
				if (temp.length() > 8) {

					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					// With the cursor right after the character just typed, editStart - 1 is that
					// character, e.g. a ninth character typed at the end removes the range 8 to 9.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					editText_oldpass.setText(s);
					editText_oldpass.setSelection(tempSelection);
				}
			}
		});

		// Same 8-character limit as the old-password watcher, applied to the new-password field.
		editText_newpass.addTextChangedListener(new TextWatcher() {

			private int editStart;
			private int editEnd;
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = editText_newpass.getSelectionStart();
				editEnd = editText_newpass.getSelectionEnd();
				if (temp.length() > 8) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					editText_newpass.setText(s);
					editText_newpass.setSelection(tempSelection);
				}
			}

		});

		radgroup = (RadioGroup) findViewById(R.id.radioGroup);
		radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Labels are matched by exact text, so a button whose label matches none
						// of the cases falls to the default case and leaves visibility unchanged.
						RadioButton radbtn = (RadioButton) findViewById(checkedId);

						try {
							int defaultcmd = -1;
							String btngroup = radbtn.getText().toString();
							switch (btngroup) {
							case "初始设置新密码":
								defaultcmd = 0;
								break;
							case "清除密码":
								defaultcmd = 1;
								break;
							case "修改密码":
								defaultcmd = 2;
								break;
							default:
								defaultcmd = -1;
								break;
							}
							// Only visibility changes here: set-new hides the old field, clear
							// hides the new field, change shows both. onNewIntent reads these
							// visibilities to decide which texts to use, so this switch also
							// decides which passwords are sent.
							switch (defaultcmd) {
							case 0:
								oldpass.setVisibility(View.GONE);
								editText_oldpass.setVisibility(View.GONE);
								newpass.setVisibility(View.VISIBLE);
								editText_newpass.setVisibility(View.VISIBLE);
								break;
							case 1:
								oldpass.setVisibility(View.VISIBLE);
								editText_oldpass.setVisibility(View.VISIBLE);
								newpass.setVisibility(View.GONE);
								editText_newpass.setVisibility(View.GONE);
								break;
							case 2:
								oldpass.setVisibility(View.VISIBLE);
								editText_oldpass.setVisibility(View.VISIBLE);
								newpass.setVisibility(View.VISIBLE);
								editText_newpass.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						} catch (Exception ex) {
							Toast.makeText(getApplicationContext(),
									ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		// Foreground dispatch is enabled only while the activity is resumed; the null filters and
		// tech lists mean any tag is delivered here.
		super.onResume();
		if (mNfcAdapter != null)
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,
					null);
	}

	@Override
	public void onNewIntent(Intent intent) {
		EditText edit_Pass = (EditText) findViewById(R.id.editText_oldpass);
		EditText edit_Pass2 = (EditText) findViewById(R.id.editText_newpass);
		// A field that the chosen mode hides is not used, and counts as FFFFFFFF. Each shown field
		// needs at least 8 characters; only the first 8 are used.
		String oldText = edit_Pass.getVisibility() == View.GONE ? "FFFFFFFF"
				: edit_Pass.getText().toString();
		String newText = edit_Pass2.getVisibility() == View.GONE ? "FFFFFFFF"
				: edit_Pass2.getText().toString();
		// Example: in clear mode with the old field holding 12345678, newText is FFFFFFFF and both
		// checks pass; with a 7-character old field the else branch shows the length toast and
		// nothing is sent.
		if (oldText.length() >= 8 && newText.length() >= 8) {
			String mimafirstfstr = oldText
					.substring(0, 2);
			String mimafirstsecstr = oldText
					.substring(2, 4);
			String mimafirstthirdstr = oldText
					.substring(4, 6);
			String mimafirstfourstr = oldText
					.substring(6, 8);
			String mimasecfstr = newText.substring(0, 2);
			String mimasecsecstr = newText
					.substring(2, 4);
			String mimasecthirdstr = newText
					.substring(4, 6);
			String mimasecfourstr = newText
					.substring(6, 8);
			byte[] pass = new byte[4];
			pass[0] = (byte) 0xFF;
			pass[1] = (byte) 0xFF;
			pass[2] = (byte) 0xFF;
			pass[3] = (byte) 0xFF;
			// Each two-character piece is passed to NFC_check.toByteArray and only the first byte
			// of its result is kept, giving one password byte per piece.
			pass[0] = NFC_check.toByteArray(mimafirstfstr)[0];
			pass[1] = NFC_check.toByteArray(mimafirstsecstr)[0];
			pass[2] = NFC_check.toByteArray(mimafirstthirdstr)[0];
			pass[3] = NFC_check.toByteArray(mimafirstfourstr)[0];
			byte[] pass2 = new byte[4];
			pass2[0] = (byte) 0xFF;
			pass2[1] = (byte) 0xFF;
			pass2[2] = (byte) 0xFF;
			pass2[3] = (byte) 0xFF;
			pass2[0] = NFC_check.toByteArray(mimasecfstr)[0];
			pass2[1] = NFC_check.toByteArray(mimasecsecstr)[0];
			pass2[2] = NFC_check.toByteArray(mimasecthirdstr)[0];
			pass2[3] = NFC_check.toByteArray(mimasecfourstr)[0];
			// The tag's tech list is scanned, and only the first entry containing MifareUltralight
			// is handled; a tag without one ends the method with no toast.
			Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = mytag.getTechList();
			for (String tech : techList) {
				if (tech.contains("MifareUltralight")) {
					MifareUltralight u = MifareUltralight.get(mytag);
					try {
						u.connect();
						int pageCount = 0;
						// The first 8 hex characters of page 0's read form the marker that the
						// loop below looks for.
						String readstr = NFC_check.byteArrayToHexString(u.readPages(0));
						readstr = readstr.substring(0, 8);
						// the page count is found where the page content wraps around to page 0
						for (int i = 1; i < 99999; i++) {
							String cd = NFC_check.byteArrayToHexString(u.readPages(i));
							// A READ returns 4 pages as 32 hex characters, and this takes the
							// second page, i+1. On a 45-page tag, reading page 44 wraps, so page 0
							// shows here and pageCount becomes 45.
							cd = cd.substring(8, 16);
							pageCount = i + 1;
							if (cd.equals(readstr)) {
								break;
							}
						}
						// For 45 pages, auth0Page is page 41 and passwordPage is page 43. The byte
						// cast keeps the low 8 bits for larger tags.
						byte auth0Page = (byte) (pageCount - 4);
						byte passwordPage = (byte) (pageCount - 2);
						int defaultcmd;
						// The mode is read again from the checked button's label, with its own
						// numbering: 1 clear, 2 initial set, 3 change, unlike the 0, 1, 2 used for
						// visibility in onCreate.
						for (int j = 0; j < radgroup.getChildCount(); j++) {
							RadioButton rd = (RadioButton) radgroup.getChildAt(j);
							if (rd.isChecked()) {
								defaultcmd = -1;
								String s = rd.getText().toString();
								switch (s) {
								case "清除密码":
									defaultcmd = 1;
									break;
								case "初始设置新密码":
									defaultcmd = 2;
									break;
								case "修改密码":
									defaultcmd = 3;
									break;
								default:
									defaultcmd = -1;
									break;
								}
								switch (defaultcmd) {
								case 1:
									// Clear: authenticate with the old password, set the fourth
									// byte of page auth0Page to 0xff, then fill the password page
									// with 0xff. Both writes run only if authentication returns at
									// least 2 bytes.
									byte[] setPassResult = u.transceive(new byte[] {
											(byte) 0x1B, pass[0], pass[1],
											pass[2], pass[3] });
									if (setPassResult != null
											&& setPassResult.length >= 2) {
										byte[] responseResult = u
												.transceive(new byte[] {
														0x30, auth0Page });
										if (responseResult != null
												&& responseResult.length >= 16) {
											// Page auth0Page keeps its first three bytes from the
											// read; only the fourth byte is replaced.
											byte[] bytesnew = new byte[] {
													responseResult[0],
													responseResult[1],
													responseResult[2],
													(byte) 0xff };
											u.transceive(new byte[] {
													(byte) 0xA2, auth0Page,
													bytesnew[0], bytesnew[1],
													bytesnew[2], bytesnew[3] });
										}
										byte[] setNewPassResult = u
												.transceive(new byte[] {
														(byte) 0xA2, passwordPage,
														(byte) 0xff,
														(byte) 0xff,
														(byte) 0xff,
														(byte) 0xff });
									}
									break;
								case 2:
									// Initial set: the new password is written before the fourth
									// byte of page auth0Page becomes 0x04, and no authentication
									// is sent.
									u.transceive(new byte[] { (byte) 0xA2,
											passwordPage, pass2[0], pass2[1],
											pass2[2], pass2[3] });
									byte[] responseResult = u
											.transceive(new byte[] {
													0x30, auth0Page });
									if (responseResult != null
											&& responseResult.length >= 16) {
										byte[] bytesnew = new byte[] {
												responseResult[0],
												responseResult[1],
												responseResult[2], 0x04 };
										u.transceive(new byte[] {
												(byte) 0xA2, auth0Page,
												bytesnew[0], bytesnew[1],
												bytesnew[2], bytesnew[3] });
									}
									break;
								// Change: authenticate with the old password first. Only if that
								// returns at least 2 bytes is the fourth byte of page auth0Page
								// set to 0x04 and then the new password written, the reverse of
								// the initial-set order.
								case 3:
									byte[] setPass2Result = u
											.transceive(new byte[] { 0x1B,
													pass[0], pass[1], pass[2],
													pass[3] });
									if (setPass2Result != null
											&& setPass2Result.length >= 2) {
										byte[] responeResult = u
												.transceive(new byte[] {
														0x30, auth0Page });
										if (responeResult != null
												&& responeResult.length >= 16) {
											byte[] bytesnew = new byte[] {
													responeResult[0],
													responeResult[1],
													responeResult[2], 0x04 };
											u.transceive(new byte[] {
													(byte) 0xA2, auth0Page,
													bytesnew[0], bytesnew[1],
													bytesnew[2], bytesnew[3] });
										}
										u.transceive(new byte[] { (byte) 0xA2,
												passwordPage, pass2[0], pass2[1],
												pass2[2], pass2[3] });
									}

									break;
								}
								// Only one button in the group can be checked, so the scan stops
								// at the first checked one.
								break;
							}
						}
						// The success toast appears whenever no exception is thrown, including
						// when a short authentication response skipped every write.
						Toast.makeText(this, "成功！", Toast.LENGTH_LONG).show();
						return;
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.getMessage(),
								Toast.LENGTH_LONG).show();
					} finally {
						// The connection is closed on every path; an IOException from close is
						// ignored so it cannot replace the earlier toast.
						try {
							if (u != null) {
								u.close();
							}
						} catch (IOException e) {
						}
					}
					// Returning here stops the tech scan after the first MifareUltralight entry,
					// whether or not the operation succeeded.
					return;
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "原密码及新密码必须为8位！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		// Dispatch is disabled before the activity leaves the foreground, matching the enable in
		// onResume.
		super.onPause();
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Takes a View so it can serve as a click handler; it only finishes the activity.
	 */
	public void fanhui(View v) {
		try {
			this.finish();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
