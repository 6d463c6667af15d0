/*
 * Serializes beans, maps and other objects to JSON strings through one shared ObjectMapper;
 * beanToJson and mapToString only forward to objectToString.
 */
package com.lorvatro.android.base.utils;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Jackson JSON工具类
 */
public class JacksonUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 实体转JSON字符串
	 */
	public static String beanToJson(Object bean) {
		return objectToString(bean);
	}

	/**
	 * Map转JSON字符串
	 */
	public static String mapToString(Map<String, Object> map) {
		return objectToString(map);
	}

	/**
	 * 任意对象（实体、列表等）转JSON字符串，失败返回null
	 */
	public static String objectToString(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			// A failure is printed and turned into null, so callers must expect a null string.
			e.printStackTrace();
			return null;
		}
	}
}
