/*
 * Converts between JSON text and plain objects by reflection. An object's own declared fields
 * become a flat JSON object of strings, JSON objects become new model instances filled through
 * ModelReflector, JSON arrays become lists of models, and a response envelope becomes a map of its
 * status, msg and data. The errors these methods catch are logged and returned as null.
 */
package com.fz.gamesdk.extend.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper
{
	public static <T> String bindJson(T obj)
	{
		JSONObject mjson = new JSONObject();
		try
		{
			Class<?> clazz = obj.getClass();
			// Covers only fields declared on the object's own class, not inherited ones; null
			// values are skipped and the rest are stored as their toString text.
			Field[] fields = clazz.getDeclaredFields();
			if(fields != null)
			{
				for(int i = 0; i < fields.length; i++)
				{
					Field field = clazz.getDeclaredField(fields[i].getName());
					field.setAccessible(true);
					Object val = field.get(obj);
					if(val != null)
					{
						mjson.put(""+fields[i].getName(), "" + val.toString());
					}
				}
			}
			return mjson.toString();
		}
		catch(Exception e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	/**
	 * 数据绑定到model中，返回绑定后的对象，失败返回null
	 */
	public static <T> T bindModel(String content, Class<T> cls)
	{
		JSONObject mjson;

		try {
			mjson = new JSONObject(content);
			T obj;
			try
			{
				// Needs an accessible no-argument constructor; each top-level key and its value,
				// as a string, are handed to ModelReflector.setProperty.
				obj = cls.newInstance();
				Iterator<String> it = mjson.keys();
				while (it.hasNext()) {
					String key = it.next();
					ModelReflector.setProperty(obj, key, mjson.get(key)
							.toString());
				}
				return obj;
			}
			catch(IllegalAccessException e)
			{
				LogDebugger.exception(e.getMessage());
			}
			catch(InstantiationException e)
			{
				LogDebugger.exception(e.getMessage());
			}
		}
		catch(JSONException e) 
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static <T> List<T> bindModelList(String content, Class<T> cls) {
		JSONArray mjson = null;
		try {
			mjson = new JSONArray(content);
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < mjson.length(); i++) {
				// Items that fail to bind are dropped rather than failing the whole list, so the
				// result can be shorter than the array.
				T d = bindModel(mjson.get(i).toString(), cls);
				if (d != null) {
					list.add(d);
				}
			}
			return list;
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static Map bindDataToMap(String content)
	{
		JSONObject mjson;
		try
		{
			mjson = new JSONObject(content);
			Map result = new HashMap();
			// All three keys must exist, since getString throws on a missing key and the method
			// then returns null; a nested data object comes back as its JSON text.
			result.put("status", mjson.getString("status"));
			result.put("msg", mjson.getString("msg"));
			result.put("data", mjson.getString("data"));
			return result;
		}
		catch(JSONException e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}
}
