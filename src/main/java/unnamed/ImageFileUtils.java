/*
 * Stores images fetched by URL as files in app-private storage and loads them back as Drawables.
 * Each URL maps through DataCache.toCacheKey to a file name resolved by getFileStreamPath.
 * saveDrawableFromUrl2 downloads into a ".tmp" file, renames it into place, then records the
 * URL-to-path mapping in DataCache. loadDrawable decodes that file when it exists. readWbscConfig
 * separately reads a properties file on external storage to set logEnabled.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class ImageFileUtils {
    /**
     * Written only by readWbscConfig, and false after any failure to read the file.
     */
    public static boolean logEnabled = false;

    /**
     * logEnabled becomes true only for a "logprint" value of exactly "true". The "wbsc" value is
     * returned only when longer than 4 characters; otherwise, or when the file is missing, the
     * result is null.
     */
    public static String readWbscConfig() {
        try {
            Properties properties = new Properties();
            String filePath = "//sdcard/wonhot.properties";
            File propertyFile = new File(filePath);
            FileInputStream fis = new FileInputStream(propertyFile);
            try {
                properties.load(fis);
            } finally {
                fis.close();
            }
            String sLog = properties.getProperty("logprint");
            String w = properties.getProperty("wbsc");
            if ("true".equals(sLog)) {
                logEnabled = true;
            } else {
                logEnabled = false;
            }
            if (w != null && w.length() > 4) {
                return w;
            }
        } catch (Exception ex) {
            logEnabled = false;
        }
        return null;
    }

    /**
     * Returns true only when this call wrote the file and it exists after the rename. A blank URL,
     * no path, an existing file or an IO failure all give false.
     */
    public static final boolean saveDrawableFromUrl2(Context ctx, String url) {
        boolean rs = false;
        Logger.debug("CommonUtils", "saveDrawableFromUrl() url:" + url);

        if (url == null || url.trim().length() <= 0) {
            return rs;
        }

        String filePath = getFilePath(ctx, url);
        if (filePath == null) {
            return rs;
        }
        // A file that is already present also ends the call with false, the same result as a
        // failure.
        if (fileExists(filePath)) {
            Logger.debug("CommonUtils",
                    "loadThumbnailDrawableFromUrl() ImageCache.containsURL() =true filePath:"
                            + (filePath));
            return rs;
        }
        try {
            String fileName = DataCache.toCacheKey(url);
            // Writing under a temporary name keeps a partial download away from the final path
            // that fileExists and loadDrawable check.
            String tmpName = fileName + ".tmp";

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            InputStream ins = conn.getInputStream();
            FileOutputStream fos = ctx.openFileOutput(tmpName, Context.MODE_PRIVATE);
            try {
                int len = -1;
                byte[] buffer = new byte[1024];
                // Uses > 0 rather than != -1, so a read returning 0 also ends the copy.
                while ((len = ins.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);

                }
            } catch (IOException e) {
                // On a copy failure the temp file is deleted and the exception is rethrown; the
                // finally block closes the streams, and the outer catch logs the exception and
                // returns false.
                ctx.deleteFile(tmpName);
                throw e;
            } finally {
                fos.close();
                ins.close();
                conn.disconnect();
            }
            File tmpFile = ctx.getFileStreamPath(tmpName);
            String tmpPath = tmpFile.getAbsolutePath();
            // The rename result is ignored; success is judged by checking the final path just
            // after.
            ImageFileUtils.renameFile(tmpPath, filePath);
            rs = fileExists(filePath);
            Logger.debug("CommonUtils",
                    "loadThumbnailDrawableFromUrl() ImageCache.containsURL() =false filePath:"
                            + (filePath) + ",fileName:" + fileName + ",rs:" + rs);
            if (rs) {
                // Only the first mapping for a URL is stored, and later saves keep it.
                if (!DataCache.containsKey(ctx, url)) {
                    DataCache.putString(ctx, url, filePath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return rs;
    }

    public static boolean fileExists(String filepath) {
        File file = new File(filepath);
        return file.exists();

    }

    /**
     * Returns true whenever the old file exists, even when the new path already existed and no
     * rename was attempted, or when renameTo failed.
     */
    public static boolean renameFile(String oldFilepath, String newFilepath) {
        File oldFile = new File(oldFilepath);
        Logger.debug("CommonUtils", "reNameFile() oldFilepath:" + oldFilepath);
        if (!oldFile.exists()) {
            Logger.debug("CommonUtils", "reNameFile() oldfile !exist().");
            return false;
        }
        File newFile = new File(newFilepath);
        if (!newFile.exists()) {
            oldFile.renameTo(newFile);
            Logger.debug("CommonUtils", "reNameFile() newfile !exist() changed! newFilePath:"
                    + newFilepath);
        }
        return true;
    }

    /**
     * Reads local storage only: returns null for a blank URL, a missing file or a decode
     * exception, and never starts a download.
     */
    public static final Drawable loadDrawable(Context ctx, String url) {

        Drawable dr = null;
        if (url == null || url.trim().length() <= 0) {
            return dr;
        }

        String filePath = getFilePath(ctx, url);

        if (filePath == null || (!fileExists(filePath))) {

            return dr;
        }

        try {

            dr = Drawable.createFromPath(filePath);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return dr;
    }

    /**
     * Returns the app-private path named by the cache key, or null when the key or ctx is null;
     * the file need not exist yet.
     */
    public static String getFilePath(Context ctx, String url) {
        String filePath = null;

        String filename = DataCache.toCacheKey(url);
        if (filename != null && ctx != null) {
            File file = ctx.getFileStreamPath(filename);
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }
}
