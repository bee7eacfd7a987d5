/*
 * Reads a '|'-separated reply from response. It returns false only while the reply is pending;
 * otherwise it sets statusCode and returns true. "SUCCESS" gives 0 and puts field 2 in replyText,
 * "FAILURE" takes its code from field 1, and anything else gives 40.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public final class ReplyParser
{

  	String replyText = "";
  	int statusCode;
  	ServerRequest response = new ServerRequest();

  	// Returns the field at the given index of a '|'-separated reply, or null if there is none.
  	private static String splitField(String in, int index)
  	{
	    String value = null;
	    int startIndex = 0;
	    // Example, "SUCCESS|x|body": index 0 yields "SUCCESS", and index 2 steps past two
	    // separators and yields "body". The first search starts at 1, so a '|' at position 0 stays
	    // in field 0.
	    int endIndex = in.indexOf('|', 1);
	    int remaining = index;
	
	    while (remaining > 0) {
	      // After the last separator endIndex becomes -1, and the next step moves that into
	      // startIndex, so an index past the last field returns null.
	      if (startIndex == -1) {
	        return value;
	      }
	      int nextIndex = in.indexOf('|', endIndex + 1);
	      remaining--;
	      startIndex = endIndex;
	      endIndex = nextIndex;
	    }

    if (startIndex != -1)
    {
      if (endIndex == -1) {
        endIndex = in.length();
      }

      if (index > 0) {
        startIndex++;
      }
      if (startIndex == endIndex) {
        value = "";
      }
      else if (startIndex <= endIndex) {
          try
          {
	            char[] tmp = new char[endIndex - startIndex];
	            in.getChars(startIndex, endIndex, tmp, 0);
	            value = new String(tmp);
          }
          catch (IndexOutOfBoundsException e) {
          }
      }
    }
    return value;
  	}
  	
  	public final boolean parseReply()
  	{
	    if (this.response.pending)
	    {
	      return false;
	    }
	
	    if (this.response.aborted)
	    {
	      // An aborted reply ends parsing without changing statusCode.
	      return true;
	    }
	
	    // A null or empty reply counts as empty here.
	    if ((this.response.responseText == null) || (this.response.responseText.equals("")))
	    {
	      this.statusCode = 40;
	      return true;
	    }
	
	    String result = splitField(this.response.responseText, 0);
	    try
	    {
	      if (result.equals("FAILURE")) {
	        splitField(this.response.responseText, 1);
	        // Integer.parseInt also throws NumberFormatException for a null field, so "FAILURE"
	        // with no field 1 ends up as 40.
	        this.statusCode = Integer.parseInt(splitField(this.response.responseText, 1));
	
	        return true;
	      }
	    }
	    catch (NumberFormatException localNumberFormatException1)
	    {
		    this.statusCode = 40;
		    String toParse = splitField(this.response.responseText, 1);
		    // Field 1 containing "PB" has everything after its first two characters parsed, so
		    // "PB12" gives 12; if that fails, the code stays 40.
		    if (toParse != null && toParse.indexOf("PB") != -1) {
		      try
		      {
		        this.statusCode = Integer.parseInt(toParse.substring(2, toParse.length()));
		      }
		      catch (NumberFormatException localNumberFormatException2)
		      {
		      }
		    }
	
	    		return true;
	    }
	
	    if (result.equals("SUCCESS"))
	    {
	      this.replyText = splitField(this.response.responseText, 2);
	      this.statusCode = 0;
	      return true;
	    }
	
	    this.statusCode = 40;
	    return true;
  	}
}
