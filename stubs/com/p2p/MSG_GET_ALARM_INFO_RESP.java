/*
 * Stand-in for the P2P camera SDK's alarm settings struct (reply 385, sent back with set 0x182).
 * Layout (208 bytes): bytes mdAlarm[4], mdSensitivity[4], mdLevel[4], int mdXywh[4][4], 16 flag
 * bytes, 8 ints, then the week schedule as 7 x 96 bits (one bit a quarter hour).
 */
package com.p2p;

public class MSG_GET_ALARM_INFO_RESP {
	static final int SIZE = 208;
	private static final int MD_ALARM = 0, MD_SENS = 4, MD_LEVEL = 8, MD_XYWH = 12;
	static final int IO_IN = 76, IO_LEVEL = 77, IO_OUT = 78, PIC_SD = 79, REC_SD = 80, REC_FTP = 81, PIC_FTP = 82,
			PIC_MAIL = 83, SPEAKER = 84, AUDIO = 85, HUMI = 86, TEMP = 87, ALONE = 88, JOIN = 89, PRESET_ON = 90,
			HAS_TEMP_HUMI = 91;
	private static final int SPEAKER_LEN = 92, TEMP_MIN = 96, TEMP_MAX = 100, HUMI_MIN = 104, HUMI_MAX = 108,
			AUDIO_LEVEL = 112, IO_OUT_LEN = 116, PRESET = 120, SCHEDULE = 124;
	private final byte[] data = new byte[SIZE];

	public void setData(byte[] bytes) {
		System.arraycopy(bytes, 0, data, 0, Math.min(bytes.length, SIZE));
	}

	public byte[] getBytes() {
		return data.clone();
	}

	private boolean flag(int off) {
		return data[off] != 0;
	}

	private void flag(int off, boolean on) {
		data[off] = (byte) (on ? 1 : 0);
	}

	public boolean get15MinutesFlag(int day, int slot) {
		int bit = day * 96 + slot;
		return (data[SCHEDULE + bit / 8] & (1 << (bit % 8))) != 0;
	}

	public void set15MinutesFlag(int day, int slot, boolean on) {
		int bit = day * 96 + slot;
		if (on)
			data[SCHEDULE + bit / 8] |= (byte) (1 << (bit % 8));
		else
			data[SCHEDULE + bit / 8] &= (byte) ~(1 << (bit % 8));
	}

	public boolean get_md_alarm(int area) { return flag(MD_ALARM + area); }
	public void set_md_alarm(int area, boolean on) { flag(MD_ALARM + area, on); }
	public int getMDSensitivity(int area) { return data[MD_SENS + area]; }
	public void set_md_sensitivity(int area, int value) { data[MD_SENS + area] = (byte) value; }
	public int get_md_level(int area) { return data[MD_LEVEL + area]; }
	public void set_md_level(int area, int level) { data[MD_LEVEL + area] = (byte) level; }

	public void set_md_xywh(int area, int x, int y, int w, int h) {
		int off = MD_XYWH + area * 16;
		Layout.put32(data, off, x);
		Layout.put32(data, off + 4, y);
		Layout.put32(data, off + 8, w);
		Layout.put32(data, off + 12, h);
	}

	public boolean is_io_in_alarm() { return flag(IO_IN); }
	public void set_io_in_alarm(boolean on) { flag(IO_IN, on); }
	public boolean is_io_in_level() { return flag(IO_LEVEL); }
	public void set_io_in_level(boolean high) { flag(IO_LEVEL, high); }
	public boolean is_io_out() { return flag(IO_OUT); }
	public void set_io_out(boolean on) { flag(IO_OUT, on); }
	public boolean is_pic_to_sd() { return flag(PIC_SD); }
	public void set_pic_to_sd(boolean on) { flag(PIC_SD, on); }
	public boolean is_record_to_sd() { return flag(REC_SD); }
	public void set_record_to_sd(boolean on) { flag(REC_SD, on); }
	public boolean is_record_to_ftp() { return flag(REC_FTP); }
	public void set_record_to_ftp(boolean on) { flag(REC_FTP, on); }
	public boolean is_pic_to_ftp() { return flag(PIC_FTP); }
	public void set_pic_to_ftp(boolean on) { flag(PIC_FTP, on); }
	public boolean is_pic_to_email() { return flag(PIC_MAIL); }
	public void set_pic_to_email(boolean on) { flag(PIC_MAIL, on); }
	public boolean is_speaker_alarm() { return flag(SPEAKER); }
	public void set_speaker_alarm(boolean on) { flag(SPEAKER, on); }
	public boolean is_audio_alarm() { return flag(AUDIO); }
	public boolean is_humi_alarm() { return flag(HUMI); }
	public void set_humi_alarm(boolean on) { flag(HUMI, on); }
	public boolean is_temp_alarm() { return flag(TEMP); }
	public void set_temp_alarm(boolean on) { flag(TEMP, on); }
	public boolean is_trigger_alone() { return flag(ALONE); }
	public void set_trigger_alone(boolean on) { flag(ALONE, on); }
	public boolean is_trigger_join() { return flag(JOIN); }
	public void set_trigger_join(boolean on) { flag(JOIN, on); }
	public boolean is_presetbit_alarm() { return flag(PRESET_ON); }
	public boolean getbHasTempHumiFunction() { return flag(HAS_TEMP_HUMI); }

	public void set_presetbit_alarm(boolean on, int preset) {
		flag(PRESET_ON, on);
		Layout.put32(data, PRESET, preset);
	}

	public void set_audio_alarm(boolean on, int level) {
		flag(AUDIO, on);
		Layout.put32(data, AUDIO_LEVEL, level);
	}

	public int get_speaker_timelen() { return Layout.i32(data, SPEAKER_LEN); }
	public void set_speaker_timelen(int sec) { Layout.put32(data, SPEAKER_LEN, sec); }
	public int get_temp_min() { return Layout.i32(data, TEMP_MIN); }
	public void set_temp_min(int v) { Layout.put32(data, TEMP_MIN, v); }
	public int get_temp_max() { return Layout.i32(data, TEMP_MAX); }
	public void set_temp_max(int v) { Layout.put32(data, TEMP_MAX, v); }
	public int get_humi_min() { return Layout.i32(data, HUMI_MIN); }
	public void set_humi_min(int v) { Layout.put32(data, HUMI_MIN, v); }
	public int get_humi_max() { return Layout.i32(data, HUMI_MAX); }
	public void set_humi_max(int v) { Layout.put32(data, HUMI_MAX, v); }
	public int get_audio_level() { return Layout.i32(data, AUDIO_LEVEL); }
	public int get_io_out_timelen() { return Layout.i32(data, IO_OUT_LEN); }
	public void set_io_out_timelen(int sec) { Layout.put32(data, IO_OUT_LEN, sec); }
	public int get_presetbit() { return Layout.i32(data, PRESET); }
}
