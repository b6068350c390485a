package com.dalretra.tykk.acts;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.Section;
import unnamed.SectionItem;

/**
 * Rows of ProgContentActivity: the items of a content tab (picture, caption and text) or the
 * options of its vote (name and a mark for the chosen ones, kept in Section.visible).
 */
class SessionHolder extends BaseAdapter implements ImageCallback2 {
    final ProgContentActivity activity;
    private List rows = new ArrayList();

    /** Redraws the rows on the main thread once a picture has been stored. */
    private final Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    SessionHolder(ProgContentActivity activity) {
        this.activity = activity;
    }

    void setRows(List rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.prog_content_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.prog_item_image);
        TextView caption = (TextView) convertView.findViewById(R.id.prog_item_caption);
        TextView text = (TextView) convertView.findViewById(R.id.prog_item_text);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.prog_item_check);
        Object row = getItem(position);
        if (row instanceof Section) {
            Section option = (Section) row;
            caption.setText(option.sign != null ? option.sign : option.title);
            text.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
            check.setChecked(option.visible);
            return convertView;
        }
        SectionItem item = (SectionItem) row;
        check.setVisibility(View.GONE);
        caption.setText(item.caption);
        text.setVisibility(View.VISIBLE);
        text.setText(item.description != null ? item.description : item.detail);
        if (item.imageUrl != null && item.imageUrl.length() > 0) {
            image.setVisibility(View.VISIBLE);
            Drawable picture = ImageLoader.getInstance().loadImage(item.imageUrl, activity, this,
                    256, position);
            if (picture != null) {
                image.setImageDrawable(picture);
            } else {
                image.setImageResource(R.drawable.video_default);
            }
            image.setOnClickListener(new ProgContentImageClickListener(activity));
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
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
