/*
 * Collects device and install details and converts between JSON and Java objects by reflection.
 * The channel string comes first from manifest meta-data and, only when that gives null or empty,
 * from a tagged trailer at the end of the installed APK; both paths fall back to one fixed default
 * string. Parsing creates instances through no-arg constructors and calls setters named after the
 * declared fields of a class and its direct superclass, while serializing calls getters up the
 * whole class chain. A plug-in wrapper is found by scanning the app's dex for class names and is
 * cached in a static field after the first successful lookup.
 */
package com.telvovex.plugin.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telvovex.plugin.core.INoxPluginThirdWrapper;
import com.ralrilor.app.util.permissions.NoxPermissions;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type parameter is used only to type the class argument of parseJsonSafely.
 */
public class DeviceJsonUtils<T> {
	/**
	 * Starts at 0; parseJsonSafely sets it to 1 when parsing throws, and only setErrorCode sets it
	 * back.
	 */
	private int errorCode;

	public final int getErrorCode() {
		return errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The parsed object is discarded, so errorCode is the only trace of the outcome.
	 */
	public final void parseJsonSafely(String jsonString, Class<T> clazz){
		try {
			parseJson(jsonString, clazz);
		} catch(Exception e) {
			errorCode = 1;
		}
	}
	
	

	/**
	 * Shared by all callers; written only inside the synchronized getThirdWrapper.
	 */
	private static INoxPluginThirdWrapper thirdWrapper = null;
	
	// 从Manifest的meta-data中读取渠道号
	private static String getChannelFromManifest(Context context) {
		String channel = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			
			// A missing meta-data bundle returns the default at once, and because that is
			// non-empty getChannel does not go on to read the APK.
			if (appInfo.metaData == null) {
				return "020010000000000001";
			}

			// getString gives null when the key is absent, and getChannel then falls back to the
			// APK trailer.
			channel = appInfo.metaData.getString("NOX_THIRD_CHANNEL");
			
			if (channel != null && !channel.equals("") && channel.startsWith("NOX")) {
				// replaceAll strips every occurrence of the tag, not only the leading one; for
				// example "NOX12345" becomes "12345".
				channel = channel.replaceAll("NOX", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channel = "020010000000000001";
		}
		return channel;
	}

	public static String getChannel(Context context) {
		String res = getChannelFromManifest(context);
		// Only a null or empty manifest value triggers the slower read of the APK file.
		if (res == null || res.equals("")) {
			res = getChannelFromApk(context);
		}
		return res;
	}

	// 从APK中读取渠道号
	private static String getChannelFromApk(Context context) {
		try {

			final String startFlag = "**NOX##";
			final String endFlag = "##XON**";
			// The channel must sit, between the two tags, within the last 100 bytes of the package
			// file.
			final int maxReadLength = 100;

			// 从apk包的末尾获取
			RandomAccessFile file = null;
			try {
				file = new RandomAccessFile(new File(
						context.getApplicationContext().getPackageResourcePath()), "r");

				// 取出文件大小
				long index = file.length();
				// Positions the read at the last maxReadLength bytes; for a 5000-byte file this
				// reads bytes 4900 to 4999.
				file.seek(index - maxReadLength);

				// 读取
				byte[] buffer = new byte[maxReadLength];
				file.read(buffer);
				// Bytes are decoded with the platform default charset before the tags are
				// searched.
				String content = new String(buffer);

				// 查找标签
				int start = content.indexOf(startFlag);
				// The end tag is searched from the start position so that it has to follow the
				// start tag.
				int end = content.indexOf(endFlag, start);

				if ((start == -1) || (end == -1)) {
					return "020010000000000001";
				} else {
					// For a tail ending in "**NOX##abc##XON**" this returns "abc".
					return content.substring(start + startFlag.length(), end);
				}

			} catch (Exception e) {
				return "020010000000000001";
			} finally {
				// Closing in finally releases the file on every return path; a failed close is
				// ignored.
				if (file != null) {
					try {
						file.close();
					} catch (Exception e) {
						// 关闭失败时忽略
					}
				}
			}

		} catch (Exception ex) {
			return "020010000000000001";
		}
	}

	/**
	 * WIFI Mac 地址
	 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String strMacAddress = info.getMacAddress();
		// A null MAC address is returned as an empty string so callers never see null here.
		if (strMacAddress == null) {
			strMacAddress = "";
		}
		return strMacAddress;
	}

	/**
	 * TelephonyManager.getDeviceId()
	 */
	public static String getDeviceId(Context context) {
		// Without READ_PHONE_STATE the telephony service is not touched and null is returned; an
		// exception from the call also gives null.
		if (NoxPermissions.hasPermission(context,Manifest.permission.READ_PHONE_STATE)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getDeviceId();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * TelephonyManager.getSubscriberId()
	 */
	public static String getImsi(Context context) {
		// Same permission guard as getDeviceId, returning null when the permission is missing or
		// the call throws.
		if (NoxPermissions.hasPermission(context,Manifest.permission.READ_PHONE_STATE)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getSubscriberId();
			} catch (Exception ex) {
				return null;
			}
		}
		return null;
	}


	/**
	 * Returns a List of objects for a top-level array, a single object otherwise, and null for
	 * null input; malformed JSON throws.
	 */
	public static Object parseJson(String jsonString, Class<?> clazz)
			throws Exception {
		if (jsonString == null) {
			return null;
		}
		jsonString = jsonString.trim();
		// The first non-blank character decides the shape; every array element must be an object
		// or getJSONObject throws.
		if (jsonString.startsWith("[")) {
			JSONArray jsonArray = new JSONArray(jsonString);
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Object object = jsonToObject(jsonObject, clazz);
				list.add(object);
			}
			return list;
		} else {
			JSONObject jsonObject = new JSONObject(jsonString);
			return jsonToObject(jsonObject, clazz);
		}
	}

	/**
	 * Any exception, such as a missing accessible no-arg constructor, gives null instead of
	 * propagating.
	 */
	private static Object jsonToObject(JSONObject jsonObject, Class<?> clazz) {
		try {
			Object object = clazz.newInstance();
			{
				// Only fields declared on clazz and on its direct superclass are filled; fields of
				// deeper ancestors keep their defaults.
				Field[] fields = clazz.getDeclaredFields();
				for (Field field : fields) {
					setFieldFromJson(clazz, jsonObject, field, object);
				}
			}
			{
				Class<?> superClass = clazz.getSuperclass();
				Field[] fields = superClass.getDeclaredFields();
				for (Field field : fields) {
					setFieldFromJson(superClass, jsonObject, field, object);
				}
			}

			return object;
		} catch (Exception ex) {
			return null;
		}
	}

	private static void setFieldFromJson(Class<?> clazz, JSONObject jsonObject,
			Field field, Object object) {
		String name = field.getName();
		// Fields with no matching JSON key keep whatever the constructor set.
		if (!jsonObject.has(name)) {
			return;
		}
		String prefix = name.substring(0, 1).toUpperCase();
		// The setter name comes from the field name, so "userName" looks for "setUserName".
		String setMethodName = "set" + prefix + name.substring(1);
		try {
			Class<?> type = field.getType();
			String typeName = type.getName();
			// The setter has to be declared on this exact class and take exactly the field's type;
			// otherwise the lookup throws, the error is logged and the field is skipped.
			Method method = clazz.getDeclaredMethod(setMethodName, type);
			if (type == String.class) {
				method.invoke(object, jsonObject.getString(name));
			} else if (type == Integer.class || "int".equals(typeName)) {
				method.invoke(object, jsonObject.getInt(name));
			} else if (type == Long.class || "long".equals(typeName)) {
				method.invoke(object, jsonObject.getLong(name));
			} else if (type == Float.class || "float".equals(typeName)) {
				// Float and short values are read as strings and parsed, so "3.5" becomes 3.5f.
				method.invoke(object,
						Float.parseFloat(jsonObject.getString(name)));
			} else if (type == Short.class || "short".equals(typeName)) {
				method.invoke(object,
						Short.parseShort(jsonObject.getString(name)));
			} else if (type == Double.class || "double".equals(typeName)) {
				method.invoke(object, jsonObject.getDouble(name));
			} else if (type == Boolean.class || "boolean".equals(typeName)) {
				method.invoke(object, jsonObject.getBoolean(name));
			} else if (type == Timestamp.class) {
				// Timestamp and Date values are built from epoch milliseconds stored as JSON
				// numbers.
				method.invoke(object, new Timestamp(jsonObject.getLong(name)));
			} else if (type == Date.class) {
				method.invoke(object, new Date(jsonObject.getLong(name)));
			} else if (type == Map.class || type == HashMap.class) {
				String str = jsonObject.getString(name);
				JSONObject jsonO = new JSONObject(str);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> it = jsonO.keys();
				while (it.hasNext()) {
					String key = String.valueOf(it.next());
					// Map values keep their raw org.json form, so a nested object stays a
					// JSONObject.
					Object value = jsonO.get(key);
					map.put(key, value);
				}
				method.invoke(object, map);
			} else {
				// Any other field type is treated as a nested JSON object and converted
				// recursively.
				method.invoke(
						object,
						jsonToObject(jsonObject.getJSONObject(name), type));
			}
		} catch (Exception e) {
			// 设置对象值失败
			Log.v("JSONUTILS", e.toString());
		}
	}

	/**
	 * JAVA对象转JSON字符串
	 * 
	 * @param object
	 *            java对象 支持List
	 * @return JSON字符串
	 */
	public static String objectToJson(Object object) {
		if (object == null) {
			// Null yields an empty string rather than the text "null".
			return "";
		}
		Class<?> clazz = object.getClass();
		// Only the exact ArrayList class takes the array path; other List types go through the
		// object branch.
		if (clazz == ArrayList.class) {
			JSONArray jsonArray = new JSONArray();
			List<?> list = (ArrayList<?>) object;
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				// Each element is serialized with its own runtime class.
				JSONObject jsonObject = fillJsonObject(null, obj, obj.getClass());
				jsonArray.put(jsonObject);
			}
			return jsonArray.toString();
		} else {
			JSONObject jsonObject = fillJsonObject(new JSONObject(), object, clazz);
			Class<?> superClass = clazz.getSuperclass();
			if (superClass != Object.class) {
				fillJsonObject(jsonObject, object, superClass);
			}
			return jsonObject.toString();
		}
	}

	private static JSONObject fillJsonObject(JSONObject jsonObject, Object obj,
			Class<?> clazz) {
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			String name = field.getName();
			try {
				// Getters are looked up as "get" plus the capitalized field name, so a boolean
				// getter named with "is" is not found and its field is skipped.
				Method method = clazz.getDeclaredMethod("get"
						+ name.substring(0, 1).toUpperCase()
						+ name.substring(1));
				Object fieldObject = method.invoke(obj);
				if (fieldObject == null) {
					// Null values are left out of the output instead of being written as JSON
					// null.
					continue;
				}
				Class<?> type = field.getType();
				String typeName = type.getName();
				if (type == String.class || type == Integer.class
						|| type == Long.class || type == Short.class
						|| type == Double.class || type == Boolean.class
						|| type == Float.class || "int".equals(typeName)
						|| "long".equals(typeName) || "float".equals(typeName)
						|| "short".equals(typeName)
						|| "double".equals(typeName)
						|| "boolean".equals(typeName)) {
					jsonObject.put(name, fieldObject);
				} else if (type == Timestamp.class) {
					Timestamp timestamp = (Timestamp) fieldObject;
					// Dates are written as epoch milliseconds, matching what setFieldFromJson
					// reads back.
					jsonObject.put(name, timestamp.getTime());
				} else if (type == Date.class) {
					Date date = (Date) fieldObject;
					jsonObject.put(name, date.getTime());
				} else if (type == Map.class || type == HashMap.class) {
					jsonObject.put(name,
							new JSONObject((Map<?, ?>) fieldObject));
				} else {
					// Other types become nested objects, serialized through the field's declared
					// type.
					jsonObject.put(name, fillJsonObject(null, fieldObject, type));
				}
			} catch (Exception e) {

			}
		}
		Class<?> superClass = clazz.getSuperclass();
		// Recurses until Object, so getters of every ancestor contribute keys.
		if (superClass != Object.class) {
			fillJsonObject(jsonObject, obj, superClass);
		}
		return jsonObject;
	}

