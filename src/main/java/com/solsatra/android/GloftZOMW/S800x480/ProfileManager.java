/*
 * Runs profile operations for one shared manager on a background thread, each as a chain of
 * blocking network requests. startRequest records the op code, sets busy and starts a
 * ProfileWorker, which calls one of the static entry points. Those send requests through
 * OnlineService, and waitForResult polls static reply slots that recordResult fills from another
 * thread. Each step writes the static resultCode, and pollOpCode hands back the finished op code
 * once markDone sets done. A successful write is followed by fetchProfile, which stores the server
 * profile in profileData, and most operations require createProfile to have set ready first.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import java.io.IOException;

public final class ProfileManager
  {
  private static ProfileManager instance = null;
  /**
   * Set by startRequest from args[0]; the worker switches on it and pollOpCode returns it once the
   * operation finishes.
   */
  private static int opCode;
  /**
   * 0 on success, a negative local code, or an HTTP status above 200. Each request overwrites it,
   * and setResult then stores the operation's final result.
   */
  private static int resultCode;
  

  private String userId;

  /**
   * Encoded profile template built by createProfile; its keys and value types decide which
   * incoming fields the update, merge and set-field paths keep.
   */
  private String encryptedProfile;

  boolean ready = false;
  /**
   * Server profile from the last successful fetch, run through encrypt; reset to "" when a fetch
   * returns an empty body.
   */
  String profileData;

  /**
   * Key handed to Entropy.encrypt and Entropy.decrypt; it starts as null.
   */
  String cipherKey = null;

  /**
   * Lets only one worker run at a time: startRequest sets it and the worker clears it through
   * clearBusy.
   */
  private static boolean busy = false;
  private static boolean done = false;
  /**
   * Reply slots written by recordResult; takeReply clears the id and name once a waiting request
   * claims the reply.
   */
  private static int requestId = -1;
  private static String requestName = "";
  private static String responseBody;
  private static int httpCode;
  private static Exception error = null;

  static int setResult(int result)
  {
    resultCode = result;
    return result;
  }

  /**
   * Keeps fields starting with "_" and fields the template also holds, where the incoming value's
   * class is the same as or a superclass of the stored one. With a stored Integer "level", an
   * Integer "level" is kept, a String "level" is dropped, "_tag" is kept and an unknown "foo" is
   * dropped. Returns -24 and leaves the object as it was if the template cannot be decoded.
   */
  private int mergeWithStored(DataObject profileSetObj)
  {
    DataObject loadedProfileSet = new DataObject();
    int result = loadProfile(this.encryptedProfile, loadedProfileSet);
    if (result == 0) {
      DataObject userPrevData = new DataObject();

      int count = profileSetObj.count;
      for (int i = 0; i < count; i++)
      {
        String fieldName = profileSetObj.keys[i];
        if ((fieldName != null) && ((
          (fieldName.indexOf("_") == 0) || ((loadedProfileSet.get(fieldName) != null) && (profileSetObj.get(fieldName).getClass().isAssignableFrom(loadedProfileSet.get(fieldName).getClass())))))) {
          userPrevData.put(fieldName, profileSetObj.get(fieldName));
        }
      }

      // The filtered copy is parsed back into the caller's object, which is how the caller sees
      // the result.
      profileSetObj.parse(userPrevData.toString());
    }
    return result;
  }

  /**
   * Accepted fields are laid over the last fetched profile, so the whole profile with the changes
   * is sent, not just the changes.
   */
  private int updateProfile(DataObject userDataObj, String identifier)
  {
    if (!this.ready)
    {
      return -28;
    }

    DataObject profileObj = new DataObject();
    DataObject userPrevData = new DataObject();

    int res = loadProfile(this.profileData, profileObj);

    if (res == 0) {
      res = loadProfile(this.encryptedProfile, userPrevData);
      if (res == 0) {
        int count = userDataObj.count;
        for (int i = 0; i < count; i++)
        {
          String fieldName = userDataObj.keys[i];
          if ((fieldName != null) && ((
            (fieldName.indexOf("_") == 0) || ((userPrevData.get(fieldName) != null) && (userDataObj.get(fieldName).getClass().isAssignableFrom(userPrevData.get(fieldName).getClass())))))) {
            profileObj.put(fieldName, userDataObj.get(fieldName));
          }
        }

        userDataObj.parse(profileObj.toString());
      }

    }

    // Sent whatever the decode steps returned; if either decode failed, the caller's fields go as
    // given.
    OnlineService.sendProfile(this.userId, null, userDataObj.toString(), identifier, "set", "stdUpdateProfile");

    waitForResult(RequestTypes.SET_PROFILE, "stdUpdateProfile");

    // The result comes from the request, so a decode code from above is not returned.
    res = resultCode;
    if (res == 0) {
      res = fetchProfile();
    }

    return res;
  }

  static int refreshProfile(ProfileManager m)
  {
    return m.fetchProfile();
  }

  static int updateProfile(ProfileManager m, DataObject userDataObj, String identifier)
  {
    return m.updateProfile(userDataObj, identifier);
  }

  /**
   * Returns 0 at once if already ready and -21 if the service is unavailable. ready is set only
   * after the fetch succeeds, so a failed call can be repeated.
   */
  static int createProfile(ProfileManager m, String uid)
  {
    if (m.ready) {
      return 0;
    }

    if (!OnlineService.isAvailable())
    {
      return -21;
    }

    m.profileData = "";
    m.userId = uid;

    // Later code reads only this template's keys and value types, through the field filters, and
    // never compares its values.
    DataObject gl = new DataObject();
    gl.put("credential", "gllive:myuser");
    gl.put("created", "2012-01-10 13:37:17Z");
    gl.put("modified", "2012-01-10 13:37:17Z");
    gl.put("last_session", "2012-01-10 13:37:17Z");
    gl.putInt("total_spent", 123);
    gl.put("total_spent_currency", "eur");
    gl.put("last_purchase", "2012-01-10 13:37:17Z");
    gl.put("adid", "fsdfsfd");
    gl.put("operation", "fasdfsdf");
    DataObject[] device = { new DataObject() };
    device[0].put("id", "id");
    device[0].put("model", "Samsung_GT-I9000");
    device[0].put("carrier", "WIFI Country Operation");
    DataObject[] storeArray = { new DataObject(), new DataObject() };
    storeArray[0].put("name", "ios");
    storeArray[0].put("currency", "usd");
    storeArray[1].put("name", "creditcard");
    storeArray[1].put("currency", "pes");

    device[0].put("valid_stores", storeArray);
    device[0].put("download_code", "12312313");

    gl.put("devices", device);
    gl.putInt("level", 3);
    gl.putInt("xp", 1000);
    gl.putInt("total_playtime", 144);
    gl.put("country", "ca");
    gl.put("language", "fr");
    gl.put("birthdate", "unspecified");
    gl.put("gender", "unspecified");
    DataObject location = new DataObject();
    location.put("lat", "0.0");
    location.put("lon", "0.0");
    gl.put("location", location);

    DataObject inventory = new DataObject();
    inventory.putInt("cash", 123);
    inventory.putInt("coins", 123);
    gl.put("inventory", inventory);

    m.encryptedProfile = m.encrypt(gl);

    int res = m.fetchProfile();
    if (res == 0) {
      m.ready = true;
    }
    return res;
  }

  // Polls until recordResult reports the answer to the given request.
  private static void waitForResult(int reqId, String operation)
  {
    // With networking off nothing is awaited, and resultCode keeps whatever value it had.
    if (GameSettings.enableNetwork == false) {
      return;
    }

    // The reply slots are cleared when a matching reply is taken so a stale answer from an earlier
    // request cannot match.
    boolean wait = true;

    // Checks every 100 ms until a matching reply arrives; an interrupt is ignored and the loop
    // goes on.
    do {
      if (!takeReply(reqId, operation)) {
        try {
          Thread.sleep(100L);
        }
        catch (InterruptedException e) {
        }
      } else {
    	  
        wait = false;
        break;
      }
    }
    while (wait);

    // Checked before error, so an HTTP status above 200 becomes the result as is; fetchProfile
    // relies on this to see 404.
    if (httpCode > 200) {
      resultCode = httpCode;
      return;
    }

    // The class names are matched exactly, so subclasses of these exceptions are not logged, but
    // any error still gives -1.
    if (error != null) {
      if (("java.io.IOException".equals(error.getClass().getName())) || ("java.net.ConnectException".equals(error.getClass().getName())))
      {
        Entropy.log("No Internet connection");
      }
      resultCode = -1;
      return;
    }
    if (error != null) {
      if (("java.io.IOException".equals(error.getClass().getName())) || ("java.net.ConnectException".equals(error.getClass().getName())))
      {
        Entropy.log("No Internet connection");
      }
      resultCode = -1;
    } else {
      // No error and a status of at most 200 gives 0.
      resultCode = 0;
    }
  }

  /**
   * Only names starting with "std" are stored. A newer reply overwrites one not yet taken, and the
   * method is synchronized with takeReply.
   */
  public static synchronized void recordResult(int reqid, String resBody, String name, int httpRes, Exception err)
  {
    if (name.startsWith("std")) {
      requestId = reqid;
      responseBody = resBody;
      requestName = name;
      httpCode = httpRes;
      error = err;
    }
  }

  public static int getResult() {
    return resultCode;
  }

  /**
   * A reply matches only when both id and name agree. responseBody, httpCode and error stay in
   * place for the waiter to read.
   */
  private static synchronized boolean takeReply(int reqId, String operation)
  {
    if ((requestId != reqId) || (!requestName.equals(operation))) {
      return false;
    }
    requestId = -1;
    requestName = "";
    return true;
  }

  /**
   * Returns the finished op code once, then clears done; -1 while nothing has finished or
   * networking is off.
   */
  public static int pollOpCode() {
    int opIndex = -1;
    if ((GameSettings.enableNetwork) && 
      (done)) {
      done = false;
      opIndex = opCode;
    }
    return opIndex;
  }

  /**
   * A successful delete is followed by fetchProfile, which gets 404 and so re-creates a minimal
   * profile.
   */
  private int deleteProfile()
  {
    if (!this.ready)
    {
      return -28;
    }

    OnlineService.deleteProfile("stdDeleteProfile");

    waitForResult(RequestTypes.DELETE_PROFILE, "stdDeleteProfile");

    int res = resultCode;
    if (res == 0) {
      res = fetchProfile();
    }

    return res;
  }

  /**
   * On 404 the server gets a minimal profile and the GET is repeated: GET gives 404, then SET
   * {total_playtime: 0}, then GET, then the body is stored. Any other non-zero status is returned
   * as is.
   */
  private int fetchProfile()
  {
    OnlineService.getProfile(this.userId, "stdRefreshGetProfile");

    waitForResult(RequestTypes.GET_PROFILE, "stdRefreshGetProfile");

    int res = resultCode;
    if (res != 0)
    {
      if (res != 404) {
        return res;
      }

      DataObject totalPlaytime = new DataObject();

      totalPlaytime.putInt("total_playtime", 0);

      OnlineService.sendProfile(this.userId, null, totalPlaytime.toString(), null, "set", "stdRefreshSetProfile");

      waitForResult(RequestTypes.SET_PROFILE, "stdRefreshSetProfile");

      res = resultCode;
      if (res != 0) {
        return res;
      }

      OnlineService.getProfile(this.userId, "stdRefreshGetProfile");

      waitForResult(RequestTypes.GET_PROFILE, "stdRefreshGetProfile");

      res = resultCode;
      if (res != 0) {
        return res;
      }
    }

    // responseBody is the shared slot from the last matched reply, here the successful GET.
    if ((responseBody != null) && (responseBody.length() > 0))
    {
      this.profileData = encrypt(new DataObject(responseBody));
    }
    else {
      this.profileData = "";
      res = -30;
    }

    return res;
  }

  /**
   * Keeps every field not starting with "_", deletes the server profile, then sets the kept fields
   * again and fetches.
   */
  private int resetProfile()
  {
    if (!this.ready)
    {
      return -28;
    }

    DataObject mergedProfile = new DataObject();
    DataObject userPrevData = new DataObject();

    int res = loadProfile(this.profileData, mergedProfile);

    if (res != 0) {
      // On a decode failure this object is still empty, so the profile is re-set with none of its
      // old data.
      userPrevData = mergedProfile;
    } else {
      int count = mergedProfile.count;
      for (int i = 0; i < count; i++) {
        String fieldName = mergedProfile.keys[i];
        if ((fieldName != null) && (fieldName.indexOf("_") != 0)) {
          userPrevData.put(fieldName, mergedProfile.get(fieldName));
        }
      }
    }

    OnlineService.deleteProfile("stdDelCTDelProfile");

    waitForResult(RequestTypes.DELETE_PROFILE, "stdDelCTDelProfile");

    res = resultCode;
    if (res == 0) {
      OnlineService.sendProfile(this.userId, null, userPrevData.toString(), null, "set", "stdDelCTSetProfile");

      waitForResult(RequestTypes.SET_PROFILE, "stdDelCTSetProfile");

      res = resultCode;
      if (res == 0) {
        res = fetchProfile();
      }
    }

    return res;
  }

  /**
   * Fields are filtered against the template and sent in "merge" mode, with xa_depot_register
   * passed through as the fourth argument.
   */
  private int mergeProfile(DataObject obj, String xa_depot_register)
  {
    if (!this.ready)
    {
      return -28;
    }

    int res = mergeWithStored(obj);
    OnlineService.sendProfile(this.userId, null, obj.toString(), xa_depot_register, "merge", "stdMergeProfile");

    waitForResult(RequestTypes.SET_PROFILE, "stdMergeProfile");

    res = resultCode;
    if (res == 0) {
      res = fetchProfile();
    }

    return res;
  }
  static int resetProfile(ProfileManager m) {
    return m.resetProfile(); } 
  static int mergeProfile(ProfileManager m, DataObject obj, String xa_depot_register) {
    return m.mergeProfile(obj, xa_depot_register);
  }

  private String encrypt(DataObject profileStruct)
  {
    byte[] encrypted = Entropy.encrypt(profileStruct.toString().getBytes(), this.cipherKey);
    return Entropy.encode(encrypted);
  }

  static int getOpCode() {
    return opCode;
  }

  /**
   * Uses only the first key of userData. Returns -29 when there are no keys and -31 when the
   * filter drops the field or its toString form changes; for example, a String given for a stored
   * Integer field is dropped.
   */
  private int setProfileField(DataObject userData, String xa_depot_register)
  {
    if (!this.ready)
    {
      return -28;
    }
    int count = userData.count;
    if (count > 0) {
      String name = userData.keys[0];
      DataObject obj = new DataObject();
      obj.put(name, userData.get(name));
      mergeWithStored(obj);

      if (obj.get(name) == null || obj.get(name).toString().toString().compareTo(userData.get(name).toString().toString()) != 0)
      {
        return -31;
      }

      OnlineService.sendProfile(this.userId, name, obj.get(name).toString(), xa_depot_register, "set", "stdSetProfileField");

      waitForResult(RequestTypes.SET_PROFILE, "stdSetProfileField");

      int res = resultCode;
      if (res == 0) {
        res = fetchProfile();
      }

      return res;
    }

    return -29;
  }
  

  static int deleteProfile(ProfileManager m) {
    return m.deleteProfile(); } 
  static int setProfileField(ProfileManager m, DataObject userData, String xa_depot_register) {
    return m.setProfileField(userData, xa_depot_register);
  }

  /**
   * The assignment makes this return false every time.
   */
  static boolean clearBusy()
  {
    return busy = false;
  }

  static boolean markDone()
  {
    done = true;
    return done;
  }

  /**
   * Creates the shared instance on first use; returns null while networking is off.
   */
  public static ProfileManager getInstance()
  {
    if (GameSettings.enableNetwork) {
	  if (instance == null) {
	    instance = new ProfileManager();
	  }
	
	  return instance;
	}
    return null;
  }

  /**
   * Decodes, decrypts with cipherKey, then parses into the given object. Returns -24 on a decode
   * IOException, leaving the object untouched, and 0 otherwise.
   */
  int loadProfile(String encrypted, DataObject profileStruct)
  {
    byte[] decrypted;
    try
    {
      decrypted = Entropy.decode(encrypted);
    }
    catch (IOException e) {
      int i = -24;
      return i;
    }

    byte[] unzipped = Entropy.decrypt(decrypted, this.cipherKey);
    profileStruct.parse(new String(unzipped));

    return 0;
  }

  /**
   * args[0] must be an Integer op code; ops 0 and 4 to 6 also read args[1] and args[2]. Returns
   * false without starting anything when networking is off or a worker is busy.
   */
  boolean startRequest(Object[] args)
  {
    if ((GameSettings.enableNetwork) && (!busy)) {
      busy = true;
      opCode = ((Integer)args[0]).intValue();

      ProfileWorker worker = new ProfileWorker(this, args);

      worker.start();
      return true;
    }
    return false;
  }
}
