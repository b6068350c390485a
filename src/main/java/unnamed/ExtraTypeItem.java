package unnamed;

/**
 * A label of the fourth row of the type filter: the id sent with a selection and the row's type
 * id.
 */
public class ExtraTypeItem implements ImageResult {
	public String id;
	public String typeId;

	/** The label shows the name; a selection sends only the ids. */
	@Override
	public void setName(String name) {
	}
}
