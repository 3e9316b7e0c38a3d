/*
 * Turns packets from a wearable device into callbacks on an IReceiveListener, each tagged with an
 * int key. Binary packets enter through d2a_command_Parse, are decoded by PacketCodec, and are
 * dispatched on the command id in byte 0 and the key in byte 2 to parsers that read fixed offsets.
 * Text lines enter through d2a_MTK_command, are cut into comma fields and are dispatched on the
 * verb GET, SET, SEND or RET. Some transfers span several packets, so the singleton's fields keep
 * state between calls: a shared result list, page buffers for text transfers, counters for sport
 * GPS points and swim records, and a PacketAssembler for sport details. Packets of one transfer
 * therefore have to pass through the same instance, in the order they arrive.
 */
package com.valbelia.command;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.valbelia.command.util.ByteReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Only getInstance and PacketAssembler.addPacket synchronize. The parsing state held in the fields
 * below has no locking of its own.
 */
public class KCTBluetoothCommand {

	/**
	 * These are the values of Android's KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE (85), KEYCODE_MEDIA_NEXT
	 * (87) and KEYCODE_MEDIA_PREVIOUS (88). Music-control packets (command 0x0D) use them to build
	 * key events.
	 */
	public static final int KEYCODE_PLAY_PAUSE = 85;
	public static final int KEYCODE_NEXT = 87;
	public static final int KEYCODE_PREVIOUS = 88;

	private static final String TAG = "KCTBluetoothCommand";

	/**
	 * Created lazily by getInstance and never replaced after that, so all parsing state lives in
	 * this one object.
	 */
	private static KCTBluetoothCommand instance;

	/**
	 * Collects the sport detail (key 0xBA) that is arriving now. It is replaced when a packet
	 * carries a different sport id, and it is set to null once a result has been handed to the
	 * listener.
	 */
	private PacketAssembler sportParser;

	/**
	 * Shared accumulator. Parsers add maps to it and pass this same list object to the listener.
	 * It is cleared after the main switch in parseCommand, or inside handleGetCommand. A listener
	 * that wants to keep the entries must copy them before onReceive returns.
	 */
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
	/**
	 * Holds the comma-joined records of GET,11 pages until the page whose index equals the page
	 * count. It is emptied only after that final page has produced at least one record.
	 */
	private StringBuffer buffer11 = new StringBuffer();
	/**
	 * Holds GET,13 pages in the same way as buffer11. Unlike GET,11, no separator is ever inserted
	 * between pages.
	 */
	private StringBuffer buffer13 = new StringBuffer();
	/**
	 * Holds the pages of one GET,18 sport record. It is emptied each time a final page has been
	 * delivered.
	 */
	private StringBuffer buffer18 = new StringBuffer();

	/**
	 * Set while a 0xA5 sport summary is still waiting for GPS points. While it is true, payloads
	 * whose length is a multiple of 16 are read as GPS points rather than as sport records.
	 */
	private boolean sportInProgress = false;
	/**
	 * gpsTotal comes from the summary's 32-bit count at offset 43. Both counters return to 0 when
	 * they meet, or when a summary without GPS points is delivered.
	 */
	private int gpsTotal = 0;// 需要接收多少gps数据
	private int gpsReceived = 0;// 已经接收了多少gps数据

	/**
	 * True while a 0xB6 swim record still lacks postures or stroke numbers. In that state the next
	 * 0xB6 packet continues the record instead of starting a new one.
	 */
	private boolean swimInProgress = false;
	private int receivedPostures = 0;// 已经接收多少swimPosture
	private int totalPostures = 0;// 需要接收多少swimPosture
	private int receivedNumbers = 0;// 已经接收多少swimNumber
	private int totalNumbers = 0;// 需要接收多少swimNumber

	/**
	 * The swim record being built. It is cleared when a packet starts a new record, and it is
	 * handed to the listener as this same map.
	 */
	private HashMap<String, Object> swimData = new HashMap<>();

	/**
	 * GPS points formatted as strings. The list is stored in sportSummary under "gpsList" and
	 * cleared right after delivery, so the listener holds a list that is emptied once onReceive
	 * returns.
	 */
	private ArrayList<String> gpsList = new ArrayList<>();
	/**
	 * The 0xA5 summary that is waiting for its GPS points. It is null when no summary is pending.
	 */
	HashMap<String, Object> sportSummary = null;

	/**
	 * The lazy check runs under the class lock, so two first calls made at the same time still get
	 * the same instance.
	 */
	public static KCTBluetoothCommand getInstance() {
		synchronized (KCTBluetoothCommand.class) {
			if (instance == null)
				instance = new KCTBluetoothCommand();
			return instance;
		}
	}

	/**
	 * Sends a press and then a release of keyCode. The release is made from the press with
	 * KeyEvent.changeAction, so both events share the same down time and event time.
	 */
	private void dispatchMediaKey(Context context, int keyCode) {
		long eventTime = SystemClock.uptimeMillis();
		KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
		dispatchMediaKeyToAudioService(context, event);
		dispatchMediaKeyToAudioService(context, KeyEvent.changeAction(event, KeyEvent.ACTION_UP));
	}

