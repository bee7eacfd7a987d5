/*
 * Runs a background polling loop that uploads saved analytics event messages and turns stored
 * batch events into ordinary events. A thread started by startNetwork wakes every 50 ms and drives
 * a three-state machine: INITING builds the HTTP handler once tracking is on and a server address
 * is set; IDLE sends saved slot 1, else slot 0, and moves to BUSY, or otherwise flushes the batch
 * events in slot 2; BUSY polls the handler. onResponse, the callback this sender registers on the
 * handler, settles each attempt: on success or a final rejection, finalizeCurrentMessage strips
 * the sent events from the slot, and after repeated failures the status code decides whether
 * tracking is blocked. pendingMessageIndex and eventsStartIndex carry what sendMessage sent over
 * to finalizeCurrentMessage and saveRefusedMessage.
 */
package com.solsatra.android.GloftZOMW;

import android.os.SystemClock;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSender extends NetworkConfig implements Runnable {
	/**
	 * Worker thread running run(); startNetwork and finishNetwork join it before replacing or
	 * clearing it.
	 */
	Thread thread = null;
	/**
	 * Owner of the tracking flags, identifiers, event config and dispatcher; this sender reads its
	 * fields and writes errors and block decisions back into it.
	 */
	private AnalyticsManager context;
	/**
	 * Persistent slots: 0 and 1 hold messages to upload, with 1 tried first, and 2 holds batch
	 * events to flush.
	 */
	private SaveSlotStore messageStore; 
	/**
	 * Set only by finishNetwork; the loop checks it before and after each wait, so the thread ends
	 * within about one tick.
	 */
	private boolean stopped;
	/**
	 * Message loaded for the current send, cleared when onResponse ends the attempt with success
	 * or final failure.
	 */
	private EventMessage currentMessage;
	/**
	 * Built in the INITING state; while its url is null, sendMessage posts nothing.
	 */
	private HttpResponseHandler serverConfig;
	
	/**
	 * False until the first slot 2 flush, which promotes every leftover batch event; after that,
	 * leftovers are appended back as batch events instead.
	 */
	protected boolean batchesFlushed = false;
	/**
	 * Start of the current backoff in elapsedRealtime milliseconds, compared against
	 * blockedSeconds in the IDLE state.
	 */
	long backoffStartTime;

	/**
	 * Consecutive failed responses, compared with retryLimit and reset to 0 on success or once the
	 * limit is reached.
	 */
	private int failCount = 0;
	
	// Slot index of the pending message in the saved messages
	private int pendingMessageIndex = -1;
	/**
	 * UUID of the package in flight, used in the response log and in every reportError call; set
	 * by sendMessage and cleared after a success.
	 */
	String packageUuid = "N/A";
	
	// Index of the first event of the pending message with a different game version
	private int eventsStartIndex = -1;

	/**
	 * Backoff length in seconds; while it is positive and not yet exceeded, the IDLE state sends
	 * nothing.
	 */
	int blockedSeconds = 0;

	/**
	 * Starts in INITING, so nothing is sent until run sees tracking enabled and a server address.
	 */
	EventSender(AnalyticsManager context) {
		super();
		this.context = context;
		messageStore = SaveSlotStore.getInstance();
		stopped = false;
		state = EVENTSND_STATE_INITING;
	}
	
	/**
	 * Wall-clock Unix time in whole seconds, rounded down; for example, 5999 ms gives "5".
	 * sendMessage parses it back with Integer.parseInt, which works while the value fits in an
	 * int.
	 */
	private static String timestampSeconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}


	// --- Timer === //
	static long elapsedRealtimeMs() {
		// Uses time since boot rather than the wall clock, so a clock change by the user cannot
		// shorten or stretch a backoff.
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Called after a send succeeds or is rejected for good: reloads the pending slot, then either
	 * keeps only the events that were not sent or deletes the slot. It ends by clearing both
	 * indices, so a second call does nothing.
	 */
	private void finalizeCurrentMessage() {
		if (pendingMessageIndex == -1) return;
		
        EventMessage m = messageStore.loadAsync(pendingMessageIndex);
        int eventIndex = 0;
        if (m != null) {
            try {
            	JSONArray events = m.json.getJSONArray("events");
            	int msgLen = events.length();
            	
            	if (this.eventsStartIndex > 0 && this.eventsStartIndex <= NetworkConfig.MAX_CNETWORKCONNECTIONS) {  // only the first version group was sent
            		JSONArray refusedEvents = new JSONArray();
            		// Events from eventsStartIndex onward belong to a later version group and were
            		// not sent; for versions A, A, B, B the index is 2, and the two B events are
            		// kept.
            		for (eventIndex = this.eventsStartIndex; eventIndex < msgLen; ++eventIndex) {
            			refusedEvents.put(events.get(eventIndex));
                	}
            		
            		// Save the remaining events 
            		m.json.remove("events");
                	m.json.put("events", refusedEvents);

                	JSONArray evts;
                	JSONObject evt;
                	try {
                		evts = m.json.getJSONArray("events");
                		// Each kept event gets a uuid if it lacks one, and any event whose version
                		// differs from the running app's version is passed to processEvent.
                		for (int i= 0; i < evts.length(); i++) {
                			evt = (JSONObject)evts.get(i);
                			if (!evt.has("uuid")) {
                				evt.put("uuid", UUID.randomUUID().toString());

                			}
                			if (!evt.getJSONObject("data").getString("ver").equals(AnalyticsManager.getVersion()))
                				context.processEvent(evt);
                		}
                	} catch (Exception e) { Logger.logException(e); }
                	
                    // Header fields are filled only where missing, as in sendMessage, so the
                    // leftover message is complete when it is loaded and sent next time.
                    if (m.json.has("udid"))
                    	m.json.remove("udid");         
                    if (!m.json.has("glot_rev"))
                    	m.json.put("glot_rev", "320");
                    if (!m.json.has("ver"))
                    	m.json.put("ver", AnalyticsManager.getVersion());
                    if (!m.json.has("platform"))
                    	m.json.put("platform", "android");
            		if (!m.json.has("uuid"))
            			m.json.put("uuid", UUID.randomUUID().toString());		
    				try{
    					// A null or empty protoVersion is skipped.
    					if(context.protoVersion != null && !context.protoVersion.equals("")){
    						m.json.put("proto_ver", context.protoVersion);
    					}
    				} catch(JSONException e){
    				}
    				if(!(m.json.has("imei"))){
    					try{
    						if(context.imei != null && !context.imei.equals("")){
    							m.json.put("imei", StringUtils.normalize(context.imei));
    						}
    					} catch(JSONException e){
    					}
    				}
    				if(!(m.json.has("aid"))){
    					try{
    						if(context.aid != null && !context.aid.equals("")){
    							m.json.put("aid", StringUtils.normalize(context.aid));
    						}
    					} catch(JSONException e){
    					}
    				}
    				if(!(m.json.has("client_id"))){
    					try{
    						if(context.clientId != null && !context.clientId.equals("")){
    							m.json.put("client_id", StringUtils.normalize(context.clientId));
    						}
    					} catch(JSONException e){
    					}
    				}
            		if(!(m.json.has("sn"))){
            			try{
            				String sn = AnalyticsManager.getSerialNumber();
            				if(sn != null && !sn.equals("")){
            					m.json.put("sn", StringUtils.normalize(sn));
            				}
            			} catch(JSONException e){
            			}
            		}
            		
                	messageStore.saveAsync(m, pendingMessageIndex);
                } else
                	if (msgLen > NetworkConfig.MAX_CNETWORKCONNECTIONS) {
                	JSONArray evts = new JSONArray();

                	for (eventIndex = NetworkConfig.MAX_CNETWORKCONNECTIONS; eventIndex < msgLen; ++eventIndex){
                		evts.put(events.get(eventIndex));
                	}
                	m.json.remove("events");
                	m.json.put("events", evts);
                	
                	messageStore.saveAsync(m, pendingMessageIndex);
                } else {
                	// Every event was sent, so the slot is emptied.
                	messageStore.deleteAsync(pendingMessageIndex);
                }
            } catch (Exception e) {
            	Logger.logException(e);
            }
        } else {
        	// A slot that no longer loads is deleted as well.
        	messageStore.deleteAsync(pendingMessageIndex);
        }
        
        pendingMessageIndex = -1;
        eventsStartIndex = -1;
	}
	
	/**
	 * Returns the index of the first event, scanning from index 1, whose data.ver differs from
	 * version or cannot be read; returns -1 when all of them match or there are fewer than two
	 * events. For versions A, A, B, A the result is 2.
	 */
	private static int findVersionBoundary(final JSONArray events, final String version) {
		
		int found = -1;
		for (int i = 1; i < events.length(); ++i) {
			try {
				if (events.getJSONObject(i).getJSONObject("data").getString("ver").compareTo(version) != 0){
					found = i;
					break;
				}else
				{
					continue;
				}
			} catch (JSONException e) {
				Logger.logWarning("[Network]: (!) CheckGameVersion: Exception catched");
				// An unreadable event also ends the first version group
				found = i;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Stamps the message, cuts it down to what one request may carry, records msgIndex as pending
	 * and starts the HTTP post. It does not save the slot, so finalizeCurrentMessage later works
	 * out from eventsStartIndex which events went out.
	 */
	private void sendMessage(final EventMessage msg, int msgIndex) {
		if(msg == null){
			Logger.logError("!!!!!!!!!!! ERROR !!!!!!!! message NULL");
			return;
		}
		String ts = timestampSeconds();
		String ts_local = AnalyticsManager.getLocalTimestamp();
		try {
			// Both timestamps are stored as integers; ts_local comes from AnalyticsManager, not
			// from the wall clock used for ts.
			msg.json.put("ts", Integer.parseInt(ts));
			msg.json.put("ts_local", Integer.parseInt(ts_local));
			packageUuid = msg.getUuid();
		} catch (JSONException e) {
		}
		// The federated token is added only when federation is enabled and the message does not
		// already carry one.
		if(!(msg.json.has("fed_access_token")) && AnalyticsManager.isFederatedEnabled())
		{
			try{
				String fat = context.getFedAccessToken();
				if(fat != null && !fat.equals("")){
					msg.json.put("fed_access_token", StringUtils.normalize(fat));
				}
			} catch(JSONException e){
			}
		}
		if(!(msg.json.has("gdid"))){
			try{
				if(context.gdid != null && !context.gdid.equals("")){
					msg.json.put("gdid", StringUtils.normalize(context.gdid));
				}
			} catch(JSONException e){
			}
		}
		try {
			JSONArray events = msg.json.getJSONArray("events");

				try {
					String gameVersion = null; 
					// The version of event 0 defines the first group; an empty events array throws
					// here, which skips the assignment below and leaves eventsStartIndex
					// unchanged.
					gameVersion = events.getJSONObject(0).getJSONObject("data").getString("ver");
					this.eventsStartIndex = findVersionBoundary(events, gameVersion);
					// Only a message with mixed versions is cut to its first group and has its
					// header filled; a message with a single version keeps the events and header
					// it was loaded with.
					if (this.eventsStartIndex > 0) {
						boolean distinctVersion = !gameVersion.equals(AnalyticsManager.getVersion());
						JSONArray validEvents = new JSONArray();
						JSONObject evt;
						
						for (int i = 0; i < this.eventsStartIndex; ++i) {
							evt = (JSONObject)events.get(i);
							// Events of a version other than the running one are also handed to
							// processEvent as they are kept.
							if (distinctVersion)
								context.processEvent(evt);
							validEvents.put(evt);
						}
						msg.json.remove("events");
						msg.json.put("events", validEvents);
						if (msg.json.has("udid"))
							msg.json.remove("udid");
						if (!msg.json.has("glot_rev"))
							msg.json.put("glot_rev", "320");
						if (!msg.json.has("ver"))
							msg.json.put("ver", AnalyticsManager.getVersion());
						if (!msg.json.has("platform"))
							msg.json.put("platform", "android");
						if (!msg.json.has("uuid")) {
							msg.json.put("uuid", UUID.randomUUID().toString());
							packageUuid = msg.getUuid();
						}
						// Install timestamp and id are added only here; finalizeCurrentMessage
						// does not add them to leftovers.
						if (!msg.json.has("install_ts")) msg.json.put("install_ts",AnalyticsManager.getInstallInfo().installTs);
						if (!msg.json.has("install_id")) msg.json.put("install_id",AnalyticsManager.getInstallInfo().installId);
						try{
							if(context.protoVersion != null && !context.protoVersion.equals("")){
								msg.json.put("proto_ver", context.protoVersion);
							}
						} catch(JSONException e){
						}
						if(!(msg.json.has("imei"))){
							try{
								if(context.imei != null && !context.imei.equals("")){
									msg.json.put("imei", StringUtils.normalize(context.imei));
								}
							} catch(JSONException e){
							}
						}
						if(!(msg.json.has("aid"))){
							try{
								if(context.aid != null && !context.aid.equals("")){
									msg.json.put("aid", StringUtils.normalize(context.aid));
								}
							} catch(JSONException e){
							}
						}
						if(!(msg.json.has("client_id"))){
							try{
								if(context.clientId != null && !context.clientId.equals("")){
									msg.json.put("client_id", StringUtils.normalize(context.clientId));
								}
							} catch(JSONException e){
							}
						}
						if(!(msg.json.has("sn"))){
							try{
								String sn = AnalyticsManager.getSerialNumber();
								if(sn != null && !sn.equals("")){
									msg.json.put("sn", StringUtils.normalize(sn));
								}
							} catch(JSONException e){
							}
						}
					}
				} catch (JSONException e) {
					Logger.logWarning("[Network]: (!) Exception catched when getting game version");
					Logger.logException(e);
				}
				JSONArray events_to_send = msg.json.getJSONArray("events");
				
				// Whatever the version split, at most MAX_CNETWORKCONNECTIONS events go in one
				// request; saveRefusedMessage and finalizeCurrentMessage assume this same cut.
				if (events_to_send.length() > NetworkConfig.MAX_CNETWORKCONNECTIONS){
	                JSONArray evts_to_send = new JSONArray();

	                for (int i = 0; i < NetworkConfig.MAX_CNETWORKCONNECTIONS; ++i){
	                        evts_to_send.put(events_to_send.get(i));
	                }

	                msg.json.remove("events");
	                msg.json.put("events", evts_to_send);
	            }

		} catch (Exception e) {
            Logger.logException(e);
        }
		
		// Recorded before posting so that onResponse can find the slot to finalize or write out.
		pendingMessageIndex = msgIndex;
		HttpResponseHandler handler = serverConfig;
		String body = msg.json.toString();
		// When url is null nothing is sent, yet the caller still moves to BUSY and waits for
		// a response.
		handler.connection = new NetworkRequest(handler);
		if (handler.url == null) {
			Logger.logWarning("SERVERCONFIG HAS NOT BEEN LOADED YET !!!!!");
		} else {
			String url = handler.url;
			handler.body = body;
			handler.connection.connectJson(url, handler.body);
			handler.done = false;
		}
	}
	
	/**
	 * Returns the parsed integer, or 0 for text that is not a plain integer, such as "abc" or an
	 * empty string; callers treat 0 as non-numeric.
	 */
	private static int parseStatusCode(final String responseCode) {
		int code;

		try {
			code = Integer.parseInt(responseCode);
		} catch (Exception e) {
			Logger.logError(""+e.getMessage());
			code = 0;
		}

		return code;
	}
	
	/**
	 * Returns the message saved in slot msgId, or null. A slot that fails to load or holds no
	 * events is deleted, so the IDLE state moves on to the next slot. Nothing is loaded while
	 * context.saveFileLength is not positive.
	 */
	private EventMessage loadMessage(int msgId) {
		EventMessage msg = null;
		
		if (context.saveFileLength <= 0) {
    		Logger.logWarning("AttempToCreateMessageFromSaveFile NULLLLLLLLLLLLLLLLLL");
    	} else {
    		EventMessage savedMsg = messageStore.loadAsync(msgId);
    		if (savedMsg != null) {
    			if (savedMsg.getEventCount() <= 0) {
    				messageStore.deleteAsync(msgId);
    			} else {
    				Logger.logInfo("MSG Created \n" + savedMsg, 1);
    				msg = savedMsg;
    			}
    		} else {
    			messageStore.deleteAsync(msgId);
    		}
    	}
		return msg;
	}

	/**
	 * Writes the events the last send carried to a file named Refused_<code>_<seconds>.bin. It
	 * must run before finalizeCurrentMessage, which trims the slot and clears pendingMessageIndex.
	 */
	private void saveRefusedMessage(int code) {
		if (pendingMessageIndex == -1) return;
    
		EventMessage m = messageStore.loadAsync(pendingMessageIndex);
        if (m != null) {
            try {
            	JSONArray events = m.json.getJSONArray("events");
            	int msgLen = events.length();
            	// Mirrors the cut in sendMessage: a boundary of 3 that is below the limit gives 3,
            	// while no boundary (-1), or a boundary at or past the limit, gives
            	// MAX_CNETWORKCONNECTIONS.
            	int sentLen = (this.eventsStartIndex > 0 && this.eventsStartIndex < NetworkConfig.MAX_CNETWORKCONNECTIONS) ? this.eventsStartIndex : NetworkConfig.MAX_CNETWORKCONNECTIONS;
            	if (msgLen > sentLen) {
            		JSONArray newEvents = new JSONArray();
            		
                	for (int i = 0; i < sentLen; ++i)
                		newEvents.put(events.get(i));
                	
                	m.json.remove("events");
                	m.json.put("events", newEvents);
            	}
            	
            	Logger.writeFile("Refused_" + code + "_" + timestampSeconds() + ".bin", m.toString());
            } catch (Exception e) {
            	Logger.logException(e);
            }
        }
	}

	private static final int EVENTSND_STATE_INITING = 0;
	private static final int EVENTSND_STATE_IDLE = 1;
	private static final int EVENTSND_STATE_BUSY = 2;

	/**
	 * This initializer runs before the constructor body, which assigns the same value.
	 */
	private int state = EVENTSND_STATE_INITING;
	
	/**
	 * Waits for any earlier worker to end before starting a new one, so two loops never run at
	 * once; if the old loop is still running, this call blocks.
	 */
	public final void startNetwork() {
		if (thread != null) {
			try { thread.join(); } catch (Exception e) {}
		}
		
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Marks the loop stopped and disables the network on the context, then waits for the worker to
	 * leave run.
	 */
	final void finishNetwork() {
		Logger.logInfo("[Network] FinishNetwork called", 1);
		stopped = true;
		context.networkEnabled = false;
		if (thread != null) {
			try { thread.join(); } catch (Exception e) {}
		}
		thread = null;
	}
	
	/**
	 * Ends the current attempt. Success finalizes the slot and returns to IDLE. A failure below
	 * retryLimit returns to IDLE to resend. At the limit, the status code picks the action and the
	 * state falls back to INITING.
	 */
	protected final void onResponse(final String response, final boolean success) {
		if(success) {
			failCount = 0;
			
			finalizeCurrentMessage();

			currentMessage = null;
			
			context.saveState();
			state = EVENTSND_STATE_IDLE;
			Logger.logWarning("Reponse: " + response + " for package UUID: " + packageUuid);
			packageUuid = "";
		} else {
			// For example, with retryLimit 3, the first two failures resend and the third takes
			// the code-driven path below.
			failCount ++;
			if(failCount < retryLimit)
			{
				// Retry sending the saved message
				state = EVENTSND_STATE_IDLE;
			}else
			{
				Logger.logError("SEND MESSAGE FAILD");
				// Reset the FailCount value.
				failCount = 0;
				// Take action according to the error code.
				if (response != null) {
					int code = parseStatusCode(response);
					
	                // A response such as "996 Rejected" fails to parse as a whole, so its first
	                // three characters are tried, giving 996; a response of "0" is kept as 0.
	                if (code == 0 && !response.equals("0") && response.length() > 3) {
	                	String response2 = response.substring(0, 3);

	                	code = parseStatusCode(response2);
	                }
	                
	                // Code 0 is reported here and then also reaches the default case below.
	                if (code == 0) {
	                	context.reportError(1407, "[Network]: (!) Received non-numeric HTTP status code! Code was: " + response, packageUuid);
	                }
	                
	                // Codes that call finalizeCurrentMessage drop the sent events for good; codes
	                // that only report leave the slot unchanged, so it is sent again later.
	                // blocked and eraseOnBlock are set for the context to act on, and only 993
	                // sets eraseOnBlock to true.
	                switch (code) {
	                    case 990: {
	                		context.reportError(990, "[Network]: (!) ETS - GGI/Version rejected by admin!", packageUuid);
	                		break;
	                	}
	                	
	                	case 991: {
	                		context.reportError(991, "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending!", packageUuid);
	                		context.blocked = true;
	                		context.eraseOnBlock = false;
	                		break;
	                	}
	                	
	                	case 992: {
	                		context.reportError(992, "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending, erase from device!", packageUuid);
	                		// The refused events are written before finalizing, because finalizing
	                		// clears the pending index that saveRefusedMessage reads.
	                		saveRefusedMessage(code);
	                		finalizeCurrentMessage();
	                		context.blocked = true;
	                		context.eraseOnBlock = false;
	                		break;
	                	}
	                	
	                	case 993: {
	                		context.reportError(993, "[Network]: (!) ETS - GGI/Version blocked by admin! Disable tracking, stop, erase!", packageUuid);
	                		saveRefusedMessage(code);
	                		finalizeCurrentMessage();
	                		context.blocked = true;
	                		context.eraseOnBlock = true;
	                		break;
	                	}
	                	
	                	case 989: {
	                		context.reportError(989, "[Network]: (!) ETS - Invalid protocol!", packageUuid);
	                		saveRefusedMessage(code);
	                		finalizeCurrentMessage();
	                		break;
	                	}
	                	
	                	case 994: {
	                		context.reportError(994, "[Network]: (!) ETS - Server is shutting down, retrying sending", packageUuid);
	                		break;
	                	}
	                	                	
	                	case 995: {
		            		context.reportError(995, "[Network]: (!) ETS - Batch storage refused, retrying sending", packageUuid);
		            		break;
		            	}
	                	
	                	case 999: {
		            		context.reportError(999, "[Network]: (!) ETS - Time has expired!", packageUuid);
		            		break;
		            	}
	                	
	                	case 996: {
		            		context.reportError(996, "[Network]: (!) ETS - Rejected the events!", packageUuid);
		            		saveRefusedMessage(code);
	                		finalizeCurrentMessage();
		            		break;
		            	}	                	

	                	case 997: {
	                		context.reportError(997, "[Network]: (!) ETS - Rejected the package!", packageUuid);
		            		saveRefusedMessage(code);
	                		finalizeCurrentMessage();
		            		break;
		            	}
	                	
	                	case 998: {
		            		context.reportError(998, "[Network]: (!) ETS - Rejected the headers!", packageUuid);
		            		saveRefusedMessage(code);
	                		finalizeCurrentMessage();
		            		break;
		            	}
	                	
	                	// Any other code, 0 included, blocks tracking and drops the sent events
	                	// without writing a refused file.
	                	default: {
	                		context.reportError(1500, "[Network]: (!) Received unknown status code! Code was: " + code, packageUuid);
	                		context.blocked = true;
	                		context.eraseOnBlock = false;
	                		finalizeCurrentMessage();
	                	}
	                }
				}
				// The resulting state is INITING, so the next tick builds a new serverConfig
				// before anything else is sent.
				currentMessage = null;
				// Save state and go back to the initial state
				context.saveState();
				state = EVENTSND_STATE_IDLE;
				state = EVENTSND_STATE_INITING;
				context.saveState();
			}
		}

	}
	
	/**
	 * Loops every 50 ms until stopped, taking one step of the state machine per tick.
	 */
	@Override
	public final void run() {
		
		while (!stopped) {
			try {
				synchronized (this) {
					// wait needs this object's monitor, hence the synchronized block; here it
					// serves as a 50 ms sleep.
					wait(50);
				}
			} catch (Exception e) {}
			
			// Checked again after the wait, so a finishNetwork call during the wait ends the loop
			// without one more step.
			if (stopped)
				break;
			switch (state) {
				case EVENTSND_STATE_INITING:
					// A server address of "0" keeps the sender in INITING.
					if (context.trackingEnabled && AnalyticsManager.serverAddress.compareTo("0") != 0) {
						serverConfig = new HttpResponseHandler(AnalyticsManager.serverAddress);
						serverConfig.callback = this;
						serverConfig.errorReporter = context;
						// Resume sending
						state = EVENTSND_STATE_IDLE;
					}

					break;
					
				case EVENTSND_STATE_IDLE:
					if (context.networkEnabled && context.isNetworkReady()) {
						
						boolean backoff;
						long timePassed = 0;
						
						if (blockedSeconds <= 0) {
							backoff = false;
						} else {
							// Elapsed seconds since the backoff started.
							timePassed = (elapsedRealtimeMs() - backoffStartTime)/1000L;
	
							// Seconds are whole and rounded down: with blockedSeconds 30, an
							// elapsed 30.9 s gives 30 and the backoff holds, while 31.2 s gives 31
							// and clears it.
							if (timePassed > blockedSeconds) {
								blockedSeconds = 0;
								backoff = false;
							} else {
								backoff = true;
							}
						}
	
						if (!backoff) {
							// Slot 1 is tried before slot 0; the break leaves the switch once a
							// message is sent, and a slot that loads as null falls through to the
							// next one.
							if (messageStore.hasSavedData(1)) {
								currentMessage = loadMessage(1);
								if (currentMessage != null) {
									sendMessage(currentMessage, 1);
									context.saveState();
									state = EVENTSND_STATE_BUSY;
									break;
								}
							} 
							
							if (messageStore.hasSavedData(0)) {
								currentMessage = loadMessage(0);
								if (currentMessage != null) {
									sendMessage(currentMessage, 0);
									context.saveState();
									state = EVENTSND_STATE_BUSY;
									break;
								}
							} 
							
							// Slot 2 is flushed only when neither upload slot produced a message,
							// and the state stays IDLE because nothing is posted here.
							if (messageStore.hasSavedData(2)) {
								currentMessage = loadMessage(2);
								if (currentMessage != null) {
									try {
										JSONArray events = currentMessage.json.getJSONArray("events");
										int eventCount = events.length();
										
										if (eventCount > 0) {
											boolean promoteEvent;
											int eventType;
											JSONObject curEvt;
											boolean hasAtLeastOneValidEvent = false;
											
											for (int i = 0; i < events.length(); i ++) {
												eventType = ((JSONObject)events.get(i)).getInt("type");
												JSONObject evtConfig = context.eventConfig.getJSONObject("" + eventType);
												int minCount = 0;
												
												// minCount is the count an event must reach before
												// promotion; it comes from batch_size, else
												// pointcut_batch_size, else 0.
												if (evtConfig.has("batch_size"))
													minCount = evtConfig.getInt("batch_size");
												else
													if (evtConfig.has("pointcut_batch_size"))
														minCount = evtConfig.getInt("pointcut_batch_size");
												
												JSONArray params = evtConfig.getJSONArray("params");
												int paramCount = params.length();
												
												JSONObject otherEvt;
												JSONObject otherEvtData;
												JSONObject evtData;
												
												int paramIndex;
												String paramName;

												boolean hasSbParam = false;
												
												for (paramIndex = 0; paramIndex < paramCount; ++paramIndex) {
													if (params.getJSONObject(paramIndex).has("batching")) {
														hasSbParam = true;
														break;
													}
												}
												
												promoteEvent = true;
												merging:
												while (promoteEvent) {
													curEvt = (JSONObject)events.get(i);
													evtData = curEvt.getJSONObject("data");
													
													// While batching is enabled and the count is below
													// minCount, later events of the same type are merged
													// into this one; if batching is disabled, the event
													// is promoted at once.
													if (!context.batchingDisabled && evtData.getInt("count") < minCount) {
														// Merge the next matching event into this one; if none matches, keep it batched
														for (int j = i+1; j < events.length(); ++j) {
															otherEvt = (JSONObject)events.get(j);
															if (otherEvt.getInt("type") == eventType) {
																otherEvtData = otherEvt.getJSONObject("data");
																boolean sameParams = true;

																for (paramIndex = 0; paramIndex < paramCount; ++paramIndex) {
																	JSONObject param = params.getJSONObject(paramIndex);
																	paramName = param.getString("p");
																	
																	// Only parameters without batching must match;
																	// batching parameters are summed instead.
																	if (!param.has("batching") && !otherEvtData.get(paramName).equals(evtData.get(paramName))) {
																		sameParams = false;
																		break;
																	}
																}
																if (sameParams) {
																	// For example, counts 2 and 1 give 3, and batching
																	// values 10 and 5 give 15.
																	evtData.put("count", otherEvtData.getInt("count") + evtData.getInt("count"));
																	
																	if (hasSbParam)
																		for (paramIndex = 0; paramIndex < paramCount; ++paramIndex) {
																			JSONObject param = params.getJSONObject(paramIndex);
																			paramName = param.getString("p");
																			if (param.has("batching"))
																				evtData.put(paramName, otherEvtData.getInt(paramName) + evtData.getInt(paramName));
																		}
																	
																	// The merged partner is removed, and the merging
																	// loop restarts so the new count is checked against
																	// minCount again.
																	events = Logger.removeElement(events, j);
																	promoteEvent = true;
																	continue merging;
																}
															}
															
														}
														// No matching partner was found, so the event stays
														// in events with its count below minCount for the
														// leftover loop below.
														promoteEvent = false;
														continue;
													}
													
													// With batching parameters, the merged count moves
													// to count_sb and count becomes 1; otherwise
													// count_sb is 1.
													if (hasSbParam) {
														evtData.put("count_sb", evtData.getInt("count"));
														evtData.put("count", 1);
													} else
														evtData.put("count_sb", 1);
													
													JsonMessage jmsg = new JsonMessage();
													jmsg.type = 0;
													jmsg.id = eventType;
													// jmsg.json refers to the event object itself, so
													// the token, timestamps and connectivity are written
													// onto the event as it is dispatched.
													jmsg.json = (JSONObject)events.get(i);
													jmsg.json.put("token", context.getToken());
													 
													String ts = ""+AnalyticsManager.getServerTimestamp();
													String ts_local = ""+AnalyticsManager.getLocalTimestamp();
													jmsg.json.put("ts", Integer.parseInt(ts));
													jmsg.json.put("ts_local", Integer.parseInt(ts_local));
													jmsg.json.getJSONObject("data").put("connectivity", AnalyticsManager.getConnectivity());
													context.eventDispatcher.dispatch(jmsg, false);
				        	                        context.saveState();
				        	                        
				        	                        Logger.logInfo("Promoted batch event " + eventType + " to normal events:" + jmsg.toString(), 1);
													
													events = Logger.removeElement(events, i);
													// Steps back after removing index i, so the event
													// that shifted into i is not skipped.
													i --;
													hasAtLeastOneValidEvent = true;
													promoteEvent = false;
												}
											}
											
											// Reappend remaining events
											for (int i = 0; i < events.length(); i ++) {
												eventType = ((JSONObject)events.get(i)).getInt("type");
												JsonMessage jmsg = new JsonMessage();
												jmsg.type = 2;
												jmsg.id = eventType;
												
												// After the first flush, leftovers below their batch
												// size are dispatched with the append flag and stay
												// batched.
												if (batchesFlushed) {
													jmsg.json = (JSONObject)events.get(i);
													context.eventDispatcher.dispatch(jmsg, true);
													
													Logger.logInfo("Appended back batch event " + eventType + ":" + jmsg.toString(), 1);
												} else {
													// On the first flush, every leftover is promoted as
													// a normal event regardless of its count.
													JSONArray params = context.eventConfig.getJSONObject("" + eventType).getJSONArray("params");
													int paramCount = params.length();
													boolean hasSbParam = false;
													
													for (int paramIndex = 0; paramIndex < paramCount; ++paramIndex) {
														if (params.getJSONObject(paramIndex).has("batching")) {
															hasSbParam = true;
															break;
														}
													}
													JSONObject evtData = ((JSONObject)events.get(i)).getJSONObject("data");
													if (hasSbParam) {
														evtData.put("count_sb", evtData.getInt("count"));
														evtData.put("count", 1);
													} else
														evtData.put("count_sb", 1);
													
													jmsg.type = 0;
													jmsg.json = (JSONObject)events.get(i);
													jmsg.json.put("token", context.getToken());
													 
													String ts = ""+AnalyticsManager.getServerTimestamp();
													String ts_local = ""+AnalyticsManager.getLocalTimestamp();
													jmsg.json.put("ts", Integer.parseInt(ts));
													jmsg.json.put("ts_local", Integer.parseInt(ts_local));
													jmsg.json.getJSONObject("data").put("connectivity", AnalyticsManager.getConnectivity());
													context.eventDispatcher.dispatch(jmsg, false);
													hasAtLeastOneValidEvent = true;
				        	                        context.saveState();
													
													Logger.logInfo("Promoted [first time] batch event "+eventType+" to normal events:"+jmsg.toString(), 1);
												}
											}
											// Set the batch flushed flag
											batchesFlushed = true;
											// The JsonMessage(0, 3) is dispatched only when at
											// least one event was promoted in this flush.
											if (hasAtLeastOneValidEvent) {
												JsonMessage j = new JsonMessage(0, 3);
												context.eventDispatcher.dispatch(j, false);
											}
										}
									} catch (Exception e) {
										Logger.logException(e);
									}
									// The delete sits outside the try, so slot 2 is removed even
									// if processing stopped early on an exception.
									messageStore.deleteAsync(2); 
									context.saveState();
								}
							}
						}
					}
					break;
					
				case EVENTSND_STATE_BUSY:
					if (serverConfig != null) {
						// Each tick in BUSY polls the handler; the state leaves BUSY only when
						// onResponse sets it.
						serverConfig.onResponse();
					}
					break;
			}
		}
	}
}
