package com.dratelix.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Des:SharedPreferences工具类
 */
public class UtilsSP implements LQConstants {
    /**
     * The singleton keeps the first Context passed in. The public constructor still allows other
     * instances, and all of them use the same preferences file.
     */
    private static UtilsSP instance;
    private Context con;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public UtilsSP(Context con) {
        this.con = con;
        // Every instance reads and writes the app-private file "dratelix_APP_DATA".
        sp = con.getSharedPreferences("dratelix_APP_DATA", Context.MODE_PRIVATE);
        // One editor is kept and reused, and each setter commits right after its put.
        editor = sp.edit();
    }
    /**
     * 获取单例
     * @param con 上下文
     * @return 单例对象
     * */
    public static synchronized UtilsSP getInstance(Context con) {
        // Synchronized so that concurrent first calls create only one instance.
        if (instance == null)
        {
            instance = new UtilsSP(con);
        }
        return instance;
    }

    /**
     * 获取String字段值
     * @param key 键名
     * @return String值
     * */
    public String getStringData(String key){
        return sp.getString(key, "");
    }

    /**
     * 获取String字段值带默认值
     * @param key 键名
     * @return String值
     * */
    public String getStringData(String key,String defValue){
        // A null default is returned as null when the key is missing.
        return sp.getString(key, defValue);
    }

    /**
     * 存储String字段值
     * @param key 键名
     * @param value 值
     * */
    public void setStringData(String key,String value){
        editor.putString(key, value);
        // commit writes to disk on the calling thread. Its success result is ignored.
        editor.commit();
    }

    /**
     * 获取Boolean字段值
     * @param key 键名
     * @return Boolean 值
     * */
    public boolean getBooleanData(String key){
        return sp.getBoolean(key, false);
    }
    /**
     * 获取Boolean字段值带默认真
     * @param key 键名
     * @return Boolean 值
     * */
    public boolean getBooleanDataDefaultTrue(String key){
        return sp.getBoolean(key, true);
    }
    /**
     *存储Boolean字段值
     * @param key 键名
     * @param value 值
     * */
    public void setBooleanData(String key,boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     *存储Long字段值
     * @param key 键名
     * @param value 值
     * */
    public void setLong(String key,long value){
        // apply already queues the write, and the commit after it writes again, this time
        // synchronously.
        editor.putLong(key, value).apply();
        editor.commit();
    }
    /**
     * 获取Long字段值
     * @param key 键名
     * @return Long 值
     * */
    public long getLong(String key,Long id){
        // The Long default is unboxed here, so passing null throws NullPointerException.
        return sp.getLong(key, id);
    }
    /**
     *存储int字段值
     * @param key 键名
     * @param value 值
     * */
    public void setInt(String key,int value){
        try {
            editor.putInt(key, value).apply();
            editor.commit();
        } catch (Exception e) {
        }
    }
    /**
     * 获取int字段值
     * @param key 键名
     * @return int 值
     * */
    public int getInt(String key,int id) {
        try {
            return sp.getInt(key, id);
        } catch (Exception e) {
            // A value of another type stored under this key throws ClassCastException, and then id
            // is returned.
            return id;
        }
    }

    public long getRegisterLeftTiming() {
        return sp.getLong("register_left_timing",0);
    }

    public void setRegisterLeftTiming(long timing) {
        editor.putLong("register_left_timing",timing);
        editor.commit();

    }public long getRegisterTime() {

        return sp.getLong("register_time",0);
    }

    public void setRegisterTime(long registerTime) {
        editor.putLong("register_time",registerTime);
        editor.commit();
    }


    //clearSp
    public void clearData() {

        // The four keys are overwritten with empty strings, not removed, so getStringData(key,
        // default) afterwards returns "" rather than the default.
        setStringData("token", "");
        setStringData("sid", "");
        setStringData("SessionID", "");
        setStringData("uuid", "");
    }

}
