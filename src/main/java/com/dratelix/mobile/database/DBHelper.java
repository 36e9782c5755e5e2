/*
 * Defines the local SQLite schema: six tables of loosely typed columns with no keys or
 * constraints, created the first time the database is opened. On an upgrade every one of those
 * tables is dropped and rebuilt, so stored rows do not survive a version increase.
 */
package com.dratelix.mobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratelix.mobile.utils.LQConstants;

public class DBHelper extends SQLiteOpenHelper implements LQConstants{

	/**
	 * DBManager opens the database through the one-argument constructor, so this number decides
	 * when onUpgrade runs; raising it wipes all six tables on existing installs.
	 */
	private static final int DATABASE_VERSION = 9;
	private static final String DATABASE_NAME = "dratelix.db";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The shorter constructors fill in a null cursor factory and, when no version is given,
	 * DATABASE_VERSION.
	 */
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DBHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table userTable  (id text,name text,pwd text)");
		db.execSQL("create table privatePWDTable  (id text,pwd1 text,pwd2 text,pwd3 text,pwd4 text,enable text)");
		db.execSQL("create table verificationCode  (id text,time long,hh text,num int)");
		db.execSQL("create table searchTable (id text,keyword text) ");
		db.execSQL("create table carTable(id text,img text,name text,price float,unit text,minqty int,num int,suppliername text)");
		db.execSQL("create table likeClassTable (id text,name text) ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drop succeed on installs where a table was never created.
		db.execSQL("DROP TABLE IF EXISTS userTable");
		db.execSQL("DROP TABLE IF EXISTS privatePWDTable");
		db.execSQL("DROP TABLE IF EXISTS searchTable");
		db.execSQL("DROP TABLE IF EXISTS carTable");
		db.execSQL("DROP TABLE IF EXISTS verificationCode");
		db.execSQL("DROP TABLE IF EXISTS likeClassTable");

		// Rebuilding through onCreate keeps an upgraded schema identical to a fresh install.
		onCreate(db);
	}

}
