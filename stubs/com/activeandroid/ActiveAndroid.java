// Stand-in for ActiveAndroid's ActiveAndroid: opens the app's SQLite database, creates one table per
// model listed in the manifest, and wraps the database's own transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the application's meta-data: AA_DB_NAME (file name), AA_DB_VERSION (int) and AA_MODELS
 * (comma-separated model class names). Every model gets a table with an "Id" key.
 */
public final class ActiveAndroid {

    private static final String DEFAULT_DB_NAME = "Application.db";

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle metaData = readMetaData(appContext);

        String dbName = DEFAULT_DB_NAME;
        int dbVersion = 1;
        final List<TableInfo> tables = new ArrayList<>();
        if (metaData != null) {
            dbName = metaData.getString("AA_DB_NAME", DEFAULT_DB_NAME);
            // aapt stores the manifest value "1" as an int; a text value is parsed.
            dbVersion = metaData.getInt("AA_DB_VERSION", 0);
            if (dbVersion == 0) {
                String version = metaData.getString("AA_DB_VERSION");
                dbVersion = version == null ? 1 : Integer.parseInt(version.trim());
            }
            String models = metaData.getString("AA_MODELS");
            if (models != null) {
                for (String className : models.split(",")) {
                    if (!className.trim().isEmpty()) {
                        tables.add(TableInfo.of(loadModelClass(appContext, className.trim())));
                    }
                }
            }
        }

        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = new SQLiteOpenHelper(appContext, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, tables);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only tables that do not exist yet are added; existing rows are kept.
                createTables(db, tables);
            }
        };
        // Opens (and if needed creates) the database now rather than on the first query.
        sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /**
     * The open database, used by Model and the query classes.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<TableInfo> tables) {
        for (TableInfo table : tables) {
            db.execSQL(table.getCreateSql());
        }
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Model> loadModelClass(Context context, String className) {
        try {
            Class<?> type = Class.forName(className, true, context.getClassLoader());
            if (!Model.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(className + " does not extend Model");
            }
            return (Class<? extends Model>) type;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Model class not found: " + className, e);
        }
    }
}
