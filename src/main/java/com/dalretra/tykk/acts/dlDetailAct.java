package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;

import java.util.List;

import unnamed.AppListBean;
import unnamed.DownloadBean;
import unnamed.DownloadInfo;
import unnamed.DownloadManager2;
import unnamed.NetSender2;
import unnamed.ProgramInfo;

/**
 * The download detail: the program handed in under "data" and one cell per episode that has an
 * address; a tap downloads that episode as TVDetailAct downloads a single one (the download record,
 * DownloadManager2, the progress that the Mine tab shows), or asks to cancel it while it loads.
 * The detail screen hands its episodes on in ProgramInfo.episodes. A list entry brings its download
 * address (a search result its link), and its episodes are loaded from there as the detail screens
 * load a program (request 2).
 */
public class dlDetailAct extends BaseActivity implements View.OnClickListener {

	ProgramInfo mainProg;
	private String channelId, subChannelId;
	ViewGroup listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dldetail_layout);
		Bundle bundle = getIntent().getExtras();
		mainProg = (ProgramInfo) bundle.getSerializable("data");
		channelId = bundle.getString("channelID");
		subChannelId = bundle.getString("subChannelID");
		listView = (ViewGroup) findViewById(R.id.dl_list);
		((TextView) findViewById(R.id.tv_name)).setText(mainProg.title);
		findViewById(R.id.progimg_id).setOnClickListener(this);

		String address = null;
		if (mainProg.downloadUrl != null && mainProg.downloadUrl.length() > 0) {
			address = mainProg.downloadUrl;
		} else if (mainProg.linkId != null && mainProg.linkId.length() > 0) {
			address = mainProg.detailUrl;
		}
		if (address != null) {
			NetSender2.callback = this;
			extraObjects = new String[] { AppUtils.encode(address) };
			showWaitDialog(getString(R.string.progress_loading));
			Wonhot.requester.send(2, this);
		} else {
			showEpisodes(ProgramInfo.episodes);
		}
	}

	/** The loaded program, from the request thread; shown on the main thread. */
	@Override
	public void onResult(final Object obj) {
		super.onResult(obj);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (obj instanceof ProgramInfo) {
					showEpisodes(ProgramInfo.episodes);
				} else {
					Toast.makeText(dlDetailAct.this, getString(R.string.tip_net_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** One cell per episode with a primary or backup address, as the detail keeps them. */
	void showEpisodes(List list) {
		listView.removeAllViews();
		for (int i = 0; list != null && i < list.size(); i++) {
			AppListBean episode = (AppListBean) list.get(i);
			if (episode.url == null && episode.backupUrl == null) {
				continue;
			}
			ViewGroup item = (ViewGroup) getLayoutInflater().inflate(R.layout.textv_item, listView, false);
			TextView text = (TextView) item.findViewById(R.id.text_id);
			text.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT; // the whole name
			text.setText(episode.title);
			text.setTag(episode);
			text.setOnClickListener(this);
			listView.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.progimg_id) {
			finish();
		} else if (v.getTag() instanceof AppListBean) {
			download((AppListBean) v.getTag());
		}
	}

	/**
	 * Status 1 (loading) asks before cancelling, 2 (stopped) logs a download record and queues the
	 * episode, 3 only says it is downloaded. Each episode is its own download: its key (program id
	 * and content id) is also its videoId.
	 */
	void download(AppListBean episode) {
		String key = mainProg.progId + episode.contentId;
		final DownloadBean bean = DownloadManager2.getInstance(this).getVideoBean(key);
		if (bean.status == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.str_cancel_dl_confirm);
			builder.setTitle(R.string.wb_tip);
			builder.setPositiveButton(R.string.weibo_cmd_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean deleted = DownloadManager2.getInstance(dlDetailAct.this).deleteDownload(bean);
					Toast.makeText(dlDetailAct.this, getString(deleted ? R.string.dt_cancel_downing
							: R.string.dt_cancel_downing_fail), Toast.LENGTH_SHORT).show();
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		} else if (bean.status == 2) {
			DatabaseManager db = new DatabaseManager(this);
			db.openDatabase();
			DownloadInfo uploadInfo = new DownloadInfo();
			uploadInfo.setProgId(mainProg.progId);
			uploadInfo.setChannelId(channelId);
			uploadInfo.setSubChannelId(subChannelId);
			uploadInfo.setOptBeginTime(System.currentTimeMillis());
			db.addDownloadInfo(uploadInfo);
			db.close();

			bean.downloadKey = key;
			bean.progId = mainProg.progId;
			bean.info = episode.info;
			bean.date = episode.date;
			bean.author = episode.author;
			bean.language = episode.language;
			bean.title = mainProg.title + episode.title;
			bean.url = episode.url != null ? episode.url : episode.backupUrl;
			bean.videoId = key;
			DownloadManager2.getInstance(this).addDownload(bean);
			Toast.makeText(this, getString(R.string.down_downing), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.down_downed), Toast.LENGTH_SHORT).show();
		}
	}
}
