package unnamed;

/**
 * A label of the top row of the type filter: its name, the id name sent with a selection and the
 * row's type id.
 */
public class TopTypeItem implements ImageResult {
	public String name;
	public String idName;
	public String typeId;

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
