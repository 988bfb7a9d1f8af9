/*
 * Creates the local SQLite database holding goods_tb, one row per goods item with prices, flags
 * and a selectCount. Static helpers clear the table, delete rows by goodsId and update a row's
 * selectCount. Each helper closes the database handle it is given, so callers must obtain a fresh
 * one for every call.
 */
package com.dradario.rhy.XJSJ.v3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;

/**
 * 本地数据库帮助类
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "wanxian.db";// 数据库名字
	/**
	 * onUpgrade is empty, so raising this number leaves the existing table unchanged.
	 */
	private final static int VERSION = 1;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name and version arguments are ignored; DATABASE_NAME and VERSION are always used.
		super(context, DATABASE_NAME, factory, VERSION);
	}

	public DatabaseHelper(Context context) {
		this(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * 当第一次创建数据库的时候，调用该方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement key makes SQLite record the last issued _id in sqlite_sequence, which
		// cleanTableData resets.
		String goodssqlstr = "Create table goods_tb("
				+ "_id integer primary key autoincrement,"
				+ "goodsId text,shopId text,shopName text,name text,picS text,price text,"
				+ "format text,priceSale text,inventory integer,sale integer,recommend integer,sendsale integer,"
				+ "selectCount integer)";
		db.execSQL(goodssqlstr);
		LogUtil.e("ME", "数据库，表创建成功了");
	}

	/**
	 * 当更新数据库的时候执行该方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static void cleanTableData(SQLiteDatabase db) {
		String delete_str = "DELETE FROM goods_tb;";
		db.execSQL(delete_str);
		// Resetting seq to 0 makes the next insert receive _id 1 again.
		String update_str = "update sqlite_sequence set seq=0 where name='goods_tb'";
		db.execSQL(update_str);
		db.close();
	}

	/**
	 * 根据id删除纪录
	 */
	public static void deleteRawByGoodsId(SQLiteDatabase db, String goodsId) {
		// Removes every row with this goodsId, duplicates included; no match deletes nothing.
		db.delete("goods_tb", "goodsId=?", new String[] { goodsId });
		db.close();
		LogUtil.e("删除了某一个商品=id为=" + goodsId);
	}

	/**
	 * 跟新某一个商品的信息
	 */
	public static void updataRawByGoods(SQLiteDatabase db, GoodsBean goodsitem) {
		ContentValues values = new ContentValues();
		// Only selectCount is written; all other columns keep their stored values.
		values.put("selectCount", goodsitem.getSelectCount());
		db.update("goods_tb", values, "goodsId=?",
				new String[] { goodsitem.getGoodsId() });
		db.close();
		LogUtil.e("更新了某一个商品=个数为=" + goodsitem.getSelectCount());
	}

}
