/*
 * Wraps the app's SQLite database behind one shared instance created lazily by getInstance,
 * holding a writable and a readable handle from the same DBHelper. Generic helpers run
 * caller-supplied SQL with string bindings, or map query rows onto objects by reflection, matching
 * declared field names to column names and calling their setters. Table-specific methods keep a
 * verification-code log trimmed to the current hour, user credentials, a private-password row
 * replaced on each add, search history, a cart keyed by product id and a short list of recent
 * store types. The typed readers fetch columns by position, so they depend on the column order
 * written in DBHelper.onCreate.
 */
package com.dratelix.mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dratelix.mobile.model.CodeModel;
import com.dratelix.mobile.model.KeywordModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsDate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 数据库处理类
 */

public class DBManager implements LQConstants {

    /**
     * Handle used by the generic SQL helpers; close() closes this one, while closeDB closes db.
     */
    private SQLiteDatabase sqliteDatabase;

    private DBHelper dbHelper;

    /**
     * Public and non-final so close and closeDB can reset it to null, after which the next
     * getInstance builds a fresh manager.
     */
    public static DBManager instance;

    private SQLiteDatabase db;
    private Context c;

    /**
     * Requesting the handles here makes DBHelper run onCreate or onUpgrade on first use, so
     * construction can touch the disk.
     */
    public DBManager(Context context) {
        dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
        sqliteDatabase = dbHelper.getReadableDatabase();
        this.c = context;

    }

    /**
     * The context from the first call is kept; later calls ignore their argument until close or
     * closeDB clears the instance.
     */
    public static final DBManager getInstance(Context c) {
        if (instance == null) {
            instance = new DBManager(c);
        }
        return instance;
    }

    /**
     * Closes the readable handle and the helper, then clears the shared instance so getInstance
     * creates a new manager.
     */
    public void close() {
        if (sqliteDatabase.isOpen()) {
            sqliteDatabase.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 插入数据
     *
     * @param sql
     * @param param
     * @return
     * @throws Exception
     */
    public Long insertDataBySql(String sql, String[] param) throws Exception {
        // Returns 0 when the database is closed or param is null; in the null case the statement
        // is compiled and closed but never executed.
        long id = 0;

        if (sqliteDatabase.isOpen()) {
            SQLiteStatement stat = sqliteDatabase.compileStatement(sql);
            try {
                if (param != null) {
                    // Placeholders are numbered from 1 and every value is bound as a string, in
                    // array order.
                    int index = 1;

                    for (String s : param) {
                        stat.bindString(index++, s);
                    }
                    id = stat.executeInsert();
                }
            } finally {
                // The compiled statement is closed even when binding or the insert throws.
                stat.close();
            }
        } else {
            Log.i("info", "数据库已关闭");
        }

        return id;
    }

    /**
     * 插入数据
     *
     * @param table
     * @param values
     * @return
     */
    public Long insertData(String table, ContentValues values) {
        long id = 0;

        if (sqliteDatabase.isOpen()) {
            // insert reports a rejected row as -1 rather than throwing, so 0 here means only that
            // the database was closed.
            id = sqliteDatabase.insert(table, null, values);
        }

        return id;
    }

    /**
     * 修改数据
     *
     * @param sql
     * @param param
     * @throws Exception
     */
    public void updateDataBySql(String sql, String[] param) throws Exception {

        if (sqliteDatabase.isOpen()) {
            SQLiteStatement stat = sqliteDatabase.compileStatement(sql);
            // As with inserts, nothing runs when param is null; SQL with no placeholders needs an
            // empty array, not null, to execute.
            if (param != null) {
                int index = 1;
                for (String s : param) {
                    stat.bindString(index++, s);
                }
                stat.execute();
                stat.close();
            }
        } else {
            Log.i("info", "数据库已关闭");
        }

    }

    /**
     * 修改数据
     *
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int updataData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int count = 0;

        if (sqliteDatabase.isOpen()) {
            // Returns the number of rows changed, or 0 when the database is closed.
            count = sqliteDatabase.update(table, values, whereClause, whereArgs);
        }

        return count;
    }

    /**
     * 删除数据
     *
     * @param sql
     * @param param
     * @throws Exception
     */
    public void deleteDataBySql(String sql, String[] param) throws Exception {

        if (sqliteDatabase.isOpen()) {
            SQLiteStatement stat = sqliteDatabase.compileStatement(sql);
            // Only a non-null param array leads to execution, even for a delete with no
            // placeholders.
            if (param != null) {
                int index = 1;
                for (String s : param) {
                    stat.bindString(index++, s);
                }
                Method[] ps = stat.getClass().getDeclaredMethods();
                for (Method ss : ps) {
                    Log.i("info", ss.getName());
                }
                stat.execute();
                stat.close();
            }
        } else {
            Log.i("info", "数据库已关闭");
        }

    }

    /**
     * 删除数据
     *
     * @param table
     * @param whereClause
     * @param args
     * @return
     */
    public int deleteData(String table, String whereClause, String[] args) {
        int id = 0;

        if (sqliteDatabase.isOpen()) {
            // Returns the number of rows deleted, or 0 when the database is closed.
            id = sqliteDatabase.delete(table, whereClause, args);
        }

        return id;
    }

    /**
     * 查询数据
     *
     * @param sql
     * @param param
     * @return
     * @throws Exception
     */
    public Cursor queryData2Cursor(String sql, String[] param) throws Exception {
        // Returns null when the database is closed; otherwise the caller owns the cursor and must
        // close it.
        Cursor cr = null;

        if (sqliteDatabase.isOpen()) {
            cr = sqliteDatabase.rawQuery(sql, param);
            if (cr != null) {
                // The cursor comes back already on its first row, so a caller that starts with
                // moveToNext skips that row.
                cr.moveToFirst();
            }
        }

        return cr;
    }

    /**
     * 查询数据
     *
     * @param sql
     * @param param
     * @param obj
     * @return
     * @throws Exception
     */
    public List<Object> queryData2Object(String sql, String[] param, Object obj) throws Exception {
        List<Object> listObj = new ArrayList<Object>();

        if (sqliteDatabase.isOpen()) {
            Cursor mCursor = sqliteDatabase.rawQuery(sql, param);
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    // The first row fills the passed object itself and later rows fill new
                    // instances made by the no-argument constructor, so obj is modified and
                    // becomes the first element.
                    Object item = listObj.isEmpty() ? obj : obj.getClass().newInstance();
                    Field[] fs = obj.getClass().getDeclaredFields();
                    for (int index = 0; index < fs.length; index++) {
                        // Each declared field name is used as a column name, and every value is
                        // read as text and handed to that field's setter through invokeSet.
                        invokeSet(item, fs[index].getName(), mCursor.getString(mCursor.getColumnIndex(fs[index].getName())));
                    }
                    listObj.add(item);
                }
            }
            mCursor.close();
        } else {
            Log.i("info", "数据库已关闭");
        }

        return listObj;
    }

