package unnamed;

public class ContentInfo  implements ImageResult {

	public String contentId;
	public String name;
	public String author;
	public String category;
	public String type;
	public boolean free;
	public String price;
	public String description;
	public String imageUrl;
	public String url;
	public String date;
	public String language;
	public Category detail;
	
	public String tag = null;

	// the user's level and the level that may comment, for the comment button
	public String userLevel;
	public String commentLevel;


	/**
	 * This does nothing, so name is never set by this method.
	 */
	@Override
	public void setName(String title) {
		
	}

	
}
