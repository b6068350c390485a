package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.ProgramInfo;

/**
 * Saves the article into the favorites. As on the other detail pages, a saved article shows the
 * favorite_down image.
 */
class TextPageFavoriteListener implements View.OnClickListener {
	final TextPage activity;

	TextPageFavoriteListener(TextPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ProgramInfo p = activity.program;
		ArticleBean bean = new ArticleBean();
		bean.pid = p.id;
		bean.title = p.title;
		bean.type = p.type;
		bean.date = activity.publishTime != null ? activity.publishTime : p.date;
		bean.desc = p.description;
		bean.url = activity.openUrl != null ? activity.openUrl : p.url;
		bean.userId = AppSettings.userId;
		// -1 is a failure and 0 an article saved before; anything else is the new row.
		long result = AppUtils.saveFavorite(activity, bean);
		if (result == -1) {
			Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_faill, Toast.LENGTH_LONG).show();
		} else if (result == 0) {
			Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_over, Toast.LENGTH_LONG).show();
		} else {
			activity.favoriteButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.favorite_down));
			Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_succes, Toast.LENGTH_LONG).show();
		}
	}
}