	/**
	 * AudioManager.dispatchMediaKeyEvent exists from API level 19. On older releases this only
	 * logs a warning. If the audio service is unavailable (null), nothing happens.
	 */
	private void dispatchMediaKeyToAudioService(Context context, KeyEvent event) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			if (Build.VERSION.SDK_INT >= 19) {
				audioManager.dispatchMediaKeyEvent(event);
			} else {
				Log.w(TAG, "dispatchMediaKeyToAudioService failure: android api 18 not supported");
			}
		}
	}

	/**
	 * 命令解析
	 */
	public void d2a_command_Parse(Context context, byte[] data, IReceiveListener listener) {
		// The context is needed later for two things: stored height and weight for step data, and
		// media key dispatch.
		parseCommand(context, data, listener);
	}

	/**
	 * The first four space-separated tokens are skipped. For example, "a b c d GET,0,x y" yields
	 * the payload "GET,0,x y" and the fields GET, 0 and "x y". Verbs other than the four handled
	 * here are dropped without a log entry.
	 */
	public void d2a_MTK_command(byte[] data, IReceiveListener listener) {
		String text = new String(data);
		String message;
		// A line with no space cannot hold the four leading tokens, so it is only logged as hex.
		if (!text.contains(" ")) {
			message = "d2a_MTK_command: wrong data: " + ByteUtils.toHexString(data);
		} else {
			String[] parts = text.split(" ");
			// Tokens from index 4 on are joined again with single spaces. This way spaces inside
			// the payload survive the split.
			if (parts.length >= 5) {
				String payload = "";
				for (int i = 4; i < parts.length; i++) {
					if (i == parts.length - 1)
						payload = payload + parts[i];
					else
						payload = payload + parts[i] + " ";
				}
				if (payload.contains(",")) {
					// Every branch returns after dispatch. Only a payload without a comma, or a
					// line with fewer than five tokens, reaches the log call at the end.
					String[] fields = payload.split(",");
					if (fields.length >= 1) {
						if ("GET".equals(fields[0])) {
							handleGetCommand(fields, listener);
						} else if ("SET".equals(fields[0])) {
							handleSetCommand(fields, listener);
						} else if ("SEND".equals(fields[0])) {
							handleSendCommand(fields, listener);
						} else if ("RET".equals(fields[0])) {
							handleRetCommand(fields, listener);
						}
					} else {
						Log.d(TAG, "can not process data:" + ByteUtils.toHexString(payload.getBytes()));
					}
					return;
				}
				// This is reached when the payload has no comma, so it cannot be split into a verb
				// and fields.
				message = "the command is error (" + ByteUtils.toHexString(payload.getBytes()) + ")";
			} else {
				message = "d2a_MTK_command: the command is error (" + ByteUtils.toHexString(data) + ")";
			}
		}
		Log.d(TAG, message);
	}

	/**
	 * Validates the decoded packet and then branches on the command id. Bytes 3 and 4 hold a
	 * big-endian payload length that several parsers compare with the real packet length before
	 * they read records.
	 */
	private void parseCommand(Context context, byte[] data, IReceiveListener listener) {
		// PacketCodec.decode gives null for a packet it rejects. A decoded packet shorter than 5
		// bytes is also dropped, because the header alone fills offsets 0 to 4.
		byte[] l2Data = PacketCodec.decode(data);
		if (l2Data == null) {
			Log.d(TAG, "d2a_command_Parse: wrong data: " + ByteUtils.toHexString(data));
			return;
		}
		if (l2Data.length < 5) {
			Log.d(TAG, "d2a_command_Parse: wrong l2 data: " + ByteUtils.toHexString(l2Data));
			return;
		}

		// l2Data[0]: command id, l2Data[2]: key, l2Data[3..4]: payload length, payload from l2Data[5]
		byte l2header = l2Data[0];
		// Command 0xFE is handled apart, in the else branch. Branches that fill dataList leave
		// with break or break commandSwitch, so they reach the clear at the end. Branches that
		// return skip it.
		if (l2header != (byte) 0xFE) {
			commandSwitch:
			switch (l2header) {
				// System packets may only store device settings through ByteUtils, without any
				// callback.
				case 0x01:
					handleSystemCommand(l2Data, listener);
					return;
				case 0x02: {
					// The identifier packs 0x01, the command id and the key. For example, command
					// 0x02 with key 0x10 gives 0x01021000. Masking after each shift removes the
					// sign extension of bytes above 0x7F.
					int identifier = (l2Data[0] << 16 & 0xff0000) | 0x1000000 | (l2Data[2] << 8 & 0xff00);
					if (l2Data[2] != 0x2F) {
						listener.onReceive(identifier, true, "");
						return;
					}
					// Key 0x2F carries a full settings snapshot in a fixed block at offsets 5 to
					// 78. A shorter packet is only acknowledged, under the plain key.
					if (l2Data.length < 79) {
						listener.onReceive(l2Data[2], true, "");
						return;
					}
					// The block sizes add up to 74 (25+8+8+1+5+6+4+8+2+4+3). They are copied from
					// consecutive offsets starting at 5, which is why at least 79 bytes are
					// required.
					byte[] sturct07_data = new byte[25];
					byte[] sturct08_data = new byte[8];
					byte[] sturct09_data = new byte[8];
					byte[] sturct0A_data = new byte[1];
					byte[] sturct0B_data = new byte[5];
					byte[] sturct0C_data = new byte[6];
					byte[] sturct0D_data = new byte[4];
					byte[] sturct0E_data = new byte[8];
					byte[] sturct0F_data = new byte[2];
					byte[] sturct10_data = new byte[4];
					byte[] sturct11_data = new byte[3];
					HashMap<String, Object> struct12_params = null;
					HashMap<String, Object> struct13_params = null;
					HashMap<String, Object> struct14_params = null;

					System.arraycopy(l2Data, 5, sturct07_data, 0, sturct07_data.length);
					System.arraycopy(l2Data, 30, sturct08_data, 0, sturct08_data.length);
					System.arraycopy(l2Data, 38, sturct09_data, 0, sturct09_data.length);
					System.arraycopy(l2Data, 46, sturct0A_data, 0, sturct0A_data.length);
					System.arraycopy(l2Data, 47, sturct0B_data, 0, sturct0B_data.length);
					System.arraycopy(l2Data, 52, sturct0C_data, 0, sturct0C_data.length);
					System.arraycopy(l2Data, 58, sturct0D_data, 0, sturct0D_data.length);
					System.arraycopy(l2Data, 62, sturct0E_data, 0, sturct0E_data.length);
					System.arraycopy(l2Data, 70, sturct0F_data, 0, sturct0F_data.length);
					System.arraycopy(l2Data, 72, sturct10_data, 0, sturct10_data.length);
					System.arraycopy(l2Data, 76, sturct11_data, 0, sturct11_data.length);

					// Optional blocks follow the fixed part. A length of 80 adds one minutes byte,
					// 86 adds six start/end time bytes, and 91 adds an enable flag with start and
					// end times. Any block the packet is too short for is passed as null.
					if (l2Data.length >= 80) {
						struct12_params = new HashMap<String, Object>();
						struct12_params.put("mins", l2Data[79] & 0xff);
					}

					if (l2Data.length >= 86) {
						struct13_params = new HashMap<String, Object>();
						struct13_params.put("spStartHour", l2Data[80] & 0xff);
						struct13_params.put("spStartMin", l2Data[81] & 0xff);
						struct13_params.put("spStartSec", l2Data[82] & 0xff);
						struct13_params.put("spEndHour", l2Data[83] & 0xff);
						struct13_params.put("spEndMin", l2Data[84] & 0xff);
						struct13_params.put("spEndSec", l2Data[85] & 0xff);
					}

					if (l2Data.length >= 91) {
						struct14_params = new HashMap<String, Object>();
						struct14_params.put("enable", l2Data[86] == 0 ? false : true);
						struct14_params.put("startHour", l2Data[87] & 0xff);
						struct14_params.put("startMin", l2Data[88] & 0xff);
						struct14_params.put("endHour", l2Data[89] & 0xff);
						struct14_params.put("endMin", l2Data[90] & 0xff);
					}

					// Five alarm slots of 5 bytes each: hour, minute, repeat byte (decoded by
					// ByteUtils.parseRepeat), type and enable flag. For example, slot 2 comes from
					// l2Data[15] to l2Data[19].
					for (int i = 0; i < 5; i++) {
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("hour", sturct07_data[i * 5] & 0xff);
						param.put("minute", sturct07_data[i * 5 + 1] & 0xff);
						param.put("repeat", ByteUtils.parseRepeat(sturct07_data[i * 5 + 2]));
						param.put("type", sturct07_data[i * 5 + 3] & 0xff);
						param.put("enable", sturct07_data[i * 5 + 4] == 0 ? false : true);

						dataList.add(param);
					}

					HashMap<String, Object> struct08_params = new HashMap<String, Object>();
					struct08_params.put("enable", sturct08_data[0] == 0 ? false : true);
					struct08_params.put("start", sturct08_data[1] & 0xff);
					struct08_params.put("end", sturct08_data[2] & 0xff);
					struct08_params.put("repeat", ByteUtils.parseRepeat(sturct08_data[3]));
					// Two-byte fields are big-endian. For example, 0x01 and 0x2C give 300.
					struct08_params.put("time", (sturct08_data[4] << 8 & 0xff00) | (sturct08_data[5] & 0xff));
					struct08_params.put("threshold", (sturct08_data[6] << 8 & 0xff00) | (sturct08_data[7] & 0xff));

					HashMap<String, Object> struct09_params = new HashMap<String, Object>();
					struct09_params.put("sex", sturct09_data[0] & 0xff);
					struct09_params.put("age", sturct09_data[1] & 0xff);
					struct09_params.put("height", sturct09_data[2] & 0xff);
					struct09_params.put("weight", sturct09_data[3] & 0xff);
					// The goal is 24-bit big-endian. For example, 0x00, 0x27 and 0x10 give 10000.
					struct09_params.put("goal", (sturct09_data[4] << 16 & 0xff0000) | (sturct09_data[5] << 8 & 0xff00) | (sturct09_data[6] & 0xff));

					byte struct0A_params = sturct0A_data[0];

					HashMap<String, Object> struct0B_params = new HashMap<String, Object>();
					struct0B_params.put("enable", sturct0B_data[0] == 0 ? false : true);
					struct0B_params.put("startHour", sturct0B_data[1] & 0xff);
					struct0B_params.put("startMin", sturct0B_data[2] & 0xff);
					struct0B_params.put("endHour", sturct0B_data[3] & 0xff);
					struct0B_params.put("endMin", sturct0B_data[4] & 0xff);

					HashMap<String, Object> struct0C_params = new HashMap<String, Object>();
					struct0C_params.put("enable", sturct0C_data[0] == 0 ? false : true);
					struct0C_params.put("startHour", sturct0C_data[1] & 0xff);
					struct0C_params.put("startMin", sturct0C_data[2] & 0xff);
					struct0C_params.put("endHour", sturct0C_data[3] & 0xff);
					struct0C_params.put("endMin", sturct0C_data[4] & 0xff);
					struct0C_params.put("interval", sturct0C_data[5] & 0xff);

					HashMap<String, Object> struct0D_params = new HashMap<String, Object>();
					struct0D_params.put("language", sturct0D_data[0] & 0xff);
					struct0D_params.put("hour", sturct0D_data[1] & 0xff);
					struct0D_params.put("screen", sturct0D_data[2] & 0xff);
					struct0D_params.put("pair", sturct0D_data[3] & 0xff);

					HashMap<String, Object> struct0E_params = new HashMap<String, Object>();
					struct0E_params.put("enable", sturct0E_data[0] == 0 ? false : true);
					struct0E_params.put("startHour", sturct0E_data[1] & 0xff);
					struct0E_params.put("startMin", sturct0E_data[2] & 0xff);
					struct0E_params.put("endHour", sturct0E_data[3] & 0xff);
					struct0E_params.put("endMin", sturct0E_data[4] & 0xff);
					struct0E_params.put("repeat", ByteUtils.parseRepeat(sturct0E_data[5]));
					struct0E_params.put("interval", (sturct0E_data[6] << 8 & 0xff00) | (sturct0E_data[7] & 0xff));

					// A 24-bit big-endian value read from the first three bytes of the block.
					int struct10_params = (sturct10_data[0] << 16 & 0xff0000) | (sturct10_data[1] << 8 & 0xff00) | (sturct10_data[2] & 0xff);

					HashMap<String, Object> struct11_params = new HashMap<String, Object>();
					struct11_params.put("hand", sturct11_data[0] & 0xff);
					struct11_params.put("raise", sturct11_data[1] == 0 ? false : true);
					struct11_params.put("wrist", sturct11_data[2] == 0 ? false : true);

					// dataList goes out as the alarm list, and it is cleared after the switch once
					// onReceive returns.
					listener.onReceive(l2Data[2], true,
							dataList, struct08_params, struct09_params,
							(int) struct0A_params, struct0B_params,
							struct0C_params, struct0D_params, struct0E_params,
							struct10_params, struct11_params, struct12_params,
							struct13_params, struct14_params);
					break;
				}
				case 0x03:
					// Only key 0x30 is acknowledged. Any other key under command 0x03 gets no
					// callback.
					if (l2Data[2] != 0x30) {
						return;
					}
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x04:
					// Threshold and time are passed as signed bytes widened to int, so bytes above
					// 0x7F arrive as negative values.
					if (l2Data[2] == 0x41) {
						if (l2Data.length >= 7) {
							byte threshold = l2Data[5];
							byte time = l2Data[6];
							listener.onReceive(l2Data[2], true, (int) threshold, (int) time);
						} else
							listener.onReceive(l2Data[2], true, "");
					} else if (l2Data[2] == 0x43) {
						// Keys 0x43 and 0x45 report one unsigned byte from offset 5. A header-only
						// packet is reported with an empty string.
						if (l2Data.length >= 6)
							listener.onReceive(l2Data[2], true, l2Data[5] & 0xff);
						else
							listener.onReceive(l2Data[2], true, "");
					} else if (l2Data[2] == 0x45) {
						if (l2Data.length >= 6)
							listener.onReceive(l2Data[2], true, l2Data[5] & 0xff);
						else
							listener.onReceive(l2Data[2], true, "");
					} else if (l2Data[2] == 0x46) {
						listener.onReceive(l2Data[2], true, "");
					} else if (l2Data[2] == 0x47) {
						listener.onReceive(l2Data[2], true, "");
					} else if (l2Data[2] == 0x48) {
						listener.onReceive(l2Data[2], true, "");
					} else {
						listener.onReceive(l2Data[2], true, "");
					}
					return;
				case 0x05:
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x06:
					if (l2Data[2] == 0x66) {
						listener.onReceive(l2Data[2], true, "");
					} else {
						listener.onReceive(l2Data[2], true, "");
					}
					return;
				case 0x07:
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x08: {
					// Key 0x81 is reported under -94, which is (byte)0xA2 sign-extended. That is
					// the same key the 0x0A/0xA2 sleep packets use.
					if (l2Data[2] != (byte) 0x81) {
						listener.onReceive(l2Data[2], true, "");
						return;
					}
					// Layout: the year minus 2000 is at offset 5, then month and day, the record
					// count at 8, and count records of 3 bytes from offset 9.
					if (l2Data.length > 8) {
						int year = (l2Data[5] & 0xff) + 2000;
						int month = l2Data[6] & 0xff;
						int day = l2Data[7] & 0xff;
						int length = l2Data[8] & 0xff;
						int len = (l2Data[3] << 8 & 0xff00) | (l2Data[4] & 0xff);
						// The declared payload length minus 4 must be a multiple of 3, and the
						// packet must hold every record. For example, count 2 needs a declared
						// length of 10 and at least 15 bytes.
						if ((len - 4) % 3 != 0 || l2Data.length < 9 + length * 3) {
							listener.onReceive(-94, true, "");
							return;
						}
						for (int i = 0; i < length; i++) {
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("sleepMode", l2Data[9 + i * 3] & 0xff);
							param.put("sleepHour", l2Data[10 + i * 3] & 0xff);
							param.put("sleepMinute", l2Data[11 + i * 3] & 0xff);
							dataList.add(param);
						}
						listener.onReceive(-94, true, year, month, day, dataList);
						break;
					}
					listener.onReceive(-94, true, "");
					return;
				}
				case 0x09:
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x0A:
					switch (l2Data[2]) {
						// The date is at offsets 5 to 7, followed by 3-byte sleep records (mode,
						// hour, minute) starting at offset 8.
						case (byte) 0xA2: {// sleep data
							if (l2Data.length <= 5) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							if ((((l2Data[3] << 8) & 0xff00) | (l2Data[4] & 0xff)) == 0) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							// The number of records is (declared length - 3) / 3. For example, a
							// length of 12 gives 3 records at offsets 8 to 16, and the packet must
							// then have at least 17 bytes.
							int length = ((((l2Data[3] << 8) & 0xff00) | (l2Data[4] & 0xff)) - 3) / 3;
							if (((((l2Data[3] << 8) & 0xff00) | (l2Data[4] & 0xff)) - 3) % 3 != 0
									|| l2Data.length < 8 + length * 3) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							// The year byte is printed after "20" and parsed back. For example,
							// byte 24 becomes "2024" and then 2024. Month and day simply come out
							// as their byte values.
							int year = Integer.parseInt(String.format("20%02d", l2Data[5] & 0xff));
							int month = Integer.parseInt(String.format("%02d", l2Data[6] & 0xff));
							int day = Integer.parseInt(String.format("%02d", l2Data[7] & 0xff));
							for (int i = 0; i < length; i++) {
								HashMap<String, Object> param = new HashMap<String, Object>();
								param.put("sleepMode", l2Data[8 + i * 3] & 0xff);
								param.put("sleepHour", l2Data[9 + i * 3] & 0xff);
								param.put("sleepMinute", l2Data[10 + i * 3] & 0xff);
								dataList.add(param);
							}
							listener.onReceive(l2Data[2], true, year, month, day, dataList);
							break commandSwitch;
						}
						// The payload is three date bytes, one byte at offset 8 that is not read,
						// and then one 4-byte step count per hour from offset 9. The position in
						// the list becomes the hour.
						case (byte) 0xA3: {// step count data per hour
							if (l2Data.length <= 5) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							int len = ((l2Data[3] << 8 & 0xff00) | (l2Data[4] & 0xff));
							if (len == 0) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							// For example, a declared length of 100 gives (100 - 4) / 4 = 24
							// hours, which needs at least 105 bytes.
							int modle = (len - 4) / 4;
							if ((len - 4) % 4 != 0 || l2Data.length < 9 + modle * 4) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							for (int i = 0; i < modle; i++) {
								HashMap<String, Object> param = new HashMap<String, Object>();
								int getStep = ByteUtils.readInt(l2Data, 9 + i * 4);
								// Height and weight come from stored preferences, with 170 and 60
								// used when nothing is stored. They are read again for every hour.
								int height = ByteUtils.getPreference(context, "height") == null ? 170
										: ((Integer) ByteUtils.getPreference(context, "height")).intValue();
								int weight = ByteUtils.getPreference(context, "weight") == null ? 60
										: ((Integer) ByteUtils.getPreference(context, "weight")).intValue();

								// Both values are rounded to two decimals. With weight 60 and 2000
								// steps: ((60 - 15) × 0.000693 + 0.005895) × 2000 = 74.16
								// calories. With height 170: 2000 × 70.55 / 100000 = 1.411, which
								// rounds to 1.41 distance.
								double Calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.2f",
										((weight - 15.0F) * 0.000693 + 0.005895) * getStep));
								double getDistance = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f",
										getStep * ((float) height * 0.415) / 100000.0));

								param.put("year", Integer.parseInt(String.format("20%02d", l2Data[5] & 0xff)));
								param.put("month", Integer.parseInt(String.format("%02d", l2Data[6] & 0xff)));
								param.put("day", Integer.parseInt(String.format("%02d", l2Data[7] & 0xff)));
								param.put("hour", i);
								param.put("step", getStep);
								param.put("calorie", Calorie);
								param.put("distance", getDistance);

								dataList.add(param);
							}
							listener.onReceive(l2Data[2], true, dataList);
							break commandSwitch;
						}
						case (byte) 0xA4: {// 心率数据
							if (l2Data.length <= 5) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							if ((((l2Data[3] << 8) & 0xff00) | (l2Data[4] & 0xff)) == 0) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							// Heart records are 7 bytes each: year, month, day, hour, minute,
							// second and heart rate.
							int len = (((l2Data[3] << 8) & 0xff00) | (l2Data[4] & 0xff));
							// The declared length must be a whole number of records. For example,
							// a length of 14 gives 2 records and needs at least 19 bytes.
							if (len % 7 != 0 || l2Data.length < 5 + len) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							for (int i = 0; i < len / 7; i++) {
								HashMap<String, Object> param = new HashMap<String, Object>();
								int base = i * 7;
								param.put("year", Integer.parseInt(String.format("20%02d", l2Data[base + 5] & 0xff)));
								param.put("month", Integer.parseInt(String.format("%02d", l2Data[base + 6] & 0xff)));
								param.put("day", Integer.parseInt(String.format("%02d", l2Data[base + 7] & 0xff)));
								param.put("hour", Integer.parseInt(String.format("%02d", l2Data[base + 8] & 0xff)));
								param.put("minute", Integer.parseInt(String.format("%02d", l2Data[base + 9] & 0xff)));
								param.put("second", Integer.parseInt(String.format("%02d", l2Data[base + 10] & 0xff)));
								param.put("heart", l2Data[base + 11] & 0xff);
								dataList.add(param);
							}
							listener.onReceive(l2Data[2], true, dataList);
							break commandSwitch;
						}
						// Key 0xA5 comes in three forms. A payload whose length is a multiple of
						// 16 holds either sport records or, while a summary is pending, GPS
						// points. Any other payload of at least 49 bytes is a sport summary. A
						// payload that fits neither form gets no callback.
						case (byte) 0xA5: {// sport records, with gps points
							if (l2Data.length <= 5) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							int len = ((l2Data[3] << 8 & 0xff00) | (l2Data[4] & 0xff));
							if (len == 0) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}

							if (l2Data.length < 5 + len) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}

							// This length test comes before the summary test. A summary is
							// therefore recognised only when its length is not a multiple of 16.
							if (len % 16 == 0) {
								// Each 16-byte sport record holds: year, month, day, start hour
								// and minute, end hour and minute, type, a step count at +8, and a
								// calorie value at +12 read by ByteUtils.readCalorie.
								if (!sportInProgress) {
									int num = len / 16;
									for (int i = 0; i < num; i++) {
										HashMap<String, Object> param = new HashMap<String, Object>();

										int getYear = Integer.parseInt(String.format("20%02d", l2Data[5 + i * 16] & 0xff));
										int getMonth = Integer.parseInt(String.format("%02d", l2Data[6 + i * 16] & 0xff));
										int getDay = Integer.parseInt(String.format("%02d", l2Data[7 + i * 16] & 0xff));
										int getStartHour = l2Data[8 + i * 16] & 0xff;
										int getStartMin = l2Data[9 + i * 16] & 0xff;
										int getEndHour = l2Data[10 + i * 16] & 0xff;
										int getEndMin = l2Data[11 + i * 16] & 0xff;
										int getType = l2Data[12 + i * 16] & 0xff;
										int getStep = ByteUtils.readInt(l2Data, 13 + i * 16);
										float getCalorie = ByteUtils.readCalorie(l2Data, 17 + i * 16);

										// Rounds to two decimals. For example, 12.345 × 100 =
										// 1234.5, which rounds to 1235, giving 12.35.
										getCalorie = Math.round(getCalorie * 100.0F) / 100.0F;

										param.put("year", getYear);
										param.put("month", getMonth);
										param.put("day", getDay);
										param.put("startHour", getStartHour);
										param.put("startMin", getStartMin);
										param.put("endHour", getEndHour);
										param.put("endMin", getEndMin);
										param.put("type", getType);
										param.put("step", getStep);
										param.put("calorie", getCalorie);

										dataList.add(param);
									}
									listener.onReceive(l2Data[2], true, dataList);
									break commandSwitch;
								}
								// remaining gps points of the sport record received before
								byte[] gpsbytes = new byte[4];
								// Each 16-byte point holds: six date and time bytes, a 16-bit
								// value at +6, and latitude and longitude as 32-bit ints at +8 and
								// +12, each divided by 1e6. For example, 31230000 becomes 31.23.
								int num = len / 16;
								for (int i = 0; i < num; i++) {
									int base = i * 16;
									System.arraycopy(l2Data, base + 13, gpsbytes, 0, 4);
									double latitude = ByteUtils.toInt(gpsbytes) / 1000000.0;
									System.arraycopy(l2Data, base + 17, gpsbytes, 0, 4);
									double longitude = ByteUtils.toInt(gpsbytes) / 1000000.0;

									// The fields are joined with "|" as
									// year|month|day|hour|minute|second|value|latitude|longitude.
									String s = String.format("20%02d", l2Data[base + 5]) + "|"
											+ String.format("%02d", l2Data[base + 6]) + "|"
											+ String.format("%02d", l2Data[base + 7]) + "|"
											+ String.format("%02d", l2Data[base + 8]) + "|"
											+ String.format("%02d", l2Data[base + 9]) + "|"
											+ String.format("%02d", l2Data[base + 10]) + "|"
											+ (l2Data[base + 11] << 8 & 0xff00 | l2Data[base + 12] & 0xff)
											+ "|" + latitude + "|" + longitude;
									gpsList.add(s);

									// The summary is delivered only when the point count reaches
									// gpsTotal. After that, all GPS state is reset so the next
									// 0xA5 packet is read afresh.
									if (++gpsReceived == gpsTotal) {// 最后一批gps数据
										gpsReceived = 0;
										gpsTotal = 0;
										sportInProgress = false;

										if (sportSummary != null) {
											sportSummary.put("gpsList", gpsList);
											listener.onReceive(l2Data[2], true, sportSummary);
										}
										gpsList.clear();
										sportSummary = null;
									}
								}
								return;
							}

							// Summary layout: type at 5, date and time at 6 to 11, time, distance,
							// calorie and step ints at 12, 16, 20 and 24, three heart bytes at 28,
							// then max/avg/min frequency and pace as 16-bit pairs from 31 to 42.
							if (len >= 49) {
								sportSummary = new HashMap<String, Object>();
								sportSummary.put("type", l2Data[5] & 0xff);
								sportSummary.put("year", Integer.parseInt(String.format("20%02d", l2Data[6] & 0xff)));
								sportSummary.put("month", Integer.parseInt(String.format("%02d", l2Data[7] & 0xff)));
								sportSummary.put("day", Integer.parseInt(String.format("%02d", l2Data[8] & 0xff)));
								sportSummary.put("hour", Integer.parseInt(String.format("%02d", l2Data[9] & 0xff)));
								sportSummary.put("minute", Integer.parseInt(String.format("%02d", l2Data[10] & 0xff)));
								sportSummary.put("second", Integer.parseInt(String.format("%02d", l2Data[11] & 0xff)));

								sportSummary.put("sportTime", ByteUtils.readInt(l2Data, 12));
								sportSummary.put("sportDistance", ByteUtils.readInt(l2Data, 16));
								sportSummary.put("sportCalorie", ByteUtils.readInt(l2Data, 20));
								sportSummary.put("sportStep", ByteUtils.readInt(l2Data, 24));

								sportSummary.put("maxHeart", l2Data[28] & 0xff);
								sportSummary.put("avgHeart", l2Data[29] & 0xff);
								sportSummary.put("minHeart", l2Data[30] & 0xff);

								sportSummary.put("maxFrequency", (l2Data[31] << 8 & 0xff00) | (l2Data[32] & 0xff));
								sportSummary.put("avgFrequency", (l2Data[33] << 8 & 0xff00) | (l2Data[34] & 0xff));
								sportSummary.put("minFrequency", (l2Data[35] << 8 & 0xff00) | (l2Data[36] & 0xff));

								sportSummary.put("maxPace", (l2Data[37] << 8 & 0xff00) | (l2Data[38] & 0xff));
								sportSummary.put("avgPace", (l2Data[39] << 8 & 0xff00) | (l2Data[40] & 0xff));
								sportSummary.put("minPace", (l2Data[41] << 8 & 0xff00) | (l2Data[42] & 0xff));

								sportSummary.put("gpsNumber", ByteUtils.readInt(l2Data, 43));// 共有多少个gps数据

								// This count decides whether the summary waits. If the count is 0,
								// the summary goes out right away.
								gpsTotal = ByteUtils.readInt(l2Data, 43);

								// GPS points in the summary packet start after the 49-byte
								// summary, so the first point's fields begin at offset 54. For
								// example, if gpsTotal is 5 and this packet carries 2 points, the
								// next 0xA5 packet must bring the other 3 before the listener
								// hears anything.
								if (gpsTotal > 0) {// 有gps数据时，先存起来；在收齐gps数据之前，直接返回
									sportInProgress = true;
									len = len - 49;
									int num = len / 16;
									byte[] gpsbytes = new byte[4];
									for (int i = 0; i < num; i++) {
										int base = i * 16 + 49;
										System.arraycopy(l2Data, base + 13, gpsbytes, 0, 4);
										double latitude = ByteUtils.toInt(gpsbytes) / 1000000.0;
										System.arraycopy(l2Data, base + 17, gpsbytes, 0, 4);
										double longitude = ByteUtils.toInt(gpsbytes) / 1000000.0;

										String s = String.format("20%02d", l2Data[base + 5]) + "|"
												+ String.format("%02d", l2Data[base + 6]) + "|"
												+ String.format("%02d", l2Data[base + 7]) + "|"
												+ String.format("%02d", l2Data[base + 8]) + "|"
												+ String.format("%02d", l2Data[base + 9]) + "|"
												+ String.format("%02d", l2Data[base + 10]) + "|"
												+ (l2Data[base + 11] << 8 & 0xff00 | l2Data[base + 12] & 0xff)
												+ "|" + latitude + "|" + longitude;
										gpsList.add(s);

										if (++gpsReceived == gpsTotal) {// 最后一批gps数据
											gpsReceived = 0;
											gpsTotal = 0;
											sportInProgress = false;

											if (sportSummary != null) {
												sportSummary.put("gpsList", gpsList);
												listener.onReceive(l2Data[2], true, sportSummary);
											}
											gpsList.clear();
											sportSummary = null;
											return;
										}
									}
									return;
								}
								// A summary without GPS points is delivered at once, and every
								// piece of GPS state is reset.
								listener.onReceive(l2Data[2], true, sportSummary);
								gpsReceived = 0;
								gpsTotal = 0;
								sportInProgress = false;
								gpsList.clear();
								sportSummary = null;
							}
							return;
						}
						// One unsigned byte from offset 5. A header-only packet is answered with
						// an empty string.
						case (byte) 0xA7:
							if (l2Data.length >= 6) {
								listener.onReceive(l2Data[2], true, l2Data[5] & 0xff);
								return;
							}
							listener.onReceive(l2Data[2], true, "");
							return;
						case (byte) 0xAB: {
							// Values are taken only as far as the packet reaches: byte 5, byte 6,
							// then a long read from offset 7. With none of them present, an empty
							// string is reported.
							List<Object> valueList = new ArrayList<Object>();

							if (l2Data.length >= 6) {
								valueList.add(l2Data[5] & 0xff);
							}
							if (l2Data.length >= 7) {
								valueList.add(l2Data[6] & 0xff);
							}
							if (l2Data.length >= 13) {
								valueList.add(ByteUtils.readLong(l2Data, 7));
							}

							if (valueList.isEmpty()) {
								listener.onReceive(l2Data[2], true, "");
							} else {
								listener.onReceive(l2Data[2], true, valueList.toArray());
							}
							return;
						}
						case (byte) 0xAC:
							// Needs 17 bytes: a step int at 5 and two floats at 9 and 13, read by
							// ByteUtils.
							if (l2Data.length >= 17) {
								int totalStep = ByteUtils.readInt(l2Data, 5);
								float totalCalories = ByteUtils.readFloat(l2Data, 9);
								float totalDis = ByteUtils.readFloat(l2Data, 13);
								listener.onReceive(l2Data[2], true, totalStep, totalCalories, totalDis);
							} else {
								listener.onReceive(l2Data[2], true, "");
							}
							return;
						case (byte) 0xAD: {// blood pressure data
							if (l2Data.length <= 5) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							int len = ((l2Data[3] << 8 & 0xff00) | (l2Data[4] & 0xff));
							if (len == 0) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							// Blood-pressure records are 8 bytes: year, month, day, hour, minute,
							// second, high and low values. Bytes past the last whole record are
							// ignored. For example, a length of 17 gives 2 records and needs 21
							// bytes.
							int num = len / 8;
							if (num > 0 && l2Data.length >= 5 + num * 8) {
								for (int i = 0; i < num; i++) {
									HashMap<String, Object> param = new HashMap<String, Object>();
									int base = i * 8;
									int getYear = Integer.parseInt(String.format("20%02d", l2Data[base + 5] & 0xff));
									int getMonth = Integer.parseInt(String.format("%02d", l2Data[base + 6] & 0xff));
									int getDay = Integer.parseInt(String.format("%02d", l2Data[base + 7] & 0xff));
									int getHour = Integer.parseInt(String.format("%02d", l2Data[base + 8] & 0xff));
									int getMinute = Integer.parseInt(String.format("%02d", l2Data[base + 9] & 0xff));
									int getSecond = Integer.parseInt(String.format("%02d", l2Data[base + 10] & 0xff));
									int getHighBlood = Integer.parseInt("" + (l2Data[base + 11] & 0xff));
									int getMinBlood = Integer.parseInt("" + (l2Data[base + 12] & 0xff));
									param.put("year", getYear);
									param.put("month", getMonth);
									param.put("day", getDay);
									param.put("hour", getHour);
									param.put("minute", getMinute);
									param.put("second", getSecond);
									param.put("heightBlood", getHighBlood);
									param.put("minBlood", getMinBlood);
									dataList.add(param);
								}
								if (dataList.size() > 0) {
									listener.onReceive(l2Data[2], true, dataList);
									break commandSwitch;
								}
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							listener.onReceive(l2Data[2], true, "");
							return;
						}
						// Keys 0xB1 and 0xB4 report two unsigned bytes from offsets 5 and 6. Key
						// 0xB2 reports one.
						case (byte) 0xB1:
							if (l2Data.length >= 7) {
								listener.onReceive(l2Data[2], true, l2Data[5] & 0xff, l2Data[6] & 0xff);
								return;
							}
							listener.onReceive(l2Data[2], true, "");
							return;
						case (byte) 0xB2:
							if (l2Data.length >= 6) {
								listener.onReceive(l2Data[2], true, l2Data[5] & 0xff);
								return;
							}
							listener.onReceive(l2Data[2], true, "");
							return;
						case (byte) 0xB3:
							listener.onReceive(l2Data[2], true, "");
							return;
						case (byte) 0xB4:
							if (l2Data.length >= 7) {
								listener.onReceive(l2Data[2], true, l2Data[5] & 0xff, l2Data[6] & 0xff);
								return;
							}
							listener.onReceive(l2Data[2], true, "");
							return;
						// A swim record is a header, a list of 3-byte postures and a list of
						// 4-byte stroke numbers. Their counts are in the header. Whatever does not
						// fit in one packet continues in the next 0xB6 packets.
						case (byte) 0xB6: {// swim data, may be split over several packets
							if (l2Data.length <= 5) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							if ((((l2Data[3] << 8) & 0xff00) | (l2Data[4] & 0xff)) == 0) {
								listener.onReceive(l2Data[2], true, "");
								return;
							}
							// When both counts are already complete, the stored record is
							// delivered again unchanged.
							if (swimInProgress) {
								if (receivedNumbers == totalNumbers && receivedPostures == totalPostures) {
									listener.onReceive(l2Data[2], true, swimData);
								} else {
									int postureCount;
									// The remaining postures of a continuation packet start right
									// after the header, at offset 5. A slot that would run past
									// the end of the packet is left for a later packet.
									if (receivedPostures < totalPostures) {
										postureCount = totalPostures - receivedPostures;
										List postureList = new ArrayList<>();
										if (swimData.containsKey("swimPostureList")) {
											postureList = (List) swimData.get("swimPostureList");
										}
										for (int i = 0; i < postureCount; i++) {
											int base = i * 3 + 5;
											if (base + 2 < l2Data.length) {
												HashMap<String, Object> posture = new HashMap<>();
												posture.put("posture", l2Data[base] & 0xff);
												posture.put("paddlingNumber", (l2Data[base + 1] << 8 & 0xff00) | (l2Data[base + 2] & 0xff));
												postureList.add(posture);
												swimData.put("swimPostureList", postureList);
												receivedPostures++;
											} else {
												swimInProgress = true;
											}
										}
									} else {
										postureCount = 0;
									}
									if (receivedNumbers < totalNumbers) {
										int numberCount = totalNumbers - receivedNumbers;
										List numberList = new ArrayList<>();
										if (swimData.containsKey("swimNumberList")) {
											numberList = (List) swimData.get("swimNumberList");
										}
										for (int i = 0; i < numberCount; i++) {
											// Numbers start after the postures still expected in
											// this packet, whether or not they were actually
											// present. For example, 3 remaining postures sit at
											// offsets 5, 8 and 11, so the numbers start at 14.
											int offset = postureCount * 3 + 5 + i * 4;
											if (offset + 3 < l2Data.length) {
												numberList.add(Integer.valueOf(ByteUtils.readInt(l2Data, offset)));
												swimData.put("swimNumberList", numberList);
												receivedNumbers++;
											} else {
												swimInProgress = true;
											}
										}
									}
									// While anything is still missing, this returns before
									// swimInProgress is cleared, so the next packet keeps
									// appending.
									if (receivedNumbers != totalNumbers || receivedPostures != totalPostures) {
										return;
									}
									listener.onReceive(l2Data[2], true, swimData);
								}
							} else if (l2Data.length < 35) {
								listener.onReceive(l2Data[2], true, "");
								return;
							} else {
								// A new record discards any earlier partial record and resets all
								// four counters.
								swimData.clear();
								totalPostures = 0;
								totalNumbers = 0;
								receivedPostures = 0;
								receivedNumbers = 0;
								swimData.put("swimType", l2Data[5] & 0xff);
								swimData.put("swimYear", l2Data[6] & 0xff);
								swimData.put("swimMonth", l2Data[7] & 0xff);
								swimData.put("swimDay", l2Data[8] & 0xff);
								swimData.put("swimHour", l2Data[9] & 0xff);
								swimData.put("swimMinute", l2Data[10] & 0xff);
								swimData.put("swimSecond", l2Data[11] & 0xff);
								// Time and calorie are 32-bit values at 12 and 16, and the length
								// is 16-bit at 20. The number count at offsets 22 to 23 sets
								// totalNumbers.
								swimData.put("swimTime", ByteUtils.readInt(l2Data, 12));
								swimData.put("swimCalorie", ByteUtils.readInt(l2Data, 16));
								swimData.put("swimLength", (l2Data[20] << 8 & 0xff00) | (l2Data[21] & 0xff));
								int swimNumber = (l2Data[22] << 8 & 0xff00) | (l2Data[23] & 0xff);
								swimData.put("swimNumber", swimNumber);
								totalNumbers = swimNumber;
								swimData.put("swimSwolf", ByteUtils.readInt(l2Data, 24));
								swimData.put("swimMaxPace", (l2Data[28] << 8 & 0xff00) | (l2Data[29] & 0xff));
								swimData.put("swimAvgPace", (l2Data[30] << 8 & 0xff00) | (l2Data[31] & 0xff));
								swimData.put("swimMinPace", (l2Data[32] << 8 & 0xff00) | (l2Data[33] & 0xff));
								// The posture count byte is at offset 34, and postures start at
								// offset 39, so offsets 35 to 38 are not read. For example, 2
								// postures occupy 39 and 42, and numbers start at 45.
								int postureCount = l2Data[34] & 0xff;
								swimData.put("swimPosture", postureCount);
								totalPostures = postureCount;

								List postureList = new ArrayList<>();
								for (int i = 0; i < postureCount; i++) {
									int base = i * 3 + 39;
									if (base + 2 < l2Data.length) {
										HashMap<String, Object> posture = new HashMap<>();
										posture.put("posture", (int) l2Data[base]);
										posture.put("paddlingNumber", (l2Data[base + 1] << 8 & 0xff00) | (l2Data[base + 2] & 0xff));
										postureList.add(posture);
										swimData.put("swimPostureList", postureList);
										receivedPostures++;
									} else {
										swimInProgress = true;
									}
								}
								List numberList = new ArrayList<>();
								for (int i = 0; i < swimNumber; i++) {
									int offset = postureCount * 3 + 39 + i * 4;
									if (offset + 3 < l2Data.length) {
										numberList.add(Integer.valueOf(ByteUtils.readInt(l2Data, offset)));
										swimData.put("swimNumberList", numberList);
										receivedNumbers++;
									} else {
										swimInProgress = true;
									}
								}
								// An incomplete first packet leaves swimInProgress true, which was
								// set when a slot did not fit.
								if (receivedNumbers != totalNumbers || receivedPostures != totalPostures) {
									return;
								}
								listener.onReceive(l2Data[2], true, swimData);
							}
							// Reached only once the record is complete or was already complete, so
							// the next 0xB6 packet starts a new record.
							swimInProgress = false;
							return;
						}
						// Sport records of 18 bytes, which add seconds to the 16-byte 0xA5 layout.
						// They are reported under -91, which is (byte)0xA5, so the listener sees
						// the same key as 0xA5 records.
						case (byte) 0xB7: {// sport records, reported with key 0xA5
							if (l2Data.length <= 5) {
								listener.onReceive(-91, true, "");
								return;
							}
							int len = ((l2Data[3] << 8 & 0xff00) | (l2Data[4] & 0xff));
							if (len == 0) {
								listener.onReceive(-91, true, "");
								return;
							}
							// Only whole records are required and read. For example, a length of
							// 40 gives 2 records and needs 41 bytes, and the last 4 bytes are
							// ignored.
							if (l2Data.length < 5 + len / 18 * 18) {
								listener.onReceive(-91, true, "");
								return;
							}
							for (int i = 0; i < len / 18; i++) {
								HashMap<String, Object> param = new HashMap<String, Object>();
								int getYear = Integer.parseInt(String.format("20%02d", l2Data[5 + i * 18] & 0xff));
								int getMonth = Integer.parseInt(String.format("%02d", l2Data[6 + i * 18] & 0xff));
								int getDay = Integer.parseInt(String.format("%02d", l2Data[7 + i * 18] & 0xff));
								int getStartHour = l2Data[8 + i * 18] & 0xff;
								int getStartMin = l2Data[9 + i * 18] & 0xff;
								int getStartSec = l2Data[10 + i * 18] & 0xff;
								int getEndHour = l2Data[11 + i * 18] & 0xff;
								int getEndMin = l2Data[12 + i * 18] & 0xff;
								int getEndSec = l2Data[13 + i * 18] & 0xff;
								int getType = l2Data[14 + i * 18] & 0xff;
								int getStep = ByteUtils.readInt(l2Data, 15 + i * 18);
								float getCalorie = ByteUtils.readCalorie(l2Data, 19 + i * 18);

								getCalorie = Math.round(getCalorie * 100.0F) / 100.0F;

								param.put("year", getYear);
								param.put("month", getMonth);
								param.put("day", getDay);
								param.put("startHour", getStartHour);
								param.put("startMin", getStartMin);
								param.put("startSec", getStartSec);
								param.put("endHour", getEndHour);
								param.put("endMin", getEndMin);
								param.put("endSec", getEndSec);
								param.put("type", getType);
								param.put("step", getStep);
								param.put("calorie", getCalorie);

								dataList.add(param);
							}
							listener.onReceive(-91, true, dataList);
							break commandSwitch;
						}
						// The packet as received, not l2Data, goes to the sport-detail assembler.
						case (byte) 0xBA:
							handleSportDetail(data, listener);
							return;
						default:
							return;
					}
				case 0x0B:
					// Under command 0x0B, a packet too short for keys 0xB1 or 0xB2 produces no
					// callback at all.
					if (l2Data[2] == (byte) 0xB1) {
						if (l2Data.length >= 7) {
							listener.onReceive(l2Data[2], true, l2Data[5] & 0xff, l2Data[6] & 0xff);
						}
						return;
					}
					if (l2Data[2] == (byte) 0xB2) {
						if (l2Data.length >= 6) {
							listener.onReceive(l2Data[2], true, l2Data[5] & 0xff);
						}
						return;
					}
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x0C:
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x0D: {// music control
					// For example, key 4 under command 0x0D gives identifier 0x010D0400.
					int identifier = (l2Data[0] << 16 & 0xff0000) | 0x1000000 | (l2Data[2] << 8 & 0xff00);
					switch (l2Data[2]) {
						// Keys 1 to 3 are only acknowledged. Keys 4 and 5 toggle play/pause, 6
						// selects the previous track and 7 the next. Other keys get no callback.
						case 1:
						case 2:
						case 3:
							listener.onReceive(identifier, true, "");
							return;
						case 4:
						case 5:
							dispatchMediaKey(context, KEYCODE_PLAY_PAUSE);
							listener.onReceive(identifier, true, "");
							return;
						case 6:
							dispatchMediaKey(context, KEYCODE_PREVIOUS);
							listener.onReceive(identifier, true, "");
							return;
						case 7:
							dispatchMediaKey(context, KEYCODE_NEXT);
							listener.onReceive(identifier, true, "");
							return;
						default:
							return;
					}
				}
				case 0x0E:
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x0F:
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x14:
					// Under command 0x14, key 0x02 carries a kind byte, a 32-bit value and an
					// enable flag, and needs 11 bytes. Key 0x04 carries two 16-bit values and a
					// flag, and needs 10 bytes. Key 0x06 carries a kind and a 32-bit value. Other
					// keys get no callback.
					if (l2Data[2] == 0x02) {
						if (l2Data.length >= 11) {
							byte kind = l2Data[5];
							// A 32-bit big-endian value from offsets 6 to 9. For example, 0x00
							// 0x00 0x01 0x00 gives 256.
							int value = (l2Data[6] << 24 & 0xff000000) | (l2Data[7] << 16 & 0xff0000)
									| (l2Data[8] << 8 & 0xff00) | (l2Data[9] & 0xff);
							boolean enabled = l2Data[10] == 1;
							listener.onReceive(l2Data[2], true, (int) kind, value, enabled);
							return;
						}
						listener.onReceive(l2Data[2], true, "");
						return;
					}
					if (l2Data[2] == 0x04) {
						if (l2Data.length >= 10) {
							int firstValue = (l2Data[5] << 8 & 0xff00) | (l2Data[6] & 0xff);
							int secondValue = (l2Data[7] << 8 & 0xff00) | (l2Data[8] & 0xff);
							boolean enabled = l2Data[9] == 1;
							listener.onReceive(l2Data[2], true, firstValue, secondValue, enabled);
							return;
						}
						listener.onReceive(l2Data[2], true, "");
						return;
					}
					if (l2Data[2] == 0x06) {
						if (l2Data.length >= 10) {
							byte kind = l2Data[5];
							int value = (l2Data[6] << 24 & 0xff000000) | (l2Data[7] << 16 & 0xff0000)
									| (l2Data[8] << 8 & 0xff00) | (l2Data[9] & 0xff);
							listener.onReceive(l2Data[2], true, (int) kind, value);
							return;
						}
						listener.onReceive(l2Data[2], true, "");
						return;
					}
					return;
				case 0x15:
					// Under command 0x15, only key 0x01 is acknowledged.
					if (l2Data[2] != 0x01) {
						return;
					}
					listener.onReceive(l2Data[2], true, "");
					return;
				case 0x16:
					handleDialCommand(l2Data, listener);
					return;
				default:
					// Unknown command ids hand over a copy of the payload from offset 5, wrapped
					// in a one-element Object array, or an empty string for a header-only packet.
					if (l2Data.length > 5) {
						byte[] ret = new byte[l2Data.length - 5];
						System.arraycopy(l2Data, 5, ret, 0, ret.length);
						listener.onReceive(l2Data[2], true, new Object[]{ret});
					} else
						listener.onReceive(l2Data[2], true, "");
					return;
			}
			// Reached only through break, after a parser has handed dataList to the listener. This
			// empties it for the next packet.
			dataList.clear();
		} else {
			// For command 0xFE, key 0xF1 is answered with true under the identifier built for key
			// 0xF2, which is 0x01FEF200. Key 0xF2 reports true only when byte 5 is 0. Other keys
			// are ignored.
			int identifier = (l2Data[0] << 16 & 0xff0000) | 0x1000000
					| (l2Data[2] << 8 & 0xff00);
			if (l2Data[2] == (byte) 0xf1) {
				listener.onReceive((l2Data[0] << 16 & 0xff0000) | 0x1000000 | 0xf200, true, true);
			} else if (l2Data[2] == (byte) 0xf2) {
				listener.onReceive(identifier, true, l2Data.length > 5 && l2Data[5] == 0x00);
			}
		}
	}

	/**
	 * Handles command 0x01. Keys 0x14 and 0x15 only store values through ByteUtils. Unknown keys
	 * do nothing.
	 */
	private void handleSystemCommand(byte[] l2Data, IReceiveListener listener) {
		switch (l2Data[2]) {
			case 0x11:
				// Key 0x11 reports byte 5 as a signed value widened to int.
				if (l2Data.length >= 6) {
					listener.onReceive(l2Data[2], true, (int) l2Data[5]);
				} else {
					listener.onReceive(l2Data[2], true, "");
				}
				break;
			case 0x13:
				if (l2Data.length >= 12) {
					// The version text uses signed bytes. For example, 1, 2 and 3 give "v1.2.3",
					// which is stored as the unsigned packed value 0x010203.
					String version = "v" + (int) l2Data[5] + "." + (int) l2Data[6] + "." + (int) l2Data[7];
					byte system = l2Data[8];
					// A 24-bit big-endian value built from offsets 9, 10 and 11.
					int restart = ((l2Data[10] << 8) & 0xFF00)
							| ((l2Data[9] << 16) & 0xFF0000)
							| (l2Data[11] & 0xFF);
					ByteUtils.saveFirmwareInfo(((l2Data[5] & 0xFF) << 16) | ((l2Data[6] & 0xFF) << 8)
							| (l2Data[7] & 0xFF), system, restart);
					// With 16 or more bytes, a four-part secondary version is also reported and
					// stored, packed big-endian into a long.
					if (l2Data.length >= 16) {
						String secondaryVersion = "v" + (int) l2Data[12] + "." + (int) l2Data[13] + "." + (int) l2Data[14]
								+ "." + (int) l2Data[15];
						ByteUtils.saveSecondaryVersion((long) (((l2Data[12] & 0xFF) << 24) | ((l2Data[13] & 0xFF) << 16)
								| ((l2Data[14] & 0xFF) << 8) | (l2Data[15] & 0xFF)));
						listener.onReceive(l2Data[2], true, version, (int) system, restart, secondaryVersion);
						break;
					}
					// Without a secondary version, -1 is stored so that no earlier value is left
					// behind.
					ByteUtils.saveSecondaryVersion(-1L);
					listener.onReceive(l2Data[2], true, version, (int) system, restart);
					break;
				}
				// A packet too short for the firmware fields stores -1 for all three values.
				ByteUtils.saveFirmwareInfo(-1, -1, -1);
				listener.onReceive(l2Data[2], true, "");
				break;
			case 0x14:
				// Key 0x14 resets all four stored transfer settings to -1 and does not call the
				// listener.
				ByteUtils.saveDeviceMtu(-1);
				ByteUtils.saveGpsType(-1);
				ByteUtils.saveWeatherProto(-1);
				ByteUtils.saveFlashTransmitMode(-1);
				break;
			case 0x15: {
				int mtu = -1;
				int gpsType = -1;
				int wt = -1;
				int ffm = -1;
				// The MTU is big-endian at offsets 6 to 7, and byte 5 is not read. Each field
				// stays -1 when the packet ends before it. For example, a 9-byte packet sets only
				// the MTU and the GPS type. No callback follows.
				if (l2Data.length > 7)
					mtu = (l2Data[6] & 0xFF) << 8 | (l2Data[7] & 0xFF);
				if (l2Data.length > 8)
					gpsType = l2Data[8] & 0xFF;
				if (l2Data.length > 9)
					wt = l2Data[9] & 0xFF;
				if (l2Data.length > 10)
					ffm = l2Data[10] & 0xFF;

				ByteUtils.saveDeviceMtu(mtu);
				ByteUtils.saveGpsType(gpsType);
				ByteUtils.saveWeatherProto(wt);
				ByteUtils.saveFlashTransmitMode(ffm);
				Log.v("KCT", "DeviceDefaultMtu=" + mtu + ", GPS Type=" + gpsType + ", WeatherProto=" + wt + ", FlashTransmitMode=" + ffm);
				break;
			}
			case 0x19: {
				// Without at least 9 bytes, the listener receives -1 for all three screen values.
				short screenW = -1;
				short screenH = -1;
				int screenB = -1;
				if (l2Data.length >= 9) {
					screenB = ByteReader.readUInt16(l2Data, 5);
					screenW = ByteReader.readShort(l2Data, 6);
					screenH = ByteReader.readShort(l2Data, 7);
				}
				int identifier = 0x01000000 | (l2Data[0] << 16 & 0xff0000);
				identifier |= l2Data[2] << 8 & 0xff00;
				listener.onReceive(identifier, true, screenB, (int) screenW, (int) screenH);
				break;
			}
			case 0x21:
			case 0x23: {
				// Success means a byte 5 equal to 1. A header-only packet reports false.
				boolean isSuccessful = l2Data.length >= 6 && l2Data[5] == 0x01;
				int identifier = 0x01000000 | (l2Data[0] << 16 & 0xff0000);
				identifier |= l2Data[2] << 8 & 0xff00;
				listener.onReceive(identifier, true, isSuccessful);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Handles command 0x16. The sub-command in byte 6 becomes the identifier's low byte. For
	 * example, key 0x02 with sub-command 1 gives 0x01160201. Sub-commands without a case get no
	 * callback.
	 */
	private void handleDialCommand(byte[] l2Data, IReceiveListener listener) {
		int identifier = (l2Data[0] << 16 & 0xff0000) | 0x1000000
				| (l2Data[2] << 8 & 0xff00);
		if (l2Data[2] == 0x02) {
			if (l2Data.length > 6) {
				identifier |= l2Data[6] & 0xff;
				switch (l2Data[6]) {
					case 0: {
						// Needs 14 bytes: three flag bytes at 7 to 9 and a 32-bit big-endian
						// version number at 10 to 13.
						if (l2Data.length > 13) {
							boolean hasNfcRatio = l2Data[7] == 0 ? false : true;
							boolean hasMsgDisplayTop = l2Data[8] == 0 ? false : true;
							boolean hasSettingNotDelMainWatch = l2Data[9] == 0 ? false : true;
							int versionNumber = ((l2Data[10] & 0xff) << 24) | ((l2Data[11] & 0xff) << 16) | ((l2Data[12] & 0xff) << 8) | (l2Data[13] & 0xff);
							listener.onReceive(identifier, true, hasNfcRatio, hasMsgDisplayTop, hasSettingNotDelMainWatch, versionNumber);
						} else {
							Log.e(TAG, "custom clock dial 表盘状态信息 invalid");
							listener.onReceive(identifier, true, "");
						}
					}
					break;
					case 1: {
						if (l2Data.length > 9) {
							// Byte 7 sizes timeList and byte 8 sizes idList. The idList entries
							// come first, from offset 10, and each entry is a 32-bit big-endian
							// value.
							int idListLength = l2Data[7] & 0xff;
							int pageSize = l2Data[8] & 0xff;
							int currentPage = l2Data[9] & 0xff;
							// For example, with byte 7 = 2 and byte 8 = 2, the packet must be
							// longer than 9 + 8 + 8 = 25 bytes. The ids are then at 10 to 17 and
							// the times at 18 to 25. A shorter packet still reports the three
							// counts, with empty arrays.
							if (l2Data.length > 9 + idListLength * 4 + pageSize * 4) {
								int[] idList = new int[pageSize];
								int[] timeList = new int[idListLength];
								for (int i = 0; i < pageSize; i++) {
									int start = 10 + i * 4;
									idList[i] = ((l2Data[start] & 0xff) << 24)
											| ((l2Data[start + 1] & 0xff) << 16)
											| ((l2Data[start + 2] & 0xff) << 8)
											| (l2Data[start + 3] & 0xff);
								}
								for (int j = 0; j < idListLength; j++) {
									int start = 10 + pageSize * 4 + j * 4;
									timeList[j] = ((l2Data[start] & 0xff) << 24)
											| ((l2Data[start + 1] & 0xff) << 16)
											| ((l2Data[start + 2] & 0xff) << 8)
											| (l2Data[start + 3] & 0xff);
								}
								listener.onReceive(identifier, true, idListLength, pageSize, currentPage, idList, timeList);
							} else {
								listener.onReceive(identifier, true, idListLength, pageSize, currentPage, new int[0], new int[0]);
							}
						} else {
							Log.e(TAG, "custom clock dial 当前表盘列表 invalid");
							listener.onReceive(identifier, true, "");
						}
					}
					break;
					case 2: {
						// Needs 22 bytes: a 32-bit total space at 7, 16-bit values at 11, 13 and
						// 15, one byte at 17, and a 32-bit main id at 18 to 21.
						if (l2Data.length > 21) {
							int totalSpace = ((l2Data[7] & 0xff) << 24) | ((l2Data[8] & 0xff) << 16) | ((l2Data[9] & 0xff) << 8) | (l2Data[10] & 0xff);
							int totalWatchCount = ((l2Data[11] & 0xff) << 8) | (l2Data[12] & 0xff);
							int availableSpace = ((l2Data[13] & 0xff) << 8) | (l2Data[14] & 0xff);
							int watchCount = ((l2Data[15] & 0xff) << 8) | (l2Data[16] & 0xff);
							int adjustmentWatchCount = (l2Data[17] & 0xff);
							long mainWatchId = ((l2Data[18] & 0xff) << 24) | ((l2Data[19] & 0xff) << 16) | ((l2Data[20] & 0xff) << 8) | (l2Data[21] & 0xff);
							listener.onReceive(identifier, true, totalSpace, totalWatchCount, availableSpace, watchCount, adjustmentWatchCount, mainWatchId);
						} else {
							Log.e(TAG, "custom clock dial 表盘兼容信息 invalid");
							listener.onReceive(identifier, true, "");
						}
					}
					break;
				}
			}
		} else if (l2Data[2] == 0x04 && l2Data.length > 6) {
			// Under key 0x04, sub-commands 0 to 3 report the status byte at offset 7 as an
			// unsigned int. The status is logged only for values 0 to 3.
			identifier |= l2Data[6] & 0xff;
			switch (l2Data[6]) {
				case 0: {
					if (l2Data.length > 7) {
						switch (l2Data[7]) {
							case 0:
								Log.v(TAG, "设置使用表盘: 失败");
								break;
							case 1:
								Log.v(TAG, "设置使用表盘: 成功");
								break;
							case 2:
								Log.v(TAG, "设置使用表盘: 表盘已使用");
								break;
							case 3:
								Log.v(TAG, "设置使用表盘: 空间不足");
								break;
						}
						listener.onReceive(identifier, true, l2Data[7] & 0xff);
					} else {
						Log.e(TAG, "custom clock dial 设置使用表盘 invalid");
						listener.onReceive(identifier, true, "");
					}
				}
				break;
				case 1: {
					if (l2Data.length > 7) {
						switch (l2Data[7]) {
							case 0:
								Log.v(TAG, "删除表盘: 失败");
								break;
							case 1:
								Log.v(TAG, "删除表盘: 成功");
								break;
							case 2:
								Log.v(TAG, "删除表盘: 表盘已使用");
								break;
							case 3:
								Log.v(TAG, "删除表盘: 空间不足");
								break;
						}
						listener.onReceive(identifier, true, l2Data[7] & 0xff);
					} else {
						listener.onReceive(identifier, true, "");
					}
				}
				break;
				case 2: {
					if (l2Data.length > 7) {
						switch (l2Data[7]) {
							case 0:
								Log.v(TAG, "设置背景图: 失败");
								break;
							case 1:
								Log.v(TAG, "设置背景图: 成功");
								break;
							case 2:
								Log.v(TAG, "设置背景图: 表盘已使用");
								break;
							case 3:
								Log.v(TAG, "设置背景图: 空间不足");
								break;
						}
						listener.onReceive(identifier, true, l2Data[7] & 0xff);
					} else {
						listener.onReceive(identifier, true, "");
					}
				}
				break;
				case 3: {
					if (l2Data.length > 7) {
						switch (l2Data[7]) {
							case 0:
								Log.v(TAG, "推送新表盘返回: 失败");
								break;
							case 1:
								Log.v(TAG, "推送新表盘返回: 成功");
								break;
							case 2:
								Log.v(TAG, "推送新表盘返回: 表盘已使用");
								break;
							case 3:
								Log.v(TAG, "推送新表盘返回: 空间不足");
								break;
						}
						listener.onReceive(identifier, true, l2Data[7] & 0xff);
					} else {
						listener.onReceive(identifier, true, "");
					}
				}
				break;
			}
		}
	}

	/**
	 * Feeds one packet to the current PacketAssembler. The offsets used here refer to the packet
	 * as received, not the decoded l2 data.
	 */
	private void handleSportDetail(byte[] data, IReceiveListener listener) {
		if (data.length <= 10) {
			return;
		}
		// The 16-bit sport id at offset 6 ties packets to one transfer.
		int sportId = ByteReader.readUInt16(data, 6);
		PacketAssembler parser = this.sportParser;
		// A packet with a different id throws away the partial transfer and starts a new
		// assembler.
		if (parser != null && parser.sportId != sportId) {
			this.sportParser = null;
		}
		if (this.sportParser == null) {
			this.sportParser = new PacketAssembler(sportId);
		}
		// addPacket gives null while more packets follow. Any other value, including an empty
		// string, completes the transfer.
		Object result = this.sportParser.addPacket(data);
		if (result != null) {
			this.sportParser = null;
			// For example, data[8] = 0x0A and data[10] = 0xBA give key 0x010ABA00.
			int identifier = 0x1000000 | (data[8] << 16 & 0xff0000);
			listener.onReceive((data[10] << 8 & 0xff00) | identifier, true, result);
		}
	}

	/**
	 * data[0] is the verb and data[1] the code. Codes 10, 14, 51 and 52 fall through to the
	 * dataList clear at the end. The paged codes 11, 13 and 18 manage their own buffers and
	 * return.
	 */
	private void handleGetCommand(String[] data, IReceiveListener listener) {
		if (data.length >= 2) {
			// Code 0 is device information. Each field keeps its default when the line ends before
			// it, and the map is reported under key 0.
			if ("0".equals(data[1])) {
				String name = "";
				String model_number = "";
				String display = "";
				String pedometer = "0";
				String sleep = "0";
				String heart = "0";
				String sit = "0";
				String goal = "";
				String sex = "";
				String height = "";
				String weight = "";
				String birth = "";
				String alarm = "";
				String alarm_type = "";
				String battery = "";
				String bt_address = "";
				String software_version = "";
				String bloodpress = "";
				String oxygen = "";
				String adaptlist = "";
				String crc = "";
				String heart_set = "";
				String drink_set = "";
				String motion_set = "";

				if (data.length >= 3)
					name = data[2];
				if (data.length >= 4)
					model_number = data[3];
				if (data.length >= 5)
					display = data[4];
				// Fields 5 and 6 are "x|value" pairs, and only the part after the first "|" is
				// kept. Without a "|", the defaults "0" stay.
				if (data.length >= 6 && data[5].contains("|")) {
					String items = data[5];
					String[] array = items.split("\\|");
					if (array.length >= 2)
						pedometer = array[1];
				}
				if (data.length >= 7 && data[6].contains("|")) {
					String items = data[6];
					String[] array = items.split("\\|");
					if (array.length >= 2)
						sleep = array[1];
				}
				if (data.length >= 8)
					heart = data[7];
				if (data.length >= 9)
					sit = data[8];

				// The profile field is goal|sex|height|weight|…, with the birth value taken from
				// the eighth part (index 7).
				if (data.length >= 10 && data[9].contains("|")) {
					String items = data[9];
					String[] array = items.split("\\|");
					if (array.length >= 1)
						goal = array[0];
					if (array.length >= 2)
						sex = array[1];
					if (array.length >= 3)
						height = array[2];
					if (array.length >= 4)
						weight = array[3];
					if (array.length >= 8)
						birth = array[7];
				}
				if (data.length >= 11)
					alarm = data[10];
				if (data.length >= 12)
					alarm_type = data[11];
				if (data.length >= 13)
					battery = data[12];
				if (data.length >= 14)
					bt_address = data[13];
				if (data.length >= 15)
					software_version = data[14];
				if (data.length >= 16)
					bloodpress = data[15];
				if (data.length >= 17)
					oxygen = data[16];
				if (data.length >= 18)
					adaptlist = data[17];
				if (data.length >= 19)
					crc = data[18];
				if (data.length >= 20)
					heart_set = data[19];
				if (data.length >= 21)
					drink_set = data[20];
				if (data.length >= 22)
					motion_set = data[21];

				HashMap<String, Object> param = new HashMap<>();
				param.put("name", name);
				param.put("version", model_number);
				param.put("display", display);
				param.put("pedometer", pedometer);
				param.put("sleep", sleep);
				param.put("heart", heart);
				param.put("sit", sit);

				param.put("goal", goal);
				param.put("sex", sex);
				param.put("height", height);
				param.put("weight", weight);
				param.put("birth", birth);

				param.put("alarm", alarm);
				param.put("alart_type", alarm_type);
				param.put("battery", battery);
				param.put("bt_address", bt_address);
				param.put("software_version", software_version);

				param.put("bloodpress", bloodpress);
				param.put("oxygen", oxygen);
				param.put("adaptlist", adaptlist);
				param.put("crc", crc);
				param.put("heart_set", heart_set);
				param.put("drink_set", drink_set);
				param.put("motion_set", motion_set);

				listener.onReceive(0, true, param);
				return;
			} else if ("10".equals(data[1])) {
				if (data.length < 3) {
					listener.onReceive(10, true, "");
					return;
				}
				for (int i = 2; i < data.length; i++) {
					if (data[i].contains("|") == false)
						continue;
					try {
						HashMap<String, Object> param = new HashMap<>();
						String items = data[i];
						String[] array = items.split("\\|");
						String date = array.length >= 1 ? array[0] : "";
						String step = "";
						if (array.length >= 2) {
							step = array[1];
							// parseInt only checks that the value is a number. A record whose
							// step, calorie or distance is not an integer, such as "12a", is
							// logged and left out, and the other records still go through.
							Integer.parseInt(step);
						}
						String calorie = "";
						if (array.length >= 3) {
							calorie = array[2];
							Integer.parseInt(calorie);
						}
						String distance = "";
						if (array.length >= 4) {
							distance = array[3];
							Integer.parseInt(distance);
						}
						String time = array.length >= 5 ? array[4] : "";

						param.put("date", date);
						param.put("step", step);
						param.put("calorie", calorie);
						param.put("distance", distance);
						param.put("time", time);

						dataList.add(param);
					} catch (Exception ex) {
						Log.e(TAG, "数据格式错误，忽略该数据");
					}
				}

				// When no record survives, nothing is reported.
				if (dataList.size() > 0) {
					listener.onReceive(10, true, dataList);
				} else {
					return;
				}
			} else if ("11".equals(data[1])) {

				// Code 11 arrives as pages: data[2] is the page count, data[3] the page index, and
				// records start at data[4]. Each page before the last is answered with its count
				// and index.
				if (data.length >= 5) {
					String size = data[2];
					String index = data[3];
					// Pages are appended with no separator. The last field of one page and the
					// first field of the next therefore join into one record, unless that first
					// field contains "-", in which case a comma is added before it.
					if (data[4].contains("-"))
						buffer11.append(",");
					for (int i = 4; i < data.length; i++) {
						if (i == data.length - 1)
							buffer11.append(data[i]);
						else
							buffer11.append(data[i]).append(",");

					}
					// The index and count are compared as strings. For example, "3" and "3" finish
					// the transfer, while "03" would not match "3".
					if (index.equals(size) == false) {
						listener.onReceive(11, true, size, index);
						return;
					}

					// Each record is date|time|mode|step|distance|calorie|delta. The count and
					// index stored in every map are those of the last page.
					String[] records = buffer11.toString().split(",");
					for (int i = 0; i < records.length; i++) {
						if (records[i].contains("|") == false)
							continue;
						HashMap<String, Object> param = new HashMap<>();
						String items = records[i];
						String[] array = items.split("\\|");
						String date = array.length >= 1 ? array[0] : "";
						String time = array.length >= 2 ? array[1] : "";
						String mode = array.length >= 3 ? array[2] : "";
						String step = array.length >= 4 ? array[3] : "";
						String distance = array.length >= 5 ? array[4] : "";
						String calorie = array.length >= 6 ? array[5] : "";
						String time2 = array.length >= 7 ? array[6] : "";

						param.put("packet_sum", size);
						param.put("packet_index", index);
						param.put("date", date);
						param.put("time", time);
						param.put("mode", mode);
						param.put("step", step);
						param.put("distance", distance);
						param.put("calorie", calorie);
						param.put("delta_time", time2);
						dataList.add(param);
					}
					// The buffer and list are emptied only when at least one record was parsed.
					// Otherwise the buffered text carries over to the next page.
					if (dataList.size() > 0) {
						listener.onReceive(11, true, dataList);
						dataList.clear();
						buffer11.delete(0, buffer11.length());
					}
				} else {
					listener.onReceive(11, true, "");
				}
				return;
			} else if ("13".equals(data[1])) {

				// Code 13 pages work like code 11, but records are date|time|mode and pages are
				// always joined with no separator.
				if (data.length >= 5) {
					String size = data[2];
					String index = data[3];
					for (int i = 4; i < data.length; i++) {
						if (i == data.length - 1)
							buffer13.append(data[i]);
						else
							buffer13.append(data[i]).append(",");
					}
					if (index.equals(size) == false) {
						listener.onReceive(13, true, size, index);
						return;
					}
					String[] records = buffer13.toString().split(",");
					for (int i = 0; i < records.length; i++) {
						if (records[i].contains("|") == false)
							continue;
						HashMap<String, Object> param = new HashMap<>();
						String items = records[i];
						String[] array = items.split("\\|");
						String date = array.length >= 1 ? array[0] : "";
						String time = array.length >= 2 ? array[1] : "";
						String mode = array.length >= 3 ? array[2] : "";

						param.put("date", date);
						param.put("time", time);
						param.put("mode", mode);
						dataList.add(param);

					}
					if (dataList.size() > 0) {
						listener.onReceive(13, true, dataList);
						dataList.clear();
						buffer13.delete(0, buffer13.length());

					}
				} else {
					listener.onReceive(13, true, "");
				}
				return;
			} else if ("14".equals(data[1])) {

				// Code 14 lists date|heart pairs. Entries without a "|" are skipped.
				if (data.length < 3) {
					listener.onReceive(14, true, "");
					return;
				}
				for (int i = 2; i < data.length; i++) {
					if (data[i].contains("|") == false)
						continue;
					HashMap<String, Object> param = new HashMap<>();
					String items = data[i];
					String[] array = items.split("\\|");
					String date = array.length >= 1 ? array[0] : "";
					String heart = array.length >= 2 ? array[1] : "";
					param.put("date", date);
					param.put("heart", heart);
					dataList.add(param);
				}
				if (dataList.size() > 0) {
					listener.onReceive(14, true, dataList);
				} else {
					return;
				}
			} else if ("17".equals(data[1])) {

				// Code 17 joins all fields from index 2 back into one comma-separated string and
				// reports it as text.
				if (data.length >= 3) {
					StringBuffer sb = new StringBuffer();

					for (int i = 2; i < data.length; i++) {
						sb.append(i == data.length - 1 ? data[i] : data[i] + ",");
					}

					listener.onReceive(17, true, sb.toString());
				} else {
					listener.onReceive(17, true, "");
				}
				return;
			} else if ("18".equals(data[1])) {
				// Code 18 pages carry a sport index, a page count and a page index before the
				// record fields, which start at data[5].
				if (data.length >= 6) {
					String sportIndex = data[2];
					String size = data[3];
					String index = data[4];
					for (int i = 5; i < data.length; i++) {
						if (i == data.length - 1)
							buffer18.append(data[i]);
						else
							buffer18.append(data[i]).append(",");
					}
					if (index.equals(size) == false) {
						listener.onReceive(18, true, sportIndex, size, index);
						return;
					}
					// The whole buffered text is one sport record, and each comma field is one
					// value in a fixed order.
					String[] records = buffer18.toString().split(",");
					String sport_type = records.length >= 1 ? records[0] : "";
					String startTime = records.length >= 2 ? records[1] : "";
					String time = records.length >= 3 ? records[2] : "";
					String distance = records.length >= 4 ? records[3] : "";
					String calorie = records.length >= 5 ? records[4] : "";
					String pace = records.length >= 6 ? records[5] : "";
					String speed = records.length >= 7 ? records[6] : "";

					// frequency may carry the step count as "frequency|steps"
					String sportFrequency;
					String sportSteps;
					// The frequency may be given as "frequency|steps"; otherwise the step count is
					// left empty.
					if (records.length >= 8) {
						sportFrequency = records[7];
						if (sportFrequency.contains("|")) {
							String[] array = sportFrequency.split("\\|");
							sportFrequency = array.length >= 1 ? array[0] : "";
							sportSteps = array.length >= 2 ? array[1] : "";
						} else {
							sportSteps = "";
						}
					} else {
						sportSteps = "";
						sportFrequency = "";
					}
					String sportStride;
					// When no step count was sent, it is derived as distance × 1000 / stride. For
					// example, distance 1500 and stride 75 give 20000. A non-number or a zero
					// stride leaves the steps empty.
					if (records.length >= 9) {
						sportStride = records[8];
						if (TextUtils.isEmpty(sportSteps)) {
							try {
								sportSteps = String.valueOf(Long.parseLong(distance) * 1000L / Long.parseLong(sportStride));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						sportStride = "";
					}

					// Fields 10 onward are optional and default to empty strings. Fields 16 to 21
					// are passed as raw array text.
					String altitude = records.length >= 10 ? records[9] : "";
					String heart = records.length >= 11 ? records[10] : "";
					String pause_time = records.length >= 12 ? records[11] : "";
					String pause_number = records.length >= 13 ? records[12] : "";
					String max_stride = records.length >= 14 ? records[13] : "";
					String min_stride = records.length >= 15 ? records[14] : "";

					String heartStr = records.length >= 16 ? records[15] : "";
					String sportFrequencyStr = records.length >= 17 ? records[16] : "";
					String sportSpeedStr = records.length >= 18 ? records[17] : "";
					String sportPaceStr = records.length >= 19 ? records[18] : "";
					String sportAltitudeStr = records.length >= 20 ? records[19] : "";
					String sportTrajectoryStr = records.length >= 21 ? records[20] : "";

					HashMap<String, Object> param = new HashMap<>();
					param.put("pack_sum", size);
					param.put("pack_index", index);
					param.put("sport_index", sportIndex);
					param.put("sportType", sport_type);
					param.put("startTime", startTime);
					param.put("time", time);
					param.put("distance", distance);
					param.put("calorie", calorie);
					param.put("pace", pace);
					param.put("speed", speed);
					param.put("frequency", sportFrequency);
					param.put("steps", sportSteps);
					param.put("stride", sportStride);
					param.put("altitude", altitude);
					param.put("heart", heart);
					param.put("pauseTime", pause_time);
					param.put("pauseNumber", pause_number);
					param.put("maxStride", max_stride);
					param.put("minStride", min_stride);

					param.put("heartArray", heartStr);
					param.put("frequencyArray", sportFrequencyStr);
					param.put("speedArray", sportSpeedStr);
					param.put("paceArray", sportPaceStr);
					param.put("altitudeArray", sportAltitudeStr);
					param.put("trajectoryArray", sportTrajectoryStr);

					listener.onReceive(18, true, param);
					buffer18.delete(0, buffer18.length());
				} else {
					listener.onReceive(18, true, "");
				}
				return;
			} else if ("51".equals(data[1])) {

				// Code 51 (blood pressure, date|high|low) is reported under key 19, and code 52
				// (oxygen, date|value) under key 20.
				if (data.length < 3) {
					listener.onReceive(19, true, "");
					return;
				}
				for (int i = 2; i < data.length; i++) {
					if (data[i].contains("|") == false)
						continue;
					HashMap<String, Object> param = new HashMap<>();
					String items = data[i];
					String[] array = items.split("\\|");
					String date = array.length >= 1 ? array[0] : "";
					String highBp = array.length >= 2 ? array[1] : "";
					String lowBp = array.length >= 3 ? array[2] : "";
					param.put("date", date);
					param.put("highBp", highBp);
					param.put("lowBp", lowBp);
					dataList.add(param);
				}
				if (dataList.size() > 0) {
					listener.onReceive(19, true, dataList);
				} else {
					return;
				}
			} else if ("52".equals(data[1])) {

				if (data.length < 3) {
					listener.onReceive(20, true, "");
					return;
				}
				for (int i = 2; i < data.length; i++) {
					if (data[i].contains("|") == false)
						continue;
					HashMap<String, Object> param = new HashMap<>();
					String items = data[i];
					String[] array = items.split("\\|");
					String date = array.length >= 1 ? array[0] : "";
					String oxy = array.length >= 2 ? array[1] : "";
					param.put("date", date);
					param.put("oxy", oxy);
					dataList.add(param);
				}
				if (dataList.size() > 0) {
					listener.onReceive(20, true, dataList);
				} else {
					return;
				}
			} else {
				return;
			}
			// Empties the shared list after codes 10, 14, 51 and 52 have handed it to the
			// listener.
			dataList.clear();
		}
	}

	/**
	 * Requests sent by the device. Code 10 maps to key 21, 14 to 22, 35 to 35, 40 to 40 and 43 to
	 * 43. Keys 22 and 40 carry the marker "REQ" so that handleRetCommand's "RSP" replies on the
	 * same keys can be told apart. Other codes are ignored.
	 */
	private void handleSetCommand(String[] data, IReceiveListener listener) {
		if (data.length >= 2) {
			if ("10".equals(data[1])) {
				if (data.length >= 3) {
					// An entry without a "|" gets no callback, not even an empty one.
					if (data[2].contains("|") == false)
						return;
					HashMap<String, Object> param = new HashMap<>();
					String items = data[2];
					String[] array = items.split("\\|");
					String goal = array.length >= 1 ? array[0] : "";
					String sex = array.length >= 2 ? array[1] : "";
					String height = array.length >= 3 ? array[2] : "";
					String weight = array.length >= 4 ? array[3] : "";
					param.put("goal", goal);
					param.put("sex", sex);
					param.put("height", height);
					param.put("weight", weight);
					listener.onReceive(21, true, param);
				} else {
					listener.onReceive(21, true, "");
				}
			} else if ("14".equals(data[1])) {
				if (data.length >= 3) {
					listener.onReceive(22, true, "REQ", data[2]);
				} else {
					listener.onReceive(22, true, "REQ", "");
				}
			} else if ("35".equals(data[1])) {
				if (data.length >= 4) {
					listener.onReceive(35, true, data[2], data[3]);
				} else {
					listener.onReceive(35, true, "");
				}
			} else if ("40".equals(data[1])) {
				if (data.length >= 3) {
					listener.onReceive(40, true, "REQ", data[2]);
				} else {
					listener.onReceive(40, true, "REQ");
				}
			} else if ("43".equals(data[1])) {
				if (data.length >= 3) {
					listener.onReceive(43, true, data[2]);
				} else {
					listener.onReceive(43, true, "");
				}
			}
		}
	}

	/**
	 * Values pushed by the device. Code 10 (steps) maps to key 23, 12 (heart|date) to 24, 51
	 * (high|low|date) to 25 and 52 (oxy|date) to 26.
	 */
	private void handleSendCommand(String[] data, IReceiveListener listener) {
		if (data.length >= 2) {
			if ("10".equals(data[1])) {
				if (data.length >= 3) {
					if (data[2].contains("|") == false)
						return;
					HashMap<String, Object> param = new HashMap<>();
					String items = data[2];
					String[] array = items.split("\\|");
					String date = array.length >= 1 ? array[0] : "";
					String step = array.length >= 2 ? array[1] : "";
					String calorie = array.length >= 3 ? array[2] : "";
					String distance = array.length >= 4 ? array[3] : "";
					String time = array.length >= 5 ? array[4] : "";

					param.put("date", date);
					param.put("step", step);
					param.put("calorie", calorie);
					param.put("distance", distance);
					param.put("time", time);
					listener.onReceive(23, true, param);
				} else {
					listener.onReceive(23, true, "");
				}
			} else if ("12".equals(data[1])) {
				if (data.length >= 3) {
					if (data[2].contains("|") == false)
						return;
					String[] array = data[2].split("\\|");
					String heart = array.length >= 1 ? array[0] : "";
					String date = array.length >= 2 ? array[1] : "";
					listener.onReceive(24, true, heart, date);
				} else {
					listener.onReceive(24, true, "");
				}
			} else if ("51".equals(data[1])) {
				if (data.length >= 3) {
					if (data[2].contains("|") == false)
						return;
					String[] array = data[2].split("\\|");
					String high = array.length >= 1 ? array[0] : "";
					String low = array.length >= 2 ? array[1] : "";
					String date = array.length >= 3 ? array[2] : "";
					listener.onReceive(25, true, high, low, date);
				} else {
					listener.onReceive(25, true, "");
				}
			} else if ("52".equals(data[1])) {
				if (data.length >= 3) {
					if (data[2].contains("|") == false)
						return;
					String[] array = data[2].split("\\|");
					String oxy = array.length >= 1 ? array[0] : "";
					String date = array.length >= 2 ? array[1] : "";

					listener.onReceive(26, true, oxy, date);
				} else {
					listener.onReceive(26, true, "");
				}
			}
		}
	}

	/**
	 * Replies take the form RET,verb,code,…. The code chooses the key: 10 → 21, 40 → 40, 14 → 22,
	 * 35 → 35, 23 → 46. Codes 40 and 14 are reported only when the verb is SET.
	 */
	private void handleRetCommand(String[] data, IReceiveListener listener) {
		if (data.length > 2) {
			if (data[2].equals("10")) {
				listener.onReceive(21, true, "");
			} else if (data[2].equals("40")) {
				if ("SET".equals(data[1])) {
					if (data.length > 3)
						listener.onReceive(40, true, "RSP", data[3]);
					else
						listener.onReceive(40, true, "RSP");
				}
			} else if (data[2].equals("14")) {
				if ("SET".equals(data[1])) {
					if (data.length > 3)
						listener.onReceive(22, true, "RSP", data[3]);
					else
						listener.onReceive(22, true, "RSP", "");
				}

			} else if (data[2].equals("35")) {
				listener.onReceive(35, true, "");

			} else if (data[2].equals("23")) {
				listener.onReceive(46, true, "");

			}
		}
	}

	/**
	 * Gathers the packets of one sport transfer into details, each starting with a 0xAA chunk.
	 * When the final packet arrives, it parses them.
	 */
	private static class PacketAssembler {
		private SportDetailParser currentDetail;
		/**
		 * Every packet is recorded here, including header-only ones and chunks dropped for
		 * arriving before any 0xAA. collectResults uses this list to tell an empty transfer from a
		 * failed one.
		 */
		private List<byte[]> packets = new ArrayList<>();
		private List<SportDetailParser> details = new ArrayList<>();
		private int sportId;

		public PacketAssembler(int sportId) {
			this.sportId = sportId;
		}

		/**
		 * Gives the parsed details as a list. If none parse, it gives an empty string when any
		 * detail or payload byte arrived, and an empty list only when the transfer was a single
		 * header-only packet.
		 */
		private Object collectResults() {
			List<HashMap<String, Object>> list = new ArrayList<>();
			for (int i = 0; i < details.size(); i++) {
				HashMap<String, Object> res = details.get(i).assemble();
				if (res != null) {
					list.add(res);
				}
			}
			if (list.isEmpty()) {
				if (!details.isEmpty())
					return "";

				// A transfer that consisted of nothing but one 13-byte packet falls past this test
				// and yields the empty list.
				if (packets.size() > 1 || (!packets.isEmpty() && packets.get(0).length > DataChunk.HEADER_LENGTH))
					return "";
			}
			return list;
		}

		/**
		 * Synchronized, so packets added from different threads do not mix inside packets or
		 * currentDetail.
		 */
		public synchronized Object addPacket(byte[] data) {
			packets.add(data);
			// A header-only packet closes the open detail. The next 0xAA chunk then starts a new
			// one.
			if (data.length <= DataChunk.HEADER_LENGTH) {
				if (currentDetail != null) {
					details.add(currentDetail);
					currentDetail = null;
				}
			} else {
				// The chunk keeps its type byte at index 0, so the parser later meets 0xAA as the
				// first subtype.
				int type = data[DataChunk.HEADER_LENGTH] & 0xff;
				// A new detail starts only with a 0xAA chunk when none is open. A 0xAA chunk
				// arriving while a detail is open is added to that detail, and chunks before any
				// 0xAA are dropped.
				if (currentDetail == null && type == 0xaa) {
					currentDetail = new SportDetailParser();
				}
				if (currentDetail != null) {
					currentDetail.addChunk(new DataChunk(type, data, DataChunk.HEADER_LENGTH));
				}
			}
			// bit 0x40 of data[1] is set while more packets follow
			boolean hasMore = (data[1] & 0x40) != 0;
			if (hasMore) {
				return null;
			}
			// The final packet closes any open detail before the results are collected.
			if (currentDetail != null) {
				details.add(currentDetail);
				currentDetail = null;
			}
			return collectResults();
		}

		/**
		 * Holds the chunks of one detail in arrival order and joins them before parsing.
		 */
		private static class SportDetailParser {
			private final List<DataChunk> chunks = new ArrayList<>();

			/**
			 * Fewer than 58 bytes cannot hold the 0xAA summary block, so no parse is tried. Any
			 * exception from reading past the end is logged, and the result becomes null.
			 */
			private HashMap<String, Object> assemble() {
				int totalLength = 0;
				for (DataChunk chunk : chunks) {
					totalLength += chunk.data.length;
				}
				if (totalLength < 29 + 29) {
					return null;
				}
				byte[] totalData = new byte[totalLength];
				int pos = 0;
				for (int i = 0; i < chunks.size(); i++) {
					DataChunk chunk = chunks.get(i);
					System.arraycopy(chunk.data, 0, totalData, pos, chunk.data.length);
					pos += chunk.data.length;
				}
				try {
					return parseDetail(totalData);
				} catch (Exception e) {
					Log.w(TAG, "parse Sport", e);
					return null;
				}
			}

			/**
			 * Walks the joined bytes block by block. The 0xAA summary declares how many entries
			 * each list should hold, and the result counts only when every list matches.
			 */
			private HashMap<String, Object> parseDetail(byte[] data) {
				HashMap<String, Object> res = new HashMap<>();
				long gpsNumber = 0;
				long kilometerSignNumber = 0;
				long stepNumber = 0;
				long heartRateNumber = 0;
				long swimDetailNumber = 0;
				int idx = 0;
				List<HashMap<String, Object>> gpsList = null;
				List<HashMap<String, Object>> kilometerSignList = null;
				List<HashMap<String, Object>> stepsList = null;
				List<HashMap<String, Object>> hearRateList = null;
				List<HashMap<String, Object>> swimDetailList = null;

				do {
					int subType = data[idx++] & 0xff;
					switch (subType) {
						// The summary block is 58 bytes: the subtype, one skipped byte, the type,
						// six date bytes, four 32-bit values, three heart bytes, eight 16-bit
						// values, a 32-bit GPS count, two 16-bit counts, a 32-bit heart count and
						// a 16-bit swim count.
						case 0xaa: {
							idx++;// skip one unused byte
							int type = data[idx++] & 0xff;
							int year = data[idx++] & 0xff;
							int month = data[idx++] & 0xff;
							int date = data[idx++] & 0xff;
							int hour = data[idx++] & 0xff;
							int minute = data[idx++] & 0xff;
							int second = data[idx++] & 0xff;
							long sportTime = ByteReader.readUInt32(data, idx);
							idx += 4;
							long sportDistance = ByteReader.readUInt32(data, idx);
							idx += 4;
							long sportCalorie = ByteReader.readUInt32(data, idx);
							idx += 4;
							long sportStep = ByteReader.readUInt32(data, idx);
							idx += 4;
							int maxHeart = data[idx++] & 0xff;
							int avgHeart = data[idx++] & 0xff;
							int minHeart = data[idx++] & 0xff;
							int maxFrequency = ByteReader.readUInt16(data, idx);
							idx += 2;
							int avgFrequency = ByteReader.readUInt16(data, idx);
							idx += 2;
							int minFrequency = ByteReader.readUInt16(data, idx);
							idx += 2;
							int maxPace = ByteReader.readUInt16(data, idx);
							idx += 2;
							int avgPace = ByteReader.readUInt16(data, idx);
							idx += 2;
							int minPace = ByteReader.readUInt16(data, idx);
							idx += 2;
							int startAltitude = ByteReader.readUInt16(data, idx);
							idx += 2;
							int endAltitude = ByteReader.readUInt16(data, idx);
							idx += 2;
							gpsNumber = ByteReader.readUInt32(data, idx);
							idx += 4;
							int kilometerSignCount = ByteReader.readUInt16(data, idx);
							idx += 2;
							kilometerSignNumber = kilometerSignCount;
							int stepsCount = ByteReader.readUInt16(data, idx);
							idx += 2;
							heartRateNumber = ByteReader.readUInt32(data, idx);
							idx += 4;
							stepNumber = stepsCount;
							int swimDetailCount = ByteReader.readUInt16(data, idx);
							idx += 2;
							swimDetailNumber = swimDetailCount;

							res.put("type", type);
							res.put("year", 2000 + year);
							res.put("month", month);
							res.put("day", date);
							res.put("hour", hour);
							res.put("minute", minute);
							res.put("second", second);
							// The year byte counts from 2000. ByteUtils.toTimestamp turns the six
							// date parts into the record's timestamp.
							res.put("timestamp", ByteUtils.toTimestamp(year + 2000, month, date, hour, minute, second));
							res.put("sportTime", sportTime);
							res.put("sportDistance", sportDistance);
							res.put("sportCalorie", sportCalorie);
							res.put("sportStep", sportStep);
							res.put("maxHeart", maxHeart);
							res.put("avgHeart", avgHeart);
							res.put("minHeart", minHeart);
							res.put("maxFrequency", maxFrequency);
							res.put("avgFrequency", avgFrequency);
							res.put("minFrequency", minFrequency);
							res.put("maxPace", maxPace);
							res.put("avgPace", avgPace);
							res.put("minPace", minPace);
							res.put("startAltitude", startAltitude);
							res.put("endAltitude", endAltitude);
							res.put("gpsNumber", gpsNumber);
							res.put("kilometerSignNumber", kilometerSignCount);
							res.put("stepsNumber", stepsCount);
							res.put("heartRateNumber", heartRateNumber);
							// swim records reuse the step, frequency and posture fields
							res.put("paddlingNumber", sportStep);
							res.put("swimLength", maxFrequency);
							res.put("swimSwolf", avgFrequency);
							res.put("posture", minFrequency);
							res.put("swimDetailNumber", swimDetailCount);
						}
						break;
						// GPS block: a count byte, a 32-bit start time, then 11 bytes per point (a
						// seconds increment, latitude and longitude as int32 divided by 1e6, and a
						// 16-bit altitude). A count of 0 uses up only the count byte.
						case 0xb0: {
							int count = data[idx++] & 0xff;
							if (count <= 0)
								break;
							long initTime = ByteReader.readUInt32(data, idx);
							idx += 4;
							Calendar calendar = ByteUtils.toCalendar(initTime);
							for (int i = 0; i < count; i++) {
								int secondInc = data[idx++] & 0xff;
								double latitude = ByteReader.readInt32(data, idx) / 1000000.0;
								idx += 4;
								double longitude = ByteReader.readInt32(data, idx) / 1000000.0;
								idx += 4;
								int altitude = ByteReader.readUInt16(data, idx);
								idx += 2;

								// The calendar keeps the increments, so each timestamp is the
								// start time plus all increments so far. For example, increments
								// 0, 5 and 5 give t, t+5 and t+10.
								calendar.add(Calendar.SECOND, secondInc);
								HashMap<String, Object> gps = new HashMap<>();
								gps.put("timestamp", calendar.getTimeInMillis() / 1000);
								gps.put("latitude", latitude);
								gps.put("longitude", longitude);
								gps.put("altitude", altitude);
								if (gpsList == null)
									gpsList = new ArrayList<>();
								gpsList.add(gps);
							}
						}
						break;
						// Kilometer block: a count byte, 4 skipped bytes, then 16 bytes per entry,
						// each with its own 32-bit time, the coordinates and a 32-bit value stored
						// under "steps".
						case 0xb1: {
							int count = data[idx++] & 0xff;
							if (count <= 0)
								break;
							idx += 4;
							for (int i = 0; i < count; i++) {
								long time = ByteReader.readUInt32(data, idx);
								idx += 4;
								int latitude = ByteReader.readInt32(data, idx);
								idx += 4;
								int longitude = ByteReader.readInt32(data, idx);
								idx += 4;
								long dis = ByteReader.readUInt32(data, idx);
								idx += 4;
								HashMap<String, Object> kilometer = new HashMap<>();
								kilometer.put("timestamp", ByteUtils.toCalendar(time).getTimeInMillis() / 1000);
								kilometer.put("latitude", latitude / 1000000.0);
								kilometer.put("longitude", longitude / 1000000.0);
								kilometer.put("steps", dis);
								if (kilometerSignList == null)
									kilometerSignList = new ArrayList<>();
								kilometerSignList.add(kilometer);
							}
						}
						break;
						// Step block: a count, a start time, then 9 bytes per entry (increment,
						// steps, distance), with times accumulated as in the GPS block.
						case 0xb2: {
							int count = data[idx++] & 0xff;
							if (count <= 0)
								break;
							long initTime = ByteReader.readUInt32(data, idx);
							idx += 4;
							Calendar calendar = ByteUtils.toCalendar(initTime);
							for (int i = 0; i < count; i++) {
								int secondInc = data[idx++] & 0xff;
								long steps = ByteReader.readUInt32(data, idx);
								idx += 4;
								long distance = ByteReader.readUInt32(data, idx);
								idx += 4;
								calendar.add(Calendar.SECOND, secondInc);
								HashMap<String, Object> step = new HashMap<>();
								step.put("timestamp", calendar.getTimeInMillis() / 1000);
								step.put("steps", steps);
								step.put("distance", distance);
								if (stepsList == null)
									stepsList = new ArrayList<>();
								stepsList.add(step);
							}
						}
						break;
						// Heart block: a count, a start time, then 2 bytes per entry (increment,
						// rate).
						case 0xb3: {
							int count = data[idx++] & 0xff;
							if (count <= 0)
								break;
							long initTime = ByteReader.readUInt32(data, idx);
							idx += 4;
							Calendar calendar = ByteUtils.toCalendar(initTime);
							for (int i = 0; i < count; i++) {
								int secondInc = data[idx++] & 0xff;
								int hearRate = data[idx++] & 0xff;
								calendar.add(Calendar.SECOND, secondInc);
								HashMap<String, Object> hear = new HashMap<>();
								hear.put("timestamp", calendar.getTimeInMillis() / 1000);
								hear.put("hearRate", hearRate);
								if (hearRateList == null)
									hearRateList = new ArrayList<>();
								hearRateList.add(hear);
							}
						}
						break;
						// Swim block: a count, 4 skipped bytes, then 14 bytes per entry (a 32-bit
						// time and five 16-bit stroke counts).
						case 0xb4: {
							int count = data[idx++] & 0xff;
							if (count <= 0)
								break;
							idx += 4;
							for (int i = 0; i < count; i++) {
								long time = ByteReader.readUInt32(data, idx);
								idx += 4;
								int backPaddleNumber = ByteReader.readUInt16(data, idx);
								idx += 2;
								int breastPaddleNumber = ByteReader.readUInt16(data, idx);
								idx += 2;
								int butterflyPaddleNumber = ByteReader.readUInt16(data, idx);
								idx += 2;
								int freestylePaddleNumber = ByteReader.readUInt16(data, idx);
								idx += 2;
								int medleyPaddleNumber = ByteReader.readUInt16(data, idx);
								idx += 2;
								HashMap<String, Object> swime = new HashMap<>();
								swime.put("timestamp", ByteUtils.toCalendar(time).getTimeInMillis() / 1000);
								swime.put("backPaddleNumber", backPaddleNumber);
								swime.put("breastPaddleNumber", breastPaddleNumber);
								swime.put("butterflyPaddleNumber", butterflyPaddleNumber);
								swime.put("freestylePaddleNumber", freestylePaddleNumber);
								swime.put("medleyPaddleNumber", medleyPaddleNumber);
								if (swimDetailList == null)
									swimDetailList = new ArrayList<>();
								swimDetailList.add(swime);
							}
						}
						break;
						// An unknown subtype uses up only its own byte, and the next byte is read
						// as a new subtype.
						default:
							break;
					}
				} while (idx < data.length);
				// Lists are stored before the null defaults below, so a block that never appeared
				// shows up as null in the result.
				res.put("gpsList", gpsList);
				res.put("kilometerSignList", kilometerSignList);
				res.put("stepsList", stepsList);
				res.put("hearRateList", hearRateList);
				res.put("swimDetailList", swimDetailList);

				if (gpsList == null)
					gpsList = new ArrayList<>();
				if (kilometerSignList == null)
					kilometerSignList = new ArrayList<>();
				if (stepsList == null)
					stepsList = new ArrayList<>();
				if (hearRateList == null)
					hearRateList = new ArrayList<>();
				if (swimDetailList == null)
					swimDetailList = new ArrayList<>();

				// For example, a summary that declares 3 GPS points but delivers only 2 makes the
				// whole detail null.
				if (gpsList.size() == gpsNumber
						&& kilometerSignList.size() == kilometerSignNumber
						&& stepsList.size() == stepNumber
						&& hearRateList.size() == heartRateNumber
						&& swimDetailList.size() == swimDetailNumber)
					return res;
				Log.w(TAG, "some detail data number not correct!");
				return null;
			}

			/**
			 * Empty chunks are ignored, so they add nothing to the length check in assemble.
			 */
			public void addChunk(DataChunk chunk) {
				if (chunk.data.length > 0)
					chunks.add(chunk);
			}
		}

		/**
		 * The payload of one packet together with the type byte read from it. HEADER_LENGTH is the
		 * number of packet bytes that come before the payload.
		 */
		private static class DataChunk {
			public static final int HEADER_LENGTH = 13;
			public final int type;
			public final byte[] data;

			public DataChunk(int type, byte[] data, int dataOffset) {
				this(type, data, dataOffset, data.length - dataOffset);
			}

			public DataChunk(int type, byte[] data, int offset, int copyLength) {
				this.type = type;
				// The array is shared only when the whole of it is taken. With the 13-byte offset
				// used by addPacket, the bytes are always copied.
				if (offset == 0 && copyLength == data.length) {
					this.data = data;
				} else {
					this.data = new byte[copyLength];
					System.arraycopy(data, offset, this.data, 0, this.data.length);
				}
			}
		}
	}
}
