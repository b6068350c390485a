package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalretra.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The advert gallery of a channel page: one picture per AdvItem3 (picUrl), with ad_default shown
 * until the picture has been loaded.
 */
public class GalleryAdapter extends BaseAdapter implements ImageCallback2 {
	private final Context context;
	private List advs = new ArrayList();

	/** Redraws the gallery on the main thread once a picture has been stored. */
	private final Handler imageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The caller redraws with notifyDataSetChanged.
	 */
	public void setAdvs(List advs) {
		this.advs = advs != null ? advs : new ArrayList();
	}

	@Override
	public int getCount() {
		return advs.size();
	}

	@Override
	public Object getItem(int position) {
		return advs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		AdvItem3 adv = (AdvItem3) getItem(position);
		Drawable picture = ImageLoader.getInstance().loadImage(adv.picUrl, context, this, 256,
				position);
		if (picture != null) {
			view.setImageDrawable(picture);
		} else {
			view.setImageResource(R.drawable.ad_default);
		}
		return view;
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
