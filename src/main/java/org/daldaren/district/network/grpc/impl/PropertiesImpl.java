/*
 * Keeps key-value properties in a Gson JsonObject that is created on the first put. get returns
 * null until then, and asJsonObject exposes that same live object.
 */
package org.daldaren.district.network.grpc.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.daldaren.district.network.grpc.Properties;

public class PropertiesImpl implements Properties {
	
	private JsonObject _properties;
	
	@Override
	public Object get(String key) {
		if (_properties == null)
			return null;
		// Returns the stored JsonElement itself, not an unwrapped Java String, Number or
		// Boolean.
		return getProperties().get(key);
	}
	
	@Override
	public Object put(String property, Object value) {
		// Creates the backing object if it is absent, so put works on a fresh instance.
		JsonObject properties = getProperties();
		// A null value fails every check and reaches value.getClass(), which throws
		// NullPointerException.
		if (value instanceof String) 
			properties.addProperty(property, (String) value);
		else if (value instanceof Number) 
			properties.addProperty(property, (Number) value);
		else if (value instanceof Boolean) 
			properties.addProperty(property, (Boolean) value);
		else if (value instanceof Character) 
			properties.addProperty(property, (Character) value);
		else if (value instanceof JsonElement) 
			properties.add(property, (JsonElement) value);
		else
			throw new IllegalArgumentException("Unsupported value type " + value.getClass());
		return value;
	}
	
	/**
	 * Reads the field directly, so this returns null if put has never been called.
	 */
	public JsonObject asJsonObject() {
		return _properties;
	}
	
	private JsonObject getProperties() {
		if (_properties == null)
			_properties = new JsonObject();
		return _properties;
	}

}
