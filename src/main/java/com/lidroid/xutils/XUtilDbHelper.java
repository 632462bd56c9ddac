/*
 * Wraps one xUtils DbUtils handle for the database file Bravovex.db, at schema version 3, behind a
 * lazily created singleton. The private constructor opens the database with this object as its
 * upgrade listener, so onUpgrade can add the num_photo column to the shopping cart table when an
 * older file is opened. Each data method is synchronized on the singleton, so calls made through
 * it run one at a time. Most methods catch failures and return false or null instead, some after
 * printing the stack trace. findFirst and count let DbException reach the caller, and getTableName
 * catches nothing.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 数据操作类，封装了XUtils框架
 */
public class XUtilDbHelper implements DbUtils.DbUpgradeListener {

    private final String dbname = "Bravovex.db";
    /**
     * Schema version passed to DbUtils.create; onUpgrade acts only when newVersion equals this
     * value, so raising it needs a matching case there.
     */
    private int DATABASE_VERSION = 3;
    private DbUtils mDBClient;
    public static final String ID_COLUMN = "cid";
    public static final String USER_ID_COLUMN = "userid";

    public DbUtils getmDBClient() {
        return mDBClient;
    }

    private static XUtilDbHelper dbHelper = null;

    /**
     * Creates the helper on the first call and returns that same instance afterwards; context
     * arguments on later calls are ignored.
     */
    public static XUtilDbHelper getInstance(Context context) {


        if (dbHelper == null) {
            dbHelper = new XUtilDbHelper(context);
        }
        return dbHelper;
    }

    private XUtilDbHelper(Context context) {
        // DbUtils.create compares the file's stored version with DATABASE_VERSION and calls
        // onUpgrade on this object when an existing file differs, so this must happen before any
        // query.
        mDBClient = DbUtils.create(context, dbname, DATABASE_VERSION, this);

        // Lets DbUtils run multi-row writes such as saveAll inside a transaction.
        mDBClient.configAllowTransaction(true);
        mDBClient.configDebug(false);
        initDb();
    }

