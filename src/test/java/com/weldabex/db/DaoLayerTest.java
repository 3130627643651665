/*
 * Exercises the generated DAOs over a TLDBHelper database. setUp opens a writable database and a
 * fresh DaoSession for each test, and tearDown closes it. Tests write through the session, call
 * clear() to empty its identity cache, and then read back, so the values come from the table and
 * not from the cached object. Several entities map accessors to columns with different names, and
 * the assertions pin those mappings down.
 */
package com.weldabex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldabex.db.tool.MigrationHelper;
import com.weldabex.db.tool.TLDBHelper;
import com.weldabex.greendao.gen.DaoMaster;
import com.weldabex.greendao.gen.DaoSession;
import com.weldabex.greendao.gen.TLDBApplyDao;
import com.weldabex.greendao.gen.TLDBFriendDao;
import com.weldabex.greendao.gen.TLDBGiftDao;
import com.weldabex.greendao.gen.TLDBRemarkDao;
import com.weldabex.greendao.gen.TLMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoLayerTest {

    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void setUp() {
        db = new TLDBHelper(RuntimeEnvironment.getApplication(), "dao-test.db").getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void applyRowKeepsEachAccessorInItsColumn() {
        // The arguments are positional. The assertions show that 20 lands in the Dstuin column
        // read by getTargetId, 1234 is read by getCreatedAt and "hi" by getRemark.
        TLDBApply apply = new TLDBApply(null, 10, 20, 1234L, 0, "hi", 0);
        session.getTLDBApplyDao().insert(apply);
        // Without clear() the query could hand back the same cached instance, and the assertions
        // would not prove that the columns were written.
        session.clear();

        TLDBApply read = session.getTLDBApplyDao().queryBuilder()
                .where(TLDBApplyDao.Properties.Uin.eq(10), TLDBApplyDao.Properties.Dstuin.eq(20)).unique();
        assertEquals(20, read.getTargetId());
        assertEquals(Long.valueOf(1234L), read.getCreatedAt());
        assertEquals("hi", read.getRemark());
        assertEquals(apply.getRowId(), read.getRowId());
    }

    @Test
    public void keyedRowsAreReplacedNotDuplicated() {
        TLDBGift gift = new TLDBGift();
        gift.setPrice(7);          // the gift id
        gift.setGiftCount(100);    // the price
        session.getTLDBGiftDao().insertOrReplace(gift);
        gift.setGiftCount(200);
        // The key is 7 both times, so the second insertOrReplace overwrites the row: the count
        // stays 1 and the stored value is 200.
        session.getTLDBGiftDao().insertOrReplace(gift);
        assertEquals(1, session.getTLDBGiftDao().count());
        session.clear();
        assertEquals(200, session.getTLDBGiftDao().queryBuilder()
                .where(TLDBGiftDao.Properties.GiftId.eq(7L)).unique().getGiftCount());

        TLMessage first = new TLMessage();
        first.setPacketKey("p1");
        first.setContent("one");
        first.setChatMode(1);
        TLMessage again = new TLMessage();
        again.setPacketKey("p1");
        again.setContent("two");
        again.setChatMode(1);
        // Both messages share packet key "p1", so the second replaces the first. The query on
        // OnRoom = 1 finds the row because setChatMode writes that column.
        session.getTLMessageDao().insertOrReplace(first);
        session.getTLMessageDao().insertOrReplace(again);
        List<TLMessage> rows = session.getTLMessageDao().queryBuilder()
                .where(TLMessageDao.Properties.OnRoom.eq(1)).list();
        assertEquals(1, rows.size());
        assertEquals("two", rows.get(0).getContent());
    }

    @Test
    public void userGroupRowLoadsItsGroupInOneQuery() {
        TLDBGroupInfo group = new TLDBGroupInfo();
        group.setRowId(55L);
        group.setName("crew");
        session.getTLDBGroupInfoDao().insertOrReplace(group);
        TLDBUserGroupInfo link = new TLDBUserGroupInfo();
        link.setRole(10);
        // Linking the group object fills the link's group id, which getGroupId returns as 55 after
        // the reload.
        link.setGroupInfo(group);
        session.getTLDBUserGroupInfoDao().insert(link);
        session.clear();

        // loadDeep reads the link and its group together. For an id with no row, such as 999
        // below, it returns null.
        TLDBUserGroupInfo read = session.getTLDBUserGroupInfoDao().loadDeep(link.getRowId());
        assertEquals(55L, read.getGroupId());
        assertEquals("crew", read.getGroupInfo().getName());
        assertNull(session.getTLDBUserGroupInfoDao().loadDeep(999L));
    }

    @Test
    public void migrationKeepsRowsAndFillsNewColumns() {
        // Rebuilds both tables in a narrower shape, without the columns that getNote and
        // getSortOrder read, and gives each table one row.
        db.execSQL("DROP TABLE \"TLDBREMARK\"");
        db.execSQL("CREATE TABLE \"TLDBREMARK\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"FROM_UIN\" INTEGER NOT NULL, \"TO_UIN\" INTEGER NOT NULL, \"ALIAS\" TEXT)");
        db.execSQL("INSERT INTO \"TLDBREMARK\" (\"FROM_UIN\", \"TO_UIN\", \"ALIAS\") VALUES (1, 2, 'Bob')");
        db.execSQL("DROP TABLE \"TLDBFRIEND\"");
        db.execSQL("CREATE TABLE \"TLDBFRIEND\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"UIN\" INTEGER NOT NULL, \"DSTUIN\" INTEGER NOT NULL)");
        db.execSQL("INSERT INTO \"TLDBFRIEND\" (\"UIN\", \"DSTUIN\") VALUES (1, 3)");

        // After the migration the old rows must still be found by their keys, the new text column
        // must read null and the new integer column 0.
        MigrationHelper.migrate(db, TLDBRemarkDao.class, TLDBFriendDao.class);

        TLDBRemark remark = session.getTLDBRemarkDao().queryBuilder()
                .where(TLDBRemarkDao.Properties.FromUin.eq(1), TLDBRemarkDao.Properties.ToUin.eq(2)).unique();
        assertEquals("Bob", remark.getAlias());
        assertNull(remark.getNote());
        TLDBFriend friend = session.getTLDBFriendDao().queryBuilder()
                .where(TLDBFriendDao.Properties.Uin.eq(1)).unique();
        assertEquals(3, friend.getFriendUserId());
        assertEquals(0, friend.getSortOrder());
        // sqlite_temp_master lists temporary tables, and none may remain once migrate returns.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_temp_master WHERE type = 'table'", null);
        assertTrue(tables.getCount() == 0);
        tables.close();
    }
}
