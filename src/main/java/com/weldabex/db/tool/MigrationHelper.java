/*
 * Rebuilds the tables of the given greenDAO DAOs on a changed schema while keeping their rows, all
 * inside one transaction. migrate first copies every existing table into a temporary table. It
 * then drops and recreates each table through the DAO's static methods, and finally inserts the
 * copied rows back and drops the copies. If any step throws, the transaction is rolled back, so
 * the database keeps its old tables and rows.
 */
package com.weldabex.db.tool;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the rows: each listed table is copied aside, dropped, created again
 * from its DAO and filled back with the columns the old and new tables share. A new NOT NULL
 * column gets 0 in the old rows. Tables of DAOs not listed are left untouched.
 */
public final class MigrationHelper {

    /**
     * Appended to a table name to name its temporary copy, for example MESSAGE becomes
     * MESSAGE_MIGRATION_TEMP.
     */
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        List<DaoConfig> configs = new ArrayList<>(daoClasses.length);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Each DaoConfig reads the table name and property list from the DAO class; these
            // drive both the copy and the restore.
            configs.add(new DaoConfig(db, daoClass));
        }
        db.beginTransaction();
        try {
            for (DaoConfig config : configs) {
                // Every copy must exist before any table is dropped, because a dropped table's
                // rows cannot be read back.
                copyToTemp(db, config.tablename);
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // Drops with ifExists true, so a table missing from the old database does not
                // fail. Creates with ifNotExists false, which works because the drop just removed
                // the table.
                callTableMethod(daoClass, "dropTable", db, true);
                callTableMethod(daoClass, "createTable", db, false);
            }
            for (DaoConfig config : configs) {
                restoreFromTemp(db, config);
            }
            // Skipped when anything above throws, so endTransaction then rolls back every step.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void copyToTemp(Database db, String table) {
        // Returns when the table did not exist yet. restoreFromTemp then finds no copy and leaves
        // the new table empty.
        if (!tableExists(db, table)) {
            return;
        }
        String temp = table + TEMP_SUFFIX;
        // Removes a copy with the same name still on this connection, so the CREATE below does not
        // fail.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        // SQLite's CREATE TABLE AS copies column names and rows but no constraints, which is
        // enough here because the copy is only read back.
        db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
    }

    private static void restoreFromTemp(Database db, DaoConfig config) {
        String temp = config.tablename + TEMP_SUFFIX;
        if (!tableExists(db, temp)) {
            return;
        }
        List<String> oldColumns = getColumns(db, temp);
        List<String> into = new ArrayList<>();
        List<String> from = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (Property property : config.properties) {
            String column = "\"" + property.columnName + "\"";
            // A column present in both the old and the new table is copied by name. An old column
            // the DAO no longer has is simply not selected.
            if (oldColumns.contains(property.columnName)) {
                into.add(column);
                from.add(column);
            } else if (property.type.isPrimitive()) {
                into.add(column);
                from.add("?");
                args.add(0);
            }
        }
        // Skips the insert when no column can be filled; the copy is still dropped below.
        if (!into.isEmpty()) {
            db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + TextUtils.join(",", into) + ") SELECT "
                    + TextUtils.join(",", from) + " FROM \"" + temp + "\"", args.toArray());
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
    }

    private static boolean tableExists(Database db, String table) {
        // Checks both the main schema and the temp schema, because the copies made by copyToTemp
        // are listed only in sqlite_temp_master. UNION ALL returns two count rows, which the loop
        // adds together.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ? AND type = 'table'"
                + " UNION ALL SELECT COUNT(*) FROM sqlite_temp_master WHERE name = ? AND type = 'table'",
                new String[]{table, table});
        try {
            int count = 0;
            while (cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
            return count > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 returns no rows but still gives the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

    private static void callTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String name, Database db,
                                        boolean flag) {
        try {
            // Looks up the static method with the signature (Database, boolean) declared on the
            // DAO class itself, and invokes it with a null receiver because the method is static.
            Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            // Also wraps an SQL error thrown inside the DAO method, because
            // InvocationTargetException is a ReflectiveOperationException.
            throw new IllegalStateException("Cannot " + name + " for " + daoClass.getSimpleName(), e);
        }
    }
}
