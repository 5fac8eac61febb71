/*
 * 计费SDK（com.raltator.impl）的替身：对象与JSON互转，按字段名读写对象的字段（含私有字段）。
 * Stand-in for the third-party billing SDK (only the members the app uses).
 */
package com.raltator.impl;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Tools {

	/** 把对象的字段写成JSON，空字段不写 */
	public static String toJson(Object obj) {
		try {
			return toJsonObject(obj).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 按字段名把JSON读进新建的cls对象 */
	public static Object parserJson(String json, Class<?> cls) {
		try {
			return fromJsonObject(new JSONObject(json), cls);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject toJsonObject(Object obj) throws Exception {
		JSONObject json = new JSONObject();
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				continue;
			field.setAccessible(true);
			Object value = field.get(obj);
			if (value == null)
				continue;
			if (value instanceof String || value instanceof Number || value instanceof Boolean)
				json.put(field.getName(), value);
			else
				json.put(field.getName(), toJsonObject(value));
		}
		return json;
	}

	private static Object fromJsonObject(JSONObject json, Class<?> cls) throws Exception {
		Object obj = cls.newInstance();
		for (Field field : cls.getDeclaredFields()) {
			String name = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !json.has(name))
				continue;
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == int.class)
				field.setInt(obj, json.getInt(name));
			else if (type == String.class)
				field.set(obj, json.getString(name));
			else
				field.set(obj, fromJsonObject(json.getJSONObject(name), type));
		}
		return obj;
	}
}
