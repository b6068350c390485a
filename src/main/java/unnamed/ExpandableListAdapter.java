package unnamed;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the program lists shown in a plain list: it holds the programs, which setItems replaces
 * without redrawing; subclasses draw the rows.
 */
public abstract class ExpandableListAdapter extends BaseAdapter {
	protected List items = new ArrayList();

	/**
	 * A null list shows nothing. The caller redraws with notifyDataSetChanged.
	 */
	public void setItems(List items) {
		this.items = items != null ? items : new ArrayList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
