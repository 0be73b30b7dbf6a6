// Stand-in for ActiveAndroid's query.From: a query over one model table with optional WHERE
// clauses, run as real SQL with the arguments bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Arguments are bound by type: Boolean as 1/0, numbers as integers and anything else as text.
 * Several where calls are joined by AND.
 */
public final class From {

    private final TableInfo mTable;
    private final List<String> mClauses = new ArrayList<>();
    private final List<Object> mArgs = new ArrayList<>();

    From(Class<? extends Model> table) {
        mTable = TableInfo.of(table);
    }

    public From where(String clause, Object... args) {
        mClauses.add(clause);
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> result = new ArrayList<>();
        // Rows always come back ordered by Id, and the stub has no orderBy, limit or join, which
        // ActiveAndroid's From offers; there a query without orderBy adds no ORDER BY clause.
        Cursor cursor = query(sql("SELECT *") + " ORDER BY " + TableInfo.ID_COLUMN);
        try {
            while (cursor.moveToNext()) {
                result.add((T) mTable.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first matching row by id, or null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        Cursor cursor = query(sql("SELECT *") + " ORDER BY " + TableInfo.ID_COLUMN + " LIMIT 1");
        try {
            return cursor.moveToFirst() ? (T) mTable.load(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public int count() {
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(sql("SELECT COUNT(*)"));
        try {
            bind(statement);
            return (int) statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    private String sql(String select) {
        StringBuilder sql = new StringBuilder(select).append(" FROM ").append(mTable.getQuotedName());
        for (int i = 0; i < mClauses.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(mClauses.get(i)).append(')');
        }
        return sql.toString();
    }

    private Cursor query(String sql) {
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query);
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        return ActiveAndroid.getDatabase().rawQueryWithFactory(factory, sql, null, null);
    }

    private void bind(SQLiteProgram program) {
        for (int i = 0; i < mArgs.size(); i++) {
            Object arg = mArgs.get(i);
            int index = i + 1;
            if (arg instanceof Boolean) {
                program.bindLong(index, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Number) {
                program.bindLong(index, ((Number) arg).longValue());
            } else {
                program.bindString(index, arg.toString());
            }
        }
    }
}
