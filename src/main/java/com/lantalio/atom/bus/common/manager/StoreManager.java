/*
 * Singleton key-value store over named Storage instances, each fronted by an in-memory map. Every
 * public call resolves its storage name through getStorage, where null or empty means the default
 * name, then finds that storage's map through getCache. Writes update the map before Storage, and
 * reads check the map first and cache what they load. Single values are dispatched on their
 * runtime type, while lists go through JSON strings.
 */
package com.lantalio.atom.bus.common.manager;

import android.text.TextUtils;

import com.lantalio.atom.bus.common.utils.ui.UIUtil;
import com.lantalio.json.JsonUtils;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManager {
	private static final String DEFAULT_STORAGE_NAME = "TRAIN_DEFAULT_STORAGE_NAME";
	private static StoreManager mInstance;
	/**
	 * Filled lazily by getStorage, so each storage name maps to one Storage object for the life of
	 * the process.
	 */
	private Map<String, Storage> mMap;
	/**
	 * Keyed by the Storage object; since that object is unique per name, this is one cache per
	 * storage name.
	 */
	private Map<Storage, Map<String, Object>> mCache;
	
	private StoreManager() {
		mMap = new HashMap<String, Storage>();
		mCache = new HashMap<Storage, Map<String,Object>>();
	}
	
	public static StoreManager getInstance() {
		if (mInstance == null) {
			synchronized (StoreManager.class) {
				if (mInstance == null) {
					mInstance = new StoreManager();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * For example getStorage(null) and getStorage("") both return the same Storage, created with
	 * UIUtil's context on first use.
	 */
	private Storage getStorage(String storageName) {
		if (TextUtils.isEmpty(storageName)) {
			storageName = DEFAULT_STORAGE_NAME;
		}
		Storage mStorage = mMap.get(storageName);
		if (mStorage == null) {
			mStorage = Storage.newStorage(UIUtil.getContext(), storageName);
			mMap.put(storageName, mStorage);
		}
		return mStorage;
	}
	
	private Map<String, Object> getCache(Storage storage) {
		Map<String, Object> map = mCache.get(storage);
		if (map == null) {
			map = new HashMap<String, Object>();
			mCache.put(storage, map);
		}
		return map;
	}
	
	
	public boolean put(String key, Object value) {
		return put(null, key, value);
	}
	/**
	 * 存储基本类型和可序列化对象
	 */
	public boolean put(String storageName, String key, Object value) {
		boolean ret = false;
		// An empty key or a null value writes nothing and returns false.
		if (!TextUtils.isEmpty(key) && value != null) {
			String className = value.getClass().getSimpleName();
			Storage storage = getStorage(storageName);
			// The value is cached before it is written, so get sees it even when the Storage write
			// returns false.
			getCache(storage).put(key, value);
			// Dispatch is by simple class name: Integer 5 goes to putInt and Long 5L to putLong.
			// Any other type is written only if it is Serializable; otherwise the method returns
			// false.
			if ("String".equals(className)) {
				ret = storage.putString(key, (String) value);
			} else if ("Integer".equals(className)) {
				ret = storage.putInt(key, (Integer) value);
			} else if ("Boolean".equals(className)) {
				ret = storage.putBoolean(key, (Boolean) value);
			} else if ("Float".equals(className)) {
				ret = storage.putFloat(key, (Float) value);
			} else if ("Long".equals(className)) {
				ret = storage.putLong(key, (Long) value);
			} else if (value instanceof Serializable) {
				ret = storage.putSerializable(key, (Serializable) value);
			} 
		}
		return ret;
	}
	
	public boolean putList(String key, List<? extends Serializable> list) {
		return putList(null, key, list);
	}
	
	/**
	 * 存储可序列化对象列表(采用json存储)
	 */
	public boolean putList(String storageName, String key, List<? extends Serializable> list) {
		boolean ret = false;
		// A null or empty list is rejected, so it cannot overwrite an earlier list stored under
		// the same key.
		if (!TextUtils.isEmpty(key) && !ArrayUtils.isEmpty(list)) {
			Storage storage = getStorage(storageName);
			// The list object itself is cached, so getList returns this instance rather than a
			// parsed copy.
			getCache(storage).put(key, list);
			String jsonStr = JsonUtils.toJsonString(list);
			ret = storage.putString(key, jsonStr);	
		}
		return ret;
	}
	
	public <T> T get(String key, Object defValue) {
		return get(null, key, defValue);
	}
	
	/**
	 * 获取基本类型和可序列化对象
	 */
	public <T> T get(String storageName, String key, Object defValue) {
		Object ret = null;
		if (!TextUtils.isEmpty(key)) {
			Storage storage = getStorage(storageName);
			// A cached value wins whatever defValue's type is; a mismatched T fails with
			// ClassCastException only where the caller assigns the result.
			ret = getCache(storage).get(key);
			if (ret != null) {
				@SuppressWarnings("unchecked")
				T tmp = (T) ret;
				return tmp;
			}
			// defValue's runtime type picks the getter, e.g. get("count", 0) calls getInt("count",
			// 0). With a null default the key is read as a Serializable.
			if (defValue != null) {
				String className = defValue.getClass().getSimpleName();
				if ("String".equals(className)) {
					ret = storage.getString(key, (String) defValue);
				} else if ("Integer".equals(className)) {
					ret = storage.getInt(key, (Integer) defValue);
				} else if ("Boolean".equals(className)) {
					ret = storage.getBoolean(key, (Boolean) defValue);
				} else if ("Float".equals(className)) {
					ret = storage.getFloat(key, (Float) defValue);
				} else if ("Long".equals(className)) {
					ret = storage.getLong(key, (Long) defValue);
				} else if (defValue instanceof Serializable) {
					ret = storage.getSerializable(key, ((Serializable)defValue).getClass(), (Serializable)defValue);
				} 
			} else {
				ret = storage.getSerializable(key);
			}
			if (ret != null) {
				// Any non-null result is cached, so later calls for this key skip Storage and
				// ignore their own defValue.
				getCache(storage).put(key, ret);
				@SuppressWarnings("unchecked")
				T tmp = (T) ret;
				return tmp;
			}
		}
		
		ret = defValue;
		
		@SuppressWarnings("unchecked")
		T tmp = (T) ret;
		return tmp;
	}

	public <T extends Serializable> List<T> getList(String key, Class<T> clazz) {
		return getList(null, key, clazz);
	}
	
	/**
	 * 获取可序列化对象列表(采用json存储)
	 */
	public <T extends Serializable> List<T> getList(String storageName, String key, Class<T> clazz) {
		List<T> list = null;
		if (!TextUtils.isEmpty(key) && clazz != null) {
			Storage storage = getStorage(storageName);
			Object object = getCache(storage).get(key);
			// On a cache miss the JSON is parsed on every call, because the parsed list is not put
			// in the cache.
			if (object == null) {
				String ret = storage.getString(key, "");
				if (!TextUtils.isEmpty(ret)) {
					try {
						list = JsonUtils.parseArray(ret, clazz);
					} catch (Exception e) {
						// Unparseable JSON is deleted so that later calls stop failing; this call
						// returns null.
						storage.remove(key);
						QLog.e(e);
					}
				}
			} else if (object instanceof List){
				@SuppressWarnings("unchecked")
				List<T> tmp = (List<T>) object;
				return tmp;
			}
		}
		return list;
	}

	public boolean remove(String key) {
		return remove(null, key);
	}
	
	/**
	 * 删除指定的key
	 */
	public boolean remove(String storageName, String key) {
		// Both the cache entry and the Storage entry are removed; the result reports only the
		// Storage removal.
		Storage storage = getStorage(storageName);
		getCache(storage).remove(key);
		return storage.remove(key);
	}

    /**
     * Storage-name and key constants for callers; nothing in this class reads them.
     */
    public static final String TRAIN_SERVER_CONFIG_FILE = "TRAIN_SERVER_CONFIG_FILE";
    public static final String TRAIN_SERVER_CONFIG_KEY  = "TRAIN_SERVER_CONFIG_KEY";

    /**
     * 城市列表存储文件名
     */
    public static final String CITY_LIST_STORE = "CITY_LIST_STORE";
    /**
     * 城市列表版本
     */
    public static final String CITY_LIST_VERSION = "CITY_LIST_VERSION";

    /**
     * 城市列表结果
     */
    public static final String CITY_LIST_RESULT = "CITY_LIST_RESULT";

    public static final String TRAIN_DATE_ROB = "TRAIN_DATE_ROB";
    public static final String TRAIN_DATE = "TRAIN_DATE";
    public static final String TRAIN_DATE_STUDENT = "TRAIN_DATE_STUDENT";
    public static final String TRAIN_DATE_PAPER = "TRAIN_DATE_PAPER";

    /**
     * 纸质票历史记录
     */
    public static final String TRAIN_PAPER_HISTORY = "TRAIN_PAPER_HISTORY";

    /**
     * 车次历史记录
     */
    public static final String TRAIN_TRAIN_NO_HISTORY = "TRAIN_TRAIN_NO_HISTORY";

    /**
     * 车站历史记录
     */
    public static final String TRAIN_STATION_HISTORY = "TRAIN_STATION_HISTORY";

    /**
     * 搜索请求
     */
    public static final String TRAIN_SEARCH_DATE = "TRAIN_SEARCH_DATE";
    public static final String TRAIN_SEARCH_CITY = "TRAIN_SEARCH_CITY";
    public static final String TRAIN_SEARCH_DATE_PAPER = "TRAIN_SEARCH_DATE_PAPER";
    
    public static final String TRAIN_VDNS_FILE = "TRAIN_VDNS_FILE";
    public static final String TRAIN_VDNS_KEY = "TRAIN_VDNS_KEY";
}
