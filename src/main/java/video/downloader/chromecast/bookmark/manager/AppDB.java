/*
 * Opens the app's SQLite file appdatabase.db at schema version 1 and hands its create, upgrade and
 * downgrade callbacks to BookmarkStore, which owns the bookmark table. getInstance keeps one
 * shared helper built on the application context. BookmarkStore's constructor fetches this helper,
 * and these callbacks fetch BookmarkStore, so the two singletons reach each other. The callbacks
 * run only when a database connection is first opened.
 */
package video.downloader.chromecast.bookmark.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDB extends SQLiteOpenHelper {

    private static AppDB sInstance;
    public static final synchronized AppDB getInstance(Context context){
        if(sInstance == null){
            sInstance = new AppDB(context.getApplicationContext());
        }
        return sInstance;
    }
    public static final String DATABASENAME = "appdatabase.db";
    private static final int VERSION = 1;

    private final Context mContext;

    public AppDB(Context context){
        super(context,DATABASENAME,null,VERSION);
        mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        BookmarkStore.getInstance(mContext).onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookmarkStore.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookmarkStore.getInstance(mContext).onDowngrade(db, oldVersion, newVersion);
    }
}
