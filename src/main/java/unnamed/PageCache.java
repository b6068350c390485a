/*
 * Process-wide in-memory cache of byte arrays keyed by string, with a rough size cap. saveData
 * adds each entry's length to cachedBytes. Once the total exceeds Constants.pageCacheMaxBytes, the
 * next save empties the whole cache first. getData returns null for blank keys and for missing or
 * empty entries.
 */
package unnamed;

import android.text.TextUtils;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.Hashtable;

public class PageCache {
   private  static  PageCache instance;
   public static  String TAG="PageCache";
   private Hashtable cache;
   private int cachedBytes;
   
   private PageCache(){
	   cache=new Hashtable();
   }
   public static PageCache getInstance(){
	   if(instance==null){
		   instance=new PageCache();
	   }
	   return instance;
   }
   
   public static void clearAll(){
	   for(int i= getInstance().cache.size();i>=0;i--){
		   getInstance().cache.remove(Integer.valueOf(i));
	   }
	   getInstance().cache.clear();
	   getInstance().cache=null;
	   getInstance().cache=new Hashtable();
   }
   
   public void saveData(String key,byte[] data){
	   if(!TextUtils.isEmpty(key)&&data!=null&&data.length>0){
		   trimCache();
	       cache.put(key, data);
	       cachedBytes+=data.length;
	       Logger.info(TAG,"save data,url="+key);
	   }
	 	  
   }
   public byte[] getData(String key){
	   byte[] data=null;
	   if(key!=null&&key.trim().length()>0){
		   data=(byte[])cache.get(key);
		   if(data==null||data.length<=0){
			   data=null;
		   }else{
			   Logger.info(TAG,"get data from cache ,url="+key);
		   }
	   }
	   return data;
   }
   /**
    * The check runs before the put, so the total can go past the limit by one entry. With limit
    * 1000 and 900 stored, saving 500 leaves 1400, and the next save clears everything.
    */
   public void trimCache(){
	   if(cachedBytes > Constants.pageCacheMaxBytes){
		   Logger.info(TAG, "clear all cahce....");
		   cache.clear();
		   cachedBytes=0;
	   }
												
   }
   
   public boolean containsUrl(String key){
	   boolean rs=false;
	   if(TextUtils.isEmpty(key)){
		   return rs;
	   }
	   if(cache.size()>0){
		   if(key.startsWith("http://")){
			   key=key.substring(7);
		   }
		   Object dt=cache.get(key);
		   rs=dt!=null?true:false;
	   }
	return rs;
	   
   }
}
