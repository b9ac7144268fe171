package com.selvomex.bbcommunity.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON conversion on Gson. Every parse returns null when the text is null, empty or does not
 * parse into the asked type.
 */
public class JSONHelper {

	private static final Gson gson = new Gson();

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			YLog.E("JSONHelper", "jsonToObject failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same as jsonToObject; used for bodies and cached strings.
	 */
	public static <T> T strToObject(String str, Class<T> clazz) {
		return jsonToObject(str, clazz);
	}

	/**
	 * Parses a JSON array into a list of clazz.
	 */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		Type type = TypeToken.getParameterized(List.class, clazz).getType();
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			YLog.E("JSONHelper", "jsonToList failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same as jsonToList; used for bodies and cached strings.
	 */
	public static <T> List<T> strToList(String str, Class<T> clazz) {
		return jsonToList(str, clazz);
	}

	/**
	 * Parses a JSON object whose values are whole numbers, e.g. {"good":3,"bad":1}.
	 */
	public static Map<String, Integer> jsonToMap(String json) {
		try {
			return gson.fromJson(json, new TypeToken<Map<String, Integer>>() {
			}.getType());
		} catch (JsonParseException e) {
			YLog.E("JSONHelper", "jsonToMap failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Parses a JSON object into a map of Gson's plain values (String, Double, Boolean, List, Map).
	 */
	public static Map<String, Object> jsonToMapObj(String json) {
		try {
			return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (JsonParseException e) {
			YLog.E("JSONHelper", "jsonToMapObj failed: " + e.getMessage());
			return null;
		}
	}

	public static String objToJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * The list as a JSON array; its toString is the JSON text, which is what RequestParams sends.
	 */
	public static JsonArray listToJSONArray(List<?> list) {
		return gson.toJsonTree(list).getAsJsonArray();
	}
}
