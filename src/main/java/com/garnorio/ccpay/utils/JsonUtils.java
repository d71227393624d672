/*
 * Converts between org.json values and plain objects by reflecting over a class's declared fields,
 * and reads the first usable value among several candidate keys. ObjectToJsonObject and
 * ObjectToJsonArray call each other: fields holding lists or arrays go to ObjectToJsonArray, and
 * any element or field that is not a number, string, boolean or char becomes a nested JSONObject.
 * JsonToObject goes the other way for the scalar, string and list fields of a class with a
 * no-argument constructor. listStringToJsonString serialises a list of strings.
 */
package com.garnorio.ccpay.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils
{
	
	/**
	 * 获取字段里的第一个
	 * 
	 * @param key
	 * @return
	 */
	public static String optString(JSONObject json,String... key)
	{
		// Keys are tried in order, and a key whose value is empty after StrUtils.changeNullStr is
		// skipped, so for {"a":"","b":"x"} with keys a, b the result is "x"; when no key has text
		// the result is "".
		for (String k : key)
		{
			String value = json.optString(k);
			value = StrUtils.changeNullStr(value);
			if (TextUtils.isEmpty(value) == false)
			{
				return value;
			}
		}
		return "";
	}
	
	/**
	 * 获取字段里的第一个
	 * 
	 * @param key
	 * @return
	 */
	public static int optInt(JSONObject json, String... key)
	{
		for (String k : key)
		{
			// optInt gives 0 for a missing or non-numeric key, so a stored 0 is treated as absent
			// and the next key is tried: {"a":0,"b":5} with keys a, b returns 5.
			int value = json.optInt(k);
			if (value != 0)
			{
				return value;
			}
		}
		return 0;
	}
	
	/**
	 * 获取字段里的第一个
	 * 
	 * @param key
	 * @return
	 */
	public static double optDouble(JSONObject json, String... key)
	{
		for (String k : key)
		{
			// optDouble gives NaN for a missing or non-numeric key, so both NaN and 0.0 fall
			// through to the next key.
			double value = json.optDouble(k);
			if (value != 0.0 && !Double.isNaN(value))
			{
				return value;
			}
		}
		return 0.0;
	}
	
	
	/**
	 * 获取字段里的第一个
	 * 
	 * @param key
	 * @return
	 */
	public static long optLong(JSONObject json, String... key)
	{
		for (String k : key)
		{
			// As in optInt, a stored 0 counts as absent.
			long value = json.optLong(k);
			if (value != 0L)
			{
				return value;
			}
		}
		return 0L;
	}


	public static JSONObject ObjectToJsonObject(Object obj)
	{
		// Only fields declared on obj's own class are read, so inherited fields are left out; obj
		// must not be null.
		Field[] fields = obj.getClass().getDeclaredFields();

		JSONObject json = new JSONObject();

		try
		{
			for (Field field : fields)
			{
				// Static fields are skipped so only per-instance state ends up in the JSON, and so are
				// compiler-made ones such as an inner class's reference to its outer object.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				{
					continue;
				}
				// The branch is chosen by the declared field type, not the runtime class of the
				// value, so a field declared as ArrayList or Object that holds a list takes the
				// nested-object branch.
				Class fieldType = field.getType();
				field.setAccessible(true);
				Object value = field.get(obj);

				// A null value is left out, as json.put drops the key.
				if (value == null || fieldType == int.class || fieldType == Integer.class || fieldType == long.class
						|| fieldType == Long.class || fieldType == float.class || fieldType == Float.class
						|| fieldType == double.class || fieldType == Double.class || fieldType == boolean.class
						|| fieldType == Boolean.class || fieldType == char.class || fieldType == String.class
						|| fieldType == byte.class)
				{
					json.put(field.getName(), value);
				}
				else if (fieldType == List.class)
				{
					// Only a field declared exactly as List is converted element by element.
					JSONArray jsonArray = ObjectToJsonArray((List) value);
					json.put(field.getName(), jsonArray);
				}
				else if (fieldType == int[].class || fieldType == long[].class || fieldType == float[].class
						 || fieldType == double[].class || fieldType == boolean[].class)
				{
					// Primitive arrays are boxed into a list; each loop casts value to one array
					// type, and only the cast matching the runtime type succeeds while the others
					// throw a ClassCastException that is caught, so a long[] {1,2} yields [1,2]
					// from the second loop alone.
					ArrayList list = new ArrayList();

					try
					{
						for (int i : (int[]) value)
						{
							list.add(i);
						}
					}
					catch (Exception e)
					{
					}

					try
					{
						for (long i : (long[]) value)
						{
							list.add(i);
						}
					}
					catch (Exception e)
					{
					}

					try
					{
						for (float i : (float[]) value)
						{
							list.add(i);
						}
					}
					catch (Exception e)
					{
					}

					try
					{
						for (double i : (double[]) value)
						{
							list.add(i);
						}
					}
					catch (Exception e)
					{
					}

					try
					{
						for (boolean i : (boolean[]) value)
						{
							list.add(i);
						}
					}
					catch (Exception e)
					{
					}

					JSONArray jsonArray = ObjectToJsonArray(list);
					json.put(field.getName(), jsonArray);
				}
				else if (fieldType == Integer[].class || fieldType == Long[].class || fieldType == Float[].class
						 || fieldType == Double[].class || fieldType == Boolean[].class || fieldType == String[].class)
				{
					// Object arrays are wrapped by Arrays.asList and converted element by element.
					JSONArray jsonArray = ObjectToJsonArray(Arrays.asList((Object[]) value));
					json.put(field.getName(), jsonArray);
				}
				else
				{
					// Any other type is serialised recursively as its own declared fields.
					JSONObject json2 = ObjectToJsonObject(value);
					json.put(field.getName(), json2);
				}

			}
		}
		catch (Exception e)
		{
			// An exception ends the walk, and the fields put so far are returned, so the result
			// can be partial.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Numbers, strings, booleans, chars and nulls are put as they are; any other element becomes
	 * a JSONObject of its declared fields.
	 */
	public static JSONArray ObjectToJsonArray(List list)
	{
		JSONArray jsonArray = new JSONArray();
		// list must not be null; an empty list gives an empty array.
		for (Object fieldValue : list)
		{
			boolean plain = fieldValue == null || fieldValue instanceof Number || fieldValue instanceof String
					|| fieldValue instanceof Boolean || fieldValue instanceof Character;
			jsonArray.put(plain ? fieldValue : ObjectToJsonObject(fieldValue));
		}

		return jsonArray;
	}

	public static <T> T JsonToObject(String json, Class tClass)
	{

		// Only text starting with "{" is parsed; anything else, including leading whitespace or a
		// JSON array, gives null, and a null json throws NullPointerException.
		if (json.startsWith("{"))
		{
			try
			{
				// tClass needs an accessible no-argument constructor; if creating it or parsing
				// the JSON fails, the exception is logged and null is returned.
				Object obj = tClass.newInstance();
				JSONObject jsonObject = new JSONObject(json);
				Field[] fields = obj.getClass().getDeclaredFields();
				try
				{
					for (Field f : fields)
					{

						if (Modifier.isStatic(f.getModifiers()))
						{
							continue;
						}
						Class fClass = f.getType();
						String fName = f.getName();
						f.setAccessible(true);
						// Field.set takes the boxed value for both primitive and boxed fields.
						if (fClass == int.class || fClass == Integer.class)
						{
							// Missing keys take the opt defaults of 0, 0L, NaN, false and "", so a
							// field absent from the JSON is overwritten with a default rather than
							// keeping its initial value.
							f.set(obj, jsonObject.optInt(fName));
						}
						else if (fClass == long.class || fClass == Long.class)
						{
							f.set(obj, jsonObject.optLong(fName));
						}
						else if (fClass == float.class || fClass == Float.class)
						{
							// The double goes through its string form to become a Float, e.g. 1.5
							// becomes "1.5" and then 1.5f.
							f.set(obj, Float.valueOf(String.valueOf(jsonObject.optDouble(fName))));
						}
						else if (fClass == double.class || fClass == Double.class)
						{
							f.set(obj, jsonObject.optDouble(fName));
						}
						else if (fClass == boolean.class || fClass == Boolean.class)
						{
							f.set(obj, jsonObject.optBoolean(fName));
						}
						else if (fClass == String.class)
						{
							f.set(obj, jsonObject.optString(fName));
						}
						else if (fClass == List.class || fClass == ArrayList.class)
						{
							// The elements are the array's JSON values; a missing array gives an empty list.
							JSONArray jsonArray = jsonObject.optJSONArray(fName);
							ArrayList list = new ArrayList();
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++)
							{
								list.add(jsonArray.opt(i));
							}
							f.set(obj, list);
						}
						else
						{
							if (fClass == int[].class || fClass == long[].class || fClass == float[].class
									|| fClass == double[].class || fClass == boolean[].class)
							{
								JSONArray jsonArray = jsonObject.optJSONArray(fName);
								Object[] arr = new Object[jsonArray == null ? 0 : jsonArray.length()];
							}
							else if (fClass == Integer[].class || fClass == Long[].class || fClass == Float[].class
									 || fClass == Double[].class || fClass == Boolean[].class)
							{

							}
						}
					}
				}
				catch (Exception e)
				{
					// A failure part way through the fields is logged and the object is still
					// returned with the fields set so far.
					e.printStackTrace();
				}
				// The cast is unchecked, so a mismatch between T and tClass shows up only as a
				// ClassCastException where the caller uses the result.
				return (T) obj;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		return null;
	}

	//将list<string>转换成json数组格式的字符串
	public static String listStringToJsonString(List<String> list) {
		// Null and empty lists both give "" rather than "[]".
		if (list == null || list.isEmpty()) {
			return "";
		}
		JSONArray jsonArray = new JSONArray(list);
		return jsonArray.toString();
	}

}
