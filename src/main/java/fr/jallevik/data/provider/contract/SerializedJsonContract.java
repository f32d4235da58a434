/*
 * Builds the SQL for a table of one id column plus a text JSON column that cannot be NULL, and
 * leaves each subclass to supply only the table name and the id column definition. The id column
 * also gives the default ascending sort order.
 */
package fr.jallevik.data.provider.contract;

/**
 * Base of the table contracts whose rows hold one model serialized as JSON: an id column (defined
 * by the subclass through getCreateIdColumn, e.g. "id INTEGER PRIMARY KEY") and a JSON column.
 * The id column is always named "id", as the data layers' "id not in (...)" clauses expect.
 */
public abstract class SerializedJsonContract implements DatabaseContract {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_JSON = "json";

    protected abstract String getTableName();

    /**
     * Column definition of the id, starting with COLUMN_ID, e.g. "id TEXT PRIMARY KEY".
     */
    protected abstract String getCreateIdColumn();

    @Override
    public String getName() {
        return getTableName();
    }

    @Override
    public String getIdColumnName() {
        return COLUMN_ID;
    }

    @Override
    public String getDefaultSortOrder() {
        return COLUMN_ID + " ASC";
    }

    @Override
    public String getCreateTable() {
        // With a table name offer and an id definition "id INTEGER PRIMARY KEY", this yields
        // CREATE TABLE offer (id INTEGER PRIMARY KEY, json TEXT NOT NULL).
        return "CREATE TABLE " + getTableName() + " ("
                + getCreateIdColumn() + ", "
                + COLUMN_JSON + " TEXT NOT NULL)";
    }

    @Override
    public String getDropTable() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }
}
