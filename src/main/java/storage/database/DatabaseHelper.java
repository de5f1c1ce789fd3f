/*
 * Opens the one SQLite database used by the install-event and properties tables, and creates both
 * tables when the database is first created. Tables call useDatabase(true) before their work and
 * useDatabase(false) after it, and a counter keeps the connection open while any call still holds
 * it.
 */
package storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.SdkLog;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public static DatabaseHelper instance;

    /**
     * Passed to both tables, so their operations run one at a time across tables.
     */
    public final Object lock = new Object();

    public int openCount;
    public SQLiteDatabase database;

    public InstallEventTable installEvents;
    public AppPropertiesTable propertiesTable;

    public DatabaseHelper(Context context)
    {
        super(context, "ACME_SDK_DATATBASE_1", null, 1);
        installEvents = new InstallEventTable(this,lock);
        propertiesTable = new AppPropertiesTable(this,lock);
    }

    public static DatabaseHelper getInstance(Context c)
    {
        if(instance == null)
        {
            instance = new DatabaseHelper(c);
        }
        return instance;
    }

    /**
     * The first open fetches the writable database, and the close that brings the count back to
     * zero closes it. Example: open, open, close leaves the count at 1 and the database open, and
     * a second close reaches 0 and closes it. Extra closes at zero never drive the count negative.
     * If opening throws, the field keeps its previous value.
     */
    public synchronized SQLiteDatabase useDatabase(boolean open)
    {
        if(open) {
            openCount++;
            if(openCount == 1) {
                try {

                    database = getWritableDatabase();

                }catch (Exception ex)
                {
                    SdkLog.errorWithTag(TAG,"Error when trying to open database: " + ex.getMessage());
                }
            }
        }else {
            if(openCount > 0) {
                openCount--;
            }
            if (openCount == 0) {
                try {
                    if(database != null)
                        database.close();
                }catch (Exception ex){
                    SdkLog.errorWithTag(TAG,"Error when trying to close database: " + ex.getMessage());
                }
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        installEvents.createTable(db);
        propertiesTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
    {
        InstallEventTable.upgradeTable(db, oldV ,newV);
        AppPropertiesTable.upgradeTable(db, oldV ,newV);
    }
}
