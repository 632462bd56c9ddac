/*
 * Converts between JSON text and objects with Gson, returning null instead of throwing, and
 * classifies a string as an object, an array or neither by its first character.
 */
package com.bravovex.print.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

@SuppressWarnings("all")
public class UtilGsonTransform {
	// 反序列化
	public static <T> T fromJson(String gsonStr, Type typeOfT) {
		Object object = null;
		try {
			if (gsonStr != null) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				object = gson.fromJson(gsonStr, typeOfT);
			}
		} catch (Exception ex) {
			Log.e("logs", " exception , " + ex.toString() + "************" + ex.getMessage());
		}

		// Returns null for null input or any parse error. Because the cast is unchecked, a wrong
		// type surfaces as a ClassCastException at the caller.
		return (T) object;
	}

	public static String toJson(Object object) {
		String json = null;
		try {
			if (object != null) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				json = gson.toJson(object);
			}
		} catch (Exception ex) {
		}
		// Stays null for a null object or when serialization throws, with nothing logged.
		return json;

	}
	
	public static JSON_TYPE getJSONType(String str){  
		JSON_TYPE jsonType = null;
		if(TextUtils.isEmpty(str)){
			jsonType = JSON_TYPE.JSON_TYPE_ERROR;
		}else{
			// Only the first character is checked, without trimming, so " {}" is an error while
			// "{bad" counts as an object.
			char[] strChar = str.substring(0, 1).toCharArray();  
			char firstChar = strChar[0];  
		   
			if(firstChar == '{'){  
				 jsonType = JSON_TYPE.JSON_TYPE_OBJECT;  
		    }else if(firstChar == '['){  
		    	 jsonType = JSON_TYPE.JSON_TYPE_ARRAY;  
		    }else{  
		    	jsonType = JSON_TYPE.JSON_TYPE_ERROR;  
		    } 
		}

	    return jsonType;  
	}
	
	public enum JSON_TYPE{
		 /** JSONObject*/  
	    JSON_TYPE_OBJECT,  
	    /** JSONArray*/  
	    JSON_TYPE_ARRAY,  
	    /** 不是JSON格式的字符串*/  
	    JSON_TYPE_ERROR  
	}

}