    @Override
    public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
        // Each case breaks with no fall-through. A version-1 database runs _1To2 and then
        // also gets num_photo.
        if (newVersion == DATABASE_VERSION) {
            // Any other old version, or any call where newVersion is not 3, leaves the schema
            // unchanged.
            switch (oldVersion) {
                case 1:
                    _1To2(dbUtils);
                    updateShoppingCarTable(dbUtils);
                    break;
                case 2:
                    updateShoppingCarTable(dbUtils);
                    break;
            }
        }
    }

    /**
     * A DbException, for example when the column already exists, is printed and swallowed so the
     * upgrade continues.
     */
    private void updateShoppingCarTable(DbUtils dbUtils) {
        try {
            dbUtils.execNonQuery(" ALTER TABLE com_bravovex_print_bean_shoppingcar_ShoppingCarSimple ADD COLUMN num_photo INTEGER");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once at the end of the constructor, after the DbUtils handle is configured.
     */
    void initDb() {

    }

    /**
     * Runs only for version-1 databases, before num_photo is added.
     */
    void _1To2(DbUtils dbUtils) {

    }

    /**
     * Returns true only when DbUtils.save completes; only DbException is caught here, so other
     * runtime exceptions propagate, unlike delete and update, which catch every Exception.
     */
    public synchronized boolean save(Object entity) {
        boolean flag = false;
        try {
            mDBClient.save(entity);
            flag = true;
        } catch (DbException e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * false means the saveAll call threw; the result says nothing about how many rows were
     * written.
     */
    public synchronized boolean saveAll(List<?> entity) {
        boolean flag = false;
        try {
            mDBClient.saveAll(entity);
            flag = true;
        } catch (DbException e) {
            if (e != null) {
                e.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    public synchronized boolean delete(Object entity) {
        boolean flag = false;
        try {
            mDBClient.delete(entity);
            flag = true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return flag;

    }

    /**
     * Deletes every row of entity's table whose colun equals value; true means the statement ran,
     * even if no row matched.
     */
    public synchronized boolean deleteCriteria(Class<?> entity, String colun,
                                               String value) {
        boolean flag = false;
        try {
            mDBClient
                    .delete(entity, WhereBuilder.b(colun, "=", value));
            flag = true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return flag;

    }

    public synchronized String getTableName(Class<?> entity) {
        return mDBClient.getTableName(entity);
    }

    /**
     * Runs sql through execQuery and closes the cursor at once, so any rows are discarded and only
     * success or failure comes back.
     */
    public synchronized boolean doSql(String sql) {
        boolean b = false;
        try {
            Cursor cursor = mDBClient.execQuery(sql);
            if (cursor != null) {
                cursor.close();
            }
            b = true;
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * saveOrUpdate inserts the entity when no row with its id exists and updates that row
     * otherwise.
     */
    public synchronized boolean update(Object entity) {
        boolean flag = false;
        try {
            mDBClient.saveOrUpdate(entity);
            flag = true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Passes the column names on to DbUtils.update, so only those columns of the entity's row are
     * written.
     */
    public synchronized boolean update(Object entity, String... strings) {
        boolean flag = false;
        try {
            mDBClient.update(entity, strings);
            flag = true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Unlike the search methods, lets DbException reach the caller; returns null when nothing
     * matches.
     */
    public synchronized <T> Object findFirst(Selector select)
            throws DbException {
        return mDBClient.findFirst(select);
    }

    public synchronized long count(Selector select)
            throws DbException {
        return mDBClient.count(select);
    }

    /**
     * Matches on the column named "id" and returns the first hit as Object, or null when nothing
     * matches or the query fails.
     */
    public synchronized <T> Object searchOne(Class<T> entity, int id) {
        Object resualt = null;

        try {
            Selector selector = Selector.from(entity);
            resualt = mDBClient.findFirst(selector
                    .where(WhereBuilder.b("id", "=", id)));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return resualt;
    }

    /**
     * orderBy with true sorts descending, so this returns the row with the largest orderby value.
     */
    public synchronized <T> Object searchOneOrderBy(Class<T> entity, String orderby) {
        Object resualt = null;

        try {
            Selector selector = Selector.from(entity);
            resualt = mDBClient.findFirst(selector
                    .orderBy(orderby, true));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return resualt;
    }

    /**
     * Filters with whereBuilder before the descending sort, giving the matching row with the
     * largest orderby value.
     */
    public synchronized <T> Object searchOneOrderByAndBuilder(Class<T> entity, WhereBuilder whereBuilder, String orderby) {
        Object resualt = null;

        try {
            Selector selector = Selector.from(entity);
            resualt = mDBClient.findFirst(selector.where(whereBuilder)
                    .orderBy(orderby, true));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return resualt;
    }

    /**
     * The limit applies after the descending sort; findFirst still returns at most one object.
     */
    public synchronized <T> Object searchOneOrderByLimitNum(Class<T> entity, String orderby, int limit) {
        Object resualt = null;

        try {
            Selector selector = Selector.from(entity);
            resualt = mDBClient.findFirst(selector.orderBy(orderby, true).limit(limit));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return resualt;
    }

    /**
     * Returns every row of the entity's table; null signals a failed query.
     */
    public synchronized <T> List<T> search(Class<T> entity) {
        List<T> resualts = null;
        try {
            Selector selector = Selector.from(entity);
            resualts = mDBClient.findAll(selector);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return resualts;
    }

    /**
     * Sorts by id descending; any failure is dropped without printing and yields null.
     */
    public synchronized <T> List<T> searchDesc(Class<T> entity) {
        List<T> resualts = null;

        try {
            Selector selector = Selector.from(entity);
            resualts = mDBClient.findAll(selector
                    .orderBy("id", true));
        } catch (Exception e) {
        }
        return resualts;
    }

    /**
     * Returns the rows whose colun equals value; failures return null without printing.
     */
    public synchronized <T> List<T> searchCriteria(Class<T> entity,
                                                   String colun, String value) {
        List<T> resualts = null;

        try {
            Selector selector = Selector.from(entity);
            resualts = mDBClient.findAll(selector
                    .where(WhereBuilder.b(colun, "=", value)));
        } catch (Exception e) {
        }
        return resualts;

    }

    /**
     * Same filter as above, then sorted descending by ordercolum.
     */
    public synchronized <T> List<T> searchCriteria(Class<T> entity,
                                                   String colun, String value, String ordercolum) {
        List<T> resualts = null;

        try {
            Selector selector = Selector.from(entity);
            resualts = mDBClient.findAll(selector
                    .where(WhereBuilder.b(colun, "=", value))
                    .orderBy(ordercolum, true));
        } catch (Exception e) {
        }
        return resualts;

    }

    /**
     * Drops the entity's table; any exception gives false with nothing printed.
     */
    public synchronized <T> boolean drop(Class<T> entity) {
        try {
            mDBClient.dropTable(entity);
            return true;
        } catch (Exception e) {
        }
        return false;

    }
}
