/*
 * Runs on the Rintail thread and serves one request per run. It reads the queue head without
 * removing it, runs it through handleRequest, passes the result to that request's callback, then
 * removes the head. Keeping the head in the queue during the work lets cancel() find it and stop
 * it.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

class RequestQueueTask implements Runnable {
    final NetSender2 owner;

    RequestQueueTask(NetSender2 requestHandler) {
        owner = requestHandler;
    }

    @Override
    public void run() {

        if (owner.requestQueue.size() > 0) {
        		
            NetRequest req = (NetRequest) owner.requestQueue.get(0);
            Logger.debug("NetSender", "handleMsg req.msg=" +  req.msg + " ,req.cancel=" + req.cancelled);
               
            // A cancelled head is skipped without onResult, but it is still removed below.
            if (!req.cancelled) {

             Object obj = null; 
             
             if (req != null && req.callback != null && !req.cancelled)
                 obj = owner.handleRequest(req.msg, req.cancelled);
         
             if (req == null){
            	Logger.debug("NetSender", "req==null");
            } else {
            	
            	if(req.callback == null){
            		Logger.debug("NetSender", "hander==null");
            	}
            	
            	if(req.cancelled){
            		Logger.debug("NetSender", "req.cancel==true");
            	}
            	
            }
             
             // Checked again because cancel() may have marked the request while handleRequest ran;
             // in that case the result is dropped. onResult runs on the Rintail thread, not the
             // main thread.
             if (req != null  && req.callback != null && !req.cancelled){
            	 
            	 Logger.debug("NetSender", "jin lai le a "+owner.callback);
            	 
            	 // The result goes to the request's own callback.
            	 req.callback.onResult(obj);
             }

            }
             
             // remove first
             if(owner.requestQueue.size() > 0){
            	 owner.requestQueue.remove(0);
             }
             
             
        }

    }

}