    /**
     * 查询数据
     *
     * @param sql
     * @param param
     * @param obj
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> queryData2Map(String sql, String[] param, Object obj) throws Exception {
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

        if (sqliteDatabase.isOpen()) {
            Cursor mCursor = sqliteDatabase.rawQuery(sql, param);
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // obj is used only for its class: keys are its declared field names and values
                    // the matching column text.
                    Field[] fs = obj.getClass().getDeclaredFields();
                    for (int index = 0; index < fs.length; index++) {
                        map.put(fs[index].getName(), mCursor.getString(mCursor.getColumnIndex(fs[index].getName())));
                    }
                    listMap.add(map);
                }
            }
            mCursor.close();
        } else {
            Log.i("info", "数据库已关闭");
        }

        return listMap;
    }

    /**
     * 获取指定字段的set方法
     *
     * @param cls
     * @param FieldName
     * @return
     */
    public static Method getSetMethod(Class cls, String FieldName) {

        try {
            // For field "name" this looks up "setName" taking the field's declared type; any
            // missing field or public method makes the result null.
            String methodName = "set"
                    + FieldName.substring(0, 1).toUpperCase()
                    + FieldName.substring(1);
            Class[] c = new Class[1];
            c[0] = cls.getDeclaredField(FieldName).getType();
            Method method = cls.getMethod(methodName, c);

            return method;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 执行指定方法
     *
     * @param object
     * @param FieldName
     * @param value
     */
    public static void invokeSet(Object object, String FieldName, Object value) {

        Method setMethod = getSetMethod(object.getClass(), FieldName);

        try {
            // When no setter was found, or the String value does not fit the setter's parameter
            // type, the exception is swallowed and the field keeps its old value.
            setMethod.invoke(object, value);
        } catch (Exception ex) {
        }
    }

    public Cursor ExecSQLForCursor(String sql, String[] params) {

        // Fetches the writable handle on each call and returns a cursor placed before the first
        // row, which the caller must close.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Log.i("ExecSQLForCursor", sql);
        return db.rawQuery(sql, params);
    }

    /**
     * Any failure to open the database or run the statement is discarded silently.
     */
    private void ExecSQL(String sql) {
        try {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ExecSQL(sql, db);

        } catch (Exception ex) {
        }
    }

    private void ExecSQL(String sql, SQLiteDatabase db) {
        try {

            // The SQL is logged only after it runs without error.
            db.execSQL(sql);
            Log.i("ExecSQL", sql);

        } catch (Exception ex) {
        }
    }

    /**
     * Closes only the writable handle and drops the shared instance if it is this one.
     */
    public void closeDB() {
        db.close();
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * 添加验证码记录
     *
     * @return
     */
    public boolean addCode() {
        ContentValues cv = new ContentValues();
        // The current time in milliseconds serves as both id and timestamp.
        long uid = System.currentTimeMillis();
        // Rows are grouped by this text, the timestamp formatted with pattern "hh".
        String hh = UtilsDate.ConverLongToDate(uid + "", "hh");
        cv.put("id", uid);
        cv.put("time", uid);
        cv.put("hh", hh);
        cv.put("num", 1);
        db.insertOrThrow("verificationCode", null, cv);

        // After the insert, rows with any other hh text are removed, then rows more than 3600000
        // ms older than this one; for example a row from 09:50 goes for its other hour, and one
        // from 10:05 the day before, sharing the hour text, goes for its age.
        deleteCodeByHH(hh);
        db.execSQL("delete from verificationCode where time < ?", new Object[]{uid - 3600000L});
        return true;
    }

    /**
     * 删除所有验证码
     */
    public boolean deleteAllCode() {
        db.execSQL("delete from verificationCode");
        return true;
    }

    /**
     * 删除其他小时的验证码
     */
    public boolean deleteCodeByHH(String hh) {
        // Keeps only rows whose hh equals the given text.
        db.execSQL("delete from verificationCode where hh <> ?", new String[]{hh});
        return true;
    }

    /**
     * 查询指定小时的验证码
     */
    public ArrayList<CodeModel> searchAllCode(String hh) {
        // Columns are read by position in table order (id, time, hh, num): 1 is time and 2 is hh.
        // num is not read. Rows of the same hour an earlier day or half-day are not counted.
        Cursor cursor = db.query("verificationCode", null, "hh = ? and time > ?", new String[]{hh, "" + (System.currentTimeMillis() - 3600000L)}, null, null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned; the other readers behave the same way.
        cursor.moveToFirst();
        ArrayList<CodeModel> ms = new ArrayList<CodeModel>();
        while (!cursor.isAfterLast()) {
            CodeModel m = new CodeModel();
            m.setHh(cursor.getString(2));
            m.setTime(cursor.getLong(1) + "");
            ms.add(m);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return ms;
    }

    /**
     * 查询所有验证码
     */
    public ArrayList<CodeModel> searchAllCode() {
        // Same mapping as the hour-filtered version but with no filter and no ordering.
        Cursor cursor = db.query("verificationCode", null, null, null, null, null, null);
        cursor.moveToFirst();
        ArrayList<CodeModel> ms = new ArrayList<CodeModel>();
        while (!cursor.isAfterLast()) {
            CodeModel m = new CodeModel();
            m.setHh(cursor.getString(2));
            m.setTime(cursor.getLong(1) + "");
            ms.add(m);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return ms;
    }
    ///////////////////////////////////// user ///////////////////////////////////////

    /**
     * 添加用户
     *
     * @param name
     * @param pwd
     * @return
     */
    public boolean addUser(String name, String pwd) {
        ContentValues cv = new ContentValues();
        // Every user row gets the fixed id "1000", and the insert does not remove earlier rows, so
        // repeated calls add rows that share it.
        cv.put("id", "1000");
        cv.put("name", name);
        cv.put("pwd", pwd);
        db.insertOrThrow("userTable", null, cv);
        return true;
    }

    public boolean deleteUserByToken(String token) {
        // The token is matched against the name column.
        db.execSQL("delete from userTable" + " where name=?", new String[]{token});
        return true;
    }

    public boolean deleteAllUser() {
        db.execSQL("delete from userTable");
        return true;
    }

    public int updateUserById(String name, String pwd) {
        int id = 0;
        ContentValues cv = new ContentValues();
        cv.put("id", "1000");
        cv.put("name", name);
        cv.put("pwd", pwd);
        // Rows are matched by name, not by id, and their id is reset to "1000"; returns the number
        // of rows changed, 0 when no row has that name.
        id = db.update("userTable", cv, "name=?", new String[]{name});
        return id;
    }

    public List<UserModel> searchAllUser() {
        Cursor cursor = db.query("userTable", null, null, null, null, null, null);
        cursor.moveToFirst();
        List<UserModel> userModels = new ArrayList<UserModel>();
        while (!cursor.isAfterLast()) {
            UserModel userModel = new UserModel();
            // Columns: id, name, pwd
            userModel.setID(cursor.getString(0));
            // The name column goes into the member id and pwd into the member password.
            userModel.setMemberID(cursor.getString(1));
            userModel.setMemberPwd(cursor.getString(2));
            userModels.add(userModel);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return userModels;
    }

    public boolean addPWd(String pwd1, String pwd2, String pwd3, String pwd4, String enable) {
        // Deleting first leaves one row with id "1001" after each successful call; if the insert
        // then throws, the table is left empty.
        deletePWD();
        ContentValues cv = new ContentValues();
        cv.put("id", "1001");
        cv.put("pwd1", pwd1);
        cv.put("pwd2", pwd2);
        cv.put("pwd3", pwd3);
        cv.put("pwd4", pwd4);
        cv.put("enable", enable);
        db.insertOrThrow("privatePWDTable", null, cv);
        return true;
    }

    public boolean deletePWD() {
        db.execSQL("delete from privatePWDTable");
        return true;
    }

    /**
     * 添加搜索历史
     *
     * @return
     */
    public boolean addKeyword(String keyword) {
        ContentValues cv = new ContentValues();
        // The current time is the id that searchAllKeyword orders by; the same keyword can be
        // stored more than once.
        cv.put("id", System.currentTimeMillis());
        cv.put("keyword", keyword);
        db.insertOrThrow("searchTable", null, cv);
        return true;
    }

    /**
     * 删除搜索历史
     *
     * @param keyword
     * @return
     */
    public boolean deleteKeyword(String keyword) {
        // Removes every row with that exact keyword, duplicates included.
        db.execSQL("delete from searchTable" + " where keyword=? ", new String[]{keyword});
        return true;
    }

    /**
     * 删除所有搜索历史
     *
     * @return
     */
    public boolean deleteAllKeyword() {
        db.execSQL("delete from searchTable");
        return true;
    }

    /**
     * 查询所有搜索历史
     *
     * @return
     */
    public List<KeywordModel> searchAllKeyword() {
        // The limit clause rides on the orderBy argument, giving at most 100 rows, highest id
        // first.
        Cursor cursor = db.query("searchTable", null, null, null, null, null, "id desc limit 0,100");
        cursor.moveToFirst();
        List<KeywordModel> ms = new ArrayList<KeywordModel>();
        while (!cursor.isAfterLast()) {
            KeywordModel m = new KeywordModel();
            m.setId(cursor.getString(0));
            m.setKeyword(cursor.getString(1));
            ms.add(m);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return ms;
    }

    /**
     * 加入购物车
     *
     * @param m
     * @return
     */
    public boolean addGoodsToCar(ProductModel m) {
        List<ProductModel> ms = searchGoodsFromCar(m.getID());
        // Returns false without touching the database when the product id is already present, so a
        // second add does not raise the stored quantity.
        if (ms != null && ms.size() > 0) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("id", m.getID());
        cv.put("img", m.getImage2());
        cv.put("name", m.getDisplayName());
        cv.put("price", m.getMemberPrice());
        cv.put("unit", "");
        cv.put("minqty", m.getMinQty());
        // Quantity starts at the minimum order quantity, and the unit is always stored empty.
        cv.put("num", m.getMinQty());
        cv.put("suppliername", m.getSupplierDisplayName());
        db.insertOrThrow("carTable", null, cv);
        return true;
    }

    /**
     * 删除购物车商品
     *
     * @param id
     * @return
     */
    public boolean deleteGoodsFromCar(String id) {
        db.execSQL("delete from carTable" + " where id=? ", new String[]{id});
        return true;
    }

    /**
     * 删除所有购物车商品
     *
     * @return
     */
    public boolean deleteAllGoodsFromCar() {
        db.execSQL("delete from carTable");
        return true;
    }

    /**
     * 查询某个购物车商品
     *
     * @return
     */
    public List<ProductModel> searchGoodsFromCar(String sid) {
        Cursor cursor = db.query("carTable", null, "id = ? ", new String[]{sid}, null, null, "id desc limit 0,100");
        cursor.moveToFirst();
        List<ProductModel> ms = new ArrayList<ProductModel>();
        while (!cursor.isAfterLast()) {
            ProductModel productModel = new ProductModel();
            // Indexes follow carTable's order id, img, name, price, unit, minqty, num,
            // suppliername; index 4, the unit, is skipped, and the stored name is put into the
            // product name.
            productModel.setID(cursor.getString(0));
            productModel.setImage2(cursor.getString(1));
            productModel.setProductName(cursor.getString(2));
            productModel.setMemberPrice(cursor.getFloat(3));
            productModel.setMinQty(cursor.getInt(5));
            productModel.setNum(cursor.getInt(6));
            productModel.setSupplierDisplayName(cursor.getString(7));
            ms.add(productModel);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return ms;
    }

    /**
     * 查询所有购物车商品
     *
     * @return
     */
    public List<ProductModel> searchAllGoodsFromCar() {
        // Same column mapping as searchGoodsFromCar, over at most 100 rows with the highest id
        // first.
        Cursor cursor = db.query("carTable", null, null, null, null, null, "id desc limit 0,100");
        cursor.moveToFirst();
        List<ProductModel> ms = new ArrayList<ProductModel>();
        while (!cursor.isAfterLast()) {
            ProductModel productModel = new ProductModel();
            productModel.setID(cursor.getString(0));
            productModel.setImage2(cursor.getString(1));
            productModel.setProductName(cursor.getString(2));
            productModel.setMemberPrice(cursor.getFloat(3));
            productModel.setMinQty(cursor.getInt(5));
            productModel.setNum(cursor.getInt(6));
            productModel.setSupplierDisplayName(cursor.getString(7));
            ms.add(productModel);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return ms;
    }

    /**
     * 查询常购店铺类型
     *
     * @return
     */
    public List<KeywordModel> searchAllLikeClass() {
        Cursor cursor = db.query("likeClassTable", null, null, null, null, null, "id desc limit 0,100");
        cursor.moveToFirst();
        List<KeywordModel> ms = new ArrayList<KeywordModel>();
        while (!cursor.isAfterLast()) {
            KeywordModel m = new KeywordModel();
            m.setId(cursor.getString(0));
            m.setKeyword(cursor.getString(1));
            ms.add(m);
            cursor.moveToNext();
            // The check runs after adding, so the loop stops at six entries: the break happens
            // when ms reaches 6.
            if (ms.size() > 5) {
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ms;
    }

    /**
     * 添加常购店铺类型
     *
     * @param name
     * @return
     */
    public boolean addLikeClass(String name) {
        try {
            ContentValues cv = new ContentValues();
            // The id is the current time as text, so a re-added name sorts first in
            // searchAllLikeClass.
            cv.put("id", System.currentTimeMillis() + "");
            cv.put("name", name + "");
            // Only the six rows from searchAllLikeClass are checked; a match there deletes every
            // row with that name before the insert, moving it to the front, while a name older
            // than those six gains a second row.
            List<KeywordModel> list = searchAllLikeClass();
            if (list != null && list.size() > 0) {
                for (KeywordModel m : list) {
                    if (m.getKeyword().equals(name)) {
                        deleteLikeClassByKeyWord(name);
                        break;
                    }
                }
            }
            db.insertOrThrow("likeClassTable", null, cv);
        } catch (Exception ex) {

        }
        // True is returned even when the try block failed, for instance on a null keyword in the
        // list or a rejected insert.
        return true;
    }

    /**
     * 删除所有常购店铺类型
     *
     * @return
     */
    public boolean deleteAllLikeClass() {
        db.execSQL("delete from likeClassTable");
        return true;
    }

    /**
     * 删除常购店铺类型
     *
     * @param keyword
     * @return
     */
    public boolean deleteLikeClassByKeyWord(String keyword) {
        // The keyword is matched against the name column.
        db.execSQL("delete from likeClassTable" + " where name=? ", new String[]{keyword});
        return true;
    }

}
