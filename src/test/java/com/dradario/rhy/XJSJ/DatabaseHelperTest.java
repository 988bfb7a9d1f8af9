package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.database.DatabaseHelper;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The cart cache rows of goods_tb, as GoodsUtils writes them and SplashActivity reads them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static GoodsBean goods(String id, int count) {
        GoodsBean bean = new GoodsBean();
        bean.setGoodsId(id);
        bean.setShopId("7");
        bean.setName("goods " + id);
        GoodsBean.PicsBean pic = new GoodsBean.PicsBean();
        pic.setPicUrl("http://127.0.0.1/p/" + id + ".png");
        ArrayList<GoodsBean.PicsBean> pics = new ArrayList<GoodsBean.PicsBean>();
        pics.add(pic);
        bean.setPics(pics);
        bean.setSelectCount(count);
        return bean;
    }

    private static String rows() {
        SQLiteDatabase db = GoodsUtils.getGoodsDataBase();
        Cursor cursor = db.rawQuery("select goodsId, selectCount from goods_tb order by _id", null);
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(0)).append('x').append(cursor.getInt(1)).append(' ');
        }
        cursor.close();
        db.close();
        return sb.toString().trim();
    }

    @Test
    public void cartRowsInsertUpdateDeleteClean() {
        GoodsUtils.addGoodsDB(goods("1", 1));
        GoodsUtils.addGoodsDB(goods("2", 3));
        assertEquals("1x1 2x3", rows());

        DatabaseHelper.updataRawByGoods(GoodsUtils.getGoodsDataBase(), goods("2", 5));
        assertEquals("1x1 2x5", rows());

        DatabaseHelper.deleteRawByGoodsId(GoodsUtils.getGoodsDataBase(), "1");
        assertEquals("2x5", rows());

        DatabaseHelper.cleanTableData(GoodsUtils.getGoodsDataBase());
        assertEquals("", rows());
        // the autoincrement counter starts again from 1
        GoodsUtils.addGoodsDB(goods("3", 1));
        SQLiteDatabase db = GoodsUtils.getGoodsDataBase();
        Cursor cursor = db.rawQuery("select _id from goods_tb", null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        db.close();
    }
}
