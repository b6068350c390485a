/*
 * Queues numbered requests, runs them one at a time on a lazily started HandlerThread, and hands
 * each result to the callback stored with that request. send and sendDelayed append a NetRequest
 * to the shared static queue and post rintailTask. RequestQueueTask then takes the queue head,
 * calls handleRequest to run the work for its message key, delivers the result and removes the
 * head. cancel marks queued requests for a callback so the task skips them. A separate thread and
 * list take image entries, which ImageQueueTask drains.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.network.CallMobileApi;
import com.dalretra.tykk.wonhot.network.LoginClient;
import com.dalretra.tykk.wonhot.network.ProgSearchApi;
import com.dalretra.tykk.wonhot.network.PushMessageApi;
import com.dalretra.tykk.wonhot.network.RecommendedResponse;
import com.dalretra.tykk.wonhot.network.ServerResponse;
import com.dalretra.tykk.wonhot.network.VoteApi;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Queues requests and runs them one at a time on a background "Rintail" HandlerThread. Results go
 * to each request's own callback.
 */
public class NetSender2 extends Handler {

	/**
	 * Static, so every NetSender2 instance shares one queue. The synchronized wrapper guards
	 * single calls only; iterating must hold the list's own lock, as cancel does.
	 */
	public static List requestQueue = Collections.synchronizedList(new ArrayList());

	private Context context;

	public NetSender2(Context context) {
		this.context = context;
	}
	
	
	/**
	 * Static callback whose getExtraObjects supplies the arguments for most message keys in
	 * handleRequest, rather than the queued request's own callback. Keys 2 and 18 prefer the head
	 * request's callback when the two differ.
	 */
	public static RequestCallback callback;

	/**
	 * One Runnable reused for every post. Each post gives one run, and each run serves only the
	 * queue head, so N sends give N runs.
	 */
	Runnable rintailTask = new RequestQueueTask(this);
	/**
	 * Plain ArrayList, filled on the caller's thread and read on the Image thread by
	 * ImageQueueTask.
	 */
	ArrayList imageQueue = new ArrayList();
	Runnable imageTask = new ImageQueueTask(this);
	/**
	 * Stays null until the first scheduleRintail call creates it.
	 */
	RintailHandler rintailHandler;
	ImageHandler imageHandler;

	public void init() {
	}

	/**
	 * Appends rather than runs, so the request waits behind any earlier ones; scheduleRintail
	 * turns the zero delay into 200 ms.
	 */
	public void send(int key, RequestCallback callback) {
		
		Logger.debug("NetSender", "msg="+key);
		NetRequest req = new NetRequest(this);
		req.msg = key;
		req.callback = callback;
		requestQueue.add(req);
		scheduleRintail(0);
		
	}
	
	/**
	 * The delay only sets when this post's run happens. Every run serves the head, so a run posted
	 * by an earlier send can process this request sooner.
	 */
	public void sendDelayed(int key, RequestCallback callback, long delay) {
		
		Logger.debug("NetSender", "msg="+key);
		NetRequest req = new NetRequest(this);
		req.msg = key;
		req.callback = callback;
		requestQueue.add(req);
		scheduleRintail(delay);
		
	}
	
	public void sendImage(int key, boolean forced) {
		NetRequest req = new NetRequest(this);
		imageQueue.add(req);
		scheduleImage();
	}
	
	/**
	 * Holding the list lock keeps the head check and the marking on one consistent queue. A
	 * matching head may already be running, so stopRequest is called for it. Every entry with this
	 * callback, compared by identity, is marked cancelled and left in place; RequestQueueTask
	 * later removes it without calling onResult.
	 */
	public void cancel(RequestCallback callback) {
		synchronized (requestQueue) {
			if (!requestQueue.isEmpty()
					&& ((NetRequest) requestQueue.get(0)).callback == callback) {
				NetAccessHelper.stopRequest();
			}
			for (Iterator ite = requestQueue.iterator(); ite.hasNext();) {
				NetRequest req = (NetRequest) ite.next();
				if (req.callback == callback) {
					Logger.debug("NetSender", "Cancel one request: " + req.callback);
					req.cancelled = true;
				}
			}
		}
	}

