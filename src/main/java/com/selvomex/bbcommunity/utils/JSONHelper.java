package com.selvomex.bbcommunity.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberStrategy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON conversion on Gson. Every parse returns null when the text is null, empty or does not
 * parse into the asked type.
 */
public class JSONHelper {

	private static final Gson gson = new Gson();

	/** Plain values for maps: whole numbers as Integer, which the callers cast to, others as Double. */
	private static final Gson plainGson = new GsonBuilder().setObjectToNumberStrategy(new ToNumberStrategy() {
		@Override
		public Number readNumber(JsonReader in) throws IOException {
			String number = in.nextString();
			try {
				// "3" gives Integer 3. "3.5", "1e3" and "3000000000" (beyond int) give Double.
				return Integer.valueOf(number);
			} catch (NumberFormatException notWhole) {
				return Double.valueOf(number);
			}
		}
	}).create();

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
		// Builds List<clazz> at runtime; with an erased List the elements would come back as maps.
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
			// A value that is not a whole int, e.g. {"a":1.5}, fails the whole map and gives null.
			return gson.fromJson(json, new TypeToken<Map<String, Integer>>() {
			}.getType());
		} catch (JsonParseException e) {
			YLog.E("JSONHelper", "jsonToMap failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Parses a JSON object into a map of plain values (String, Integer for whole numbers, Double,
	 * Boolean, List, Map).
	 */
	public static Map<String, Object> jsonToMapObj(String json) {
		try {
			return plainGson.fromJson(json, new TypeToken<Map<String, Object>>() {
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
