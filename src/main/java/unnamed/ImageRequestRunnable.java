/*
 * Handles one request from the head of NetSender's imageQueue on each run. Kind 1 saves the image
 * to a file, and kind 2 fetches bytes and can decode them. The result goes to the request's
 * ImageCallback2 with code 0 for success or -1 for failure. A failed request goes back to the tail
 * while it has fewer than five retries and the queue holds fewer than 200 entries, and
 * owner.imageTask is reposted after 200 ms.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

class ImageRequestRunnable implements Runnable {
    final NetSender owner;

    ImageRequestRunnable(NetSender nets) {
        owner = nets;
    }

    @Override
    public void run() {

        ImageRequest req;

        // An empty queue does nothing and schedules nothing.
        if (owner.imageQueue.size() > 0) {

            req = (ImageRequest) owner.imageQueue.get(0);
            // Entries without a handler are dropped, since there is nowhere to deliver their
            // result.
            if (req == null || req.handler == null) {

                Logger.debug("NetSender", "imgRun,req.handler==" + (req == null ? null : req.handler) + ",req.url:" + (req == null ? null : req.url));
                owner.imageQueue.remove(0);
                return;
            }

            Logger.debug("NetSender", "imgRunnable() imgList.size()" + owner.imageQueue.size() + ",reTry=" + (req.retryCount) + ",url:"
                    + (req.url));

            // Removing before the work means a retry is re-added at the tail, behind the other
            // waiting requests.
            owner.imageQueue.remove(0);

            // short pause between two image requests
            try {
                // Pauses the thread running this task for 88 ms between requests.
                Thread.currentThread().sleep(88);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Cancellation is checked after removal, so a cancelled request is dropped without any
            // callback.
            if (req.cancelled) {
                return;
            }

            switch (req.kind) {
                case 1:
                    boolean res = ImageFileUtils.saveDrawableFromUrl2(req.context, req.url);
                    // retryCount values 0 to 4 allow a re-add; a failure with retryCount 5
                    // delivers -1 instead.
                    if (!res && req.retryCount < 5 && owner.imageQueue.size() < 200) {
                        // 图片下载失败,重新添加到队列尾部
                        if (AppConfig.hostPattern != null) {
                            // replaceAll treats hostPattern as a regular expression and replaces
                            // every match in the URL before the retry.
                            req.url = req.url.replaceAll(AppConfig.hostPattern, "img.host.example");
                        }
                        req.retryCount++;
                        owner.imageQueue.add(req);
                        owner.imageHandler.postDelayed(owner.imageTask, 200);
                    } else {
                        // Type 263 receives the URL as its payload, and other types receive the
                        // boolean result.
                        if (req.what == 263) {
                            req.handler.postMessage(req.what, req.url, req.arg, res ? 0 : -1);
                        } else {
                            req.handler.postMessage(req.what, res, req.arg, res ? 0 : -1);
                        }
                    }
                    break;
                case 2:
                    byte[] data = HttpPoster.postBytes(req.url, null);
                    if (data == null && req.retryCount < 5 && owner.imageQueue.size() < 200) {
                        // 图片下载失败,重新添加到队列尾部
                        if (AppConfig.hostPattern != null) {
                            req.url = req.url.replaceAll(AppConfig.hostPattern, "img.host.example");
                        }
                        req.retryCount++;
                        owner.imageQueue.add(req);
                        owner.imageHandler.postDelayed(owner.imageTask, 200);
                    } else {
                        int rs = data != null ? 0 : -1;
                        // The decoded result replaces the raw bytes only on success and only when
                        // a decoder is set.
                        if (rs == 0 && req.decoder != null) {
                            ImageResult result = req.decoder.parse(data);
                            req.handler.postMessage(req.what, result, req.arg, rs);
                        } else {
                            req.handler.postMessage(req.what, data, req.arg, rs);
                        }
                    }

                    break;
                default:
                    break;
            }// switch end
        }
    }
}