	/**
	 * Runs the work for one message key on the calling thread and returns its result. The result
	 * is null for keys with no branch, for missing arguments, or after any Exception, which is
	 * caught and logged. A wrong argument type or an array that is too short also ends in the
	 * catch.
	 */
	public Object handleRequest(int msgKey, boolean isBgDownload) {
		
		Object obj = null;
		
		try {
			
			if (msgKey == -1) {
				// nothing to do
				
			} else if (msgKey == 1) {

				
					Object[] params = callback.getExtraObjects();
					if (params != null && params.length > 0) {
						final String key =  (String) params[0];
						
					    String host = "";
					    String path = "";
					    
					    if (!TextUtils.isEmpty(key)) {

					        final String scheme = "://";
					        int start = key.indexOf(scheme);

					        if (start != -1) {
					            start += scheme.length();
					            int offset = key.indexOf("/", start);

					            if (offset != -1) {
					                host = key.substring(start, offset);
					                path = key.substring(offset + 1);

					            } else {

					                host = key.substring(start);
					            }

					        }
					        
					        // RequestQueueTask passes req.cancelled, which is false on its path,
					        // so on that path the load runs.
					        if (!isBgDownload) {

					            obj = ChannelInfo.loadChannel(host, path, false);

					        }

					    }

					    
					}

				
				
			} else if (msgKey == 2) { 
					Object[] params = null;
					
					// Arguments come from the queue head's own callback when it is not the static
					// one. On an empty queue get(0) throws, and the catch turns that into a null
					// result.
					if(((NetRequest) requestQueue.get(0)).callback != callback){
						params = ((NetRequest) requestQueue.get(0)).callback
								.getExtraObjects();
					} else {
						params = callback.getExtraObjects();
					}
					
					
					if (params != null && params.length > 0) {
						final String key =  (String) params[0];
						
					    
					    if (!isBgDownload) {

					        obj = ProgramInfo.fetch(key, SessionHolder.getInstance().sessionId);

					    }

					    
					}

				
				
			} else if (msgKey == 17 || msgKey == 19) {
				
				Logger.debug("NetSender", "niu bi la");
				
				Object[] params = callback.getExtraObjects();
				if (params != null && params.length > 0) {
					final String key =  (String) params[0];
					
				    String host = "";
				    
				    Logger.debug("NetSender", "CHANNELPROG str="+key);
				    
				    int offset = key.indexOf(".mobi/");
				    
				    if (offset < 0) {
				    	offset = key.indexOf(".com/");
				    }
				    
				    if (offset < 0) {
				    	offset = key.indexOf(".tv/");
				    }
				    
				    if (offset < 0) {
				    	offset = key.indexOf(".cn/");
				    }
				    
				    // The whole key becomes host. Key 17 passes true to ChannelInfo2.load and key
				    // 19 passes false.
				    host = key;
				    
				    Logger.debug("NetSender", "host==="+host);
				    
				    if (!isBgDownload) {
				    	
				    	Logger.debug("NetSender", "jin lai le ma "+host);
				        obj = ChannelInfo2.load(host, msgKey == 17);

				    }
				    
				}

			} else if (msgKey == 4) {// KEY.LOGIN_ON
				Logger.debug("NET", "LOGIN_ON key == LOGIN_ON");
				
					Object[] params = callback.getExtraObjects();
					if (params != null && params.length > 0) {
						Logger.debug("NET", "LOGIN_ON params != null && params.length > 0");
					String str = (String) params[0];
					obj = LoginClient.sendLoginRequest(str);
					
				} else {
					Logger.debug("NET", "LOGIN_ON params == null && params.length< 0");
				}
			
				

			} else if (msgKey == 6) { // KEY.GET_CALL_MOBILE
				obj = CallMobileApi.fetch();
				// A null fetch is replaced by an empty ServerResponse, so this key returns null
				// only if an exception occurs.
				if (obj == null) {
					obj =  new ServerResponse();
					Logger.debug("whtleon",
							"handleRequest GET_CALL_MOBILE .new obj for return");
				}
				Logger.debug("whtleon", "handleRequest GET_CALL_MOBILE.obj= "
						+ obj);

			} else if (msgKey == 7) {
			} else if (msgKey == 3) {
				
			} else if (msgKey == 0) {
				// Reports a progress text through onMessage2 before the blocking EPG load. When
				// called from RequestQueueTask, both run on the Rintail thread.
				callback.onMessage2(context
						.getString(R.string.login_xmldownload));
				obj = EpgGuide.loadEpg();

			}  else if (msgKey == 8) { // KEY.OPEN_CONNECTION

                Logger.debug("NetSender", "start OPEN_CONNECTION 1");

                Object[] params = callback.getExtraObjects();

                // Expects params[0] to be a Context and params[1] a NetConnection; with a single
                // element, the params[1] read throws and the result is null. The result is true
                // whatever isUpdateNeeded does.
                if (params != null && params.length > 0) {
                	android.content.Context ctx = (android.content.Context) params[0];
                    NetConnection con = (NetConnection) params[1];
                    Logger.debug("NetSender", "start OPEN_CONNECTION 2");
                    
                    NetAccessHelper.isUpdateNeeded(con, ctx);
                    obj = new Boolean(true);

			}

			} else if (msgKey == 9) {
				
			
					Object[] params = callback.getExtraObjects();
					if (params != null && params.length > 0) {
						final String key =  (String) params[0];
							if (!TextUtils.isEmpty(key)) {
								final String scheme = "://";
								int start = key.indexOf(scheme);

								String host = "";
								String path = "";

								if (start != -1) {
									start += scheme.length();
									int offset = key.indexOf("/", start);

									if (offset != -1) {
										host = key.substring(start, offset);
										path = key.substring(offset + 1);

									} else {

										host = key.substring(start);
									}

								}
								
								// Same split as key 1, but without the isBgDownload check.
								obj = ChannelInfo.loadChannel(host, path, false);
							}
					}
				
			} else if (msgKey == 10) {
				
					Object[] params = callback.getExtraObjects();
					if (params != null && params.length > 0) {
						final String key =  (String) params[0];
						// Posts to a fixed host and Constants.VOTE_PATH; fetchVoteList yields null
						// when the post or the parse fails.
						obj = VoteInfo.fetchVoteList("wbsc30.wonhot.mobi", Constants.VOTE_PATH, key);
					}
				
			} else if (msgKey == 11) {
				
			
					Object[] params = callback.getExtraObjects();
					if (params != null && params.length > 0) {
						
						final String cntId =  (String) params[0];
						// Needs two arguments: the content id, then the item tag.
						final String itemTag =  (String) params[1];
						
						obj = VoteApi.vote(cntId, itemTag);

					}
				
			} else if (msgKey == 12) {
				
					Object[] params = callback.getExtraObjects();
					if (params != null && params.length > 0) {
						
						final String key =  (String) params[0];
						
						if (!TextUtils.isEmpty(key)) {
							final String scheme = "://";
							int start = key.indexOf(scheme);

							String host = "";
							String path = "";

							if (start != -1) {
								start += scheme.length();
								int offset = key.indexOf("/", start);

								if (offset != -1) {
									host = key.substring(start, offset);
									path = key.substring(offset + 1);

								} else {

									host = key.substring(start);
								}

							}

							obj = ChannelInfo.loadChannel(host, path, true);
						}
					}
				
			}else if (msgKey == 15) {
				obj = PushMessageApi.fetchPushMessage();
			}else if (msgKey == 14) {
				Object[] params = callback.getExtraObjects();
                if (params != null && params.length > 0) {
                	// Needs two arguments, passed in order as cs and key.
                	final String cs =  (String) params[0];
                	final String key =  (String) params[1];
                    obj = ProgSearchApi.searchProgs(cs, key);
                } else {
                	Logger.debug("NET", "LOGIN_ON params == null && params.length< 0");
                }
					} else if (msgKey == 16) {

						obj = ChannelMenu.fetch();

					} else if (msgKey == 20) {

						Object[] params =  callback.getExtraObjects();
						if (params != null && params.length > 0) {
								
								final String key =  (String) params[0];
								
									    if (!isBgDownload) {

									        obj = RecommendedResponse.fetchRecommended(key);

									    }
							
						}
					} else if (msgKey == 21) {

						Object[] params =  callback.getExtraObjects();
						if (params != null && params.length > 0) {
								
								final String key =  (String) params[0];
								
									    if (!isBgDownload) {

									        obj = RecommendedResponse.fetchMore(key, false);

									    }
							
						}
					} else if (msgKey == 18) {
						Object[] params = null;
						
						// Same head-or-static argument choice as key 2.
						if(((NetRequest) requestQueue.get(0)).callback != callback){
							params = ((NetRequest) requestQueue.get(0)).callback
									.getExtraObjects();
						} else {
							params = callback.getExtraObjects();
						}
						
						if (params != null && params.length > 0) {
							final String key =  (String) params[0];
							
							String host = "";
							String path = "";
							
							
							if (!TextUtils.isEmpty(key)) {

						        final String scheme = "://";
						        int start = key.indexOf(scheme);

						        if (start != -1) {
						            start += scheme.length();
						            int offset = key.indexOf("/", start);

						            if (offset != -1) {
						                host = key.substring(start, offset);
						                path = key.substring(offset + 1);

						            } else {

						                host = key.substring(start);
						            }

						        }

							    if (!isBgDownload) {

							        // Same host/path split as key 1, handed to TopicInfo.fetch.
							        obj = TopicInfo.fetch(host, path);

							    }

						    }

						    
						}

					}			
		} catch (Exception e) {
			Logger.debug("NetSender", "handleRequest key= " );
			e.printStackTrace();
		}
		
		if (msgKey != -1) {
			Logger.debug("NetSender", "obj==obj"+obj);
		}

		return obj;
	}
	
