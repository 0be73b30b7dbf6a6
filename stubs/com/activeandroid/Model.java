// Stand-in for ActiveAndroid's Model: the base of a row class whose @Column fields are stored in
// the table named by its @Table annotation, keyed by an "Id" column.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    Long mId;

    /**
     * Inserts the row on the first save and keeps the new id; later saves update that row.
     */
    public final void save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = table.toValues(this);
        if (mId != null) {
            int updated = db.update(table.getQuotedName(), values, TableInfo.ID_COLUMN + " = ?",
                    new String[]{String.valueOf(mId)});
            if (updated > 0) {
                return;
            }
            // The row was deleted meanwhile: insert it again under the same id.
            values.put(TableInfo.ID_COLUMN, mId);
        }
        long id = db.insertOrThrow(table.getQuotedName(), null, values);
        mId = id;
    }
}
