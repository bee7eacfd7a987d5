package com.solsatra.android.GloftZOMW.S800x480;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * A JSON object as an ordered map: keys[0..count-1] with their values. Values are String, Integer
 * (or another number), Boolean, DataObject, DataObject[] (an array of objects) or Object[].
 */
final class DataObject
{
  String[] keys = new String[8];
  Object[] values = new Object[8];
  int count;

  DataObject()
  {
  }

  DataObject(String json)
  {
    parse(json);
  }

  /** Replaces the value of an existing key, or adds the key at the end. */
  void put(String key, Object value)
  {
    for (int i = 0; i < this.count; i++) {
      if (this.keys[i].equals(key)) {
        this.values[i] = value;
        return;
      }
    }
    if (this.count == this.keys.length) {
      String[] k = new String[this.count * 2];
      Object[] v = new Object[this.count * 2];
      System.arraycopy(this.keys, 0, k, 0, this.count);
      System.arraycopy(this.values, 0, v, 0, this.count);
      this.keys = k;
      this.values = v;
    }
    this.keys[this.count] = key;
    this.values[this.count] = value;
    this.count++;
  }

  void putInt(String key, int value)
  {
    put(key, Integer.valueOf(value));
  }

  /** The value of the key, or null. */
  Object get(String key)
  {
    for (int i = 0; i < this.count; i++) {
      if (this.keys[i].equals(key)) {
        return this.values[i];
      }
    }
    return null;
  }

  /** Replaces the contents with the JSON object in the text; text that is not one leaves it empty. */
  void parse(String json)
  {
    this.keys = new String[8];
    this.values = new Object[8];
    this.count = 0;
    try {
      Object value = new JSONTokener(json).nextValue();
      if (value instanceof JSONObject) {
        fill((JSONObject) value);
      }
    } catch (JSONException e) {
    }
  }

  private void fill(JSONObject json) throws JSONException
  {
    Iterator names = json.keys();
    while (names.hasNext()) {
      String name = (String) names.next();
      put(name, fromJson(json.get(name)));
    }
  }

  private static Object fromJson(Object value) throws JSONException
  {
    if (value instanceof JSONObject) {
      DataObject obj = new DataObject();
      obj.fill((JSONObject) value);
      return obj;
    }
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      boolean objects = array.length() > 0;
      for (int i = 0; i < array.length(); i++) {
        objects &= array.get(i) instanceof JSONObject;
      }
      Object[] items = objects ? new DataObject[array.length()] : new Object[array.length()];
      for (int i = 0; i < items.length; i++) {
        items[i] = fromJson(array.get(i));
      }
      return items;
    }
    return value == JSONObject.NULL ? null : value;
  }

  private JSONObject toJson() throws JSONException
  {
    JSONObject json = new JSONObject();
    for (int i = 0; i < this.count; i++) {
      json.put(this.keys[i], toJson(this.values[i]));
    }
    return json;
  }

  private static Object toJson(Object value) throws JSONException
  {
    if (value instanceof DataObject) {
      return ((DataObject) value).toJson();
    }
    if (value instanceof Object[]) {
      JSONArray array = new JSONArray();
      Object[] items = (Object[]) value;
      for (int i = 0; i < items.length; i++) {
        array.put(toJson(items[i]));
      }
      return array;
    }
    return value == null ? JSONObject.NULL : value;
  }

  /** The JSON text of the object. */
  @Override
  public String toString()
  {
    try {
      return toJson().toString();
    } catch (JSONException e) {
      return "{}";
    }
  }
}
