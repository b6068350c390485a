/*
 * Shows a full-screen picture viewer that pages through a list of image URLs taken from the
 * launching Intent, with a fading toolbar and a save-to-disk action. onCreate reads the extras and
 * wires views, listeners and a gesture detector, and onResume draws the current url and shows the
 * toolbar. showPrevious and showNext move url one step within urls, flip showingSecond so the new
 * image goes into the other ImageView, then animate the ViewFlipper. postMessage, the
 * ImageCallback2 method, queues loader results on messageHandler, and handleMessage redraws the
 * picture at the index a message carries. url, urls and showingSecond are the shared state these
 * steps read and change.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.Constants;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.ReportManager;
import unnamed.UserInfo;

public class PictureActivity extends Activity implements ImageCallback2 {
    // title
    public String title = null;
    // toolbar
    ViewGroup toolbar;
    ImageView prevButton, nextButton, leftButton, rightButton; // control buttons
    TextView pageCount; // page number
    // left & right animations
    Animation transLeftIn, transLeftOut, transRightIn, transRightOut;
    // image flipper & image
    ViewFlipper imageFlipper;
    ImageView firstImage;
    ImageView secondImage;
    TextView titleText;
    GestureDetector gestureDetector;
    /**
     * False means showPicture fills firstImage and true means secondImage; it is toggled on every
     * page move so the new picture lands in the view the flipper is about to show.
     */
    boolean showingSecond; // for image flipper used
    // images
    public String url = null; // url to show
    /**
     * Filled from the "urls" extra; url is found in it with indexOf, so duplicate URLs always
     * resolve to their first position.
     */
    ArrayList urls = null;
    
    private Handler handler = new PictureHandler(this);
    
    private View.OnClickListener prevListener = new PicturePrevClickListener(this);
    private View.OnClickListener nextListener = new PictureNextClickListener(this);
    private View.OnClickListener leftListener = new PictureMenuClickListener(this);
    private View.OnClickListener rightListener = new PictureCloseClickListener(this);
    
    private Handler messageHandler = new PictureMessageHandler(this);

    /**
     * Returns without change when the list is empty, when url is first (index 0), or when url is
     * not in the list (indexOf gives -1).
     */
    final void showPrevious() {
        if (urls == null || urls.size() <= 0) {
            return;
        }

        int index = urls.indexOf(url);
        if (index <= 0) {
            return;
        }

        // show previous picture
        url = (String) urls.get(index - 1);
        // Toggled before showPicture so the picture is drawn into the view that the flipper brings
        // in, not the one on screen.
        showingSecond = !showingSecond;
        showPicture(url);

        // The flipper is advanced with showNext even when going back; only the right-hand
        // animation pair shows the direction.
        imageFlipper.setInAnimation(transRightIn);
        imageFlipper.setOutAnimation(transRightOut);
        imageFlipper.showNext();
    }

    /**
     * Asks ImageLoader for u with this activity as context and callback, passing u's list index so
     * a later callback can say which page finished; a null drawable leaves both views as they
     * were.
     */
    private void showPicture(String u) {
        if (urls != null) {
            Bitmap bitmap = null;

            if (urls != null) {
                int index = urls.indexOf(u);
                ImageLoader imageLoader = ImageLoader.getInstance();
                Drawable image = imageLoader.loadImage(u, this, this,
                        256, index);

                if (image != null) {
                    Bitmap picture = ((BitmapDrawable) image).getBitmap();
                    int w = picture.getWidth();
                    int h = picture.getHeight();

                    // scale narrow images up to the minimum width
                    if (w < Constants.minImageWidth) {
                        // Keeps the aspect ratio, e.g. with a minimum of 480 a 240x300 image gets
                        // scale 2.0 and becomes 480x600; images at or above the minimum are used
                        // as they are.
                        float scale = Constants.minImageWidth / (float) w;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);

                        picture = Bitmap.createBitmap(picture, 0, 0, w, h, matrix,
                                true);
                    }

                    if (picture != null && !picture.isRecycled()) {
                        if (!showingSecond) {
                            firstImage.setImageBitmap(null); // clear first
                            firstImage.setImageBitmap(picture);
                        } else {
                            secondImage.setImageBitmap(null); // clear first
                            secondImage.setImageBitmap(picture);
                        }
                    }
                }
            }

            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                if (w < Constants.minImageWidth) {
                    float scale = Constants.minImageWidth / (float) w;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                            true);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    if (!showingSecond) {
                        firstImage.setImageBitmap(bitmap);
                    } else {
                        secondImage.setImageBitmap(bitmap);
                    }
                }
            }

            // update page number
            pageCount.setText(new StringBuilder().append(urls.indexOf(u) + 1)
                    .append("/").append(urls.size()).toString());

            // Prev is disabled on the first page and next on the last, so a one-item list disables
            // both.
            if (urls.indexOf(url) == 0) {
                prevButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
            }

            if (urls.indexOf(url) == urls.size() - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Returns at the last index; if url is not in the list, indexOf gives -1 and this moves to the
     * first item.
     */
    final void showNext() {
        if (urls == null || urls.size() <= 0) {
            return;
        }

        int index = urls.indexOf(url);
        if (index >= urls.size() - 1) {
            return;
        }

        // show next picture
        url = (String) urls.get(index + 1);
        showingSecond = !showingSecond;
        showPicture(url);

        imageFlipper.setInAnimation(transLeftIn);
        imageFlipper.setOutAnimation(transLeftOut);
        imageFlipper.showNext();
    }

    /**
     * Fades in only from INVISIBLE; called while the toolbar is already visible it just restarts
     * the delay below.
     */
    final void showToolbar() {
        if (toolbar.getVisibility() == View.INVISIBLE) {
            Animation transIn = AnimationUtils.loadAnimation(this,
                    R.anim.fade_in);
            toolbar.startAnimation(transIn);
            toolbar.setVisibility(View.VISIBLE);
        }

        // hide the toolbar again after 2 seconds
        handler.removeMessages(100);
        // The removeMessages call before this leaves at most one pending message 100, so each call
        // pushes the deadline to 2000 ms after the latest call.
        handler.sendMessageDelayed(handler
                .obtainMessage(100),
                2000L);
    }

    /**
     * Leaves the toolbar INVISIBLE, the state showToolbar checks before fading it back in.
     */
    final void hideToolbar() {
        Animation transOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        toolbar.startAnimation(transOut);
        toolbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the current url's image as a JPEG at quality 100 into UserInfo's imageDir, under the
     * name AppUtils derives from url, then has the media scanner index the file and shows a toast.
     */
    final void saveImage() {
        final String fileName = AppUtils.getFileName(url);
        Logger.debug("PictureActivity", "save image, fileName: " + fileName);

        // check filename
        if (fileName == null || fileName.trim().length() <= 0) {
            return;
        }

        int retryTime = 0;
        // retry up to 3 times while the directory can be made
        do {
            try {
                File newFile = new File(UserInfo.getInstance().imageDir + "/" + fileName);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(newFile);

                ImageLoader imageLoader = ImageLoader.getInstance();
                // Index -1 because this load belongs to no page, so a later callback for it is
                // ignored by handleMessage.
                Drawable image = imageLoader.loadImage(url, this, this,
                        256, -1);

                if (image != null) {
                    Bitmap bm = ((BitmapDrawable) image).getBitmap();
                    boolean isSuccess = bm.compress(
                        Bitmap.CompressFormat.JPEG, 100, fos);
                    Logger.info("PictureActivity", "saveImage  isSuccess="
                            + isSuccess);
                } else {
                    // With no drawable, the file just created is closed and deleted so no empty
                    // file is left behind.
                    fos.close();
                    newFile.delete();
                    Toast.makeText(this, R.string.tip_image_save_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                fos.flush();
                fos.close();
    
                // Broadcasts the file URI so the media scanner adds the saved image to the
                // device's media store.
                App.getInstance().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(newFile)));
                Toast.makeText(this, R.string.tip_image_saved, Toast.LENGTH_SHORT)
                        .show();
                return;
            } catch (Exception e) {
                Logger.error("PictureActivity", "save picture exception:" + e);
                // After an exception, ensureDir decides the next step: if the directory can be
                // made the whole write is tried again, up to 3 tries in all; otherwise a failure
                // toast ends it.
                if (AppUtils.ensureDir(this,
                        UserInfo.getInstance().imageDir)) {
                    Logger.info("PictureActivity",
                            "make dir succeed, try once more");
                    retryTime++;
                } else {
                    Toast.makeText(this, R.string.tip_image_save_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } while (retryTime < 3);
    }

    /**
     * Packs the loader callback's msgId, arg1, arg2 and data into one Message on messageHandler.
     */
    @Override
    public void postMessage(int msgId, Object data, int arg1, int arg2) {
        messageHandler.sendMessage(messageHandler.obtainMessage(msgId,
                arg1, arg2, data));
    }

    /**
     * Only what 256 is acted on; arg1 is the list index passed to loadImage, so -1, as from
     * saveImage, or an index past the list's end draws nothing.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 256:
            int arg1 = msg.arg1;

            if (urls != null) {
                if (arg1 >= 0 && urls.size() > arg1) {
                    String data = (String) urls.get(arg1);
                    showPicture(data);
                }
            }
            break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any event the gesture detector handles is consumed here, before child views see it.
        if (gestureDetector.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // protect
        if (App.getInstance().ready == false) {
            try {
                finish();

                Intent intent = new Intent();
                intent.setClass(this, Wonhot.class);
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.error("PictureActivity", "on create");
        // window format
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.picture_view);

        Bundle bundle = getIntent().getExtras();
        // title, url and urls come from the extras; without a urls list showPicture does nothing,
        // so the screen stays blank.
        title = bundle.getString("title");
        url = bundle.getString("url");
        urls = bundle.getStringArrayList("urls");

        Logger.error("PictureActivity", "on create and init");
        // view
        firstImage = (ImageView) findViewById(R.id.imgView_1);
        secondImage = (ImageView) findViewById(R.id.imgView_2);
        imageFlipper = (ViewFlipper) findViewById(R.id.image_flipper);

        // toolbar ...
        toolbar = (ViewGroup) findViewById(R.id.pic_toolbar);
        prevButton = (ImageView) findViewById(R.id.pic_page_prev);
        prevButton.setOnClickListener(prevListener);
        pageCount = (TextView) findViewById(R.id.pic_page_count);
        nextButton = (ImageView) findViewById(R.id.pic_page_next);
        nextButton.setOnClickListener(nextListener);

        leftButton = (ImageView) findViewById(R.id.pic_btn_left);
        leftButton.setOnClickListener(leftListener);
        rightButton = (ImageView) findViewById(R.id.pic_btn_right);
        rightButton.setOnClickListener(rightListener);

        transLeftIn = AnimationUtils.loadAnimation(this, R.anim.trans_left_in);
        transLeftOut = AnimationUtils
                .loadAnimation(this, R.anim.trans_left_out);
        transRightIn = AnimationUtils
                .loadAnimation(this, R.anim.trans_right_in);
        transRightOut = AnimationUtils.loadAnimation(this,
                R.anim.trans_right_out);
        
        titleText = (TextView)findViewById(R.id.text_head);
        if (title != null) {
            titleText.setSelected(true);
            titleText.setText(title);
        }
        
        Button titleBack = (Button) findViewById(R.id.title_left);
        titleBack.setOnClickListener(new PictureExitClickListener(this));

        gestureDetector = new GestureDetector(this,
                new PictureGestureListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clearing and dropping the list makes any later showPicture or handleMessage call skip
        // its work.
        if (urls != null) {
            urls.clear();
            urls = null;
        }
        
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity("PictureActivity");

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the picture is redrawn and the toolbar shown again on returning
        // to this screen.
        showPicture(url);
        showToolbar();

        ReportManager.markEventTime();
        super.onResume();
    }
}
