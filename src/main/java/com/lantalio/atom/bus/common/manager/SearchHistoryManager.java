/*
 * Keeps three most-recent-first search histories, for station pairs, train numbers and cities,
 * mirrored in StoreManager under fixed keys. The constructor loads all three once; each save
 * removes duplicates, trims to its cap, inserts at the front and writes the whole list back, and
 * each clear empties both memory and storage. Public list methods are synchronized on the instance
 * and getters return copies.
 */
package com.lantalio.atom.bus.common.manager;

import android.text.TextUtils;

import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

	private List<String> mHistoryForStation = new ArrayList<>();
	private List<String> mHistoryForNumber = new ArrayList<>();
	private List<String> mHistoryForCity = new ArrayList<>();
	
	/**
	 * Cap for station and train number histories; cities use the smaller cap below.
	 */
	private static final int SEARCH_HISTORY_MAX_NUM = 5;
	private static final int SEARCH_HISTORY_CITY_MAX_NUM = 3;
	
	private static SearchHistoryManager sInstance;
	
	private SearchHistoryManager() {
		init();
	}

	public static SearchHistoryManager getInstance() {
		if (sInstance == null) {
			synchronized (EventManager.class) {
				if (sInstance == null) {
					sInstance = new SearchHistoryManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Lists that are missing or empty in storage leave the in-memory list empty.
	 */
	private void init() {
		List<String> stationHistorys = StoreManager.getInstance().getList(
					"TRAIN_STATION_HISTORY", String.class);
		if (!ArrayUtils.isEmpty(stationHistorys)) {
			mHistoryForStation.addAll(stationHistorys);
		}
		
		List<String> trainNumberHistorys = StoreManager.getInstance().getList(
				"TRAIN_TRAIN_NO_HISTORY", String.class);
		if (!ArrayUtils.isEmpty(trainNumberHistorys)) {
			mHistoryForNumber.addAll(trainNumberHistorys);
		}
		List<String> cityHistorys = StoreManager.getInstance().getList(
				"TRAIN_SEARCH_CITY", String.class);
		if (!ArrayUtils.isEmpty(cityHistorys)) {
			mHistoryForCity.addAll(cityHistorys);
		}
	}
	
	public synchronized List<String> getStationHistory() {
		// A copy, so callers can't change the stored history or race with saves.
		return new ArrayList<String>(mHistoryForStation);
	}
	
	public synchronized void saveStationHistory(String start, String end) {
		// A pair is stored as one joined string, so duplicates are matched on the whole pair.
		String history = start + CommonUtils.getArrowString() + end;
		while (mHistoryForStation.contains(history)) {
			mHistoryForStation.remove(history);
		}
		// Example with cap 5: saving C into [A,B,C,D,E] first removes C, leaving four, so nothing
		// is trimmed and the result is [C,A,B,D,E]; saving F instead drops E, giving [F,A,B,C,D].
		while (mHistoryForStation.size() >= SEARCH_HISTORY_MAX_NUM) {
			mHistoryForStation.remove(mHistoryForStation.size() - 1);
		}
		if (mHistoryForStation.size() > 0) {
			mHistoryForStation.add(0, history);
		} else {
			mHistoryForStation.add(history);
		}

		StoreManager.getInstance().putList("TRAIN_STATION_HISTORY", mHistoryForStation);
	}
	
	public synchronized void clearStationHistory() {
		mHistoryForStation.clear();
		StoreManager.getInstance().remove("TRAIN_STATION_HISTORY");
	}
	
	public synchronized List<String> getTrainNoHistory() {
		return new ArrayList<String>(mHistoryForNumber);
	}
	
	public synchronized void saveTrainNoHistory(String trainNo) {
		while (mHistoryForNumber.contains(trainNo)) {
			mHistoryForNumber.remove(trainNo);
		}
		while (mHistoryForNumber.size() >= SEARCH_HISTORY_MAX_NUM) {
			mHistoryForNumber.remove(mHistoryForNumber.size() - 1);
		}
		if (mHistoryForNumber.size() > 0) {
			mHistoryForNumber.add(0, trainNo);
		} else {
			mHistoryForNumber.add(trainNo);
		}

		StoreManager.getInstance().putList("TRAIN_TRAIN_NO_HISTORY", mHistoryForNumber);
	}
	
	public synchronized void clearTrainNoHistory() {
		mHistoryForNumber.clear();
		StoreManager.getInstance().remove("TRAIN_TRAIN_NO_HISTORY");
	}
	
	public synchronized List<String> getCityHistory() {
		return new ArrayList<String>(mHistoryForCity);
	}
	
	public synchronized void saveCityHistory(String history) {
		while (mHistoryForCity.contains(history)) {
			mHistoryForCity.remove(history);
		}
		// Same dedupe, trim and insert as the other histories, with a cap of 3.
		while (mHistoryForCity.size() >= SEARCH_HISTORY_CITY_MAX_NUM) {
			mHistoryForCity.remove(mHistoryForCity.size() - 1);
		}
		if (mHistoryForCity.size() > 0) {
			mHistoryForCity.add(0, history);
		} else {
			mHistoryForCity.add(history);
		}

		StoreManager.getInstance().putList("TRAIN_SEARCH_CITY", mHistoryForCity);
	}
	
	public String[] splitCities(String city) {
		String[] cities = null;
		if (TextUtils.isEmpty(city)) {
			return cities;
		}

		// entries are joined either by "-" or by the arrow separator
		cities = city.split("-");
		if (cities.length < 2) {
			cities = city.split("\u21c0");
		}

		if (cities.length != 2) {
			cities = null;
		}

		return cities;
	}
}
