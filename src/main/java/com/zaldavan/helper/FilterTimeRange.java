/*
 * Holds which of four fixed time-of-day ranges the user wants, together with the Date bounds of
 * those ranges, which FilterList compares against each flight's HH:mm time. The four flags can be
 * changed later, while the eight bounds are built once in the constructor. The bounds are parsed
 * with the same "kk:mm" pattern FilterList uses, so both sides compare as times on the same
 * default day.
 */
package com.zaldavan.helper;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FilterTimeRange {

	private boolean isNightWanted;
	private boolean isMorningWanted;
	private boolean isAfternoonWanted;
	private boolean isEveningWanted;

	// 4 types of range
	// 00:00 - 05:59  -  Night
	// 06:00 - 11:59  -  Morning
	// 12:00 - 17:59  -  Afternoon
	// 18:00 - 23:59  -  Evening

	Date NightStartTime;
	Date NightEndTime;

	Date MorningStartTime;
	Date MorningEndTime;

	Date AfternoonStartTime;
	Date AfternonEndTime;

	Date EveningStartTime;
	Date EveningEndTime;

	/**
	 * The arguments are in the order night, morning, afternoon, evening. A false flag makes
	 * FilterList remove flights whose time falls inside that range, inclusive at both ends.
	 */
	public FilterTimeRange(boolean isNightWanted, boolean isMorningWanted,
			boolean isAfternoonWanted, boolean isEveningWanted) {
		this.isNightWanted = isNightWanted;
		this.isAfternoonWanted = isAfternoonWanted;
		this.isMorningWanted = isMorningWanted;
		this.isEveningWanted = isEveningWanted;

		// Each range ends one minute before the next begins, so a time cut to whole minutes lies
		// in at most one range; for example, 11:59 is morning and 12:00 is afternoon.
		NightStartTime = ConvertStringToTime("00:00");
		NightEndTime = ConvertStringToTime("05:59");

		MorningStartTime = ConvertStringToTime("06:00");
		MorningEndTime = ConvertStringToTime("11:59");

		AfternoonStartTime = ConvertStringToTime("12:00");
		AfternonEndTime = ConvertStringToTime("17:59");

		EveningStartTime = ConvertStringToTime("18:00");
		EveningEndTime = ConvertStringToTime("23:59");

	}

	public boolean isEveningWanted() {
		return isEveningWanted;
	}

	public void setIsEveningWanted(boolean isEveningWanted) {
		this.isEveningWanted = isEveningWanted;
	}

	public boolean isAfternoonWanted() {
		return isAfternoonWanted;
	}

	public void setIsAfternoonWanted(boolean isAfternoonWanted) {
		this.isAfternoonWanted = isAfternoonWanted;
	}

	public boolean isMorningWanted() {
		return isMorningWanted;
	}

	public void setIsMorningWanted(boolean isMorningWanted) {
		this.isMorningWanted = isMorningWanted;
	}

	public boolean isNightWanted() {
		return isNightWanted;
	}

	public void setIsNightWanted(boolean isNightWanted) {
		this.isNightWanted = isNightWanted;
	}

	public Date getNightStartTime() {
		return NightStartTime;
	}

	public Date getNightEndTime() {
		return NightEndTime;
	}

	public Date getMorningStartTime() {
		return MorningStartTime;
	}

	public Date getMorningEndTime() {
		return MorningEndTime;
	}

	public Date getAfternoonStartTime() {
		return AfternoonStartTime;
	}

	public Date getAfternonEndTime() {
		return AfternonEndTime;
	}

	public Date getEveningStartTime() {
		return EveningStartTime;
	}

	public Date getEveningEndTime() {
		return EveningEndTime;
	}

	/**
	 * On a parse failure this logs the exception and returns null, and the matching getter then
	 * returns null as well.
	 */
	private Date ConvertStringToTime(String time) {

		SimpleDateFormat format = new SimpleDateFormat("kk:mm");

		Date date = null;
		try {
			date = format.parse(time);
		} catch (Exception e) {
			Log.v("Date Convert Exception", e.toString());
		}

		return date;
	}

}
