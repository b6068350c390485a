/*
 * Wraps one writable SQLite database and offers read and write helpers for feeds, subscriptions,
 * permissions, messages, downloaded videos and apps, download report records, splash entries,
 * download actions and free program records. getInstance builds the shared instance once and calls
 * openDatabase, which sets the database field that every other method uses. Most queries copy
 * cursor rows into beans or counts and close the cursor themselves. The splash queries instead
 * hand back the open cursor. addVideoInfo and addAppInfo fall back to an update when their insert
 * throws, which gives insert-or-update behaviour keyed on videoId or appId.
 */
package com.dalretra.tykk.wonhot.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppBean;
import unnamed.DownloadBean;
import unnamed.ArticleBean;
import unnamed.DownloadAction;
import unnamed.ChannelBean;
import unnamed.DownloadInfo;

public class DatabaseManager {

	/**
	 * Shared instance set by the first getInstance call; the context from that first call is the
	 * one kept, and contexts passed on later calls are ignored.
	 */
	private static DatabaseManager instance = null;
	private String tag = "DataBaseRunDemo";
	private Context context = null;
	/**
	 * Writable handle set only by openDatabase; it stays null if opening throws.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Helper that owns the database; close releases the database through it.
	 */
	private DbOpenHelper dbHelper = null;



	/**
	 * The constructor does not open the database, so an instance built here needs openDatabase
	 * before any query; getInstance does this step itself.
	 */
	public DatabaseManager(Context context) {
		this.context = context;
	}
	
	public static DatabaseManager getInstance(Context context){
	
		// Lazy creation without locking; openDatabase runs only on this first call, so the result
		// of that one open is kept for every later caller.
		if(instance == null){
		
			instance  = new DatabaseManager(context);
			
			instance.openDatabase();
		
		}
		
		return instance;
	
	}

	/**
	 * delete videoInfo from database
	 */
	public void deleteVideoInfo(String videoId) {
	 
		
		Logger.log("tag","adduserdes删除");
	 	 // Any SQL error is swallowed, so the caller gets no sign of whether a row was removed.
	 	 try {
			 database.execSQL("delete from videoInfo where videoId=?",new Object[]{videoId}); 
			 Logger.log("tag","adduserdes删除2"+"");
		} catch (Exception e) {
		}
	}


