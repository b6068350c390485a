/*
 * Handler on the Image thread's looper, through which NetSender2 posts imageTask.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class ImageHandler extends Handler {

    final NetSender2 owner;

    public ImageHandler(NetSender2 requestHandler, Looper loop) {
        super(loop);
        owner = requestHandler;
    }

}
