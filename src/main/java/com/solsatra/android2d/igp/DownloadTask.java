/*
 * Downloads each given URL on a background thread, appends its bytes to one file in a target
 * directory, and reports a status code to the owning freemium download screen. doInBackground
 * hands the URL array to downloadFile, which posts percentage and megabyte progress through
 * IGPDownloadFreemium.postStatus after every chunk written. onPostExecute passes the final status
 * to the owner through its ValueListener role. The public static paused and downloadStarted flags
 * are shared with other code, and every new task resets both to false.
 */
package com.solsatra.android2d.igp;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public final class DownloadTask extends AsyncTask {
	/**
	 * Status codes delivered to the callback; STATUS_ERROR covers any exception while connecting,
	 * reading or writing.
	 */
	public static int OK = 0, STATUS_NO_SPACE = 1;
	private static int STATUS_ERROR = 2;
	
	public static boolean paused = false;
    public static boolean downloadStarted = false;
    
    private File targetDir;
	private String fileName;
	private ValueListener callback;
	/**
	 * Overwritten for each URL, so with several URLs only the outcome of the last one processed
	 * reaches onPostExecute.
	 */
	private int status = OK;
    private IGPDownloadFreemium owner;
    
    public DownloadTask(String tDir, String fName, IGPDownloadFreemium o){
    	owner = o;
    	callback = owner;
    	targetDir = new File(tDir);
    	
    	// A null name falls back to a fixed file name, so the output file always has a name.
    	if(fName == null){
    		fileName = "provisional_name.apk";
    	}
    	else{
    		fileName = fName;
    	}
    	
    	downloadStarted = false;
    	paused = false;
    }
	
	private Long downloadFile(String...downloadUrls){
	    int count = downloadUrls.length;
	    long totalSize = 0;
	    for (int i = 0; i < count; i++) {
	        try{
		        URL url = new URL(downloadUrls[i]);
		        URLConnection connection = url.openConnection();
		        
		        HttpURLConnection httpConnection = (HttpURLConnection)connection;
		        httpConnection.setRequestMethod("GET");
		        httpConnection.setConnectTimeout(10000);
		        httpConnection.setReadTimeout(10000);
		        
		        httpConnection.setDoOutput(false);
		        httpConnection.connect();
		        try {
		        
		        int BUFFER_SIZE = 5000;
		        byte[] bytes = new byte[BUFFER_SIZE];
		        
		        double downloadedSize = 0;

		        // The free-space check uses the expected total size held by IGPDownloadFreemium,
		        // not this URL's real size, and runs before the file is opened; on failure nothing
		        // is written for this URL.
		        if(!IGPDownloadFreemium.hasEnoughSpace(IGPDownloadFreemium.bytesDownloaded)) {
		        	status = STATUS_NO_SPACE;
		        }
		        else {
			        // Opened in append mode, so an existing file with this name is extended rather
			        // than replaced.
			        FileOutputStream fos = new FileOutputStream(new File(targetDir, fileName), true);
			        try {
			        InputStream is = httpConnection.getInputStream();
			        
			        int bytesRead = is.read(bytes);
		            
			        // while paused, nothing is read until the download is resumed or cancelled
			        while(bytesRead > 0 && !isCancelled()) {
	                    if(!paused){
	                    	fos.write(bytes, 0, bytesRead);
			                downloadedSize += bytesRead;
			                
			                // Percent of the expected total, truncated: 2,500,000 of 5,000,000
			                // bytes gives 50.
			                int p = (int)(downloadedSize / IGPDownloadFreemium.bytesDownloaded * 100);
			                
			                DecimalFormat df = new DecimalFormat("0.00");
	                    	// Bytes to megabytes with two decimals: 3,145,728 bytes of 10,485,760
	                    	// gives "3.00MB / 10.00MB".
	                    	double ds = (downloadedSize / 1024) / 1024;                    	
	            	        double mfs = IGPDownloadFreemium.bytesDownloaded / 1024.0 / 1024.0;            	        
	            	        String ss = df.format(ds) + "MB / " +  df.format(mfs) + "MB";
	            	        
	            	        downloadStarted = true;
	            	        
	            	        IGPDownloadFreemium.postStatus(p, ss);
	            	        bytesRead = is.read(bytes);
	                    }
			        }
			        } finally {
	            		fos.close();
			        }
	            	status = OK;
		        }
		        } finally {
            		httpConnection.disconnect();
		        }
            }
            catch(Exception ex){
            	// The exception is swallowed and the loop moves on to the next URL with the error
            	// status recorded.
            	status = STATUS_ERROR;
            }
	        // Cancellation stops at the first URL boundary; within a URL the read loop above also
	        // checks it.
	        if(isCancelled()){
        		break;
        	}
	    }
	    return totalSize;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The task must be executed with a String[] parameter array, or this cast throws.
		return downloadFile((String[])params);
 	}
 	
 	@Override
    protected final void onCancelled() {
		super.onCancelled();
    }
	
	@Override
	protected final void onPostExecute(Object result){
		callback.onValueChanged(this.status);
    }
 }
