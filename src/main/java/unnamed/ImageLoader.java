/*
 * Front end for image loading. loadImage tries the local file cache through ImageFileUtils first.
 * On a miss for types 256, 257 or 263, it records the expected file path in DataCache and passes
 * the URL to the shared NetSender. Any other type returns null without doing work. getInstance
 * must run before the first miss, because it is what creates the static loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.HashMap;

public class ImageLoader {
    protected static ImageLoader instance;

    /**
     * One shared sender for all callers, created by initLoader.
     */
    public static NetSender loader;

    private static HashMap cacheMap;

    public ImageLoader() {
        cacheMap = new HashMap();
    }

    public static Drawable loadImage(String url, Context context,
                                     ImageCallback2 handler, int buType, int arg) {

        // The endsWith check keeps imgLevel from being appended twice to a URL that already
        // carries it.
        if (url != null && !url.endsWith(Constants.imgLevel)) {
            url = CommonUtils2.appendAdParam(url, Constants.imgLevel);
            Logger.debug("StaticMod", "LoadImage() xx,add imgLevel, url:" + url);
        }


        Drawable dr;
        switch (buType) {
            case 256:
            case 257:
            case 263:
                dr = ImageFileUtils.loadDrawable(context, url);
                // A URL whose path is already recorded in DataCache is not requested again while
                // its file is still missing, so an image in flight is not fetched twice; that case
                // returns null.
                if (dr == null && !(DataCache.containsKey(context, url))
                        && url != null && url.trim().length() > 0) {
                    if (!DataCache.containsKey(context, url)) {
                        String filepath = ImageFileUtils.getFilePath(context, url);
                        DataCache.putString(context, url, filepath);

                    }
                    Logger.debug("StaticMod", "LoadImage() url:" + url);
                    // The image arrives later through the handler, and this call returns null.
                    loader.loadImage(url, handler, context, buType, arg);
                } else {
                    return dr;
                }
                break;
            default:

                break;
        }

        return null;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
            initLoader();
        }
        return instance;
    }

    private static void initLoader() {
        if (loader == null) {
            loader = new NetSender();
        }

    }

    /**
     * Each call builds a new RequestDispatcher and returns its result.
     */
    public ImageResult requestImage(String url,
                                    ImageCallback2 handler, int type, int tag) {

        RequestDispatcher requestDispatcher = new RequestDispatcher();
        return requestDispatcher.dispatch(url, handler, type,
                tag);
    }

}
