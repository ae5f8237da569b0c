/*
 * Creates and versions the SQLite database that holds the scanned channel list in a single table,
 * channel_list, with name, id, constellation info, frequency and LCN columns.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Channel list db.
 */
public class ChannelDatabaseHelper extends SQLiteOpenHelper {

    public ChannelDatabaseHelper(Context context) {
        // Schema version 3; raising this number makes SQLiteOpenHelper call onUpgrade on databases
        // created with a lower version.
        super(context, "mydb.db", null, 3);
        Log.i("MyDatebase", "MyDatebase(Context), version: " + 3);
    }

    @Override
    public void onCreate(SQLiteDatabase dbDatabase) {
        dbDatabase.execSQL("create table channel_list (channel_name  varchar(40),id integer ,"
                + "channel_const_info varchar(40),channel_hz varchar(40), channel_lcn varchar(20))");
        Log.i("MyDatebase", "onCreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase dbDatabase, int oldVersion, int newVersion) {
        Log.i("MyDatebase", "onUpgrade() " + oldVersion + " ==> " + newVersion);

        Log.i("MyDatebase", "add new column (lcn), drop old table");
        // Upgrading drops the table and recreates it with the same columns as onCreate, so any
        // channels stored before the upgrade are lost.
        dbDatabase.execSQL("drop table channel_list");
        dbDatabase
                .execSQL("create table channel_list (channel_name  varchar(40),id integer ,"
                        + "channel_const_info varchar(40),channel_hz varchar(40), channel_lcn varchar(20))");
    }
}
