/*
 * Reads a date sent as a JSON object whose "time" field holds epoch milliseconds, giving null when
 * that field is missing, blank or the text "null".
 */
package com.lorvatro.android.base.model;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class DateDeserialize extends JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		ObjectCodec oc = jp.getCodec();
		JsonNode node = oc.readTree(jp);
		// path returns a missing node with empty text instead of null, so {"time":1000} gives new
		// Date(1000) and {} gives null without error.
		return (isEmpty(node.path("time").asText()) ? null  : new Date(node.get("time")
				.asLong()));
	}

	/**
	 * 判断字符串对象中是否存在实际内容
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isEmpty(Object obj) {
		// Strings count as empty when blank or "null", collections when they have no elements, and
		// anything else when its text is blank.
		boolean isEmpty = true;
		if (obj == null) {
			isEmpty = true;
		} else {
			if (obj instanceof String) {
				if (obj.toString().trim().length() == 0
						|| obj.toString().trim().equals("null")) {
					isEmpty = true;
				} else {
					isEmpty = false;
				}
			} else if (obj instanceof Collection<?>) {
				if (((Collection<?>) obj).size() == 0) {
					isEmpty = true;
				} else {
					isEmpty = false;
				}
			} else {
				if (obj == null || obj.toString().trim().length() < 1) {// 长度小于1视为无内容
					isEmpty = true;
				} else {
					isEmpty = false;
				}
			}
		}
		return isEmpty;
	}

}
