package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database for DatabaseManager and makes its tables: the one whose CREATE
 * statement the caller passes, and those the other DatabaseManager methods read and write.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String[] TABLES = {
		"CREATE TABLE IF NOT EXISTS feeds (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,title TEXT,date TEXT,url TEXT,hUrl TEXT,desc TEXT,action TEXT,weburl TEXT,pid TEXT,plevel TEXT)",
		"CREATE TABLE IF NOT EXISTS subscribe (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemid TEXT,name TEXT,date TEXT,subid TEXT,message TEXT,type TEXT,seqNumber TEXT,url TEXT,updateimage TEXT,plevel TEXT)",
		"CREATE TABLE IF NOT EXISTS permisson (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT)",
		"CREATE TABLE IF NOT EXISTS videoInfo (videoId TEXT PRIMARY KEY,videoTitle TEXT,downUrl TEXT,processValue TEXT,isAlreadyDown TEXT,path TEXT,videoString TEXT,desc TEXT,pos TEXT,tpye TEXT,proId TEXT)",
		"CREATE TABLE IF NOT EXISTS appInfo (appId TEXT PRIMARY KEY,appName TEXT,downUrl TEXT,processValue TEXT,isAlreadyDown TEXT,path TEXT,appString TEXT,desc TEXT,appSize TEXT)",
		"CREATE TABLE IF NOT EXISTS download_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,progID TEXT,channelID TEXT,subChannelID TEXT,optBeginTime INTEGER,optEndTime INTEGER,partID TEXT,isReport INTEGER)",
		"CREATE TABLE IF NOT EXISTS DownloadAction (_id INTEGER PRIMARY KEY AUTOINCREMENT,downloadtype TEXT,downloadchannl TEXT,downloadsub TEXT,downloadprog TEXT,downloadset TEXT)",
		"CREATE TABLE IF NOT EXISTS freeprog (_id INTEGER PRIMARY KEY AUTOINCREMENT,progid TEXT,time INTEGER)",
	};

	private final String createSql;

	public DbOpenHelper(Context context, String name, CursorFactory factory, int version,
			String createSql, String table) {
		super(context, name, factory, version);
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (createSql != null) {
			db.execSQL(createSql);
		}
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	/** Every statement only adds what is missing, so an older file gets the new tables. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
