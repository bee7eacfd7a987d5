package com.solsatra.android.GloftZOMW.S800x480;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * The cloud profile service: profile requests go out one at a time on a worker thread, and each
 * reply is reported to ProfileManager.recordResult under its request kind and name.
 */
final class OnlineService
{
  static final String PROFILE_URL = "http://profile.example/profile";

  private static final Vector queue = new Vector();
  private static Thread worker;
  private static boolean running;
  private static String userId;

  static boolean isAvailable()
  {
    return GameSettings.enableNetwork;
  }

  /**
   * "set" with a field name sets that field to value; without one the value (a JSON object)
   * becomes the whole profile. "merge" sets each field of the value.
   */
  static void sendProfile(String uid, String field, String value, String extra, String action, String name)
  {
    userId = uid;
    post(RequestTypes.SET_PROFILE, name, "op=" + action + "&uid=" + encode(uid)
        + (field != null ? "&field=" + encode(field) : "") + "&data=" + encode(value)
        + (extra != null ? "&extra=" + encode(extra) : ""));
  }

  static void getProfile(String uid, String name)
  {
    userId = uid;
    post(RequestTypes.GET_PROFILE, name, "op=get&uid=" + encode(uid));
  }

  /** Deletes the profile of the user of the last request. */
  static void deleteProfile(String name)
  {
    post(RequestTypes.DELETE_PROFILE, name, "op=delete&uid=" + encode(userId));
  }

  /** Channel 0 is the profile: busy while a request waits or runs. */
  static boolean isBusy(int channel)
  {
    synchronized (queue) {
      return running || queue.size() > 0;
    }
  }

  /**
   * Makes sure the player's cloud profile exists: until it is ready, starts ProfileManager's create
   * operation (op 0) for the player's anonymous id.
   */
  static void sync(int channel, int mode)
  {
    ProfileManager m = ProfileManager.getInstance();
    if (m != null && !m.ready) {
      m.startRequest(new Object[] { Integer.valueOf(0), "anonymous:" + android.support.v4.content.a.b() });
    }
  }

  private static String encode(String text)
  {
    try {
      return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private static void post(int type, String name, String body)
  {
    synchronized (queue) {
      queue.addElement(new Object[] { Integer.valueOf(type), name, body });
      if (worker == null) {
        worker = new Thread() {
          @Override
          public void run() {
            serve();
          }
        };
        worker.start();
      }
    }
  }

  private static void serve()
  {
    while (true) {
      Object[] job;
      synchronized (queue) {
        if (queue.size() == 0) {
          worker = null;
          return;
        }
        job = (Object[]) queue.firstElement();
        queue.removeElementAt(0);
        running = true;
      }
      int type = ((Integer) job[0]).intValue();
      String name = (String) job[1];
      ReplyParser reply = new ReplyParser();
      send(reply.response, PROFILE_URL, (String) job[2]);
      if (reply.response.error != null) {
        ProfileManager.recordResult(type, "", name, 0, reply.response.error);
      } else if (reply.response.responseCode != 200) {
        ProfileManager.recordResult(type, "", name, reply.response.responseCode, null);
      } else {
        reply.parseReply();
        if (reply.statusCode == 0) {
          ProfileManager.recordResult(type, reply.replyText, name, 200, null);
        } else if (reply.statusCode > 200) {
          ProfileManager.recordResult(type, "", name, reply.statusCode, null);
        } else {
          // Codes that are not HTTP-like (40 for an unreadable reply) fail the request.
          ProfileManager.recordResult(type, "", name, 0, new ProtocolException("FAILURE|" + reply.statusCode));
        }
      }
      synchronized (queue) {
        running = false;
      }
    }
  }

  /** Posts the form body to the URL over the J2ME connector and waits for the reply. */
  private static void send(ServerRequest request, String url, String body)
  {
    javax.microedition.a.b connection = null;
    try {
      connection = (javax.microedition.a.b) android.support.v4.content.a.f(url);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.tR();
      try {
        out.write(body.getBytes("UTF-8"));
      } finally {
        out.close();
      }
      request.responseCode = connection.getResponseCode();
      if (request.responseCode == 200) {
        InputStream in = connection.tQ();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try {
          byte[] buf = new byte[1024];
          int n;
          while ((n = in.read(buf)) > 0) {
            text.write(buf, 0, n);
          }
        } finally {
          in.close();
        }
        request.responseText = new String(text.toByteArray(), "UTF-8");
      }
    } catch (Exception e) {
      request.error = e;
    } finally {
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (Exception e) {
      }
    }
    request.pending = false;
  }
}
