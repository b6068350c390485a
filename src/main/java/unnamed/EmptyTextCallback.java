/*
 * Implements ImageResult with six unused public string slots and a setName that ignores its text.
 */
package unnamed;

public class EmptyTextCallback implements ImageResult {
	public String valueA;
	public String valueB;
	public String valueC;
	public String valueD;
	public String valueE;
	public String valueF;
	
	@Override
	public void setName(String text) {
		;

	}

}