	/**
	 * delete appInfo from database
	 */
	public void deleteAppInfo(String appId) {
		 Logger.log("tag","adduserdes删除");
	 	 // Any SQL error is swallowed here as well, so nothing tells the caller whether an appInfo
	 	 // row was removed.
	 	 try {
			 database.execSQL("delete from appInfo where appId=?",new Object[]{appId}); 
			 Logger.log("tag","adduserdes删除2"+"");
		} catch (Exception e) {
		}
	}
	public List getFeeds(int page){
		List feeds = new ArrayList();
		Cursor c = null;
		try {
			// The limit is page*10, so this returns the newest rows up to that page rather than a
			// single page. Page 1 gives up to 10 rows, page 3 up to 30, and page 0 gives LIMIT 0
			// and an empty list.
			String sql = "SELECT * FROM  feeds order by _id desc limit "+(page)*10;
			c = database.rawQuery(sql,null);
			// The count check stops an empty result from reading a row that isn't there; after
			// that, moveToFirst with a do/while reads each row once.
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				do{
					ArticleBean feed = new ArticleBean();
					feed.title = c.getString(c.getColumnIndex("title"));
					feed.type = c.getString(c.getColumnIndex("type"));
					feed.date = c.getString(c.getColumnIndex("date"));
					feed.url = c.getString(c.getColumnIndex("url"));
					feed.hUrl = c.getString(c.getColumnIndex("hUrl"));
					feed.desc = c.getString(c.getColumnIndex("desc"));
					feed.id = c.getInt(c.getColumnIndex("_id"));
					feed.action = c.getString(c.getColumnIndex("action"));
					feed.webUrl =  c.getString(c.getColumnIndex("weburl"));
					feed.plevel =  c.getString(c.getColumnIndex("plevel"));
					feeds.add(feed);
				}while(c.moveToNext());
			}
					
		} catch (Exception e) {
			// Errors are only printed, and the rows read before the failure are still returned.
			e.printStackTrace();
		}finally{
			if(c!=null&&!c.isClosed()) c.close();
		}
		return feeds;
	}
	
	/**
	 * Counts by loading every feeds row into a cursor and reading its size. There is no try around
	 * the query, so a query error reaches the caller.
	 */
	public int getFeedCount(){
		int mcount = 0;
		Cursor c = null;
		String sql = "SELECT * FROM  feeds  ";
		c = database.rawQuery(sql,null);
		if(c!=null){
			mcount = c.getCount();
			try {
				c.close();
			} catch (Exception e) {
			}
		}
		return mcount;
	}
	
	/**
	 * Returns 0 when at least one feeds row has this pid and -1 otherwise, including when the
	 * query throws. The pid is concatenated into the SQL without quotes.
	 */
	public int checkFeedByPid(String pid){
		
		int result = -1;
		Cursor c =  null;
		String sql = "SELECT * FROM  feeds  where pid="+pid;
		try {
			c = database.rawQuery(sql, null);
			if(c.getCount()>0){
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null&&!c.isClosed()) c.close();
		}
		return result;
	}
	
	public int deleteFeed(int _id){
		
      // Returns the number of deleted rows, which is 0 when no row has this _id.
      return database.delete("feeds", " _id="+_id, null);
		
	}
	
	public long insertFeed(ArticleBean feed){
		
		long  res = -1;
		
		// Both url and title are required; without either, nothing is written and -1 is returned,
		// the same value insert gives on failure.
		if(feed.url==null||feed.title==null){
			return res;
		}
		
		ContentValues values = new ContentValues();
		values.put("type",feed.type);
		values.put("title",feed.title);
		values.put("date", feed.date);
		values.put("url", feed.url);
		values.put("hUrl", feed.hUrl);
		values.put("desc", feed.desc);
		values.put("action", feed.action);
		values.put("weburl", feed.webUrl);
		values.put("pid", feed.pid);
		values.put("plevel", feed.plevel);
		
		// Returns the new row id, or -1 if the insert fails.
		res =database.insert("feeds", null, values); 
		
		return res;
		
	}
	
	public List getSubscribes(){
		List subscribes = new ArrayList();
		Cursor c = null;
		Logger.log("tag","adduserdes获得列表" );
		try {
			String sql = "SELECT * FROM subscribe";
			c = database.rawQuery(sql,null);
			// Same read pattern as getFeeds, with all subscribe rows and no limit; the count check
			// guards the do/while against an empty table.
			if(c!=null&&c.getCount()>0){
				c.moveToFirst();
				do{
					ChannelBean subscribe = new ChannelBean();
					subscribe.itemId = c.getString(c.getColumnIndex("itemid"));
					subscribe.name = c.getString(c.getColumnIndex("name"));
					subscribe.type = c.getString(c.getColumnIndex("type"));
					subscribe.date = c.getString(c.getColumnIndex("date"));
					subscribe.url = c.getString(c.getColumnIndex("url"));
					subscribe.id = c.getInt(c.getColumnIndex("_id"));
					subscribe.message = c.getString(c.getColumnIndex("message"));
					subscribe.seqNumber = c.getString(c.getColumnIndex("seqNumber"));
					subscribe.subId = c.getString(c.getColumnIndex("subid"));
					subscribe.updateImage = c.getString(c.getColumnIndex("updateimage"));
					subscribe.plevel = c.getString(c.getColumnIndex("plevel"));
					subscribes.add(subscribe);
				}while(c.moveToNext());
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null&&!c.isClosed()) c.close();
		}
		return subscribes;
	}
	
	/**
	 * Matches on itemid, not on _id or subid. The cursor is closed before returning, and the
	 * finally block then skips a second close because isClosed is true.
	 */
	public boolean isSubscribed(String id){
		Cursor c =  null;
		try {
				c =	database.rawQuery("SELECT * FROM subscribe where itemid =?",new String[]{id});
			if(c!=null){
				int result = c.getCount();
				 c.close();
				 if(result>0){
					 return true;
				 }else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null&&!c.isClosed()) c.close();
		}
		return false;
	}
	
	/**
	 * A null name returns -1 without a write; otherwise the row goes into the permisson table, the
	 * same table hasPermission reads.
	 */
	public long addPermission(String name){
			long result = -1;
			if(name==null){
				return result;
			}
			ContentValues value = new ContentValues();
			value.put("name",name);
			result = database.insert("permisson", null, value);
			
			return result;
	}
	
	/**
	 * Stores one pushed message in the message table, which is made on first use.
	 */
	public long saveMessage(String content) {
		// Runs on every call; IF NOT EXISTS makes it do nothing once the table exists. The time
		// column holds milliseconds since the epoch.
		database.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY, content TEXT, time LONG)");
		ContentValues value = new ContentValues();
		value.put("content", content);
		value.put("time", System.currentTimeMillis());
		return database.insert("message", null, value);
	}

	/**
	 * True when at least one permisson row has this name, as written by addPermission; a query
	 * error leaves the result false.
	 */
	public boolean hasPermission(String name) {
		boolean result = false;

		Cursor c = null;
		try {
			String sql = "SELECT * FROM  permisson WHERE name=?";
			Logger.log("DDD", "sql="+sql);
			c = database.rawQuery(sql,new String[]{name});

			if(c!=null){
				int mcount = c.getCount();
				c.close();
				if(mcount>0){
					Logger.log("DDD", "database mcount>0");
					result = true;
				}else{
					result = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null&&!c.isClosed()) c.close();
		}
		
		return result;
	}
	
	public int updateSubscribe(ContentValues subscribe){
		
		int result = -1;
		
		if(subscribe!=null){
			try {
				
				// The where clause takes itemid from the same ContentValues without quotes, so the
				// update also writes itemid back to its own value. Returns the number of rows
				// changed, or -1 for null input or an error.
				String where = " itemid=" + subscribe.get("itemid");
				result = database.update("subscribe", subscribe, where, null);
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		
		return result;
	}
	
	public boolean addSubscribe(ChannelBean subscribe){
		
		boolean result = false;
		
		// The order here must match the column list in the insert below, because the values bind
		// by position: itemid, name, date, subid, message, type, seqNumber, url, updateimage,
		// plevel.
		Object args[] = new Object[]{
				subscribe.itemId,
				subscribe.name,
				subscribe.date,
				subscribe.subId,
				subscribe.message,
				subscribe.type,
				subscribe.seqNumber,
				subscribe.url,
				subscribe.updateImage,
				subscribe.plevel
		};
		
		// A true result only means execSQL did not throw.
		try {
			database.execSQL("insert into subscribe(itemid,name , date ,subid,message,type,seqNumber,url,updateimage,plevel) values(?,?,?,?,?,?,?,?,?,?)",args);
			result = true;
		} catch (Exception e) {
			
			result = false;
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * Removes every subscribe row with this itemid. A true result only means the statement ran,
	 * not that a row existed; a null id returns false without touching the table.
	 */
	public boolean deleteSubscribe(String id){
		
		boolean result = false;
		
		if(id!=null){
			
			try {
				
				database.execSQL("DELETE FROM subscribe  WHERE itemid=?",new Object[]{id});
				result = true;
				
			} catch (Exception e) {

				result = false;
				e.printStackTrace();
			}
			
		}
		
		return  result;
	}

	/**
	 * Neither instance nor database is cleared, so getInstance returns this same object after
	 * close and does not reopen.
	 */
	public void close(){
		
		if(dbHelper!=null){
			
			dbHelper.close();
		}
		
	}

	/**
	 * open DataBase
	 */
	public void openDatabase() {

		try {

			// Opens androidSK_tykk.db at version 2 and passes DbOpenHelper the CREATE statement
			// and table name for splashlist.
			dbHelper = new DbOpenHelper(
					context, 
					"androidSK_tykk.db", 
					null,
					2,
					"CREATE TABLE IF NOT EXISTS  splashlist (_id INTEGER PRIMARY KEY,pic TEXT,bgcolor TEXT,lockstarttime LONG NOT NULL,lockendtime LONG NOT NULL)", "splashlist");


			// Any error is only printed, which leaves database null for every later call.
			database = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获得下载的视频列表
	 */
	public List getVideoInfos(String isAlreadyDown) {
		Logger.log("tag","adduserdes获得列表" );
		// Columns are selected in the order the DownloadBean constructor takes them, because the
		// loop reads them by index 0 to 10.
		Cursor infoCursor = database.rawQuery("select videoId," +
				"videoTitle,downUrl," +
				"processValue,isAlreadyDown,path," +
				"videoString,desc,pos,tpye,proId  " +
				"from videoInfo", null);
		List all = new ArrayList();// 全部列表
		List downloaded = new ArrayList();// 已下载列表
		List notDownloaded = new ArrayList();// 未下载列表
		DownloadBean videoBean = null;
		while (infoCursor.moveToNext()) {
			videoBean = new DownloadBean(infoCursor.getString(0),
					infoCursor.getString(1), infoCursor.getString(2),
					infoCursor.getString(3), infoCursor.getString(4),
					infoCursor.getString(5), infoCursor.getString(6),
					infoCursor.getString(7), infoCursor.getString(8),
					infoCursor.getString(9), infoCursor.getString(10));
			// 判断本地文件是否被删除
			if (isAlreadyDown.equals("alreadyDown")
					&& videoBean.path != null
					&& !new File(videoBean.path).exists()) {
				// Only when downloaded rows are requested, a row whose path no longer exists on
				// disk is deleted from videoInfo and left out of all three lists.
				deleteVideoInfo(videoBean.videoId);
			} else {
				all.add(videoBean);// 全部列表
				if (videoBean.isAlreadyDown != null) {
					
					Logger.log("tag","adduserdes获得列表===videoBean.isAlreadyDown"+videoBean.isAlreadyDown);
				}
				// A null or any other isAlreadyDown value counts as not downloaded.
				if (videoBean.isAlreadyDown != null
						&& videoBean.isAlreadyDown.equals("alreadyDown")) {
					downloaded.add(videoBean);// 已下载列表
				} else {
					notDownloaded.add(videoBean);// 未下载列表
				}
			}
		}
		infoCursor.close();
		// isAlreadyDown must not be null, since equals is called on it. alreadyDown returns the
		// downloaded list, NotAlreadyDown returns the not-downloaded list, and any other string
		// returns all rows.
		if (isAlreadyDown.equals("alreadyDown")) {
			return downloaded;// 已下载列表
		} else if (isAlreadyDown.equals("NotAlreadyDown")) {
			return notDownloaded;// 未下载列表
		} else {
			return all;// 全部列表
		}

	}

	/**
	 * 获得某一个下载的视频信息
	 */
	public DownloadBean getVideoInfo(String videoId) {
		String sql = "select * from videoInfo where videoId=?";
		// Each matching row replaces videoBean, so the last match wins, and the result is null
		// when nothing matches. Reading select * by index 0 to 10 depends on the table's column
		// order matching the constructor.
		Cursor infoCursor = database.rawQuery(sql, new String[] { videoId });
		DownloadBean videoBean = null;
		while (infoCursor.moveToNext()) {
			videoBean = new DownloadBean(infoCursor.getString(0),
					infoCursor.getString(1), infoCursor.getString(2),
					infoCursor.getString(3), infoCursor.getString(4),
					infoCursor.getString(5), infoCursor.getString(6),
					infoCursor.getString(7), infoCursor.getString(8),
					infoCursor.getString(9), infoCursor.getString(10));		
		}
		infoCursor.close();
		return videoBean;
	}

	/**
	 * 插入一个下载的视频
	 */
	public void addVideoInfo(DownloadBean videoBean) {
			 Logger.log("tag","adduserdes添加");
		 	 try {
		 		
			 // The parameter order follows the column list, and tpye receives videoBean.type.
			 database.execSQL("insert into videoInfo(videoId,videoTitle," +
					"downUrl,processValue,isAlreadyDown,path,videoString,desc,pos,tpye,proId) " +
					"values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
							videoBean.videoId,
							videoBean.videoTitle,
							videoBean.downUrl,
							videoBean.processValue,
							videoBean.isAlreadyDown,
							videoBean.path,
							videoBean.videoString,
							videoBean.desc,
							videoBean.pos,
							videoBean.type,
							videoBean.proId,
							});
			 Logger.log("tag","adduserdes添加2"+"");
		 	 } catch (Exception e) {
		 		// Any insert failure turns into an update keyed on videoId; if the update also
		 		// fails, it is only logged.
		 		updateVideoInfo(videoBean);
			}
	}

	/**
	 * 更新一个下载视频
	 */
	public void updateVideoInfo(DownloadBean videoBean){
	 	 try {		 		
			 // videoId comes last in the arguments because it fills the where placeholder.
			 database.execSQL("update videoInfo set " +
					 "videoTitle=?,downUrl=?,processValue=?,isAlreadyDown=?," +
					 "path=?,videoString=?,desc=?,pos=?," +
					 "tpye=?,proId=? where videoId=?",
					new Object[]{
							videoBean.videoTitle,
							videoBean.downUrl,
							videoBean.processValue,
							videoBean.isAlreadyDown,
							videoBean.path,
							videoBean.videoString,
							videoBean.desc,
							videoBean.pos,
							videoBean.type,
							videoBean.proId,
							videoBean.videoId});
			 Logger.log("tag","adduserdes更新");
		 	 } catch (Exception e) {
				Logger.log("tag","adduserdes更新异常");
			}
	}

	/**
	 * 获得下载的程序列表
	 */
	public List getAppInfos(String isAlreadyDown) {
		Logger.log("tag","adduserdes获得列表" );
		// Nine columns are selected in AppBean constructor order, because the loop reads them by
		// index 0 to 8.
		Cursor infoCursor = database.rawQuery("select appId," +
				"appName,downUrl," +
				"processValue,isAlreadyDown,path," +
				"appString,desc,appSize  " +
				"from appInfo", null);
		List all = new ArrayList();// 全部列表
		List downloaded = new ArrayList();// 已下载列表
		List notDownloaded = new ArrayList();// 未下载列表
		AppBean appBean = null;
		while (infoCursor.moveToNext()) {
			appBean = new AppBean(infoCursor.getString(0),
					infoCursor.getString(1), infoCursor.getString(2),
					infoCursor.getString(3), infoCursor.getString(4),
					infoCursor.getString(5), infoCursor.getString(6),
					infoCursor.getString(7), infoCursor.getString(8));
				all.add(appBean);// 全部列表
				if (appBean.isAlreadyDown != null) {
					Logger.log("tag","adduserdes获得列表===videoBean.isAlreadyDown"+appBean.isAlreadyDown);
				}
				if (appBean.isAlreadyDown != null
						&& appBean.isAlreadyDown.equals("alreadyDown")) {
					downloaded.add(appBean);// 已下载列表
				} else {
					notDownloaded.add(appBean);// 未下载列表
				}
			
		}
		Logger.log("tag","adduserdes获得列表==="+all.size());
		infoCursor.close();
		// Same rules as getVideoInfos: a null argument is not allowed, and any string other than
		// the two known values returns all rows. Unlike videos, missing files are not checked
		// here.
		if (isAlreadyDown.equals("alreadyDown")) {
			return downloaded;// 已下载列表
		} else if (isAlreadyDown.equals("NotAlreadyDown")) {
			return notDownloaded;// 未下载列表
		} else {
			return all;// 全部列表
		}

	}

	/**
	 * 插入一个下载的程序
	 */
	public void addAppInfo(AppBean appBean) {
			 Logger.log("tag","adduserdes添加");
		 	 try {
		 		
			 database.execSQL("insert into appInfo(appId," +
					"appName," +
					"downUrl," +
					"processValue," +
					"isAlreadyDown," +
					"path," +
					"appString,desc,appSize) " +
					"values(?,?,?,?,?,?,?,?,?)",
					new Object[]{
							appBean.appId,
							appBean.appName,
							appBean.downUrl,
							appBean.processValue,
							appBean.isAlreadyDown,
							appBean.path,
							appBean.appString,
							appBean.desc,
							appBean.appSize,});
			 Logger.log("tag","adduserdes添加2");
		 	 } catch (Exception e) {
		 		// An insert failure becomes an update keyed on appId; if that fails too, it is
		 		// only logged.
		 		updateAppInfo(appBean);
			}
	}

	/**
	 * 更新一个下载程序
	 */
	public void updateAppInfo(AppBean appBean){
		// appId comes last because it binds the where placeholder.
		Object args[] = new Object[]{
				appBean.appName,
				appBean.downUrl,
				appBean.processValue,
				appBean.isAlreadyDown,
				appBean.path,
				appBean.appString,
				appBean.desc,
				appBean.appSize,
				appBean.appId,
				};
	 	 try {		 		
			 database.execSQL("update appInfo set " +
			 		"appName=?,downUrl=?,processValue=?,isAlreadyDown=?," +
					 "path=?,appString=?,desc=?,appSize=? where appId=?",
					 args);
			 Logger.log("tag","adduserdes更新");
		 	 } catch (Exception e) {
				Logger.log("tag","adduserdes更新异常");
			}
	}

	/**
	 * 插入一条下载记录
	 */
	public boolean addDownloadInfo(DownloadInfo info) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("progID", info.getProgId());
		contentvalues.put("channelID", info.getChannelId());
		contentvalues.put("subChannelID", info.getSubChannelId());
		contentvalues.put("optBeginTime", info.getOptBeginTime());
		contentvalues.put("optEndTime", info.getOptEndTime());
		contentvalues.put("partID", info.getPartId());
		// New records start unreported. getDownloadInfos, updateDownloadEndTime and
		// markDownloadReported only touch rows whose isReport is still 0. partID is stored here
		// but not read back by getDownloadInfos.
		contentvalues.put("isReport", 0);
		long res = database.insert("download_info", null, contentvalues);
		return res != -1;
	}

	/**
	 * 查询download_info表
	 * 
	 * @return 未上报的记录，无数据时为空列表
	 */
	public ArrayList getDownloadInfos() {
		Cursor cursor = null;
		ArrayList list = new ArrayList();
		// There is no catch here, so a query error reaches the caller after finally closes the
		// cursor. An empty table gives an empty list.
		try {
			cursor = database.rawQuery("SELECT * FROM download_info where isReport" + "=" + "'0'", null);
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setProgId(cursor.getString(cursor.getColumnIndex("progID")));
				info.setChannelId(cursor.getString(cursor.getColumnIndex("channelID")));
				info.setSubChannelId(cursor.getString(cursor.getColumnIndex("subChannelID")));
				info.setOptBeginTime(cursor.getLong(cursor.getColumnIndex("optBeginTime")));
				info.setOptEndTime(cursor.getLong(cursor.getColumnIndex("optEndTime")));
				info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				list.add(info);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新下载信息表
	 * 
	 * 更新结束时间
	 */
	public boolean updateDownloadEndTime(String progId, long time) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("optEndTime", time);
		// Updates every unreported row with this progID, not only the latest one; returns true
		// when at least one row changed.
		long result = database.update("download_info", contentvalues, "isReport=0 and progID=? ", new String[] { progId });
		return result > 0;
	}

	
	/**
	 * 标记已上报
	 * 
	 */
	public int markDownloadReported(long beginTime, long stopTime) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("isReport", 1);
		// Rows are matched by exact begin and end times, so the values passed must be the stored
		// ones, such as those read through getDownloadInfos. Returns the number of rows marked.
		return database.update("download_info", contentvalues, "isReport=0 and optBeginTime=? and optEndTime=? ", new String[] { String.valueOf(beginTime), String.valueOf(stopTime) });
	}

	/////////////
	// splash //
	/////////////

	/**
	 * 查询completed过期数据
	 * 
	 */
	public Cursor querySplashExpired(long currentTime) {
		// The cursor is returned open and the caller must close it; it is null if the query
		// throws.
		Cursor c = null;
		try {
			// Expired means lockendtime is strictly before currentTime. With now=100, a row ending
			// at 100 is not expired here and not active in querySplashActive either.
			String query = " lockendtime<" + currentTime;
			String sql = "SELECT * FROM splashlist WHERE " + query;
			c = database.rawQuery(sql.trim(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 查询active
	 */
	public Cursor querySplashActive(long currentTime) {
		Cursor c = null;
		try {
			// Active means start < now < end, both strict, with the newest _id first. With
			// now=100, a row spanning 50..150 matches, but a row spanning 100..150 does not.
			String query1 = " lockstarttime<" + currentTime;
			String query2 = " lockendtime>" + currentTime;
			String sql = "SELECT * FROM splashlist WHERE " + query1 + " AND "
					+ query2 + " order by _id desc";
			Logger.log("DDD", "sql="+sql);
			c = database.rawQuery(sql.trim(), null);
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * 除过期数据，查询继续下载数据
	 */
	public Cursor querySplashNotExpired(long currentTime) {
		Cursor c = null;
		try {
			// This also includes rows whose lockstarttime is still in the future, because only the
			// end time is checked; the caller closes the returned cursor.
			String query2 = " lockendtime>" + currentTime;
			String sql = "SELECT * FROM splashlist WHERE " + query2;
			c = database.rawQuery(sql.trim(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	public Cursor querySplashAll() {
		Cursor c = null;

		try {
			// Returns every splash row as an open cursor for the caller to close, or null if the
			// query throws.
			c = database.rawQuery("SELECT * FROM splashlist", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	public void updateSplash(ContentValues cv) {
		if (cv != null) {
			try {
				// _id is read from cv itself, so cv should hold _id, which is also written back
				// unchanged. Without it, the clause becomes _id=null, which matches no row.
				String where = " _id=" + cv.get("_id");
				database.update("splashlist", cv, where, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public long insertSplash(ContentValues cv) {
		long res = -1;

		if (cv != null) {
			try {
				// Returns the new row id, or -1 for null input or a failed insert.
				res = database.insert("splashlist", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	public void deleteSplash(ContentValues cv) {

		try {
			// Unlike updateSplash, cv is not null-checked here; a null cv throws inside the try
			// and is caught and printed.
			String where = "_id=" + cv.get("_id");
			database.delete("splashlist", where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSplashExists(String id) {
		Cursor c = null;
		boolean result = false;

		try {
			// Returns true when a splash row with this _id exists. The id is concatenated into the
			// SQL without quotes.
			String query1 = " _id=" + id;
			String sql = "SELECT * FROM splashlist WHERE " + query1;
			c = database.rawQuery(sql, null);
			if (c != null) {
				int mcount = c.getCount();
				c.close();
				if (mcount > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return result;
	}

	/**
	 * 查询下载动作设置
	 */
	public DownloadAction getDownloadAction(String downloadSet) {
		Cursor c = null;
		Logger.log("tag","adduserdes获得列表" );
		DownloadAction downloadaction = new DownloadAction();
		try {
			// Every matching row overwrites the same object, so the last row's values win. With no
			// match, a new DownloadAction with its default fields is returned, never null.
			String sql = "SELECT * FROM DownloadAction where downloadset=" + downloadSet;
			c = database.rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					downloadaction.downloadType = c.getString(c.getColumnIndex("downloadtype"));
					downloadaction.downloadChannel = c.getString(c.getColumnIndex("downloadchannl"));
					downloadaction.downloadSub = c.getString(c.getColumnIndex("downloadsub"));
					downloadaction.downloadProg = c.getString(c.getColumnIndex("downloadprog"));
					downloadaction.downloadSet = c.getString(c.getColumnIndex("downloadset"));
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return downloadaction;
	}
	//判断该节目是否在三天内记录过
		public boolean isFreeProgRecent(String progid){
			int mcount = 0;
			// The cutoff is now minus three days in milliseconds: 1000*3600*24*3 = 259200000,
			// which fits in an int. Returns true when any freeprog row for this progid has a time
			// after that cutoff.
			String sql ="SELECT * FROM  freeprog where progid = ? and time > "+(System.currentTimeMillis()-(1000*3600*24*3));
			Cursor c = database.rawQuery(sql, new String[]{String.valueOf(progid)});
			if(c!=null){
				mcount = c.getCount();
				try {
					c.close();
				} catch (Exception e) {
				}
			}
			return mcount!=0;		
		}
		/**
		 * Every call adds a new row with the current time, even for the same progid;
		 * isFreeProgRecent reads these rows.
		 */
		public void addFreeProg(String progid) {
			ContentValues values = new ContentValues();
			values.put("progid",progid);
			values.put("time",System.currentTimeMillis());
			database.insert("freeprog", null, values); 
			
		}
}
