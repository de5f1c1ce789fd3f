/*
 * Keeps one row per app package, holding an AppConfig's JSON text, in its own SQLite table.
 * insertRecord writes or replaces the row for a record's package name, loadRecord rebuilds an
 * AppConfig from a stored row, and deleteRecord removes one package or, given null, every row.
 * Each method takes the table's monitor and then the lock shared with the helper, and pairs every
 * useDatabase(true) with useDatabase(false) in finally.
 */
package storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.logging.SdkLog;
import app.sdk.AppConfig;

public class InstallEventTable extends TableBase
{
    public final String tag;

    public InstallEventTable(DatabaseHelper helper, Object lock)
    {
        super(helper, lock);
        tag = InstallEventTable.class.getName();
    }

    /**
     * COLUMN_APP_ID is the primary key, so a package has at most one row.
     */
    public synchronized static void createTable(SQLiteDatabase db)
    {
        if(db != null){
            db.execSQL("CREATE TABLE InstallEventTable("+
                    "COLUMN_APP_ID TEXT PRIMARY KEY,"+
                    "COLUMN_PARAMS" + " TEXT)");
        }
    }

    public synchronized static void upgradeTable(SQLiteDatabase db, int oldV, int newV)
    {

    }

    /**
     * The key is record.getPackageName() and the value is record.json as text, and
     * CONFLICT_REPLACE overwrites an earlier row for the same package. itemsInserted becomes 1
     * only when the insert returns a row ID rather than -1. Any exception skips
     * setTransactionSuccessful, so the insert is rolled back.
     */
    public synchronized void insertRecord(AppConfig record)
    {
        if(helper != null && record != null)
        {
            synchronized (lock) {
                SQLiteDatabase db = null;
                int itemsInserted = 0;
                try {
                    db = helper.useDatabase(true);

                    db.beginTransaction();

                    ContentValues values = new ContentValues();
                    values.put("COLUMN_APP_ID", record.getPackageName());
                    values.put("COLUMN_PARAMS", record.json.toString());

                    int result = (int) db.insertWithOnConflict("InstallEventTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                    if (result != -1)
                        itemsInserted = 1;

                    // May commit the work so far and let another thread use the database before
                    // this transaction continues.
                    db.yieldIfContendedSafely();
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    SdkLog.errorWithTag(tag,"Error when trying to insert sdk record data: " + ex.getMessage());
                } finally {
                    // A closed database or a failed beginTransaction leaves no transaction to end.
                    if (db != null && db.isOpen() && db.inTransaction()) {
                        db.endTransaction();
                    }
                    helper.useDatabase(false);
                }
                logOperation(Operation.INSERT, "InsertRecord", "InstallEventTable", itemsInserted);
            }
        }
    }

    /**
     * A null packageId drops the WHERE clause, so every row is selected, the first row the cursor
     * returns is used, and itemsLoaded reports how many rows matched. Returns null when nothing
     * matches or reading fails.
     */
    public synchronized AppConfig loadRecord(String packageId)
    {
        AppConfig loadedItem = null;
        if(helper != null) {
            synchronized (lock) {
                int itemsLoaded = 0;
                SQLiteDatabase db;
                Cursor queryCursor = null;
                try {

                    db = helper.useDatabase(true);

                    String selection = null;
                    String selectionArgs[] = null;

                    if(packageId != null) {
                        selection = "COLUMN_APP_ID=?";
                        selectionArgs = new String[]{packageId};
                    }

                    queryCursor = db.query("InstallEventTable", null, selection, selectionArgs, null, null, null);
                    if (queryCursor != null)
                    {
                        if (queryCursor.getCount() > 0)
                        {
                            itemsLoaded = queryCursor.getCount();
                            queryCursor.moveToFirst();
                            loadedItem = new AppConfig(queryCursor.getString(queryCursor.getColumnIndex("COLUMN_PARAMS")));
                        }
                        queryCursor.close();
                    }

                }catch (Exception ex){
                    SdkLog.errorWithTag(tag,"Error when trying to load install record: " + ex.getMessage());
                }
                finally {
                    helper.useDatabase(false);
                }
                logOperation(Operation.LOAD,"load sdk record","InstallEventTable",itemsLoaded);
            }
        }
        return loadedItem;
    }

    /**
     * A null packageName clears every row through TableBase.clearTable, which runs without a
     * transaction. Otherwise only that package's row is deleted, inside a transaction.
     */
    public synchronized void deleteRecord(String packageName)
    {
        if(helper != null)
        {
            synchronized (lock) {
                if(packageName == null)
                {
                    clearTable("InstallEventTable");
                }
                else
                {
                    SQLiteDatabase db = null;
                    int itemsDeleted = 0;

                    try {
                        db = helper.useDatabase(true);
                        db.beginTransaction();

                        // delete returns the number of rows removed, which is 0 when the package
                        // has no row.
                        itemsDeleted = db.delete("InstallEventTable", "COLUMN_APP_ID=?", new String[]{packageName});
                        if (itemsDeleted == -1)
                            itemsDeleted = 0;
                        db.yieldIfContendedSafely();
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        SdkLog.errorWithTag(tag,"Error when trying to delete sdk record: " + ex.getMessage());
                    } finally {
                        if (db != null && db.isOpen() && db.inTransaction()) {
                            db.endTransaction();
                        }
                        helper.useDatabase(false);
                    }
                    logOperation(Operation.DELETE, "Delete Install App SDK record", "InstallEventTable", itemsDeleted);
                }
            }
        }
    }
}
