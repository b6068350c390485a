package unnamed;

/**
 * Picks the parser for a request channel (createParser) and queues the request (dispatch).
 */
public abstract class BaseRequestHandler {

	protected ResponseParser parser;

	public abstract ImageResult dispatch(String url, ImageCallback2 source, int channel, int requestType);

	public abstract void createParser(int channel);

	public void setParser(ResponseParser parser) {
		this.parser = parser;
	}
}
