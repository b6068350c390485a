/*
 * Serves one image entry per run: if any are queued, it calls owner.isNetworkAvailable() and then
 * drops the oldest entry.
 */
package unnamed;

class ImageQueueTask implements Runnable {
    final NetSender2 owner;

    ImageQueueTask(NetSender2 requestHandler) {
        owner = requestHandler;
    }

    @Override
    public void run() {

        if (owner.imageQueue.size() > 0) {
        	owner.isNetworkAvailable();
        	
        	
        	owner.imageQueue.remove(0);
        }

    }

}
