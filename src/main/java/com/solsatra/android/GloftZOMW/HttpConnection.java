package com.solsatra.android.GloftZOMW;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts one form request in the background; inProgress stays true until the reply (response) or
 * an error (hasError) is in. A 30 s CancelTimerTask ends a request that takes longer.
 */
public final class HttpConnection
{
    /**
     * This limit serves as both the connect timeout and the read timeout, and it is also the delay
     * of the CancelTimerTask.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * The worker thread sets this field and cancel reads it from another thread, so it is null
     * until a request opens.
     */
    HttpURLConnection urlConnection;
    InputStream stream;
    String pendingData;
    /**
     * Callers poll this flag and read response or hasError once it is false.
     */
    volatile boolean inProgress;
    volatile boolean cancelled;
    volatile boolean timedOut;
    volatile boolean hasError;
    String response;

    public HttpConnection()
    {
    }

    public final void cancel()
    {
        // cancelled is set only while a request is running. Disconnecting makes the worker's
        // blocking I/O fail, so the request ends through the catch.
        if (inProgress)
            cancelled = true;
        // A local copy is used because the worker thread may replace the field at the same time.
        HttpURLConnection connection = urlConnection;
        if (connection != null)
            connection.disconnect();
    }

    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    public final void sendRequest(final String url, final String query)
    {
        // All state is reset before the thread starts so that a previous reply or error is not
        // read as this one's.
        pendingData = query;
        response = null;
        hasError = false;
        cancelled = false;
        timedOut = false;
        // This is set before the thread starts, so a caller polling right after this call sees the
        // request as running.
        inProgress = true;
        final CancelTimerTask timeout = new CancelTimerTask(this);
        timeout.timer = new Timer();
        timeout.timer.schedule(timeout, TIMEOUT_MS);
        new Thread(new Runnable() {
            public void run() {
                OutputStream out = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    if (urlConnection instanceof HttpsURLConnection)
                        ((HttpsURLConnection) urlConnection).setHostnameVerifier(new PlatformHostnameVerifier(HttpConnection.this));
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setConnectTimeout(TIMEOUT_MS);
                    urlConnection.setReadTimeout(TIMEOUT_MS);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    out = urlConnection.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 sets hasError and leaves response null.
                    hasError = urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK;
                    stream = hasError ? null : urlConnection.getInputStream();
                    if (stream != null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Reading stops at the end of the stream, and the body is then decoded as
                        // UTF-8.
                        for (int n; (n = stream.read(buffer)) > 0; )
                            body.write(buffer, 0, n);
                        stream.close();
                        response = body.toString("UTF-8");
                    }
                } catch (Exception e) {
                    AppLog.log(e);
                    // A failure anywhere, including a disconnect from cancel or the timeout, ends
                    // up here, leaving response null or unchanged.
                    hasError = true;
                    closeQuietly(out);
                    closeQuietly(stream);
                    HttpURLConnection connection = urlConnection;
                    if (connection != null)
                        connection.disconnect();
                }
                // Both the task and its Timer thread are stopped so that nothing fires or lingers
                // after a request that finished in time.
                timeout.cancel();
                timeout.timer.cancel();
                // This is cleared last. Because the field is volatile, a thread that sees false
                // also sees the response and hasError written before it.
                inProgress = false;
            }
        }).start();
    }
}
