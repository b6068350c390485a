/*
 * Holds one image URL and its decoded bitmap, loads the bitmap from disk or network, and reports
 * the outcome to registered ImageCallback objects. load() runs only while at least one callback is
 * not cancelled; it sets state to 1, calls loadBitmap, sets state to 2, then notifies the
 * callbacks. loadBitmap tries the cache directory, then the "_temp" directory, then up to two
 * network reads, and saves a network result into "_temp" as a JPEG.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Md5Hasher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class CachedImage
{
    public Context context;

    public Bitmap bitmap;

    public String url = "";
    
    public String urlSuffix = "";
    
    /**
     * Read by load(): when false, load returns false even if a bitmap was decoded.
     */
    public boolean usable = true;

    /**
     * Holds ImageCallback objects; entries are cast on read and null entries are skipped.
     */
    private Vector callbacks = new Vector();

    /**
     * load() sets this to 1 while loading and to 2 afterwards.
     */
    public byte state = 0;

    public String tag = "ImageHolder";
    
    /**
     * Sources larger than this are decoded with inSampleSize 2, that is, half width and half
     * height. Example: a 300 KB file exceeds 204800 bytes and is decoded with a quarter of the
     * pixels.
     */
    private int sampleThreshold = 200 * 1024;

    private Bitmap loadBitmap(String thisUrl) throws IOException
    {
   	 Bitmap bitmap = null;
   	 // URLs shorter than 9 characters yield null without any disk or network access.
   	 if(thisUrl == null || thisUrl == "" || thisUrl == " " || thisUrl.length() < 9 )
		 return bitmap;
   	 BitmapFactory.Options opts = new BitmapFactory.Options();
   	 String fileName = AppUtils.normalizeUrl(thisUrl);
   	// Cache files in both directories are named by the MD5 of the URL plus ".jpg"; urlSuffix is
   	// not part of the name.
   	String md5_temp=Md5Hasher.md5Of(thisUrl);
			if (this.context != null) {
				// 判断文件加载图片
				if (fileName != null && fileName.trim().length() > 0 && AppUtils.fileExists(context, UserInfo.getInstance().cacheDir + "/" + md5_temp + ".jpg")) {
						FileInputStream is = new FileInputStream(UserInfo.getInstance().cacheDir + "/" + md5_temp + ".jpg");
						
						if(is!=null){
							// available() on a file stream is taken here as the file size.
							int len = is.available();
							
							// An empty or oversized file is deleted, and control falls through to
							// the temp directory and then the network.
							if(len == 0 || len >= Constants.maxImageBytes){//若图片太大导至oom，则不读取图片缓存到本地，直接加载显示图片
								is.close();
							
								try {
									
									new File(UserInfo.getInstance().cacheDir + "/" + md5_temp + ".jpg").delete();
									
								} catch (Exception ex) {
									ex.printStackTrace();										
								}
							}else{
								bitmap = null;
								try{
								if (len > sampleThreshold) {
									opts.inSampleSize = 2;
								}
								
								try {
									bitmap = BitmapFactory.decodeStream(is, null, opts);
								} catch (OutOfMemoryError oom) {
									bitmap = null;
									System.gc();
								}
							
								is.close();
								// Returns even when decoding gave null, so a file in the main
								// cache that cannot be read yields null without trying the
								// network.
								return bitmap;
								}catch(OutOfMemoryError oom){
									oom.printStackTrace();
								}
							}
					   }
			  }
				
				if (md5_temp != null && md5_temp.trim().length() > 0 && AppUtils.fileExists(context, UserInfo.getInstance().cacheDir + "_temp" + "/" + md5_temp + ".jpg")) {
					// 判断临时目录中的文件加载图片
						FileInputStream is = new FileInputStream(UserInfo.getInstance().cacheDir
								+ "_temp" + "/" + md5_temp + ".jpg");
						if(is!=null){
							int len = is.available();
							if(len == 0 || len >= Constants.maxImageBytes){//若图片太大导至oom，则不读取图片缓存到本地，直接加载显示图片
								is.close();
							}else{
								if (len > sampleThreshold) {
									opts.inSampleSize = 2;
								}
								try {
									bitmap = BitmapFactory.decodeStream(is, null, opts);
								} catch (OutOfMemoryError oom) {
									System.gc();
									is.close();
									// Running out of memory on the temp file returns null without
									// trying the network.
									return bitmap;
								}
							
								is.close();
								if (bitmap != null)
									return bitmap;
								// A file that decoded to null is deleted, so the next attempt
								// fetches the image again.
								new File(UserInfo.getInstance().cacheDir + "_temp" + "/" + md5_temp + ".jpg").delete();
							}
						}
				}
			}
    	
		// 网络加载，最多尝试两次
		for (int i = 0; i < 2; i++) {
	    	    try {
	    			// urlSuffix is appended only for the network request.
	    			InputStream is = NetAccessHelper.openStream(thisUrl + urlSuffix,true);
	    			if(is!=null){
	    			try {
						int len = is.available();
						if(len >= 0 && len <= Constants.maxImageBytes){//若图片太大导至oom，则不读取图片
							if (len > sampleThreshold) {//图片过大则进行缩放显示,并缓存到本地
								opts.inSampleSize = 2;
							}
							try {
								bitmap = BitmapFactory.decodeStream(is, null, opts);
								} catch (OutOfMemoryError oom) {
								System.gc();
							}
							
							
							// The decoded image is re-encoded as JPEG at quality 100 into the temp
							// directory, the same file that ImageManager.load reads directly.
							File file = new File(UserInfo.getInstance().cacheDir+"_temp");
							if(!file.exists())					
								file.mkdirs();
							BufferedOutputStream bos= new BufferedOutputStream(new FileOutputStream(new File(UserInfo.getInstance().cacheDir
									+ "_temp" + "/" + md5_temp + ".jpg")));
							try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							} finally {
							bos.close();
							}
							is.close();
							// Leaves the retry loop after a successful save. Any exception in this
							// try, including one from compress on a null bitmap, is swallowed and
							// the next attempt runs.
							break;
							}
	    			} finally {
	    				is.close();
	    			}
	    		}
	    		
	    	}catch (FileNotFoundException e) {
	    	} catch (Exception e) {
			}
		}
		
		// Runs on every path that reaches the end of the method, after success or after both
		// attempts.
		NetAccessHelper.closeConnections();

        return bitmap;
    }
    
    /**
     * With a null bitmap, every non-null callback gets onImageFailed with url and an empty thumb
     * URL, whether cancelled or not. With a bitmap, only callbacks that are not cancelled get
     * onImageLoaded.
     */
    public void notifyCallbacks(Bitmap bitmap)
    {
        for (int i = 0; i < callbacks.size(); i++)
        {
            ImageCallback callback = (ImageCallback)this.callbacks.elementAt(i);

            if(callback == null)
            	continue;
            if(bitmap == null)
            	callback.onImageFailed(url, "");
            else if (!callback.isCancelled())
            	callback.onImageLoaded(this, bitmap);
               
        }
    }

    public void addCallback(ImageCallback callback)
    {
        this.callbacks.addElement(callback);
    }

    /**
     * Returns false without loading when no callback is active. Otherwise it returns true only if
     * a bitmap exists and usable is still true. An exception from loadBitmap is discarded and
     * leaves the earlier bitmap in place.
     */
    public boolean load()
    {
         if(this.callbacks == null || this.callbacks.size() == 0 || !hasActiveCallback())
             return false;
   
         boolean result = true;
         try
         {
            this.state = 1;
            this.bitmap = loadBitmap(this.url);
        }
        catch (Exception e)
        {
        
        }
       
        this.state = 2;

        notifyCallbacks(this.bitmap);

        if(this.bitmap == null || !this.usable)
        {
            result = false;
        }

        return result;
    }

    /**
     * True as soon as one non-null callback reports that it is not cancelled; false for an empty
     * list.
     */
    public boolean hasActiveCallback()
    {
        for (int i = 0; i < this.callbacks.size(); i++)
        {
            ImageCallback callback = (ImageCallback)this.callbacks.elementAt(i);

            if(callback == null)
                continue;

            if(!callback.isCancelled())
                return true;
        }

        return false;
    }

	
}