	/**
	 * Starts the thread on first use. A zero delay becomes 200 ms, and nothing is posted when the
	 * queue is empty.
	 */
	private void scheduleRintail(long millisec) {
		if (rintailHandler == null)
			createRintailHandler();
		if (rintailHandler != null && requestQueue.size() > 0) {
			if (millisec == 0)
				rintailHandler.postDelayed(rintailTask, 200);
			else
				rintailHandler.postDelayed(rintailTask, millisec);
		}
	}

	
	/**
	 * Returns ImageManager.evictOne(); ImageQueueTask calls it once for each image entry it
	 * serves.
	 */
	final boolean isNetworkAvailable() {
		return ImageManager.evictOne();
	}
	
	/**
	 * Same lazy start as scheduleRintail, always with a 200 ms delay.
	 */
	private void scheduleImage() {
		if (imageHandler == null)
			createImageHandler();
		if (imageHandler != null && imageQueue.size() > 0) {
			imageHandler.postDelayed(imageTask, 200);
		}
	}
	
	/**
	 * Each call starts a new thread that keeps running. getLooper() waits until the thread has a
	 * looper, so rintailHandler is usable on return.
	 */
	public void createRintailHandler() {
		HandlerThread thread = new HandlerThread("Rintail");
		thread.start();
		rintailHandler = new RintailHandler(this, thread.getLooper());
	}
	
	public void createImageHandler() {
		HandlerThread thread = new HandlerThread("Image");
		thread.start();
		imageHandler = new ImageHandler(this, thread.getLooper());
	}

}
