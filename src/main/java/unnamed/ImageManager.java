/*
 * Tracks image loads in a static table that maps URL to CachedImage, plus a list of URLs in
 * insertion order. load returns an existing entry at once or decodes the temp-directory file;
 * otherwise it starts a thread that registers an empty entry through addImage. evictOne later
 * picks the first registered entry with an active callback and loads it on the calling thread.
 * recycle and clearAll free bitmaps and drop entries.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.Md5Hasher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class ImageManager
{

	/**
	 * Shared by all threads; each Hashtable method is synchronized on its own.
	 */
	public static Hashtable cache = new Hashtable();
	/**
	 * URLs in the order they were added. The list may hold duplicates, and evictOne removes only
	 * the first occurrence.
	 */
	public static List keys = new ArrayList();
	/**
	 * Reset to 0 by clearAll and compared against Constants.maxCacheCount in load.
	 */
	public static int loadCount = 0;
	
	public static CachedImage get(String key)
    {
		if(cache!=null && cache.containsKey(key)){
			return (CachedImage) cache.get(key);
		}
		return null;
		
	}
	/**
	 * Walks keys in order and returns the first entry that has an active callback, or null.
	 */
	public static CachedImage findPending(){
		if(cache.size()>0&&keys.size()>0){
			for(int i = 0; i<keys.size(); i++){
         		String key = (String)keys.get(i);
         		CachedImage pending = ImageManager.get(key);
         		if(pending != null && pending.hasActiveCallback())
         		{
         			return pending;
         		}
         	}
		}
		return null;
	}
	/**
	 * Returns the existing entry on a hit, or a new entry decoded from the temp file whose
	 * callbacks were already notified. It returns null when the image must be fetched in the
	 * background.
	 */
	public static final CachedImage load(String url,
			ImageCallback callback, String imageUrlSuffix) {
		CachedImage imageHolder = null;
		if (url == null) {
			return imageHolder;
		}
		
		
		if (loadCount >= Constants.maxCacheCount) {
			keys.size();
		}
		
		// A cached entry is returned as is, even with a null bitmap; while it has no bitmap, this
		// call's callback is attached to it.
		if(cache!=null && cache.containsKey(url)){
				
			imageHolder = (CachedImage)cache.get(url);
				if(imageHolder!=null&&imageHolder.bitmap==null){
					imageHolder.addCallback(callback);
				}
			return imageHolder;
		}
    

		
        // This is the same MD5-based file name that CachedImage writes after a network fetch.
        String md5_temp = Md5Hasher.md5Of(url);
       FileInputStream fis = null;
        try
        {
        	File file = new File(UserInfo.getInstance().cacheDir + "_temp" + "/" + md5_temp + ".jpg");
        	if (file != null && file.exists()) {
        		fis = new FileInputStream(UserInfo.getInstance().cacheDir + "_temp" + "/" + md5_temp + ".jpg");
        	}
        	if (fis != null) {
        		    
        			imageHolder = new CachedImage();
        			imageHolder.url = url;
        			// Precondition: the callback must also be a Context, because it is cast here.
        			imageHolder.context = (Context)callback;
        			imageHolder.addCallback(callback);
        			imageHolder.bitmap = BitmapFactory.decodeStream(fis);
        			// A file that does not decode falls back to the background path, and the file
        			// is left in place.
        			if (imageHolder.bitmap == null) {
        				(new Thread(new ImageLoadTask(url, callback, imageUrlSuffix))).start();
        				return null;
        			}
        			keys.add(imageHolder.url);
        			cache.put(imageHolder.url, imageHolder);
        		    // Callbacks are notified on the caller's thread before this method returns.
        		    imageHolder.notifyCallbacks(imageHolder.bitmap);
        	} else {
                (new Thread(new ImageLoadTask(url, callback, imageUrlSuffix))).start();
                return null;
        	}
		
            
		} catch (FileNotFoundException e) {
			// 本地缓存打开失败时改为后台加载
			(new Thread(new ImageLoadTask(url, callback, imageUrlSuffix))).start();
			return null;
		}
		finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e1)
                {
                	e1.printStackTrace();
                }
            }
        }	
		
		return imageHolder;
	}

	/**
	 * Synchronized on the class, so concurrent tasks register entries one at a time. A second
	 * entry for the same URL replaces the first in cache, while keys gains another copy.
	 */
	synchronized static void addImage(String url,
			ImageCallback callback, String imageUrlSuffix) {
	
		CachedImage imageHolder = new CachedImage();
		
		if(url.contains("selfadaimg"))
		{ 
			// The suffix is kept only for URLs containing "selfadaimg"; every other URL is fetched
			// without it.
			imageHolder.urlSuffix = (imageUrlSuffix == null || imageUrlSuffix == "")?"":imageUrlSuffix;
		}
		else
		{
			imageHolder.urlSuffix = "" ;
		}
		
		imageHolder.url = url;
		imageHolder.context = (Context)callback;
		imageHolder.addCallback(callback);
		keys.add(imageHolder.url);
        cache.put(imageHolder.url, imageHolder);

		// Registration above happens whether or not netSender is set.
		if(Wonhot.netSender!=null)
			Wonhot.netSender.sendImage(-1, true);
	}

	/**
	 * Recycles and removes each cached entry whose URL appears in pList, then resets
	 * Constants.pendingList. Removal runs after the loop so the table does not change while its
	 * key set is iterated. The static keys list is not touched, so those URLs stay in it.
	 */
	public static synchronized void recycle(List pList) {
		// This local list hides the static keys field; it only collects the URLs to remove.
		List<Object> keys = new ArrayList<Object>();
		if(cache!=null){
			int si=cache.size();
			try{
				Logger.info("CCC", "si="+si);
				if(si>0){
			Set set = cache.keySet();
			for (Object key : set) {
				CachedImage node = (CachedImage) cache.get(key);
							
				if(node!=null&&pList!=null&&pList.size()>0){
					for(String s:(List<String>)pList){
						if(s.equals((String)key)){
				            if (node.bitmap != null && !node.bitmap.isRecycled())
				            {
				         	   node.bitmap.recycle();
				         	   node.bitmap = null;
				            }
				             keys.add(key);
						}
					}
				}
    		}
			
			if(keys!=null&&keys.size()>0){
				for(Object m:(List) keys){
					cache.remove(m);
				}
			}
			Constants.pendingList=new ArrayList();
			
		}
			}catch(Exception e){
				
				
			}
		}
	}
	  /**
	   * Loads the first pending entry on the calling thread and returns true when one was tried. A
	   * failed load drops the entry from the table and a successful one stays cached; either way
	   * one copy of its URL leaves keys.
	   */
	  public static boolean evictOne() 
	{
		    boolean flag = false;
	        if (keys.size() > 0)
	        {
	            CachedImage pending = findPending();
	            if (pending != null && pending.hasActiveCallback())
	            {
	            	
	                if(!pending.load())
	                {
	                	ImageManager.cache.remove(pending.url);
	                }
	                ImageManager.keys.remove(pending.url);
	                flag = true;
	            }
	        }
	        return flag;
	 }
	/**
	 * Recycles every bitmap, then replaces the table and the key list with new empty ones and
	 * resets loadCount.
	 */
	public static void clearAll(){
		CachedImage node = null;
		if(cache!=null){
			Set set = cache.keySet();
			for (Object key : set) {
				node = (CachedImage) cache.get(key);
				 if (node != null && node.bitmap != null && !node.bitmap.isRecycled())
		         {
					 	node.bitmap.recycle();
		         	    node.bitmap = null;
		         }
				
			}
			cache.clear();
			 loadCount = 0;
			cache=null;
			 cache = new Hashtable();
			keys=new ArrayList();
			
		
		}
	}

}
