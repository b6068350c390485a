package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted request tasks on the "Rintail" HandlerThread, one after another.
 */
class RintailHandler extends Handler {

    final NetSender2 owner;

    public RintailHandler(NetSender2 requestHandler, Looper loop) {
        super(loop);
        owner = requestHandler;
    }

}
