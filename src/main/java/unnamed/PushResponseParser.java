/*
 * Fetches push messages. buildRequest makes sure a session id exists, posts an empty UTF-8 body
 * with it to the push path, and hands the reply bytes to parse, which decodes them through
 * PushMessageApi.
 */
package unnamed;

import android.content.Context;

import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.network.PushMessageApi;
import com.dalretra.tykk.wonhot.network.SessionRequest;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.UnsupportedEncodingException;

public class PushResponseParser implements ResponseParser {

	private Context context;

	@Override
	public ImageResult parse(Object o) {
		
		return PushMessageApi.parsePushMessage((byte[])o);
	}

	@Override
	public Object buildRequest(String url) {
		byte[] params = null;
		byte[] response = null;
		try {
			// setContext must come first, because a missing session id triggers init and a session
			// request with this context. The new id is stored in the shared SessionHolder for
			// later calls.
			if (SessionHolder.getInstance().sessionId == null) {
				Wonhot.init(context);
				String sessionId = SessionRequest.requestSession(context);
				Logger.info("pushMethod", "sessionID==null sessionId old:" + SessionHolder.getInstance().sessionId
						+ ",new :" + sessionId);
				
				SessionHolder.getInstance().sessionId = sessionId;
				
			}

			params = "".getBytes("UTF-8");
			response = NetAccessHelper.postBytes(Constants.resolveHost("wbsc30.wonhot.mobi"), Constants.PUSH_PATH, params,
					SessionHolder.getInstance().sessionId);

		} catch (UnsupportedEncodingException e1) {
			// Every Java platform supports UTF-8, so this catch is not expected to run; if it did,
			// parse would receive null.
			e1.printStackTrace();
		}
		
		return parse(response);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
