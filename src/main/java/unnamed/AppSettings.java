/*
 * Holds app-wide state in static fields and persists a few settings in the private preferences of
 * the activity in Wonhot.instance, either directly or via CommonUtils2, so that instance must
 * exist before those methods run. setAllAds sets the pool that pickAds draws up to five ads from.
 * WaitDialogHandler, reached through waitHandler, notifies and clears resultListener when it hides
 * the wait dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalretra.app.Wonhot;

import java.util.ArrayList;
import java.util.Collections;

public class AppSettings {
	
	public static String 		topicTemplate = "";
	public static String 		bannerText = "";
	public static String 		logoText = "";
	public static String 		shareText = "";
	public static String 		versionText = "";
	public static String 		channelText = "";
	public static String 		openedProgramUrl = "";
	public static int			moreGroupIndex = 0;
	public static int			adIndex = 0;
	public static String		clientUrl = "";
	public static String		channelListMode = "";
	public static String		searchKey = "";
	public static int			searchTotalPages = 0;
	public static int			searchNextPage = 1;
	public static int			adFlag = 0;
	
	/**
	 * pickAds clears and refills this one list, so a list it returned earlier changes on the next
	 * pick.
	 */
	private static ArrayList 	pickedAds = new ArrayList();
	private static ArrayList	allAds = new ArrayList();
	/**
	 * When 1, the next pickAds call just resets it to 0 and returns null.
	 */
	public static int			pickPending = 0;
	
	public static ImageCallback2 resultListener = null;
	public static String		pendingAction = "";
	/**
	 * Made with the no-argument constructor at class initialization, so it uses the Looper of that
	 * thread.
	 */
	public static Handler		waitHandler = new WaitDialogHandler();

	// the channel, program and page that the program last opened belongs to
	public static String		channelId = "";
	public static String		subChannelId = "";
	public static String		contentId = "";
	public static String		productCode = "";
	public static String		url = "";
	public static String		openUrl = "";
	public static String		currentUrl = "";
	public static String		userId = "";
	
	public static void saveClientId(long clid){
		Activity ac = Wonhot.instance;
		SharedPreferences msets = ac.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = msets.edit();
		editor.putLong("clid", clid);
		editor.commit();
	}
	
	public static void saveByOrder(String byorder){
		Activity ac = Wonhot.instance;
		SharedPreferences msets = ac.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = msets.edit();
		editor.putString("byorder", byorder);
		editor.commit();
	}
	
	public static String getByOrder(boolean reset){
		Activity ac = Wonhot.instance;
		SharedPreferences msets = ac.getPreferences(Context.MODE_PRIVATE);
		if(reset){
			// Clearing removes every key in this preferences file, clid included, so
			// getByOrder(true) returns the empty default.
			msets.edit().clear().commit();
		}
		return msets.getString("byorder", "");
	}
	
	public static void setAllAds(ArrayList ads){
		if(ads != null && ads.size() > 0){
			// Stores the caller's list itself, so the shuffle in pickAds reorders it too; null or
			// empty input empties the current pool instead.
			allAds = ads;
		}else if(allAds != null){
			allAds.clear();
		}
	}
	
	// 随机挑选最多5条广告
	public static ArrayList pickAds(int startnum){
		ArrayList rval = null;
		if(pickPending == 1){
			pickPending = 0;
		}else{
			if(pickedAds != null && pickedAds.size() > 0){
				pickedAds.clear();
			}
			if(allAds != null && allAds.size() > 0){
				if(allAds.size() <= 5){
					pickedAds.addAll(allAds);
				}else{
					// Shuffles the pool in place and takes the first five, e.g. 8 ads give 5 of
					// them at random; a pool of 5 or fewer is copied whole.
					Collections.shuffle(allAds);
					for(int i=0; i<5; i++){
						pickedAds.add(allAds.get(i));
					}
				}
			}
			rval = pickedAds;
		}
		return rval;
	}
	public static void saveNoteFlag(boolean flag, Context context){
		CommonUtils2.putPrefBoolean("note", flag, context);
	}
	public static boolean isWifiDown(){
		Activity ac = Wonhot.instance;
		SharedPreferences msets = ac.getPreferences(Context.MODE_PRIVATE);
		return msets.getBoolean("wifidown", false);
	}
	public static boolean getNoteFlag(Context context){
		return CommonUtils2.getPrefBoolean("note", true, context);
	}
	public static int getGaob(){
		return CommonUtils2.getPrefInt("gaob", 0, Wonhot.instance);
	}
	
	public static void saveGaob(int c){
		CommonUtils2.putPrefInt("gaob", c, Wonhot.instance);
	}
	
	public static long getClientId(){
		Activity ac = Wonhot.instance;
		SharedPreferences msets = ac.getPreferences(Context.MODE_PRIVATE);
		// Returns 0 when saveClientId has never run.
		return msets.getLong("clid", 0);
	}
}
