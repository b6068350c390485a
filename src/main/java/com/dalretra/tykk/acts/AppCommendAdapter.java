package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.List;

import unnamed.AppBean;

/**
 * The recommended applications (the activity's displayedBeans): name, description and size, and a
 * button for the bean's state (0 waiting, 1 download, 2 loading, 3 install) tagged with the bean,
 * whose clicks go to buttonClickListener. The loading one's bar becomes the activity's progressBar.
 */
class AppCommendAdapter extends RowListAdapter {
    private final Context context;
    final AppCommendActivity activity;

    AppCommendAdapter(Context context, AppCommendActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    List rows() {
        return activity.displayedBeans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(context, convertView, parent, R.layout.app_commend_item);
        AppBean bean = (AppBean) getItem(position);
        // A package saved by DownloadManager counts as loaded, whatever the list last set.
        if ("alreadyDown".equals(bean.isAlreadyDown)) {
            bean.state = 3;
        }
        ((TextView) row.findViewById(R.id.so_item_title)).setText(bean.appName);
        String info = bean.desc != null ? bean.desc : "";
        if (bean.appSize != null && bean.appSize.length() > 0) {
            info = info + "  " + bean.appSize;
        }
        ((TextView) row.findViewById(R.id.so_item_info)).setText(info);
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.so_item_progress);
        if (bar == activity.progressBar) {
            activity.progressBar = null;
        }
        Button button = (Button) row.findViewById(R.id.so_item_button);
        switch (bean.state) {
            case 0:
                button.setText(R.string.app_state_waiting);
                break;
            case 2:
                button.setText(R.string.app_state_loading);
                activity.progressBar = bar;
                break;
            case 3:
                button.setText(R.string.app_state_install);
                break;
            default:
                button.setText(R.string.app_state_download);
                break;
        }
        bar.setVisibility(bean.state == 2 ? View.VISIBLE : View.GONE);
        if (bean.state == 2) {
            try {
                bar.setProgress((int) Float.parseFloat(bean.processValue));
            } catch (Exception e) {
                bar.setProgress(0);
            }
        }
        button.setTag(bean);
        button.setOnClickListener(activity.buttonClickListener);
        return row;
    }
}
