package unnamed;

/**
 * A record parsed from a server answer (ResponseParser.parse) or shown as a tag in a list. setName
 * gives the record the text it is shown under; each record keeps it in its own field.
 */
public interface ImageResult {
	public void setName(String name);
}
