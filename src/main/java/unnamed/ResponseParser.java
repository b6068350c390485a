package unnamed;

/**
 * Turns a request for a url into a record. buildRequest performs the request itself and returns
 * the parsed record (or null); parse reads the bytes of an answer already fetched.
 */
public interface ResponseParser {
	public ImageResult parse(Object data);

	public Object buildRequest(String url);
}
