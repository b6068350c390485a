package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The program grid of a channel page, and its list form on the hot list: a VideoListAdapter whose
 * programs and mode (0 grid cells, 1 list rows) are set after it is made.
 */
public class GridAdapter extends VideoListAdapter {

	public GridAdapter(Context context) {
		super(new ArrayList(), context, 0, null);
	}

	public void setMode(int mode) {
		viewType = mode;
	}

	public void setPrograms(List programs) {
		setItems(programs);
	}

	/**
	 * Drops the programs shown so far, leaving the list that held them untouched.
	 */
	public void clear() {
		setItems(new ArrayList());
	}

	/**
	 * Grid cells draw thumbUrl and list rows imageUrl; a program that brings only one of the two
	 * gets it for both, so it shows its picture in either mode.
	 */
	public void preparePrograms(List programs) {
		if (programs == null) {
			return;
		}
		for (Object o : programs) {
			ProgramInfo prog = (ProgramInfo) o;
			if (prog.thumbUrl == null || prog.thumbUrl.length() == 0) {
				prog.thumbUrl = prog.imageUrl;
			} else if (prog.imageUrl == null || prog.imageUrl.length() == 0) {
				prog.imageUrl = prog.thumbUrl;
			}
		}
	}
}
