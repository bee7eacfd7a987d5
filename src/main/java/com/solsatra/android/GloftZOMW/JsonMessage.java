/*
 * Holds a JSON object with an integer id and type; toString returns the JSON text, and the
 * no-argument constructor leaves id and type at 0.
 */
package com.solsatra.android.GloftZOMW;

import org.json.JSONObject;

public final class JsonMessage
{
  public JSONObject json;
  public int id;
  public int type;
  
  public JsonMessage()
  {
    this.json = new JSONObject();
  }
  
  public JsonMessage(int paramInt1, int paramInt2)
  {
    this.id = paramInt1;
    this.type = paramInt2;
    this.json = new JSONObject();
  }
  
  public final String toString()
  {
    return this.json.toString();
  }
}
