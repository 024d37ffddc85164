/*
 * Stand-in for ActiveAndroid (com.activeandroid), a small ORM over SQLite: initialize(Context) opens
 * the database named by the manifest meta-data AA_DB_NAME ("Application.db" when absent). The table
 * of a Model class is created on its first use, from its @Table and @Column annotations.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DEFAULT_DB_NAME = "Application.db";

    private static SQLiteOpenHelper openHelper;
    private static final Set<String> createdTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Calling initialize again closes and reopens the database here, whereas ActiveAndroid
        // skips a repeated initialize.
        if (openHelper != null) {
            openHelper.close();
        }
        createdTables.clear();
        // The version is fixed at 1 and onUpgrade does nothing. ActiveAndroid takes the version
        // from AA_DB_VERSION and runs the scripts in assets/migrations on upgrade.
        openHelper = new SQLiteOpenHelper(appContext, databaseName(appContext), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static String databaseName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String name = info.metaData.getString("AA_DB_NAME");
                if (name != null && name.length() > 0) {
                    return name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: default name
        }
        return DEFAULT_DB_NAME;
    }

    /**
     * The open database, with the table of this model created if it was not yet.
     */
    static synchronized SQLiteDatabase database(TableInfo table) {
        if (openHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        if (!createdTables.contains(table.getTableName())) {
            db.execSQL(table.createTableSql());
            createdTables.add(table.getTableName());
        }
        return db;
    }
}
