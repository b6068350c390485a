/*
 * Shows one text article with a picture gallery and a list of recommended items. onCreate reads a
 * ProgramInfo and other extras from the launching intent, and loadProgram then fills in the
 * publish time, the message text, one row per item from AppSettings.pickAds(1), the gallery and
 * the favorite button. The shared ImageLoader returns cached images at once. Otherwise images
 * arrive later, either through onImageLoaded or through a 256 message whose arg1 is -1 for the
 * gallery or a row index. Request results given to postMessage reach handleMessage, which also
 * shows the comment count. Back navigation may open MainView and hands the gallery URLs to
 * Constants.backStack for delayed handling.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppListBean;
import unnamed.AppSettings;
import unnamed.CachedImage;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.ImageCallback;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.NetSender2;
import unnamed.ProgramInfo;
import unnamed.ReportManager;
import unnamed.RequestCallback;
import unnamed.SectionItem;

/**
 * Serves as its own listener for clicks, gallery clicks and selection, image callbacks and request
 * callbacks, so each event lands in one of the methods below.
 */
public class TextPage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemSelectedListener, ImageCallback, RequestCallback, ImageCallback2{

	private TextView pageText;
	private TextView messageText;
	private TextView contentText;
	private TextView headText;
	private TextView timeText;
	private TextView titleText;
	Gallery gallery;
	String publishTime;
	ProgramInfo program;
	private String pageUrl;
	private SectionItem[] textItems;
	private TextPageGalleryAdapter galleryAdapter;
	/**
	 * Gallery image URLs in item order. A gallery position indexes both this list and textItems,
	 * and they stay aligned because loadProgram never stores a null item.
	 */
	ArrayList imageUrls;
	/**
	 * The rows shown in the recommendation panel. A row's index here is the arg1 of its image
	 * message and the offset of its view id.
	 */
	List recommendList;
	boolean hasFlag;
	String extraText;
	String programName;
	Button favoriteButton;
	private FrameLayout galleryLayout;
	Context context = this;
	
	private String title;
	private String fromActivity;
	String channelIconUrl;
	private IWXAPI wxApi;
	String shareTitle;
	
	String fromSource;
	private boolean showFavorite = false;
	
	String openUrl;

	private ImageCallback listener = this;

	private View.OnClickListener pageClickListener = new TextPageClickListener(this);

	/**
	 * Shows the gallery frame and binds a new adapter to items. items[0] must be non-null because
	 * its caption is shown at once. The counter starts at "1/N", where N counts only non-null
	 * items, e.g. three items give "1/3".
	 */
	public void setupGallery(SectionItem[] items) {
		if (items != null) {
			galleryLayout.setVisibility(View.VISIBLE);
			galleryAdapter = new TextPageGalleryAdapter(this, this, items);
			imageUrls = new ArrayList();
			if (items != null) {
				for (int i = 0; i < items.length; ++i) {
					if (items[i] != null) {
						imageUrls.add(items[i].imageUrl);
					}
				}
			}
			pageText.setText("1/" + imageUrls.size());
			contentText.setText(items[0].caption);
			gallery.setAdapter(galleryAdapter);

			gallery.setOnItemClickListener(this);
			gallery.setOnItemSelectedListener(this);
		}
	}

