/*
 * Wraps one shared Gson instance. The Type overload handles generic targets such as a BaseModel of
 * a list, which a Class object cannot describe.
 */
package com.syrarel.library.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
