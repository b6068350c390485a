package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.app.R;

/**
 * The programs of one group tab of a type "3" channel, one sub_list_item row each. A row tap
 * reaches the list's item click listener; a tap on the picture sends 1017 with the program to
 * the channel handler.
 */
public class ChannelTypeAdapter extends ExpandableListAdapter implements View.OnClickListener,
		ImageCallback2 {
	private final Context context;
	private final Handler targetHandler;

	/** Redraws the rows on the main thread once a picture has been stored. */
	private final Handler imageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public ChannelTypeAdapter(Context context, Handler handler) {
		this.context = context;
		this.targetHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sub_list_item, null);
		}
		ProgramInfo prog = (ProgramInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.sub_title)).setText(prog.title);
		((TextView) convertView.findViewById(R.id.sub_textDate)).setText(prog.showDate);
		((TextView) convertView.findViewById(R.id.sub_showText)).setText(
				prog.summary != null ? prog.summary : "");
		ImageView image = (ImageView) convertView.findViewById(R.id.Image_sublist);
		Drawable picture = ImageLoader.getInstance().loadImage(prog.imageUrl, context, this, 256,
				position);
		if (picture != null) {
			image.setImageDrawable(picture);
		} else {
			image.setImageResource(R.drawable.video_default);
		}
		image.setTag(prog);
		image.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ProgramInfo prog = (ProgramInfo) v.getTag();
		if (prog != null && targetHandler != null) {
			prog.skipNextResult = true;
			targetHandler.sendMessage(targetHandler.obtainMessage(1017, prog));
		}
	}

	/**
	 * Picture loads report from the loader's thread: 256 with TRUE once the picture is stored.
	 */
	@Override
	public void postMessage(int what, Object obj, int arg1, int arg2) {
		if (what == 256 && Boolean.TRUE.equals(obj)) {
			imageHandler.sendEmptyMessage(what);
		}
	}
}