	/**
	 * Carriage returns become spaces before display. The text must not be null.
	 */
	public void setMessageText(String text) {
		messageText.setText(text.replace('\r', ' '));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("TextPage", "onActivityResult() requestCode:" + requestCode + ",resultCode:" + resultCode);
		// Only request code 257 refreshes the share buttons; any other result is just logged.
		if (requestCode == 257) {
			CommonUtils2.updateShareButtons(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String className = v.getClass().getSimpleName();
		// Only views whose simple class name is exactly RelativeLayout qualify, which are the
		// recommendation rows loadProgram tags with their ProgramInfo. A subclass or an untagged
		// layout falls through to the id switch.
		if (v instanceof android.widget.RelativeLayout && className.equalsIgnoreCase("RelativeLayout")) {
			ProgramInfo tag = (ProgramInfo) v.getTag();
			if (tag != null) {
				if (tag != null) {
					// The tapped item goes to ChannelActivity.mainHandler as message 1009 while a
					// wait dialog shows. pickPending and resultListener are set before sending, so
					// this screen is the registered listener when the message is handled.
					Message msg = new Message();
					msg.obj = tag;
					msg.what = 1009;
					CommonUtils2.showWaitDialog(this, true);
					AppSettings.pickPending = 1;
					AppSettings.resultListener = this;
					ChannelActivity.mainHandler.sendMessage(msg);
					return;
				}
			}
		}

		Intent intent;
		switch (id) {
		case R.id.shareBt:
			CommonUtils2.setupShareBar(this, 0, 3, null, null, null, null, null, null);
			break;
		// The WeChat share differs from the other targets only by passing an icon URL with
		// Constants.imageType appended and the wxApi created in onCreate.
		case R.id.share_wx_image:
			Logger.info("TextPage", "newprog.picIconUrl:" + program.picIconUrl + ",newprog.picPostUrl:" + program.picPostUrl + ",newprog.picViewUrl:" + program.picViewUrl);
			CommonUtils2.setupShareBar(this, 0, 2, null, v, program.title, program.description, CommonUtils2.appendAdParam(program.picIconUrl, Constants.imageType), wxApi);
			break;
		case R.id.share_sina_image:
		case R.id.share_qq_image:
		case R.id.share_sms_image:
			CommonUtils2.setupShareBar(this, 0, 2, null, v, program.title, program.description, null, null);
			break;
		case R.id.comment_on:
			// The share account panel is hidden before the comment screen opens, and the program
			// title travels as the "progname" extra.
			findViewById(R.id.share_account).setVisibility(View.GONE);
			intent = new Intent();
			intent.putExtra("progname", program.title);
			intent.setClass(this, commentActivity.class);
			startActivity(intent);
			break;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the App reports ready, this screen closes itself and starts Wonhot instead. If
		// that throws, the exception is printed and setup continues.
		if (!App.getInstance().ready) {
			try {
				this.finish();
				Intent i = new Intent();
				i.setClass(this, Wonhot.class);
				this.startActivity(i);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prog_text_page);
		Button leftButton = (Button) findViewById(R.id.title_left);
		Intent it = getIntent();
		Bundle data = it.getExtras();

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// The "data" extra must hold a ProgramInfo, since its subType and flag are read straight
		// away.
		program = (ProgramInfo) data.getSerializable("data");
		openUrl = data.getString("openUrl");
		shareTitle = program.subType;
		fromSource = data.getString("from");
		channelIconUrl = data.getString("channeliconurl");
		// The trimmed flag must equal "1", ignoring case, for hasFlag to be true.
		if (program.flag.trim().equalsIgnoreCase("1"))
			hasFlag = true;
		else
			hasFlag = false;
		leftButton.setOnClickListener(new TextPageBackListener(this));
		headText = (TextView) findViewById(R.id.text_head);
		headText.setSelected(true);
		titleText = (TextView) findViewById(R.id.text_title);
		findViewById(R.id.shareBt).setOnClickListener(this);
		findViewById(R.id.comment_on).setOnClickListener(this);
		favoriteButton = (Button) findViewById(R.id.favorite_Bt);
		pageText = (TextView) findViewById(R.id.text_page);
		messageText = (TextView) findViewById(R.id.text_message);
		contentText = (TextView) findViewById(R.id.text_text);
		timeText = (TextView) findViewById(R.id.text_time);
		galleryLayout = (FrameLayout) findViewById(R.id.text_layout);
		gallery = (Gallery) findViewById(R.id.text_gridview);
		favoriteButton.setOnClickListener(favoriteClickListener);
		gallery.setSpacing(5);

		// loadProgram runs only after the views above are bound, because it writes to timeText,
		// messageText, the gallery and the favorite button.
		if (data != null) {
			loadProgram(data, program);
			if (program != null) {
				titleText.setText(program.title);
			}

		}
		ContentInfo label;
		if (EpgGuide.labels.size() > 0) {
			label = (ContentInfo) EpgGuide.labels.get(0);
		}

		// pendingTitle is used once and then cleared, so it is not applied to the next page that
		// opens.
		if (ChannelActivity.pendingTitle != null) {
			TextView head = (TextView) findViewById(R.id.text_head);
			head.setText(ChannelActivity.pendingTitle);
			ChannelActivity.pendingTitle = null;
		}
		// Mode 1 builds the bottom share bar and passes this activity, whose onClick handles the
		// share ids.
		CommonUtils2.setupShareBar(this, R.id.bottombar, 1, this, null, null, null, null, null);
		CommonUtils2.updateCommentVisibility(this, program);

		if (program != null && program.title != null) {
			programName = program.title;
		}
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void postMessage(int code, Object obj, int arg1, int arg2) {
		handler.sendMessage(handler.obtainMessage(code, arg1, arg2, obj));
	}

	public void loadProgram(Bundle data, ProgramInfo program) {
		String channelId = data.getString("channelID");
		List list;
		// An empty result from pickAds(1) is treated the same as null.
		if (AppSettings.pickAds(1) != null && AppSettings.pickAds(1).size() > 0 ) {
			list = AppSettings.pickAds(1);
		} else {
			list = null;
		}

		// Channel "sy" hides the recommendation panel, but the rows are still added below.
		// Otherwise the panel is shown only when there are items, and with no items it keeps its
		// layout visibility.
		if (channelId != null && channelId.equalsIgnoreCase("sy")) {
			findViewById(R.id.prog_push).setVisibility(View.GONE);
		} else if (list != null && list.size() > 0) {
			findViewById(R.id.prog_push).setVisibility(View.VISIBLE);
		}

		ViewGroup parent;
		if (list != null && list.size() > 0) {
			this.recommendList = list;
			parent = (ViewGroup) findViewById(R.id.prog_push);
			int idx = 0;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ProgramInfo programInfo = (ProgramInfo) iterator.next();
				RelativeLayout scrollChild = (RelativeLayout) getLayoutInflater().inflate(R.layout.tvdetail_recomlinear, null);

				Logger.info("TextPage", "it.picIconUrl:" + programInfo.picIconUrl + ",2:" + programInfo.picPostUrl + ",3:" + programInfo.picViewUrl);
				// A cached image comes back at once. Otherwise the loader gets code 256 and this
				// row's index, which are the what and arg1 that the 256 case of handleMessage uses
				// to find the row.
				Drawable drawable2 = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(programInfo.picIconUrl, Constants.imageType), this, this, 256,
				idx);
				if (drawable2 != null) {
					scrollChild.findViewById(R.id.reco_img).setBackgroundDrawable(drawable2);
				}
				((TextView) scrollChild.findViewById(R.id.reco_title)).setText(programInfo.title);
				((TextView) scrollChild.findViewById(R.id.reco_info)).setText(programInfo.description);
				// Overwrites channelName on the recommended ProgramInfo itself, so the click path
				// in onClick sends the item with this name.
				programInfo.channelName = getString(R.string.tv_push_name);
				scrollChild.setTag(programInfo);
				scrollChild.setOnClickListener(this);
				// Each row id is a fixed base plus the row index, e.g. the third row gets base +
				// 2. This lets handleMessage find a row from its index alone.
				scrollChild.setId(2066874373 + idx);
				parent.addView(scrollChild);

				View item_line = new View(this);
				// The divider is 0.5 dp high, converted to pixels for this screen.
				android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, CommonUtils2.dipToPx(this, 0.5F));
				item_line.setLayoutParams(params);
				item_line.setBackgroundResource(R.drawable.line_all);
				parent.addView(item_line);

				TextView subTypeView = (TextView) scrollChild.findViewById(R.id.tujian_sub_type_v);
				String subtype = programInfo.subType;
				// Subtype "0" shows the video label and "A" shows the special-subject label. Any
				// other non-null value leaves the label as the layout defines it, and null hides
				// it.
				if (subtype != null) {

					if (subtype.equalsIgnoreCase("0") || subtype.equalsIgnoreCase("A")) {
						subTypeView.setVisibility(View.VISIBLE);
					}

					if (subtype.equalsIgnoreCase("0")) {
						subTypeView.setText(getResources().getString(R.string.vedio));
						subTypeView.setBackgroundResource(R.drawable.video_icon);
					} else if (subtype.equalsIgnoreCase("A")) {
						subTypeView.setText(getResources().getString(R.string.advname));
						subTypeView.setBackgroundResource(R.drawable.special_subject);
					}
				} else {
					subTypeView.setVisibility(View.GONE);
				}
				idx++;

			}
		}
		fromActivity = data.getString("from");
		channelIconUrl = data.getString("channeliconurl");
		title = program.title;
		publishTime = program.publishTime;
		if (publishTime != null) {
			this.timeText.setText(publishTime);
		}
		this.pageUrl = data.getString("url");

		// Gallery items come from the static ProgramInfo.items, not from this program. When that
		// list is null or empty, textItems is left unset and no gallery is built.
		ArrayList items = ProgramInfo.items;
		if (null != items) {
			if (items.size() > 0) {
				textItems = new SectionItem[items.size()];
			}
		}
		for (int i2 = 0; items != null && i2 < items.size(); ++i2) {
			SectionItem item = new SectionItem();
			item.caption = ((AppListBean) items.get(i2)).caption;
			item.description = ((AppListBean) items.get(i2)).description;
			item.imageUrl = ((AppListBean) items.get(i2)).imageUrl;
			item.detail = ((AppListBean) items.get(i2)).detail;
			textItems[i2] = item;
		}
		// The message text is the program description followed by the first item's description,
		// when one exists.
		StringBuffer msgBuffer = new StringBuffer();
		msgBuffer.append(program.description);
		if ((textItems != null) && (textItems.length > 0)) {
			String headStr = textItems[0].description;
			if (headStr != null)
				msgBuffer.append(headStr);
			setMessageText(msgBuffer.toString());
			setupGallery(textItems);
		}else{
			setMessageText(msgBuffer.toString());
		}
		showFavorite = data.getBoolean("show");
		// Only when the "show" extra is true is the local database asked whether this program id
		// is stored.
		if(showFavorite){
			DatabaseManager db = new DatabaseManager(context);
			db.openDatabase();
			// A count of 0 means the program is not stored and shows favorite_down; any other
			// count shows favorite.
			int count = db.checkFeedByPid(program.id);
			if (count == 0) {
				favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.favorite_down));
			} else {
				favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.favorite));
			}
			db.close();
		}else{
			favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.favorite_down));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		
		Logger.info("TextPage", "onMessage() obj:" + msg.obj + ",msg:" + msg.what);
		super.handleMessage(msg);
		
		switch(msg.what) {
		// The comment count arrives as a String in obj. A null or "0" value hides the count
		// button; any other value is shown on it.
		case 528:
			if (msg.obj != null) {
				String countNo = (String) msg.obj;
				Button commentButton = (Button) findViewById(R.id.text_prompt);
				// When updateCommentVisibility returns false, the count button is left untouched.
				if (!CommonUtils2.updateCommentVisibility(this, program))
					return;
				if (commentButton != null) {
					if (countNo == null || countNo.equalsIgnoreCase("0")) {
						commentButton.setVisibility(View.GONE);
					} else {
						commentButton.setVisibility(View.VISIBLE);
						commentButton.setText(countNo);
					}
				}
			}
			break;
		case 256: 
			if (msg.obj instanceof Boolean) {
				// An arg1 of -1 marks a gallery image, so the adapter redraws. A value of 0 or
				// more is a recommendation row: its image is requested again and set on the view
				// whose id is base + arg1.
				if (galleryAdapter != null && msg.arg1 == -1) {
					galleryAdapter.notifyDataSetChanged();
				}
				if (msg.arg1 >= 0) {
					if (this.recommendList != null && recommendList.size() > 0) {
						if (msg.arg1 != -1) {
							ProgramInfo programInfo = (ProgramInfo) recommendList.get(msg.arg1);
							Drawable drawable2 = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(programInfo.picIconUrl, Constants.imageType), this, this,
									256, msg.arg1);
							if (drawable2 != null) {
								ViewGroup parent = (ViewGroup) findViewById(2066874373 + msg.arg1);
								parent.findViewById(R.id.reco_img).setBackgroundDrawable(drawable2);
							}
						}
					}
				}
			}
			break;
		case 521:
			Toast.makeText(this, this.getString(R.string.SessionToke), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the gallery URL list when the screen is destroyed.
		if (imageUrls != null) {
			imageUrls.clear();
			imageUrls = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Logger.info("TextPage", "onItemClick() view:" + view + ",parent:" + parent);
		// Only gallery clicks open a picture, and the item view must contain item_image.
		if (parent instanceof Gallery)
			openPicture((ImageView) ((ViewGroup) view).findViewById(R.id.item_image), position);
	}

	/**
	 * selection indexes imageUrls and must be in range, and a null or blank URL opens nothing.
	 * PictureActivity receives the title, the chosen URL, all items and all URLs.
	 */
	public void openPicture(ImageView imageView, int selection) {
		String imageUrl = (String) imageUrls.get(selection);
		if (null == imageUrl || imageUrl.trim().length() < 1) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, PictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", titleText.getText().toString());
		bundle.putString("url", imageUrl);
		bundle.putSerializable("text_set", textItems);
		bundle.putStringArrayList("urls", imageUrls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Shows the 1-based position and that item's caption, e.g. position 1 of 3 shows "2/3".
		this.pageText.setText((position + 1) + "/" + imageUrls.size());
		this.contentText.setText(textItems[position].caption);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If showWaitDialog(this, false) returns true, the back press is consumed here and
			// nothing else runs.
			if(CommonUtils2.showWaitDialog(this, false)) return true;
			  // Depending on the "from" extra, back also starts MainView. From EpgMenuActivity it
			  // passes the channel icon URL, from SelfOptionActivity it passes that name, and from
			  // "sy" it passes null. Any other value starts nothing.
			  if (fromActivity != null && fromActivity.equals("EpgMenuActivity")) {
				  Intent intent = new Intent(TextPage.this, MainView.class);
    	    	   	intent.putExtra("channeliconurl", channelIconUrl);
    	    	   	startActivity(intent);
		       } else if (fromActivity != null && fromActivity.equals("SelfOptionActivity")) {
		    	    Intent intent = new Intent(TextPage.this, MainView.class);
    	    	   	intent.putExtra("channeliconurl", "SelfOptionActivity");
    	    	   	startActivity(intent);
	       	   } else if (fromActivity != null && fromActivity.equals("sy")) {
	       		   	Intent intent =  new Intent(TextPage.this, MainView.class);
	    	    	   intent.putExtra("channeliconurl", (String) null);
    	    	   	startActivity(intent);
	       	   } 
		      // The gallery URLs are added to the shared back stack. If Constants.backHandler
		      // exists, TextPageUrlsTask processes that stack 500 ms later.
		      if (imageUrls != null && imageUrls.size() > 0) {
	    	    	Constants.backStack.addAll(imageUrls);
	    	    	if(Constants.backHandler!=null){
	    	    		Constants.backHandler.postDelayed(new TextPageUrlsTask(this, Constants.backStack), 500);
	    	    	}
		      }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onPause() {
		System.gc();
		ReportManager.reportActivity("TextPage");
		super.onPause();
	}

	@Override
	protected void onResume() {
		// NetSender2.callback points at this screen on every resume, and TextPageResumeTask runs
		// on a new thread rather than inside onResume.
		NetSender2.callback = this;
		
		new Thread(new TextPageResumeTask(this)).start();
		ReportManager.markEventTime();
		super.onResume();
	}
	
	private View.OnClickListener favoriteClickListener = new TextPageFavoriteListener(this);

	@Override
	public void onImageFailed(String id, String url) {
		Logger.error("imageLoadError", "imageLoadError");
	}

	@Override
	public void onImageLoaded(CachedImage image, Bitmap bmp) {
		// A null bitmap is ignored. Otherwise TextPageImageRunnable is posted to the gallery view,
		// so it runs on the UI thread.
		if (bmp != null) {
			gallery.post(new TextPageImageRunnable(this, image, bmp));
		}
	}

}
