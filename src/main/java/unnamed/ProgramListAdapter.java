package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Expandable list of program groups for list type "1" of ChannelActivity and TopicActivity. Groups
 * and rows are drawn and clicked as in ExpandableChannelAdapter.
 */
public class ProgramListAdapter extends ExpandableChannelAdapter {

	public ProgramListAdapter(Handler handler, Context context, Class clazz, String topicType) {
		super(handler, context, clazz, topicType);
	}

	/**
	 * Shows these groups at once.
	 */
	public void setItems(List<ChannelGroup> groups) {
		setGroups(groups);
		notifyDataSetChanged();
	}
}
