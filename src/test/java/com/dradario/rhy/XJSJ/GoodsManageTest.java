/*
 * Robolectric tests drive the merchant's goods, goods-group, service and service-staff screens
 * against an in-process test backend, then check both what the screens show and the rows the
 * backend stores. The backend is reset once for the whole class, so rows pile up across tests.
 * Each test begins with myShop, which logs in a new user with a new shop, and most look rows up by
 * that shop's shopId. Tests change the returned JSON rows with put and read them back after screen
 * actions, treating them as the backend's own stored rows. The helpers read text out of list rows,
 * click through row menus, bottom dialogs and photo popups, and serve one real PNG to the photo
 * picker through the Album provider.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.AddGoodActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddServerActivity;
import com.dradario.rhy.XJSJ.v3.activity.AlertServerActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsCategoryListActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsManageActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchForHomeActivity;
import com.dradario.rhy.XJSJ.v3.activity.ServerManagerActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop1DetailActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.CreateGoodsGroupActivity;
import com.dradario.rhy.XJSJ.v4.activity.GoodsCatagory1ListActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家 II：我的商品、添加商品、编辑商品、商品分组、服务、服务人员。
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsManageTest {

    /**
     * Runs once before all test methods, not before each one. Rows made by earlier tests stay in
     * the backend, which is why lookups are scoped by this test's shopId or by a unique name.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void closeScreens() {
        // Runs after every test so that screens opened by one test are not still open when the
        // next test starts.
        Screens.closeAll();
        // ButterKnife's DebouncingOnClickListener keeps one static enabled flag for all bound
        // click listeners. A click clears the flag and posts a task that sets it again. If a test
        // ends before that task runs, the flag stays false and every ButterKnife click in the next
        // test is dropped, so it is forced back to true here.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** 一个登录了的新用户开了一家店（如开店页那样提交），回答店铺行 */
    private static JSONObject myShop(String name) throws Exception {
        // The shop is opened for the user that newUser just logged in, so the order of these two
        // calls matters; openShop before newUser would attach the shop to the previous test's
        // user.
        Screens.newUser();
        return TestBackend.openShop(name);
    }

    /** 登录商家的店里加一个分组，回答它的 goodsCategoryId */
    private static String group(String name) throws Exception {
        // Posts to the add-group endpoint for whichever merchant is logged in, so a call to myShop
        // must come first.
        TestBackend.post(UrlsConstant.ADD_SHOP2_GOODSCATEGORY_URL, TestBackend.params("name", name));
        // The backend's reply is not read. The new group is instead taken as the last row of the
        // goodsCategories table.
        List<JSONObject> all = TestBackend.start().table("goodsCategories");
        // Relies on new groups being appended at the end of the table. For example, if earlier
        // tests left three groups, the new one is at index 3. An empty table would make get(-1)
        // throw IndexOutOfBoundsException.
        return all.get(all.size() - 1).getString("goodsCategoryId");
    }

    /**
     * Collects the text of the view with the given id from every adapter row that has one, in
     * adapter order. Rows without that view, such as headers and footers, are skipped rather than
     * added as blanks.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yields an empty result.
        // Because getCount of a list with headers includes those headers, the loop walks them too
        // and relies on the id check to skip them.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so every call inflates and binds
            // all rows again. Tests that only need a count use rows instead.
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                out.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    /** 列表的数据行数（不算头尾）：等待时只数行，不每次都画一遍行 */
    private static int rows(ListView list) {
        // A ListView with headers or footers wraps its adapter, and that wrapper's count includes
        // them. For example, a count of 3 with one header and one footer gives 1 data row.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 商品行的设置图标弹出的菜单里点 id */
    private static void rowMenu(GoodsManageActivity screen, int position, int id) {
        // position is a data index. The header count is added because the adapter's positions
        // include the list's headers.
        ListView list = screen.findViewById(R.id.allgoods_lv);
        android.view.View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        // The settings icon must be clicked first. The menu popup read below is the one this click
        // shows for this row.
        row.findViewById(R.id.iv_setting).performClick();
        // Reads the private allGoodsAdapter and popupWindow fields by name, so renaming either
        // field in the screen breaks this helper with a reflection error.
        Object adapter = ReflectionHelpers.getField(screen, "allGoodsAdapter");
        PopupWindow pop = ReflectionHelpers.getField(adapter, "popupWindow");
        pop.getContentView().findViewById(id).performClick();
    }

    /** 底部弹出框的列表里点第 position 行 */
    private static void pickRow(int position) {
        // Uses the most recently shown dialog, so the bottom dialog must have been opened just
        // before this call.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.intelligence_menu_lv);
        // Clicks the type_name view inside the row rather than performing an item click on the
        // list; the tests depend on that view's own click to make the choice.
        list.getAdapter().getView(position, null, list).findViewById(R.id.type_name).performClick();
    }

    /** 相册（MediaStore）：一张真的 PNG 文件 */
    public static class Album extends android.content.ContentProvider {
        /**
         * Static so that albumPicture can set it before the picker queries. A query made before
         * albumPicture runs would throw NullPointerException when reading the path.
         */
        static java.io.File picture;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns are taken from the caller's projection. MatrixCursor.addRow throws
            // IllegalArgumentException unless the projection has exactly four columns, one per
            // value below.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // The last two values equal the 40 and 30 used for the image's size in albumPicture.
            // Because the id is fixed at 1, every query yields the same one picture.
            c.addRow(new Object[]{1L, picture.getAbsolutePath(), 40, 30});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started; it keeps no state to set up.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Inserts, deletes and updates change nothing; the pickers in these tests only read
            // from the album.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void albumPicture() throws Exception {
        // A new temporary file is created on each call, and the static picture field is pointed at
        // it, so the latest call decides which file the album serves.
        Album.picture = java.io.File.createTempFile("goods", ".png");
        // Writes a real 40 by 30 RGB image with the JVM's ImageIO, so the screens that decode or
        // upload the picture get valid PNG bytes rather than an empty file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", Album.picture);
        // The authority media is the MediaStore authority, so the app's album queries reach Album.
        // Calling this again registers a new provider instance, but the picture is shared through
        // the static field.
        org.robolectric.Robolectric.buildContentProvider(Album.class).create("media");
    }

    /** 看板进商品管理，列出本店商品，下架、删除，搜索 */
    @Test
    public void myGoodsListShelveDeleteAndSearch() throws Exception {
        JSONObject shop = myShop("商品超市");
        String fruit = group("水果");
        // addGoods takes the shop id, the name and two prices. The second price, 5, is the one the
        // row later shows as ￥5.00.
        JSONObject apple = TestBackend.addGoods(shop.getString("shopId"), "苹果", "6", "5");
        // Putting the category into the returned row moves the apple into the fruit group without
        // any request, since the row is the backend's own object.
        apple.put("goodsCategoryId", fruit);
        JSONObject pear = TestBackend.addGoods(shop.getString("shopId"), "梨", "4", "3");
        pear.put("goodsCategoryId", fruit);
        // Status 0 marks the pear as off the shelf, so the list holds one goods item in each
        // state.
        pear.put("status", 0);

        ShopManagerNewActivity dashboard = Screens.open(ShopManagerNewActivity.class, new Intent());
        Screens.click(dashboard, R.id.ll_shop_manager);
        GoodsManageActivity goods = Screens.open(Screens.started(GoodsManageActivity.class));
        ListView list = goods.findViewById(R.id.allgoods_lv);
        // Waits for both rows before asserting the order, because the list fills in after the
        // screen opens.
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).size() == 2);
        assertEquals("[梨, 苹果]", texts(list, R.id.goods_name_tv).toString());
        // subList(1, 2) keeps only the second row's price, the apple's. It shows the second price
        // passed to addGoods with two decimals.
        assertEquals("[￥5.00]", texts(list, R.id.tv_now_price).subList(1, 2).toString());
        // 打开 150 毫秒后列表还会自己下拉刷新一次：等它答完再改，它的旧列表不落在删除之后
        TestBackend.idleFor(200);
        // After the idle time, this lets the refresh that is already under way deliver its reply
        // before any row is changed.
        TestBackend.settle();

        rowMenu(goods, 1, R.id.ll_pop_off); // 苹果在售：下架
        // Watches the backend row itself, so the test sees the off-shelf request land and not just
        // the screen update.
        Screens.runUntil(() -> apple.getIntValue("status") == 0);
        Screens.waitToast("下架成功");
        rowMenu(goods, 0, R.id.ll_pop_delete); // 梨
        // The pear is only deleted once the confirm dialog's positive button is pressed; the menu
        // item alone just asks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).toString().equals("[苹果]"));
        // find answers null when no row in the table has that goodsId, which proves the delete
        // reached the backend.
        assertNull(TestBackend.start().find("goods", "goodsId", pear.getString("goodsId")));

        Screens.click(goods, R.id.iv_category);
        // The search icon is only checked to start the search screen; nothing on that screen is
        // driven.
        Screens.started(SearchForHomeActivity.class);
    }

    /** 商品管理 > 添加商品：名称、单位、价格、库存、分组、描述、相册里的照片 */
    @Test
    public void addAGoodsItemWithItsPicture() throws Exception {
        JSONObject shop = myShop("新品超市");
        // The category dialog needs at least one group, so that pickRow(0) below has a row to
        // choose.
        group("水果");
        // Must run before the photo picker opens, so that its album query finds the picture.
        albumPicture();
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        Screens.click(goods, R.id.add_goods_bt);
        AddGoodActivity add = Screens.open(Screens.started(AddGoodActivity.class));
        Screens.type(add, R.id.goods_name_et, "香蕉");
        Screens.type(add, R.id.goods_price_et, "3.5");
        Screens.type(add, R.id.goods_inventory_et, "20");
        Screens.click(add, R.id.rl_format);
        // The unit dialog is shown after the click, so the test waits for it to exist and be
        // showing before picking from it.
        Screens.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Row 2 of the unit dialog is 斤, as the next assertion shows.
        pickRow(2);
        assertEquals("斤", ((TextView) add.findViewById(R.id.tv_format)).getText().toString());
        Screens.click(add, R.id.goods_category_rl);
        Screens.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Row 0 is the only group in this shop, 水果.
        pickRow(0);
        assertEquals("水果", ((TextView) add.findViewById(R.id.goods_category_tv)).getText().toString());
        Screens.click(add, R.id.good_sumary_ll);
        // The lambda fills in the description page that add started. The text only reaches add if
        // that page's result is passed back.
        Screens.forResult(add, page -> {
            Screens.type(page, R.id.sumary_et, "进口香蕉");
            Screens.click(page, R.id.commit_tv);
        });
        Screens.click(add, R.id.imge_add);
        Screens.forResult(add, page -> {
            android.widget.GridView grid = page.findViewById(R.id.gv_photo_pick);
            // Item 0 is Album's single picture; the grid has no other rows to pick.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            Screens.click(page, R.id.tv_pick_done);
        });
        // Submitting before the picked photo shows in add's drag grid would send the goods without
        // it.
        Screens.runUntil(() -> ((android.widget.GridView) add.findViewById(R.id.drag_gvs)).getAdapter() != null);
        Screens.click(add, R.id.add_goods_tv);
        Screens.waitToast("添加商品成功");
        // Looked up by name because 香蕉 is made only by this test.
        JSONObject row = TestBackend.start().find("goods", "name", "香蕉");
        assertEquals(shop.getString("shopId"), row.getString("shopId"));
        assertEquals("斤", row.getString("format"));
        assertEquals(20, row.getIntValue("inventory"));
        assertEquals("进口香蕉", row.getString("content"));
        assertEquals(1, row.getJSONArray("pics").size());
        // compareTo ignores scale, so 3.5 matches a stored 3.50, whereas BigDecimal.equals would
        // fail on the scale.
        assertEquals(0, new java.math.BigDecimal("3.5").compareTo(row.getBigDecimal("eprice")));
        // A newly added goods item is stored with status 1, the on-sale state that the first test
        // switches to 0.
        assertEquals(1, row.getIntValue("status"));
        // Fetching the stored picture URL and finding a non-empty body shows that the picked PNG
        // was uploaded, not just named.
        org.junit.Assert.assertTrue(Screens.get(row.getJSONArray("pics").getString(0)).length() > 0);
    }

    /** 相册里选第一张图交回 */
    private static void pickFromAlbum(android.app.Activity page) {
        // Shared by the photo-grid tests. It must be handed the picker page that the caller's
        // photo cell started.
        android.widget.GridView grid = page.findViewById(R.id.gv_photo_pick);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Screens.click(page, R.id.tv_pick_done);
    }

    /** 服务店的服务管理 > 分组管理新建分组（加了就列出），添加服务（名称、分类、描述、价格、规格、相册照片），列表里看到；买家的服务店铺页列出它；按分组筛选 */
    @Test
    public void aServiceShopAddsAServiceItsBuyersSee() throws Exception {
        JSONObject shop = myShop("上门家政");
        // Only the live shop row changes, so the screens see the new shop type on their next
        // request without a new login.
        shop.put("shopTypeId", "29FCFAF9EDD4375DE050AA0A1B2B54AF"); // 上门服务
        albumPicture();
        ServerManagerActivity services = Screens.open(ServerManagerActivity.class, new Intent());
        Screens.click(services, R.id.category_manager_tv);
        GoodsCategoryListActivity groupsPage = Screens.open(Screens.started(GoodsCategoryListActivity.class));
        Screens.click(groupsPage, R.id.add_goods_category_bt);
        // The latest dialog is the new-group dialog that the button above just opened.
        android.app.Dialog newGroup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) newGroup.findViewById(R.id.add_goods_category_et)).setText("保洁");
        newGroup.findViewById(R.id.add_goods_category_bt).performClick();
        ListView groupList = groupsPage.findViewById(R.id.goods_category_lv);
        // The group list refreshes by itself after the dialog's button, so the test waits rather
        // than reading at once.
        Screens.runUntil(() -> texts(groupList, R.id.category_name_tv).toString().equals("[保洁]")); // 加了就列出
        Screens.click(services, R.id.add_server_bt);
        AddServerActivity add = Screens.open(Screens.started(AddServerActivity.class));
        Screens.type(add, R.id.server_name_et, "深度保洁");
        Screens.type(add, R.id.server_price_et, "88");
        // The add page fetches the shop's groups into the private all_goods_categorys list.
        // Opening the dropdown before that list has the one group would show nothing to pick.
        Screens.runUntil(() -> ReflectionHelpers.<List<?>>getField(add, "all_goods_categorys").size() == 1);
        Screens.click(add, R.id.goods_category_rl);
        // The dropdown is a PopupWindow, not a dialog, so it is found through the application's
        // shadow as the latest popup.
        ListView groups = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.intelligence_menu_lv);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        assertEquals("保洁", ((TextView) add.findViewById(R.id.goods_category_tv)).getText().toString());
        Screens.click(add, R.id.good_sumary_ll);
        Screens.forResult(add, page -> {
            Screens.type(page, R.id.sumary_et, "两小时全屋保洁");
            Screens.click(page, R.id.commit_tv);
        });
        Screens.click(add, R.id.choose_price_type_ll);
        Screens.forResult(add, page -> {
            android.view.ViewGroup units = page.findViewById(R.id.type_choose_fl);
            // The unit chips load after the page opens; once all five are there, child 3 is the
            // unit asserted below.
            Screens.runUntil(() -> units.getChildCount() == 5);
            units.getChildAt(3).performClick(); // 份
        });
        android.widget.GridView pics = add.findViewById(R.id.drag_gv);
        // Clicking the first cell of the empty photo grid starts the album picker that
        // pickFromAlbum then drives.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        Screens.forResult(add, GoodsManageTest::pickFromAlbum);
        Screens.click(add, R.id.server_commit_bt);
        Screens.waitToast("添加服务成功");
        // The first goods row with this shopId; this service is the shop's only goods item at this
        // point.
        JSONObject row = TestBackend.start().find("goods", "shopId", shop.getString("shopId"));
        assertEquals("深度保洁", row.getString("name"));
        assertEquals("份", row.getString("format"));
        assertEquals("两小时全屋保洁", row.getString("content"));
        assertEquals(0, new java.math.BigDecimal("88").compareTo(row.getBigDecimal("eprice")));
        assertEquals(1, row.getJSONArray("pics").size());

        ListView list = services.findViewById(R.id.allgoods_lv);
        // rows only counts adapter rows, so it is cheaper to wait on than texts, which inflates
        // every row each time.
        Screens.runUntil(() -> rows(list) == 1);
        assertEquals("[深度保洁]", texts(list, R.id.goods_name_tv).toString());
        assertEquals("[/份]", texts(list, R.id.format_tv).toString());
        assertEquals("[保洁]", texts(list, R.id.goods_category_tv).toString());
        // An on-sale service shows 下架 as the action its row offers.
        assertEquals("[下架]", texts(list, R.id.selloutgoods_tv).toString());

        // The buyer's detail page is opened with only the shopId, as a buyer would reach it.
        Shop1DetailActivity page = Screens.open(Shop1DetailActivity.class, new Intent().putExtra("shopId", shop.getString("shopId")));
        ListView offered = page.findViewById(R.id.shop1_good_lv);
        Screens.runUntil(() -> texts(offered, R.id.goods_name_tv).toString().equals("[深度保洁]"));

        // 服务管理的分类下拉也列出分类管理里加的分组，选它只列它的服务
        TestBackend.addGoods(shop.getString("shopId"), "水管维修", "60", "60");
        Screens.click(services, R.id.open_category_rl);
        ListView filter = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.intelligence_menu_lv);
        // The dropdown puts 全部分类 ahead of the shop's groups, so index 1 is the first real group.
        assertEquals("[全部分类, 保洁]", texts(filter, R.id.pop_goodscategory_tv).toString());
        filter.performItemClick(filter.getAdapter().getView(1, null, filter), 1, 1);
        Screens.later(200); // 列表 150 毫秒后按分组重新加载
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).toString().equals("[深度保洁]"));
    }

    /** 添加服务时店里还没有分组：确定去分组管理，新建一个分组再返回，添加页重新取到它 */
    @Test
    public void addingAServiceWithoutGroupsFetchesTheGroupMadeOnTheGroupsPage() throws Exception {
        JSONObject shop = myShop("无分组家政");
        shop.put("shopTypeId", "29FCFAF9EDD4375DE050AA0A1B2B54AF"); // 上门服务
        AddServerActivity add = Screens.open(AddServerActivity.class, new Intent());
        // With no groups in the shop, the add page asks at once whether to add one. The test waits
        // for that alert before pressing it.
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 还没有分类喔，是否添加？
        // Pressing yes starts the groups page for a result; forResult below needs that started
        // intent to exist first.
        Screens.runUntil(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Screens.forResult(add, page -> {
            Screens.click(page, R.id.add_goods_category_bt);
            android.app.Dialog newGroup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) newGroup.findViewById(R.id.add_goods_category_et)).setText("保洁");
            newGroup.findViewById(R.id.add_goods_category_bt).performClick();
            ListView groupList = page.findViewById(R.id.goods_category_lv);
            Screens.runUntil(() -> texts(groupList, R.id.category_name_tv).toString().equals("[保洁]"));
            // Finishing the page stands for pressing back. The add page then has to fetch the
            // groups again to see the new one.
            page.finish(); // 返回
        });
        // One entry shows the add page fetched the group made on the groups page rather than
        // keeping its empty list.
        Screens.runUntil(() -> ReflectionHelpers.<List<?>>getField(add, "all_goods_categorys").size() == 1);
    }

    /** 商品管理的分组下拉：选一个分组只列它的商品，再选“全部分类”又列出全部 */
    @Test
    public void theGoodsGroupFilterGoesBackToAllGroups() throws Exception {
        JSONObject shop = myShop("筛选超市");
        // goodsOf makes a 水果 group and puts the apple in it. The milk's 饮品 group below is created
        // second, which fixes the order in the dropdown.
        goodsOf(shop, "苹果");
        JSONObject milk = TestBackend.addGoods(shop.getString("shopId"), "牛奶", "5", "5");
        milk.put("goodsCategoryId", group("饮品"));
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        ListView list = goods.findViewById(R.id.allgoods_lv);
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).size() == 2);
        // The dropdown is built from this list, so the test waits for more than one entry before
        // opening it.
        Screens.runUntil(() -> ReflectionHelpers.<List<?>>getField(goods, "all_goods_categorys").size() > 1);
        Screens.click(goods, R.id.open_category_group_rl);
        ListView filter = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.intelligence_menu_lv);
        assertEquals("[全部分类, 水果, 饮品]", texts(filter, R.id.pop_goodscategory_tv).toString());
        // Position 1 is 水果, the first group after 全部分类.
        filter.performItemClick(filter.getAdapter().getView(1, null, filter), 1, 1);
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).toString().equals("[苹果]")); // 150 毫秒后按分组重新加载

        Screens.click(goods, R.id.open_category_group_rl);
        // Each click shows a new popup, so the filter list is looked up again rather than reusing
        // the old reference.
        filter = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.intelligence_menu_lv);
        filter.performItemClick(filter.getAdapter().getView(0, null, filter), 0, 0);
        // The label changes right away on the click, while the list reloads later and is waited
        // for next.
        assertEquals("全部分类", ((TextView) goods.findViewById(R.id.goods_group_name_tv)).getText().toString());
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).size() == 2);
    }

    /** 服务行的“修改”打开修改服务页，带出原来的内容；加一张照片、删一张，改价格 */
    @Test
    public void alterAServiceFromItsRow() throws Exception {
        JSONObject shop = myShop("修改家政");
        JSONObject clean = goodsOf(shop, "日常保洁");
        // Set on the live row, so the alter page must load this unit and keep it through the save.
        clean.put("format", "次");
        albumPicture();
        ServerManagerActivity services = Screens.open(ServerManagerActivity.class, new Intent());
        ListView list = services.findViewById(R.id.allgoods_lv);
        Screens.runUntil(() -> rows(list) == 1);
        // Index 1, not 0: rows reports one data row, and the adapter counts a header ahead of it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.altergoods_tv).performClick();
        AlertServerActivity alter = Screens.open(Screens.started(AlertServerActivity.class));
        TextView name = alter.findViewById(R.id.server_name_et);
        android.widget.GridView pics = alter.findViewById(R.id.drag_gv);
        // Two grid cells mean the one existing picture plus the add cell that comes after the
        // pictures.
        Screens.runUntil(() -> name.getText().toString().equals("日常保洁") && pics.getAdapter().getCount() == 2);
        assertEquals("次", ((TextView) alter.findViewById(R.id.choose_price_type_tv)).getText().toString());
        String old = clean.getJSONArray("pics").getString(0);
        pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1); // 添加
        Screens.forResult(alter, GoodsManageTest::pickFromAlbum);
        // Three cells: the original picture, the picked one and the add cell.
        Screens.runUntil(() -> pics.getAdapter().getCount() == 3);
        pics.getAdapter().getView(0, null, pics).findViewById(0).performClick(); // 第一张的删除
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The picture is removed only after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> pics.getAdapter().getCount() == 2);
        // The backend's list already has one picture before submitting, so the delete is sent to
        // the backend as soon as it is confirmed.
        assertEquals(1, clean.getJSONArray("pics").size());
        Screens.type(alter, R.id.server_price_et, "99");
        Screens.click(alter, R.id.server_commit_bt);
        Screens.waitToast("修改服务成功");
        assertEquals(0, new java.math.BigDecimal("99").compareTo(clean.getBigDecimal("eprice")));
        assertEquals("次", clean.getString("format"));
        // The first stored picture is no longer the old one, which was the one deleted.
        org.junit.Assert.assertNotEquals(old, clean.getJSONArray("pics").getString(0));
    }

    /** 添加服务页自己的检查：服务名、分类、描述、价格、规格、照片 */
    @Test
    public void theAddServiceScreenChecksItsFields() throws Exception {
        myShop("检查家政");
        AddServerActivity add = Screens.open(AddServerActivity.class, new Intent());
        // Each press shows the toast for the first empty field. Filling the fields one at a time
        // pins the order of checks: name, group, description, price, unit and picture.
        Screens.clickShowsOwnToast(add, R.id.server_commit_bt, "请填写服务名");
        Screens.type(add, R.id.server_name_et, "擦窗");
        Screens.clickShowsOwnToast(add, R.id.server_commit_bt, "请选择商品分类类别");
        // The private field is set directly rather than through the group dropdown, which this
        // test does not open.
        ReflectionHelpers.setField(add, "category_id", "c1");
        Screens.clickShowsOwnToast(add, R.id.server_commit_bt, "请填写服务描述");
        ((TextView) add.findViewById(R.id.server_content_tv)).setText("高层擦窗");
        Screens.clickShowsOwnToast(add, R.id.server_commit_bt, "请填写价格");
        Screens.type(add, R.id.server_price_et, "50");
        Screens.clickShowsOwnToast(add, R.id.server_commit_bt, "请选择规格");
        // The unit is set through the private field too, skipping the unit page; only the picture
        // check is then left.
        ReflectionHelpers.setField(add, "format", "次");
        Screens.clickShowsOwnToast(add, R.id.server_commit_bt, "请上传商品图片");
    }

    /** 添加商品 > 从商品库获取：商品库列出平台的商品，选一件带出名称、描述、单位、图片 */
    @Test
    public void addAGoodsItemFromTheGoodsDepot() throws Exception {
        JSONObject shop = myShop("商品库超市");
        group("水果");
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        Screens.click(goods, R.id.add_goods_bt);
        AddGoodActivity add = Screens.open(Screens.started(AddGoodActivity.class));
        Screens.click(add, R.id.getgoodsformstore_ll);
        // The first depot row in the backend is what the depot screen should list first.
        JSONObject first = TestBackend.start().table("goodsDepot").get(0);
        Screens.forResult(add, depot -> {
            android.support.v7.widget.RecyclerView list = depot.findViewById(R.id.recy_list);
            // A RecyclerView has child views only after layout, so the test waits for a child as
            // well as an adapter.
            Screens.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            assertEquals(first.getString("name"), ((TextView) list.getChildAt(0).findViewById(R.id.good_title)).getText().toString());
            list.getChildAt(0).findViewById(R.id.add_goods).performClick();
        });
        assertEquals(first.getString("name"), ((TextView) add.findViewById(R.id.goods_name_et)).getText().toString());
        assertEquals(first.getString("format"), ((TextView) add.findViewById(R.id.tv_format)).getText().toString());
        assertEquals(first.getString("content"), ((TextView) add.findViewById(R.id.describle_content)).getText().toString());
        // The grid holds the depot item's pictures plus one add cell, hence the minus one.
        assertEquals(first.getJSONArray("pics").size(), ((android.widget.GridView) add.findViewById(R.id.drag_gvs)).getAdapter().getCount() - 1);
        // 填上价格、选好分组就能添加，图片是商品库的
        Screens.type(add, R.id.goods_price_et, "12");
        Screens.click(add, R.id.goods_category_rl);
        Screens.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pickRow(0);
        Screens.click(add, R.id.add_goods_tv);
        Screens.waitToast("添加商品成功");
        // picUrl turns the depot picture's stored name into its URL. The new goods item stores
        // that same URL, so the depot's picture is reused.
        assertEquals(TestBackend.start().picUrl(first.getJSONArray("pics").getString(0)),
                TestBackend.start().find("goods", "shopId", shop.getString("shopId")).getJSONArray("pics").getString(0));

        android.app.Activity store = Screens.open(com.dradario.rhy.XJSJ.v3.activity.GoodsStoreActivity.class, new Intent());
        ListView all = store.findViewById(R.id.goodsstore_lv);
        // The store list shows one data row for each goods item in the depot table.
        Screens.runUntil(() -> rows(all) == TestBackend.start().table("goodsDepot").size());
        assertEquals(first.getString("name"), texts(all, R.id.tv_store_name).get(0));
    }

    /** 登录商家的店里一件在“水果”分组里的商品 */
    private static JSONObject goodsOf(JSONObject shop, String name) throws Exception {
        // A new 水果 group is made on every call, so a test that calls this twice gets two groups
        // with the same name.
        String fruit = group("水果");
        JSONObject g = TestBackend.addGoods(shop.getString("shopId"), name, "6", "6");
        g.put("goodsCategoryId", fruit);
        return g;
    }

    /** 商品行的“编辑”打开编辑页，带出原来的内容，改价格和库存 */
    @Test
    public void editAGoodsItemFromItsRow() throws Exception {
        JSONObject shop = myShop("编辑超市");
        JSONObject apple = goodsOf(shop, "苹果");
        // The item is off the shelf, to show that the edit menu works for goods in either state.
        apple.put("status", 0); // 下架了的也能编辑
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        ListView list = goods.findViewById(R.id.allgoods_lv);
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).size() == 1);
        rowMenu(goods, 0, R.id.ll_wirte);
        AddGoodActivity edit = Screens.open(Screens.started(AddGoodActivity.class));
        TextView name = edit.findViewById(R.id.goods_name_et);
        Screens.runUntil(() -> name.getText().toString().equals("苹果"));
        assertEquals("水果", ((TextView) edit.findViewById(R.id.goods_category_tv)).getText().toString());
        // The edit page shows the unit as 1份 for a goods item made by addGoods.
        assertEquals("1份", ((TextView) edit.findViewById(R.id.tv_format)).getText().toString());
        Screens.type(edit, R.id.goods_price_et, "7.5");
        Screens.type(edit, R.id.goods_inventory_et, "8");
        Screens.click(edit, R.id.add_goods_tv);
        Screens.waitToast("商品编辑成功");
        assertEquals(0, new java.math.BigDecimal("7.5").compareTo(apple.getBigDecimal("eprice")));
        assertEquals(8, apple.getIntValue("inventory"));
        // Only the price and stock were edited, so the single picture must survive the save.
        assertEquals(1, apple.getJSONArray("pics").size());
    }

    /** 商品行菜单里的“分享”：分享面板拿到这件商品的名称和它的链接 */
    @Test
    public void shareAGoodsItemFromItsRow() throws Exception {
        JSONObject shop = myShop("分享超市");
        JSONObject apple = goodsOf(shop, "苹果");
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        ListView list = goods.findViewById(R.id.allgoods_lv);
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).size() == 1);
        // The row is built at the header count, which is the adapter position of data row 0.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_setting).performClick();
        // Opening the menu also requests the share text. That reply must be in before 分享 is
        // pressed, or the board would show nothing to share.
        TestBackend.settle(); // 菜单打开时取来的分享信息
        PopupWindow pop = ReflectionHelpers.getField(ReflectionHelpers.getField(goods, "allGoodsAdapter"), "popupWindow");
        pop.getContentView().findViewById(R.id.ll_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected title is the goods name, a space, then the share link. For example, 苹果 with
        // id g1 gives 苹果 followed by baseUrl, then share?type=2&id=g1.
        assertEquals("苹果 " + TestBackend.start().baseUrl() + "share?type=2&id=" + apple.getString("goodsId"),
                shadowOf(board).getTitle().toString());
    }

    /** 修改商品页（AlertGoodActivity）带出商品和图片，改名称提交，图片按原样留下；库存为零不行 */
    @Test
    public void alterAGoodsItemKeepsItsPictures() throws Exception {
        JSONObject shop = myShop("修改超市");
        JSONObject pear = goodsOf(shop, "梨");
        com.dradario.rhy.XJSJ.v3.activity.AlertGoodActivity alter = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.AlertGoodActivity.class, new Intent().putExtra("goodsId", pear.getString("goodsId")));
        TextView name = alter.findViewById(R.id.goods_name_et);
        // MyApplication.ad_pics is a static list that the alter page fills with the item's
        // pictures. Waiting for one entry shows the pictures are loaded, not just the name.
        Screens.runUntil(() -> name.getText().toString().equals("梨")
                && com.dradario.rhy.XJSJ.MyApplication.ad_pics.size() == 1);
        assertEquals("水果", ((TextView) alter.findViewById(R.id.goods_category_tv)).getText().toString());
        Screens.type(alter, R.id.goods_inventory_et, "0");
        // Zero stock is refused on the page with its own toast, before any request is sent.
        Screens.clickShowsOwnToast(alter, R.id.set_goods_tv, "商品库存数量不能为零");
        Screens.type(alter, R.id.goods_inventory_et, "30");
        Screens.type(alter, R.id.goods_name_et, "雪梨");
        String pic = pear.getJSONArray("pics").getString(0);
        Screens.click(alter, R.id.set_goods_tv);
        Screens.waitToast("修改成功");
        assertEquals("雪梨", pear.getString("name"));
        assertEquals(30, pear.getIntValue("inventory"));
        // The picture list must be exactly the old single URL, unchanged in content and order.
        assertEquals("[\"" + pic + "\"]", pear.getJSONArray("pics").toJSONString());
    }

    /** 修改商品页的分组下拉列出本店分组；点图片看大图，给图片写说明 */
    @Test
    public void alterAGoodsItemsGroupAndPictureDescription() throws Exception {
        JSONObject shop = myShop("说明超市");
        JSONObject pear = goodsOf(shop, "梨");
        com.dradario.rhy.XJSJ.v3.activity.AlertGoodActivity alter = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.AlertGoodActivity.class, new Intent().putExtra("goodsId", pear.getString("goodsId")));
        android.widget.GridView pics = alter.findViewById(R.id.drag_gv);
        // Two grid cells are the one picture plus the add cell. One group shows this shop's single
        // 水果 group has loaded.
        Screens.runUntil(() -> pics.getAdapter().getCount() == 2
                && ReflectionHelpers.<List<?>>getField(alter, "all_goods_categorys").size() == 1);
        Screens.click(alter, R.id.goods_category_rl);
        ListView groups = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.intelligence_menu_lv);
        // Unlike the goods management filter, this dropdown has no 全部分类 entry; it lists only the
        // shop's groups.
        assertEquals("[水果]", texts(groups, R.id.pop_goodscategory_tv).toString());

        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        Screens.forResult(alter, preview -> {
            Screens.click(preview, R.id.desc_add_tv);
            Screens.forResult(preview, desc -> {
                Screens.type(desc, R.id.desc_et, "新疆库尔勒香梨");
                Screens.click(desc, R.id.desc_done_tv);
                // The description page must have finished, so that its result returns to the
                // preview page before the caption is read.
                Screens.runUntil(desc::isFinishing);
            });
            // The caption appears on the preview's first pager page, the picture that was clicked.
            assertEquals("新疆库尔勒香梨", ((TextView) ((android.support.v4.view.ViewPager) preview.findViewById(R.id.good_img_vp))
                    .getChildAt(0).findViewById(R.id.desc_tv)).getText().toString());
        });
        // The caption is stored in the backend under picSummaries, one entry per picture.
        assertEquals("[\"新疆库尔勒香梨\"]", pear.getJSONArray("picSummaries").toJSONString());
    }

    /** 添加商品页自己的检查：名称、单位、价格、库存、描述、照片、分组 */
    @Test
    public void theAddGoodsScreenChecksItsFields() throws Exception {
        myShop("检查超市");
        // Opened with tag 1 and no goods item, so the page runs its add checks.
        AddGoodActivity add = Screens.open(AddGoodActivity.class, new Intent().putExtra("tag", "1"));
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "请输入商品名称");
        Screens.type(add, R.id.goods_name_et, "桃");
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "请选择计量单位");
        ((TextView) add.findViewById(R.id.tv_format)).setText("个");
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "请输入商品价格");
        Screens.type(add, R.id.goods_price_et, "2");
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "请输入库存数量");
        Screens.type(add, R.id.goods_inventory_et, "9");
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "请输入商品描述");
        // The description is set through the private goods_decs field instead of opening the
        // description page.
        ReflectionHelpers.setField(add, "goods_decs", "甜");
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "商品照片不能为空");
        // An empty picture bean in the static picture list is enough to pass the photo check,
        // which leaves only the group check.
        com.dradario.rhy.XJSJ.MyApplication.ad_pics.add(new com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean());
        Screens.clickShowsOwnToast(add, R.id.add_goods_tv, "还没有选取商品类别");
        // ad_pics is static and outlives this screen, so it is cleared or the fake picture would
        // be in the next test's list.
        com.dradario.rhy.XJSJ.MyApplication.ad_pics.clear();
    }

    /** 服务人员列表 > 添加（姓名、职位、电话、相册里选头像再裁剪），列表里看到，删除；审核通过的不能修改 */
    @Test
    public void serviceStaffAddListDelete() throws Exception {
        JSONObject shop = myShop("家政服务店");
        // The type extra is given 1 here. The visibility check below shows the staff entry on this
        // board.
        ShopManagerNewActivity board = Screens.open(ShopManagerNewActivity.class, new Intent().putExtra("type", 1)); // 每类店的店铺管理都有 服务人员
        // Waits until the board has loaded the shop name, so the staff entry's state reflects this
        // shop.
        TestBackend.waitUntil(() -> Screens.text(board.getWindow().getDecorView(), R.id.tv_shopmanager_shopname).equals("家政服务店"));
        org.junit.Assert.assertTrue(board.findViewById(R.id.ll_shop_serpenson).isShown());
        Screens.click(board, R.id.ll_shop_serpenson);
        com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity staff = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity.class));
        Screens.click(staff, R.id.addworker_bt);
        com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1 add = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1.class));
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "请输入服务人员姓名");
        Screens.type(add, R.id.worker_name_et, "王阿姨");
        Screens.type(add, R.id.et_waiter_job, "保洁");
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "请输入服务人员电话");
        Screens.type(add, R.id.et_waiter_phone, "13800000009");
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "亲，您还没有上传图像呢!");
        openAlbum(add, R.id.iv_waiter_pic);
        // openAlbum opens the photo popup's album choice, and pickPicture then finishes the pick
        // and crop.
        Screens.pickPicture(add);
        // 又点头像、进了相册却取消：刚选的头像还在
        openAlbum(add, R.id.iv_waiter_pic);
        // A cancelled result for the second album trip. The head picture picked first must still
        // be the one sent.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("添加成功！");
        JSONObject worker = TestBackend.start().find("workers", "shopId", shop.getString("shopId"));
        assertEquals("王阿姨", worker.getString("name"));
        assertEquals("保洁", worker.getString("position"));
        // The staff form has no intro field filled in, so the summary is stored as an empty
        // string, not missing.
        assertEquals("", worker.getString("summary")); // 没写简介
        org.junit.Assert.assertTrue(Screens.get(worker.getString("pic1")).length() > 0);

        // Approval is set on the live row, so the next loads of this worker see status 1.
        worker.put("status", 1); // 平台审核通过
        // After the add succeeds, a fresh staff list screen is started; the test opens that one.
        android.app.Activity again = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity.class));
        ListView list = again.findViewById(R.id.workers_gv);
        Screens.runUntil(() -> texts(list, R.id.worker_name_tv).toString().equals("[王阿姨]"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.layouts).performClick(); // 点行：他的卡片
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("王阿姨", ((TextView) card.findViewById(R.id.worker_name_tv)).getText().toString());
        card.findViewById(R.id.alert_worker_bt).performClick();
        // The card's edit button is refused for an approved worker with this toast.
        Screens.waitToast("审核通过不能修改");
        list.getAdapter().getView(0, null, list).findViewById(R.id.layouts).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).performClick();
        // The close icon must dismiss the card that the second row click opened.
        org.junit.Assert.assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The backend refuses the change on its own too. Posting straight to the alter endpoint
        // gets the same message.
        assertEquals("审核通过不能修改", TestBackend.post(UrlsConstant.ALERT_SERVERWORKER_URL,
                TestBackend.params("servicerId", worker.getString("servicerId"), "name", "王姐")).getString("msg"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the backend row and the list rows to be gone after the delete is
        // confirmed.
        Screens.runUntil(() -> TestBackend.start().find("workers", "shopId", shop.getString("shopId")) == null && list.getCount() == 0);
    }

    /** 服务人员行的“编辑”改职位；修改服务人员页改身份证号，审核通过的不能修改；店铺页的服务人员看介绍 */
    @Test
    public void serviceStaffEditAndIntroduction() throws Exception {
        JSONObject shop = myShop("月嫂服务店");
        // Built by hand with the next workers id, prefixed with w, and empty strings for the
        // unused pictures and the ID card number.
        JSONObject worker = ShopBackend.obj("servicerId", "w" + TestBackend.start().nextId("workers"), "shopId", shop.getString("shopId"),
                "name", "李师傅", "position", "保洁", "phone", "13800000008", "sex", 1, "summary", "十年经验", "status", 0,
                "pic1", TestBackend.start().picUrl("slide1.png"), "pic2", "", "pic3", "", "pic4", "", "IDCardNO", "");
        // Added straight to the workers table, so no add screen is involved in this test.
        TestBackend.start().table("workers").add(worker);
        com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity staff = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity.class,
                new Intent().putExtra("shopid", shop.getString("shopId")).putExtra("Type", "1"));
        ListView list = staff.findViewById(R.id.workers_gv);
        Screens.runUntil(() -> rows(list) == 1);
        // Here row 0 is the worker; this list has no header ahead of it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_write).performClick();
        com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1 edit = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1.class));
        TextView name = edit.findViewById(R.id.worker_name_et);
        Screens.runUntil(() -> name.getText().toString().equals("李师傅"));
        assertEquals("十年经验", Screens.text(edit.getWindow().getDecorView(), R.id.describe_intro));
        // Loading the edit page must not have ended in the missing-file toast.
        org.junit.Assert.assertNotEquals("文件不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // 编辑页把服务器上的头像存在本地这个文件夹里（不换头像时提交它），等它存好
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Test");
        // Submitting before the downloaded head picture is saved in the Test folder would have no
        // file to send.
        Screens.runUntil(() -> edit.getFile(saved.getPath()) != null && edit.getFile(saved.getPath()).length() > 0);
        Screens.type(edit, R.id.et_waiter_job, "厨师");
        Screens.click(edit, R.id.commit_bt);
        Screens.waitToast("添加成功！");
        assertEquals("厨师", worker.getString("position"));
        // The edit page loaded sex 1 and sent it back unchanged.
        assertEquals(1, worker.getIntValue("sex")); // 没动性别：还是男
        // After saving, the staff list is started again, carrying the same shopid extra.
        assertEquals(shop.getString("shopId"), Screens.started(com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity.class).getStringExtra("shopid"));
        assertEquals("十年经验", worker.getString("summary"));

        com.dradario.rhy.XJSJ.v3.activity.AlertWorkerActivity alter = Screens.open(com.dradario.rhy.XJSJ.v3.activity.AlertWorkerActivity.class,
                new Intent().putExtra("waiter_id", worker.getString("servicerId")).putExtra("waiter_name", "李师傅")
                        .putExtra("head_img", worker.getString("pic1")));
        // The ID number is the alter page's first check.
        Screens.clickShowsOwnToast(alter, R.id.commit_bt, "请输入服务人员身份证号");
        Screens.type(alter, R.id.idcard_et, "440300199001011234");
        // 头像在相册选好、裁好，又点开相册却取消：提交的是选好的头像
        String oldHead = worker.getString("pic1");
        openAlbum(alter, R.id.getphoto1_iv);
        Screens.pickPicture(alter);
        openAlbum(alter, R.id.getphoto1_iv);
        shadowOf(alter).receiveResult(shadowOf(alter).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        Screens.click(alter, R.id.commit_bt);
        // Waits on the backend row, since success here is seen through the stored ID number rather
        // than a toast.
        Screens.runUntil(() -> "440300199001011234".equals(worker.getString("IDCardNO")));
        // A new picture URL shows the picked head replaced the old one, and the cancelled second
        // trip did not undo it.
        org.junit.Assert.assertNotEquals(oldHead, worker.getString("pic1"));
        worker.put("status", 1); // 平台审核通过
        Screens.type(alter, R.id.idcard_et, "440300199001015678");
        Screens.click(alter, R.id.commit_bt);
        Screens.waitToast("审核通过不能修改");
        // The refused change leaves the first ID number in place.
        assertEquals("440300199001011234", worker.getString("IDCardNO"));

        // Type 3 gives the list whose row click opens the worker's intro page rather than the edit
        // card.
        android.app.Activity shown = Screens.open(com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity.class,
                new Intent().putExtra("shopid", shop.getString("shopId")).putExtra("Type", "3"));
        ListView people = shown.findViewById(R.id.workers_gv);
        Screens.runUntil(() -> rows(people) == 1);
        people.getAdapter().getView(0, null, people).findViewById(R.id.layouts).performClick();
        android.app.Activity intro = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.shop.SerivceActivity.class));
        assertEquals("李师傅", ((TextView) intro.findViewById(R.id.names)).getText().toString());
        assertEquals("十年经验", ((TextView) intro.findViewById(R.id.intro)).getText().toString());

        // 要编辑的服务人员已不在（详情答不出来，也就没存下头像）：不换头像提交只是提示
        for (java.io.File f : saved.listFiles()) {
            f.delete();
        }
        // The folder is removed too, so the edit page below cannot reuse a head picture saved for
        // the earlier worker.
        saved.delete();
        // servicerId w-gone is not in the workers table, so the detail request fails.
        com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1 gone = Screens.open(com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1.class,
                new Intent().putExtra("type", "编辑").putExtra("servicerId", "w-gone").putExtra("shopId", shop.getString("shopId")));
        Screens.waitToast("服务人员不存在");
        Screens.type(gone, R.id.worker_name_et, "李师傅");
        Screens.type(gone, R.id.et_waiter_job, "保洁");
        Screens.type(gone, R.id.et_waiter_phone, "13800000008");
        // With no saved head and no newly picked one, submitting only shows the missing-file
        // toast.
        Screens.clickShowsOwnToast(gone, R.id.commit_bt, "文件不存在");
    }

    /** 点页面上的照片 photoId，在弹出的选择里点“相册” */
    private static void openAlbum(android.app.Activity screen, int photoId) {
        // Clicking the photo view shows a popup. Its album button is then pressed, which starts
        // the picker for a result.
        Screens.click(screen, photoId);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.photostore_bt).performClick();
    }

    /** 旧版添加服务人员页（身份验证）：姓名、身份证号、四张照片（相册选图再裁剪），缺照片不行 */
    @Test
    public void addStaffWithTheLegacyScreen() throws Exception {
        JSONObject shop = myShop("老版家政");
        android.app.Activity add = Screens.open(com.dradario.rhy.XJSJ.v3.activity.AddWorkerActivity.class, new Intent());
        Screens.type(add, R.id.worker_name_et, "赵阿姨");
        Screens.type(add, R.id.idcard_et, "440300198001011234");
        // With the name and ID number filled, the first missing item reported is the front ID
        // photo.
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "身份证正面照未上传");
        // All four photo views get a picture, each through its own album trip and crop, so no
        // photo check is left.
        for (int id : new int[]{R.id.getphoto1_iv, R.id.getphoto2_iv, R.id.getphoto3_iv, R.id.getphoto4_iv}) {
            openAlbum(add, id);
            Screens.pickPicture(add);
        }
        Screens.click(add, R.id.commit_bt);
        // Success is seen through the backend row, so the test waits for it to appear.
        Screens.runUntil(() -> TestBackend.start().find("workers", "shopId", shop.getString("shopId")) != null);
        JSONObject worker = TestBackend.start().find("workers", "shopId", shop.getString("shopId"));
        assertEquals("赵阿姨", worker.getString("name"));
        assertEquals("440300198001011234", worker.getString("IDCardNO"));
        org.junit.Assert.assertTrue(Screens.get(worker.getString("pic4")).length() > 0);
    }

    /** 商品管理 > 分组管理：新建、改名、删除分组 */
    @Test
    public void goodsGroupsAddRenameDelete() throws Exception {
        JSONObject shop = myShop("分组超市");
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        // 商品页打开 150 毫秒后自己下拉刷新一次，分组页打开时取两次列表：都答完再建分组，旧的空列表不落在新建之后
        TestBackend.idleFor(200);
        TestBackend.settle();
        Screens.click(goods, R.id.category_tv);
        // Built by hand from the started intent, so the test holds the controller and can pause
        // and resume this page itself.
        org.robolectric.android.controller.ActivityController<GoodsCatagory1ListActivity> page =
                org.robolectric.Robolectric.buildActivity(GoodsCatagory1ListActivity.class,
                        Screens.started(GoodsCatagory1ListActivity.class)).setup();
        GoodsCatagory1ListActivity groups = page.get();
        // Lets the list requests the page sent on opening answer before the create page is opened.
        TestBackend.settle();
        Screens.click(groups, R.id.add_goods_bt);
        CreateGoodsGroupActivity create = Screens.open(Screens.started(CreateGoodsGroupActivity.class));
        Screens.type(create, R.id.et_group_name, "饮料");
        // Paused before the commit, so that resuming the page afterwards plays the return from the
        // create page.
        page.pause();
        Screens.click(create, R.id.commit_bt);
        Screens.runUntil(create::isFinishing);
        JSONObject row = TestBackend.start().find("goodsCategories", "shopId", shop.getString("shopId"));
        assertEquals("饮料", row.getString("name"));
        ListView names = groups.findViewById(R.id.goods_category_lv);
        page.resume(); // 回到分组列表
        Screens.runUntil(() -> texts(names, R.id.category_name_tv).toString().equals("[饮料]"));

        // Leaves time for a short delay after resuming before the edit button is clicked.
        Screens.later(100);
        Screens.click(groups, R.id.tv_addgoodscateg_edit);
        GoodsCategoryListActivity edit = Screens.open(Screens.started(GoodsCategoryListActivity.class));
        ListView list = edit.findViewById(R.id.goods_category_lv);
        Screens.runUntil(() -> texts(list, R.id.category_name_tv).size() == 1);
        assertEquals("[编辑]", texts(list, R.id.category_alter_tv).toString());
        assertEquals("[删除]", texts(list, R.id.category_delete_tv).toString());
        // The rename dialog reuses the new-group dialog's field and button ids.
        list.getAdapter().getView(0, null, list).findViewById(R.id.category_alter_tv).performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.add_goods_category_et)).setText("酒水饮料");
        rename.findViewById(R.id.add_goods_category_bt).performClick();
        Screens.runUntil(() -> texts(list, R.id.category_name_tv).toString().equals("[酒水饮料]"));
        // The stored row is renamed in place, so the object found before the rename shows the new
        // name.
        assertEquals("酒水饮料", row.getString("name"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.category_delete_tv).performClick();
        // The delete dialog is a custom dialog, so its own confirm view is clicked rather than an
        // AlertDialog button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        Screens.waitToast("删除成功");
        assertNull(TestBackend.start().find("goodsCategories", "shopId", shop.getString("shopId")));
        // This controller was built here rather than through Screens.open, so the test takes it
        // through pause, stop and destroy itself.
        page.pause().stop().destroy();
    }

    /** 分组名称不能为空：新建分组页与改名框 */
    @Test
    public void aGroupNeedsAName() throws Exception {
        JSONObject shop = myShop("空名超市");
        // One group is made so that the rename dialog has a row to open.
        group("零食");
        CreateGoodsGroupActivity create = Screens.open(CreateGoodsGroupActivity.class, new Intent());
        Screens.clickShowsOwnToast(create, R.id.commit_bt, "请输入分组名称");
        GoodsCategoryListActivity edit = Screens.open(GoodsCategoryListActivity.class, new Intent());
        ListView list = edit.findViewById(R.id.goods_category_lv);
        Screens.runUntil(() -> texts(list, R.id.category_name_tv).size() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.category_alter_tv).performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.add_goods_category_et)).setText(" ");
        // Clears earlier toasts so the assertion reads only the toast from this click.
        org.robolectric.shadows.ShadowToast.reset();
        rename.findViewById(R.id.add_goods_category_bt).performClick();
        assertEquals("分类名称不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused rename leaves the stored group name as it was.
        assertEquals("零食", TestBackend.start().find("goodsCategories", "shopId", shop.getString("shopId")).getString("name"));
    }
}
