/*
 * Stores string key/value rows in one SQLite table and rebuilds them as JSON. insertAppProperties
 * flattens a StyleConfig's JSON into one row per top-level key, and insertProperties stores a
 * whole JSON object as text under a zone key. loadAppProperties and loadProperties read these rows
 * back. Each method takes this table's monitor, then the lock shared with the helper's other
 * tables, then opens the database through the helper's counted useDatabase and releases it in
 * finally.
 */
package storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.logging.SdkLog;
import app.logging.StyleConfig;

import java.util.Iterator;

import org.json.JSONObject;

public class AppPropertiesTable extends TableBase
{
    public final String tag;

    public AppPropertiesTable(DatabaseHelper helper, Object lock)
    {
        super(helper, lock);
        tag = AppPropertiesTable.class.getName();
    }

    /**
     * Static and called from DatabaseHelper.onCreate; a null database is skipped. The key column
     * is the primary key, so each key holds at most one value.
     */
    public synchronized static void createTable(SQLiteDatabase db)
    {
        if(db != null)
        {
            db.execSQL("CREATE TABLE PropertiesTable(COLUMN_PROPERTY_KEY TEXT PRIMARY KEY ,COLUMN_PROPERTY_VALUE TEXT)");
        }
    }

    public synchronized static void upgradeTable(SQLiteDatabase db, int oldV, int newV)
    {

    }

    /**
     * Writes each top-level key of config.json as its own row, with the value stored as a string;
     * a null or empty config is ignored. All rows go in one transaction, so if any put or insert
     * throws, endTransaction runs without setTransactionSuccessful and this call's rows are rolled
     * back.
     */
    public synchronized void insertAppProperties(StyleConfig config)
    {
        if(helper != null && config != null && config.json != null && config.json.length() > 0)
        {
            synchronized (lock) {
                SQLiteDatabase db = null;
                int itemsInserted = 0;
                try {
                    db = helper.useDatabase(true);
                    db.beginTransaction();

                    // One ContentValues is reused, but both columns are put again on each pass, so
                    // nothing from the previous key carries over.
                    ContentValues values = new ContentValues();
                    JSONObject propObject = config.json;

                    Iterator<String> propsIterator = propObject.keys();
                    while(propsIterator.hasNext()){

                        String key = propsIterator.next();

                        values.put("COLUMN_PROPERTY_KEY", key);

                        values.put("COLUMN_PROPERTY_VALUE", propObject.getString(key));

                        // CONFLICT_REPLACE replaces a row whose key already exists, so inserting
                        // {"theme":"dark"} after {"theme":"light"} leaves one row holding "dark".
                        // A result of -1 means the insert failed and is not counted.
                        int result = (int) db.insertWithOnConflict("PropertiesTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                        if (result != -1)
                            itemsInserted++;
                    }

                    db.yieldIfContendedSafely();
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SdkLog.errorWithTag(tag,"Error when trying to insert app properties : " + ex.getMessage());
                } finally {
                    if (db != null && db.isOpen() && db.inTransaction()) {
                        db.endTransaction();
                    }
                    // Matches the useDatabase(true) above even when opening or the transaction
                    // failed, keeping the helper's open count balanced.
                    helper.useDatabase(false);
                }
                logOperation(Operation.INSERT, "insertAppProperties", "PropertiesTable", itemsInserted);
            }
        }
    }

    /**
     * Reads every row into one JSONObject and wraps it in a new StyleConfig, or returns null when
     * the table is empty or reading fails. Rows written by insertProperties share this table, so
     * zone keys come back here too, with their JSON text as a string value.
     */
    public synchronized StyleConfig loadAppProperties()
    {
        StyleConfig config = null;
        if(helper != null) {
            synchronized (lock) {
                int itemsLoaded = 0;
                Cursor queryCursor = null;
                try {
                    queryCursor = helper.useDatabase(true).query("PropertiesTable", null, null, null, null, null, null);
                    if(queryCursor != null && queryCursor.getCount() > 0)
                    {
                        JSONObject obj = new JSONObject();
                        queryCursor.moveToFirst();
                        do {
                            obj.put(queryCursor.getString(queryCursor.getColumnIndex("COLUMN_PROPERTY_KEY")),queryCursor.getString(queryCursor.getColumnIndex("COLUMN_PROPERTY_VALUE")));
                        }while (queryCursor.moveToNext());

                        config = new StyleConfig(obj);
                    }
                }catch (Exception ex){
                    SdkLog.errorWithTag(tag,"Error when trying to load app properties: " + ex.getMessage());
                }
                finally {
                    if (queryCursor != null)
                        queryCursor.close();
                    helper.useDatabase(false);
                }
                logOperation(Operation.LOAD,"loadAppProperties","PropertiesTable",itemsLoaded);
            }
        }
        return config;
    }

    /**
     * Saves the whole object as JSON text under the zone key, in the same key column as app
     * properties, so an app property with the same name replaces it. Example: zone "z1" with
     * {"a":1} becomes the row ("z1", "{\"a\":1}").
     */
    public synchronized void insertProperties(String zone, JSONObject properties)
    {
        if(helper != null && properties != null && zone != null)
        {
            synchronized (lock) {
                SQLiteDatabase db = null;
                try {
                    db = helper.useDatabase(true);
                    db.beginTransaction();

                    ContentValues values = new ContentValues();
                    values.put("COLUMN_PROPERTY_KEY",zone);
                    values.put("COLUMN_PROPERTY_VALUE",properties.toString());

                    db.insertWithOnConflict("PropertiesTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);

                    db.yieldIfContendedSafely();
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SdkLog.errorWithTag(tag,"Error when trying to insert properties : " + ex.getMessage());
                } finally {
                    if (db != null && db.isOpen() && db.inTransaction()) {
                        db.endTransaction();
                    }
                    helper.useDatabase(false);
                }
                logOperation(Operation.INSERT, "insertProperties", "PropertiesTable", 0);
            }
        }
    }

    /**
     * Looks up the single row for zoneId and parses its value back into a JSONObject. Returns null
     * for a null zoneId, a missing row, or a value that is not JSON text, because the parse error
     * is caught and logged.
     */
    public synchronized JSONObject loadProperties(String zoneId)
    {
        JSONObject resultObj = null;
        if(helper != null && zoneId != null) {
            synchronized (lock) {
                Cursor queryCursor = null;
                try {
                    queryCursor = helper.useDatabase(true).query("PropertiesTable", null, "COLUMN_PROPERTY_KEY=?", new String[]{zoneId}, null, null, null);
                    if(queryCursor != null && queryCursor.getCount() > 0)
                    {
                        queryCursor.moveToFirst();
                        resultObj = new JSONObject(queryCursor.getString(queryCursor.getColumnIndex("COLUMN_PROPERTY_VALUE")));
                    }
                }catch (Exception ex){
                    SdkLog.errorWithTag(tag,"Error when trying to load properties: " + ex.getMessage());
                }
                finally {
                    if (queryCursor != null)
                        queryCursor.close();
                    helper.useDatabase(false);
                }
                logOperation(Operation.LOAD,"loadProperties","PropertiesTable",0);
            }
        }
        return resultObj;
    }
}
