package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable data holder for one program entry. The setName method from ImageResult writes the
 * title field.
 */
public class ProgramInfo3 implements ImageResult, Serializable {

	public String title;
	public String subtitle;
	public String author;
	public String category;
	public String description;
	public String url;
	public String thumbnail;
	public String date;
	public int offset;
	public String channel;

	/**
	 * New entries start with zero counters and index, enabled true, and hidden and locked false.
	 */
	public int total = 0;
	public int position = 0;

	public String token;
	public String version;
	public String key;
	public String imageUrl;
	public String status;
	public boolean enabled = true;
	public boolean hidden = false;
	
	public String region;
	public boolean locked = false;
	public boolean favorite;
	
	public String tag = null;

	// the user's price class ("1", "2" or "0") and the session id, for the play record
	public String price;
	public String rating;

	/**
	 * Raw List: no element type is fixed here, so readers cast each element.
	 */
	public List items;
	
	public int index = 0;
	

	@Override
	public void setName(String title) {
		this.title = title;

	}

}
