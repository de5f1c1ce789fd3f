package storage.database;

import android.database.sqlite.SQLiteDatabase;

import app.logging.SdkLog;
import app.logging.LogConfig;

/**
 * Base class for various database tables. Provides logging and a self delete method thats implemented here.
 */
public class TableBase {
    /**
     * Kinds of table operation that logOperation can describe.
     */
    public enum Operation{INSERT,UPDATE,DELETE,LOAD}
    public final Object lock;
    public DatabaseHelper helper;

    /**
     * Every table built by one DatabaseHelper gets the same lock, so all table work through that
     * helper runs one at a time.
     */
    public TableBase(DatabaseHelper helper, Object lock) {
        String tag = TableBase.class.getSimpleName();
        this.helper = helper;
        this.lock = lock;
    }

    /**
     * Builds a line only when LogConfig.chromeDebugEnabled is set. Nothing is written to storage,
     * so items is reported as given, and callers may pass 0 when they do not count.
     */
    public static void logOperation(Operation operation, String caller, String table, int items){
        String toLog = "";
        if(LogConfig.chromeDebugEnabled) {
            switch (operation) {
                case INSERT:
                    toLog = "KD (" + caller + ")  : Inserted [" + items + "] items into " + table + "DB Table";
                    break;
                case DELETE:
                    toLog = "KD (" + caller + ") :  Deleted [" + items + "] items from " + table + "DB Table";
                    break;
                case LOAD:
                    toLog = "KD (" + caller + ") :  Loaded [" + items + "] items from " + table + "DB Table";
                    break;
                case UPDATE:
                    toLog = "KD (" + caller + ")" + " :  Updated [" + items + "] items at " + table + "DB Table";
                    break;
            }
            SdkLog.infoWithTag("Acme DataBase Print Log", toLog);
        }
    }

    /**
     * Clears an entire table from data
     * @param table table to clear
     */
    public void clearTable(String table){
        // With no helper this does nothing. The open and the close through useDatabase must stay
        // paired, or the shared open count drifts and the database stays open.
        if(helper != null) {
            synchronized (lock) {
                int deletedItems = 0;
                SQLiteDatabase db = helper.useDatabase(true);
                try {
                    // A null where clause deletes every row and returns the number removed.
                    deletedItems = db.delete(table, null, null);
                    if (deletedItems == -1)
                        deletedItems = 0;

                    logOperation(Operation.DELETE,"clearTable",table,deletedItems);
                } finally {
                    helper.useDatabase(false);
                }
            }
        }
    }
}
