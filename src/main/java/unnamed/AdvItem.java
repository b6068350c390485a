/*
 * Plain holder for one item's text, title, link and ids; setName writes text.
 */
package unnamed;

public class AdvItem implements ImageResult {

	public String	text;
	public String	title;
	public String	link	= "";
	public boolean	checked	= false;
	public String	id;
	public String	typeId;

	@Override
	public void setName(final String newText) {
		this.text = newText;
	}
}
