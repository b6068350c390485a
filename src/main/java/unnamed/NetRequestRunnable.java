/*
 * Runs on the network handler thread and takes one request from the head of the shared queue per
 * run. It calls the request's decoder, then either delivers the result or requeues the request for
 * another try.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

class NetRequestRunnable implements Runnable {
	final NetSender netSender;

	NetRequestRunnable(NetSender netSender) {
		this.netSender = netSender;
	}

	@Override
	public void run() {
		ImageRequest msg = null;
		synchronized (netSender.netQueue) {
			if (netSender.netQueue.size() > 0) {
				msg = (ImageRequest) netSender.netQueue.remove(0);
			}
		}
		if (msg != null) {
			// Cancelled requests are dropped without any callback.
			if (!msg.cancelled) {
				Logger.debug("NetSender", "msgRunnable() pos:" + msg.arg);
				if (msg.decoder != null && msg.handler != null) {
					Object result = msg.decoder.buildRequest(msg.url);
					// A null result is retried only while retryCount is below 5 and the queue
					// holds fewer than 200 items. Each retry rewrites the host pattern to the
					// fallback host, adds the request to the tail and posts a new run 200 ms
					// later.
					if (result == null && msg.retryCount < 5
							&& netSender.netQueue.size() < 200) {
						if (AppConfig.hostPattern != null) {
							msg.url = msg.url.replaceAll(AppConfig.hostPattern,
									"fallback.example");
						}
						msg.retryCount++;
						synchronized (netSender.netQueue) {
							netSender.netQueue.add(msg);
						}
						netSender.netHandler.postDelayed(netSender.netTask, 200);
					} else {
						// The last argument reports the outcome: -1 for a null result, including
						// after retries run out, and 0 otherwise.
						msg.handler.postMessage(msg.what, result, msg.arg,
								result == null ? -1 : 0);
					}
				}
			}
		}
		Logger.debug("NetSender",
				"msgRunnable() reqList.size()" + netSender.netQueue.size());
	}

}
