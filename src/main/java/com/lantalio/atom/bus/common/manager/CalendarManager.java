/*
 * Keeps an in-memory lookup from date strings to holiday information, filled from a holiday update
 * request. loadHoliday sends the request and, on a zero result code, saves the returned version
 * through StoreManager and passes any non-empty holiday list to setHolidays, which rebuilds the
 * map from scratch. getHoliday and setHolidays both lock on the class object, so a lookup never
 * sees a half-rebuilt map.
 */
package com.lantalio.atom.bus.common.manager;

import com.lantalio.atom.bus.common.utils.ArrayUtil;
import com.lantalio.atom.bus.common.utils.CalendarUtil;
import com.lantalio.atom.bus.protocol.UpdateHolidayProtocol;
import com.lantalio.atom.bus.protocol.UpdateHolidayProtocol.Result.Holiday;
import com.lantalio.atom.bus.protocol.base.ProtocolCallback;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarManager {

	public static class HolidayInfo {

		public static final int TYPE_HOLIDAY = 0;
		public static final int TYPE_NOT_REST = 1;
		public static final int TYPE_WORKDAY = 2;

		public String strDate = "";

		public int holidayType;

		public String holidayName = "";
	}

	private static CalendarManager mInstance = null;
	private List<Holiday> mHolidayList = new ArrayList<Holiday>();
	private Map<String, HolidayInfo> mHolidayMap = new HashMap<String, HolidayInfo>();

	private CalendarManager() {
	}

	/**
	 * Checks again inside the class lock so two racing first callers create only one instance.
	 */
	public static CalendarManager getInstance() {

		if (mInstance == null) {
			synchronized (CalendarManager.class) {
				if (mInstance == null) {
					mInstance = new CalendarManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns null for a date with no entry; keys are "yyyy-MM-dd" strings for spans plus the main
	 * and workday strings exactly as received.
	 */
	public HolidayInfo getHoliday(String strDate) {
		HolidayInfo info = null;
		synchronized (CalendarManager.class) {
			info = mHolidayMap.get(strDate);
		}
		return info;
	}

	public void loadHoliday() {

		UpdateHolidayProtocol protocol = new UpdateHolidayProtocol();
		ProtocolCallback<UpdateHolidayProtocol> callback = new ProtocolCallback<UpdateHolidayProtocol>() {

			public void onSuccess(UpdateHolidayProtocol instance) {
				if (instance.getResultCode() == 0) {
					List<Holiday> holidays = ((UpdateHolidayProtocol.Result) instance.getResult()).data.holidays;

					StoreManager.getInstance().put("holidayVersion",
							((UpdateHolidayProtocol.Result) instance.getResult()).data.ver);

					// An empty or missing list keeps the previous map, though the version is still
					// stored.
					if (!ArrayUtils.isEmpty(holidays)) {
						setHolidays(holidays);
					}
				}
			};
		};
		protocol.request(null, callback);
	}

	private void setHolidays(List<Holiday> holidays) {
		synchronized (CalendarManager.class) {
			mHolidayList.clear();
			mHolidayMap.clear();
			List<String> workDays = new ArrayList<String>();
			for (int i = 0; i < holidays.size(); i++) {
				Holiday holiday = holidays.get(i);
				mHolidayList.add(holiday);
				// A duration of 0 or less matches neither branch and adds nothing.
				if (holiday.duration > 1) {
					Calendar calendar = null;
					try {
						calendar = CalendarUtil.stringToCalendar(holiday.date,
								"yyyy-MM-dd");
					} catch (Exception e) {
						// An unparsable start date skips the whole entry, including its main date
						// and make-up workdays.
						calendar = null;
					}
					if (calendar != null) {
						for (int j = 0; j < holiday.duration; j++) {
							// Day 0 is the parsed date itself, so duration 3 covers that day and
							// the next two, with Calendar.add carrying across month and year ends.
							if (j != 0) {
								calendar.add(Calendar.DAY_OF_YEAR, 1);
							}
							String strDate = CalendarUtil.calendarToString(
									calendar, "yyyy-MM-dd");
							HolidayInfo info = mHolidayMap.get(strDate);
							if (info == null) {
								info = new HolidayInfo();
							}
							info.strDate = strDate;
							info.holidayName = "放假";
							info.holidayType = HolidayInfo.TYPE_HOLIDAY;
							mHolidayMap.put(strDate, info);
						}
						// The main date then gets the holiday's own title instead of the generic
						// span name.
						HolidayInfo info = mHolidayMap.get(holiday.main);
						if (info == null) {
							info = new HolidayInfo();
						}
						info.strDate = holiday.main;
						info.holidayType = HolidayInfo.TYPE_HOLIDAY;
						info.holidayName = holiday.title;
						mHolidayMap.put(info.strDate, info);

						if (!ArrayUtil.isEmpty(holiday.workdays)) {
							// Gathered here and applied after the loop, so a later holiday's span
							// can't overwrite them.
							workDays.addAll(holiday.workdays);
						}
					}
				} else if (holiday.duration == 1) {
					HolidayInfo info = new HolidayInfo();
					info.strDate = holiday.main;
					info.holidayName = holiday.title;
					// A one-day entry replaces any existing info for its date; the vacation flag
					// picks a day off or a holiday without rest.
					if (holiday.vacation) {
						info.holidayType = HolidayInfo.TYPE_HOLIDAY;
					} else {
						info.holidayType = HolidayInfo.TYPE_NOT_REST;
					}
					mHolidayMap.put(info.strDate, info);
				}
			}

			// make-up working days override any holiday entry for the same date
			for (int i = 0; i < workDays.size(); i++) {
				String strDate = workDays.get(i);
				HolidayInfo info = mHolidayMap.get(strDate);
				if (info == null) {
					info = new HolidayInfo();
				}
				info.strDate = strDate;
				info.holidayType = HolidayInfo.TYPE_WORKDAY;
				info.holidayName = "上班";
				mHolidayMap.put(info.strDate, info);
			}
		}
	}
}