	/**
	 * Returns the first address that is neither loopback nor link-local in the order the system
	 * lists interfaces, IPv4 or IPv6, and null when none is found or listing fails.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			return null;
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Synchronized so concurrent first calls share one load; a null result is not cached, so later
	 * calls scan again.
	 */
	public synchronized static INoxPluginThirdWrapper getThirdWrapper(Context context) {
		if(thirdWrapper == null) {
			thirdWrapper = loadThirdWrapper(context);
		}
		return thirdWrapper;
	}
	
	private static INoxPluginThirdWrapper loadThirdWrapper(Context context) {
		INoxPluginThirdWrapper wrapper = null;
		List<String> list = scanDexEntries(context, "com.telvovex.sdk.plugin.third");
		// Classes are loaded through the thread's context class loader, not the one passed in with
		// the Context.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class<?> clz = null;
		for (String className : list) {
			// The first class ending in "ThirdWrapper" that can be created and implements the
			// interface is returned; failures are printed and the scan continues.
			if (className.endsWith("ThirdWrapper")) {
				try {
					clz = loader.loadClass(className);
					Object obj = clz.newInstance();
					if (obj instanceof INoxPluginThirdWrapper) {
						wrapper = (INoxPluginThirdWrapper) obj;
						return wrapper;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return wrapper;
	}

	/**
	 * 扫描dex中类名包含指定字符串的条目
	 */
	public static List<String> scanDexEntries(Context context, String parent) {
		List<String> entries = new ArrayList<String>();
		try {
			// Opens the app's own code file; its entries are fully qualified class names.
			DexFile dex = new DexFile(context.getPackageCodePath());
			Enumeration<?> enumeration = dex.entries();
			while (enumeration.hasMoreElements()) {
				String cls = (String) enumeration.nextElement();
				// Uses contains, so any class name with the string anywhere in it matches,
				// including subpackages.
				if (cls.contains(parent)) {
					entries.add(cls);
				}
			}
			dex.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entries;
	}
}
