/*
 * Stores bookmarks in one SQLite table inside AppDB and announces changes over the application's
 * LocalBroadcastManager. AppDB calls onCreate and onDowngrade to build or rebuild the table.
 * addItem and removeItem write rows and then broadcast ACTION_ADD or ACTION_REMOVE, while
 * deleteAll writes without broadcasting. Reads go through queryAllFavoriteItem, and
 * getAllBookmarkItems relies on its fixed column order when it turns rows into Bookmark objects.
 */
package video.downloader.chromecast.bookmark.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;

import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.bookmark.model.Bookmark;

/**
 * 收藏夹
 */

public class BookmarkStore {

    /**
     * Table name and column names. addItem puts a bookmark's url into both SUBTITLE and ARTWORK,
     * and its createAt into DATE.
     */
    public interface Columns{
        public static final String NAME="bookmarkstore";

        public static final String ID="tid";
        public static final String TITLE="title";
        public static final String SUBTITLE="subtitle";
        public static final String ARTWORK="artwork";
        public static final String DATE="date";
    }

    private static BookmarkStore sInstance;

    public static final synchronized BookmarkStore getInstance(Context context){
        if(sInstance == null){
            sInstance = new BookmarkStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private AppDB mDatabase = null;
    private Context mContext;
    public BookmarkStore(Context context) {
        this.mContext = context;
        mDatabase = AppDB.getInstance(context);
    }



    public void onCreate(SQLiteDatabase db) {
        // The id column is declared INT PRIMARY KEY rather than INTEGER PRIMARY KEY. SQLite
        // therefore stores the caller's id instead of assigning one, and it rejects a second row
        // with the same id as a uniqueness conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Columns.NAME + " ("
                + Columns.ID + " INT PRIMARY KEY,"
                + Columns.TITLE + " TEXT NOT NULL,"
                + Columns.SUBTITLE + " TEXT NOT NULL,"
                + Columns.ARTWORK + " TEXT NOT NULL,"
                + Columns.DATE + " INT NOT NULL"
                + ");");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Dropping and recreating the table discards every stored bookmark whenever the file's
        // version is higher than VERSION.
        db.execSQL("DROP TABLE IF EXISTS "+Columns.NAME);
        onCreate(db);
    }


    public void addItem(Bookmark item){
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        db.beginTransaction();
        try{
            ContentValues values = new ContentValues(4);
            values.put(Columns.ID,item.iden);
            values.put(Columns.TITLE,item.title);
            values.put(Columns.SUBTITLE,item.url);
            values.put(Columns.ARTWORK,item.url);
            values.put(Columns.DATE,item.createAt);
            db.insert(Columns.NAME,null,values);
        }finally {
            // The finally block marks the transaction successful, commits it and broadcasts
            // ACTION_ADD however the try block ends.
            db.setTransactionSuccessful();
            db.endTransaction();

            Intent intent = new Intent(ACTION_ADD);
            LocalBroadcastManager.getInstance(AppApplication.application).sendBroadcast(intent);
        }

    }

    public void removeItem(String iden){
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // Rows are matched by id, and ACTION_REMOVE is broadcast even when no row matched.
        db.delete(Columns.NAME,"" + Columns.ID + " = ?", new String[] { String.valueOf(iden) });

        Intent intent = new Intent(ACTION_REMOVE);
        LocalBroadcastManager.getInstance(AppApplication.application).sendBroadcast(intent);

    }

    public void deleteAll() {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // A null where clause deletes all rows, and no broadcast follows.
        db.delete(Columns.NAME, null, null);

    }

    /**
     * Returns true when a row whose id equals iden exists.
     */
    public boolean hasExistID(final String iden) {
       String selection = Columns.ID +" = ?";
            final Cursor cursor = mDatabase.getReadableDatabase()
                    .query(Columns.NAME,
                            new String[] { Columns.ID,Columns.TITLE,Columns.SUBTITLE,Columns.ARTWORK,Columns.DATE },
                            selection,
                            new String[] { String.valueOf(iden) },
                            null, null, null,null);

            // moveToFirst succeeds only if the query found at least one matching row. The cursor
            // is closed on both paths before returning.
            if (null != cursor && cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            if (cursor != null)
                cursor.close();
            return false;
    }

    public static ArrayList<Bookmark> getAllBookmarkItems(Context applicationContext) {
        ArrayList<Bookmark> arrayList = new ArrayList<Bookmark>();
        Cursor cursorItem = BookmarkStore.getInstance(applicationContext).queryAllFavoriteItem();
        // With an empty table moveToFirst is false, so an empty list is returned.
        if (null != cursorItem && cursorItem.moveToFirst()) {
            do {
                // Columns are read by index in queryAllFavoriteItem's projection order: 0 is the
                // id, 1 the title, 2 the subtitle holding the url, and 4 the date. Index 3, the
                // artwork copy of the url, is skipped.
                long iden = cursorItem.getLong(0);
                String title = cursorItem.getString(1);
                String url = cursorItem.getString(2);
                long createAt = cursorItem.getLong(4);
                arrayList.add(new Bookmark(iden, title, url, createAt));

            } while (cursorItem.moveToNext());
        }
        if (cursorItem != null) {
            cursorItem.close();
        }

        // Reverses the order the cursor returned, so rows read as A, B, C come back as C, B, A.
        Collections.reverse(arrayList);
        return arrayList;
    }

    /**
     * Returns every row with all five columns in a fixed order and no sort. The caller owns the
     * cursor and must close it.
     */
    public Cursor queryAllFavoriteItem() {
        return mDatabase.getReadableDatabase()
                .query(Columns.NAME,
                        new String[] { Columns.ID,Columns.TITLE,Columns.SUBTITLE,Columns.ARTWORK,Columns.DATE },
                        null,
                        null,
                        null, null, null,null);
    }



    /**
     * These intent actions are broadcast locally after addItem and removeItem respectively.
     */
    public static final String ACTION_ADD = "ACTION_ADD";
    public static final String ACTION_REMOVE = "ACTION_REMOVE";
}
