/*
 * Creates and migrates the SQLite file netstat.db at schema version 5, with six autoincrement
 * tables whose columns are all BLOB. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * for a file with a lower stored version. onUpgrade either rebuilds the tables or extends them so
 * that they match onCreate.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NetStatDbHelper extends SQLiteOpenHelper {

    public NetStatDbHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on existing files, so
        // onUpgrade then needs a branch for the old number.
        super(context, "netstat.db", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database
                .execSQL("CREATE TABLE base_info_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, appid BLOB,IMSI BLOB,IMEI BLOB,model BLOB,clientOsVersion BLOB,pixel BLOB,appVersion BLOB,reportTime BLOB,reportPeroid BLOB,MAX_SEND_FLOW BLOB,calllog_reportTime BLOB)");
        database
                .execSQL("CREATE TABLE flow_action_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, receive_bytes BLOB,transmit_bytes BLOB,run_time BLOB,access_type BLOB,flow_Type BLOB)");
        database
                .execSQL("CREATE TABLE event_action_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id BLOB,otherMsg BLOB,create_time BLOB,subEvent BLOB)");
        database
                .execSQL("CREATE TABLE activity_action_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, activity_name BLOB,starttime BLOB,endtime BLOB)");
        database
                .execSQL("CREATE TABLE app_use_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, runStartTime BLOB,runEndTime BLOB,access_type BLOB,transmit_bytes BLOB,receive_bytes BLOB,subnet_type BLOB,run_flag BLOB,cur_tx_bytes BLOB,cur_rx_bytes BLOB)");
        database
                .execSQL("CREATE TABLE flow_limit(_id INTEGER PRIMARY KEY AUTOINCREMENT, month BLOB,flow BLOB)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion) {

        // Below version 4 nothing is migrated. Every table, including the older stat_table, is
        // dropped and recreated, so stored rows are lost.
        if (oldVersion < 4) {

            database.execSQL("DROP TABLE IF EXISTS stat_table");
            database.execSQL("DROP TABLE IF EXISTS base_info_table");
            database.execSQL("DROP TABLE IF EXISTS flow_action_table");
            database.execSQL("DROP TABLE IF EXISTS event_action_table");
            database.execSQL("DROP TABLE IF EXISTS activity_action_table");
            database.execSQL("DROP TABLE IF EXISTS app_use_table");
            database.execSQL("DROP TABLE IF EXISTS flow_limit");
            onCreate(database);

        } else if (oldVersion == 4) {

            // From version 4 only columns are added, and they match the ones in onCreate. An
            // upgraded file therefore ends with the same schema as a new one and keeps its rows.
            // Any other old version changes nothing.
            database.execSQL("ALTER TABLE base_info_table ADD COLUMN calllog_reportTime  BLOB");
            
            database.execSQL("ALTER TABLE app_use_table ADD COLUMN subnet_type  BLOB");
            database.execSQL("ALTER TABLE app_use_table ADD COLUMN run_flag  BLOB");
            database.execSQL("ALTER TABLE app_use_table ADD COLUMN cur_tx_bytes  BLOB");
            database.execSQL("ALTER TABLE app_use_table ADD COLUMN cur_rx_bytes  BLOB");
        }  

    }
}
