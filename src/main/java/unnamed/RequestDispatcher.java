/*
 * Picks a response parser by channel and passes the request, with that parser, to the shared
 * loader; dispatch itself returns null.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.PushReceiver;

public class RequestDispatcher extends BaseRequestHandler {

	private ImageCallback2 source;

	@Override
	public ImageResult dispatch(String url, ImageCallback2 source, int channel, int requestType) {
		this.source = source;
		ImageResult result = null;
		
		createParser(channel);
		
		ImageLoader.getInstance().loader.sendRequest(url, source, parser, channel, requestType);
		
		return result;
	}

	@Override
	public void createParser(int channel) {
		// Channel 530 requires source to be a PushReceiver, whose context the push parser needs.
		// Channels 258 and 261 get the text parser, and any other channel sets a null parser.
		ResponseParser parser = null;
		switch (channel) {
		    case 530:
		    	parser = new PushResponseParser();
		    	PushReceiver receiver = (PushReceiver)source;
		    	((PushResponseParser)parser).setContext(receiver.getContext());
		        break;	
		    case 258:
		    case 261:
			    parser = new TextResponseParser();
		}
		
		setParser(parser);
		
	}

}
