/*
 * Generic SQLite-backed content provider. A subclass names the authority, the database and its
 * version, and adds its DatabaseContract objects, one per table. Every operation first maps the
 * URI to a contract through its first path segment, then turns an optional second segment into an
 * id condition added to the caller's selection. It then runs the SQL on the helper's database and,
 * when rows changed, notifies the table URI. Query cursors watch that same table URI, so any
 * change to a table refreshes every open cursor on it, whether the cursor was read by table or by
 * item.
 */
package fr.jallevik.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import fr.jallevik.data.provider.contract.DatabaseContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider over one SQLite database whose tables are the registered contracts. Two URI
 * forms are served per table: content://AUTHORITY/table (every row) and
 * content://AUTHORITY/table/id (the row with that id). Every change notifies the table's URI.
 */
public abstract class ContractContentProviderBase extends ContentProvider {

    /** Filled by the subclass constructor, one contract per table **/
    protected final List<DatabaseContract> databaseContracts = new ArrayList<>();

    /**
     * Created in onCreate. The database itself is only opened lazily by the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper databaseHelper;

    protected abstract String getProviderName();

    protected abstract String getDatabaseName();

    protected abstract int getDatabaseVersion();

    // ----- //
    // Database
    // ----- //

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name, int version) {
            // A null cursor factory means the default SQLite cursors are used.
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created, creating the tables in the order
            // the contracts were added.
            for (DatabaseContract contract : databaseContracts) {
                db.execSQL(contract.getCreateTable());
            }
        }

        /**
         * The tables only cache server data, so they are dropped and created again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (DatabaseContract contract : databaseContracts) {
                // Called when getDatabaseVersion() returns a higher number than the stored one.
                // Every table is dropped, changed or not, so all rows are lost on a version bump.
                db.execSQL(contract.getDropTable());
            }
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper, so no disk access happens during provider start-up.
        databaseHelper = new DatabaseHelper(getContext(), getDatabaseName(), getDatabaseVersion());
        // Returning true reports that the provider loaded.
        return true;
    }

    // ----- //
    // URIs
    // ----- //

    /**
     * The contract whose table is the first path segment of the uri.
     */
    private DatabaseContract getContract(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only one or two segments are accepted. table/5/extra or a bare authority throws even
        // when the table exists.
        if (segments.size() == 1 || segments.size() == 2) {
            for (DatabaseContract contract : databaseContracts) {
                // Table names are matched exactly, case included.
                if (contract.getName().equals(segments.get(0))) {
                    return contract;
                }
            }
        }
        // Reaches the caller of every public provider method, so an unknown table is never
        // silently ignored.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * The id of an item uri (content://AUTHORITY/table/id), null for a table uri.
     */
    private static String getItemId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The id stays as text and is later bound as an argument, never concatenated into the SQL.
        return segments.size() == 2 ? segments.get(1) : null;
    }

    private Uri getTableUri(DatabaseContract contract) {
        // Rebuilt from the provider name on each call. Notifications and cursors always use this
        // table form, even for item uris, so one watcher sees every row change.
        return Uri.parse("content://" + getProviderName() + "/" + contract.getName());
    }

    /**
     * The selection restricted to the item id when the uri names one; the id is the last
     * selection arg.
     */
    private static String getSelection(DatabaseContract contract, String itemId, String selection) {
        if (itemId == null) {
            return selection;
        }
        // concatenateWhere wraps both parts in parentheses and joins them with AND, so "a = ?"
        // with an item uri gives "(a = ?) AND (id column = ?)". A null caller selection leaves
        // only the id condition.
        return DatabaseUtils.concatenateWhere(selection, contract.getIdColumnName() + " = ?");
    }

    private static String[] getSelectionArgs(String itemId, String[] selectionArgs) {
        if (itemId == null) {
            return selectionArgs;
        }
        // Appended last, so its value fills the id placeholder that concatenateWhere put after the
        // caller's own placeholders. A null selectionArgs gives just the id.
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{itemId});
    }

    private void notifyChange(DatabaseContract contract) {
        // A null observer means every registered observer is told, including the one that made the
        // change.
        getContext().getContentResolver().notifyChange(getTableUri(contract), null);
    }

    // ----- //
    // ContentProvider
    // ----- //

    @Override
    public String getType(Uri uri) {
        DatabaseContract contract = getContract(uri);
        // The MIME type depends only on whether an id segment is present.
        return getItemId(uri) == null ? contract.getMultipleMimeType() : contract.getSingleMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DatabaseContract contract = getContract(uri);
        String itemId = getItemId(uri);

        // No GROUP BY or HAVING. The contract's default sort applies only when the caller passes a
        // null sortOrder.
        Cursor cursor = databaseHelper.getReadableDatabase().query(
                contract.getName(),
                projection,
                getSelection(contract, itemId, selection),
                getSelectionArgs(itemId, selectionArgs),
                null,
                null,
                sortOrder != null ? sortOrder : contract.getDefaultSortOrder());
        // Registered on the table URI so that the notifyChange calls in insert, bulkInsert, update
        // and delete reach this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), getTableUri(contract));
        return cursor;
    }

    /**
     * Inserts or replaces the row with the same id. Returns the item uri, or null if the row
     * could not be written.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any item id in the uri is ignored here, and the row's id comes from the values instead.
        DatabaseContract contract = getContract(uri);

        // CONFLICT_REPLACE removes any row that clashes on a unique or primary key before
        // inserting, so writing the same id twice keeps only the newer row.
        long rowId = databaseHelper.getWritableDatabase()
                .insertWithOnConflict(contract.getName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // -1 means SQLite did not write the row. Nothing is notified in that case.
        if (rowId == -1) {
            return null;
        }
        notifyChange(contract);
        // The returned uri uses the id column value taken from the values, not the SQLite row id.
        return Uri.withAppendedPath(getTableUri(contract), values.getAsString(contract.getIdColumnName()));
    }

    /**
     * Inserts or replaces all rows in one transaction, with one change notification.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        DatabaseContract contract = getContract(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count = 0;
        // One transaction turns the whole batch into a single commit, so other connections see
        // none of it until the end.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                // A row that is not written is skipped and not counted, and the rest of the batch
                // still commits.
                if (db.insertWithOnConflict(contract.getName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            // Marked successful only after the loop. An exception skips this step, so
            // endTransaction rolls the whole batch back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification for the whole batch instead of one per row. An empty array returns 0
        // with no notification.
        if (count > 0) {
            notifyChange(contract);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        DatabaseContract contract = getContract(uri);
        String itemId = getItemId(uri);

        // With an item uri, the id condition is ANDed to the caller's selection, so a selection
        // can only narrow the change down to that one row.
        int count = databaseHelper.getWritableDatabase().update(
                contract.getName(),
                values,
                getSelection(contract, itemId, selection),
                getSelectionArgs(itemId, selectionArgs));
        // Observers are told only when at least one row actually changed.
        if (count > 0) {
            notifyChange(contract);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DatabaseContract contract = getContract(uri);
        String itemId = getItemId(uri);

        // A table uri with a null selection deletes every row of the table.
        int count = databaseHelper.getWritableDatabase().delete(
                contract.getName(),
                getSelection(contract, itemId, selection),
                getSelectionArgs(itemId, selectionArgs));
        if (count > 0) {
            // Skipped when nothing matched, so observers are not woken for a delete that changed
            // nothing.
            notifyChange(contract);
        }
        return count;
    }
}
