/*
 * Each table description gives the provider its names, MIME types, id handling, sort order and
 * create/drop SQL.
 */
package fr.jallevik.data.provider.contract;

public interface DatabaseContract {
    String getName();

    String getSingleMimeType();
    String getMultipleMimeType();
    String getIdColumnName();

    String getDefaultSortOrder();
    String getIdSqlString(String id);

    String getCreateTable();
    String getDropTable();
}
