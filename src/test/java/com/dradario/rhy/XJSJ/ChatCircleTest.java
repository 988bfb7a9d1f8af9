/*
 * Exercises the app's chat, contact, group, friends-circle and business-circle screens under
 * Robolectric against a ShopBackend obtained from TestBackend, checking both what the screens show
 * and which rows end up in the backend's tables. Each test registers fresh users with one shared
 * password and seeds friendships, groups or posts straight into backend tables. It then logs in
 * through Screens, opens a screen and follows each started intent to the next one. Helpers unwrap
 * header adapters, read row texts from freshly built row views, click rows with the right position
 * and poll until a list reaches an exact size, because most loads finish asynchronously. The main
 * looper is idled after clicks so posted work runs before assertions.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.BusinessCircleInvateActivity;
import com.dradario.rhy.XJSJ.v3.activity.CreateBusinessCircleActivity;
import com.dradario.rhy.XJSJ.v3.activity.FindBusinessCircleActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyBusinessCircleActivity;
import com.dradario.rhy.XJSJ.v3.activity.RegisterActivity;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FreshAddActivity;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FreshMessageListActivity;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FreshThingDetailActivity;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FreshThingsActivity;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FriendFreshThingsActivity;
import com.dradario.rhy.XJSJ.v4.activity.ContactListActivity;
import com.dradario.rhy.XJSJ.v4.activity.DeleteGroupMemberActivity;
import com.dradario.rhy.XJSJ.v4.activity.InforMationActivity;
import com.dradario.rhy.XJSJ.v4.activity.Info_RemarksActivity;
import com.dradario.rhy.XJSJ.v4.activity.chat.circle.CircleActivity;
import com.dradario.rhy.XJSJ.v4.api.NeteaseIMApi;
import com.dradario.rhy.XJSJ.v4.chat.GroupActivity;
import com.dradario.rhy.XJSJ.v4.chat.MyFriendListActivity;
import com.dradario.rhy.XJSJ.v4.fragment.FindFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.NewFriendsMsgActivity;
import com.hyphenate.chatuidemo.ui.NewGroupActivity;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天、好友与朋友圈：会话列表、聊天、好友与群、加好友、名片与备注、群聊、朋友圈、发动态、某人的朋友圈、商圈。
 * 两个用户时先各自注册，再经登录页登录要用的那个（登录页也登录聊天服务）。
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCircleTest {

    /**
     * Every user in this class registers and logs in with this one password, so helpers never need
     * to carry a password alongside a phone number.
     */
    private static final String PWD = "secret1";

    /**
     * Runs once for the whole class, so all tests share one backend. Tests stay independent only
     * because each registers its own new users, and backend counts are always filtered by those
     * users' ids.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    /**
     * Runs after every test so screens opened by one test do not stay open while the next test
     * logs in and queries started intents or toasts.
     */
    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** 注册一个用户，回答他的 usersId（手机号存在 phone[0]） */
    private static String user(String[] phone) throws Exception {
        phone[0] = TestBackend.newPhone();
        return TestBackend.register(phone[0], PWD).getString("usersId");
    }

    /** 两人已互为好友（如一方申请、一方同意后） */
    private static void friends(String a, String b) {
        ShopBackend backend = TestBackend.start();
        synchronized (backend) {
            backend.table("friends").add(ShopBackend.obj("usersId", a, "friendsId", b, "remarkName", ""));
            backend.table("friends").add(ShopBackend.obj("usersId", b, "friendsId", a, "remarkName", ""));
        }
    }

    /**
     * Clicking the tab button only schedules fragment work on the main looper. Idling it
     * afterwards lets that work finish so callers can find the tab's fragment right away. Each
     * call opens a new MainActivity.
     */
    private static MainActivity mainTab(int buttonId) {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the first fragment of the requested type that the support manager holds. If none is
     * present, it throws AssertionError so the calling test fails with the missing type's simple
     * name rather than a NullPointerException.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 发现页的会话列表各行的文字 */
    private static List<String> conversations(MainActivity main) {
        FindFragment find = fragment(main, FindFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) find.getView().findViewById(R.id.messages_fragment)).getChildAt(0);
        return texts(list, android.R.id.text1);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
     * Unwrapping it means counts and positions here exclude headers. For a list with no adapter
     * yet, the result is null.
     */
    private static ListAdapter adapterOf(AdapterView<?> list) {
        Object a = list.getAdapter();
        return (ListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** 列表各行 textId 的文字 */
    private static List<String> texts(AdapterView<?> list, int textId) {
        ListAdapter a = adapterOf(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            texts.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** 点列表的第 i 行（非表头） */
    private static void clickRow(AdapterView<?> list, int i) {
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        View row = adapterOf(list).getView(i, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, i + headers, i);
        }
    }

    /**
     * Waits for an exact count, not a minimum, so waitRows(list, 0) also works for waiting until a
     * handled request disappears from its list.
     */
    private static void waitRows(AdapterView<?> list, int n) throws InterruptedException {
        TestBackend.waitUntil(() -> adapterOf(list) != null && adapterOf(list).getCount() == n);
    }

    /**
     * Throws ClassCastException if the view at id is not a TextView, and NullPointerException if
     * the id is absent from the activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 在聊天页输入并发送 */
    private static void send(ChatActivity chat, String text) {
        Screens.type(chat, android.R.id.edit, text);
        Screens.click(chat, android.R.id.button1);
    }

    // ------------------------------------------------------------------ 会话列表

    @Test
    public void conversationsTab_showsNimStatusBar_andKickOutLogsOutOfChat() throws Exception {
        // Only the phone number in slot 0 is used later; the id returned by user() becomes the
        // NetEase IM account.
        String[] phone = new String[1];
        String me = user(phone);
        Screens.logIn(phone[0], PWD);
        // 网易云信登录后，发现页监听它的状态（云信模块的上下文由 MyApplication 在用云信时给）
        DemoCache.setContext(RuntimeEnvironment.getApplication());
        // The IM token is built from the user id. The null third argument passes no callback, so
        // the test instead idles the main looper for the status change to reach the fragment.
        new NeteaseIMApi().login(me, "token-" + me, null);
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = mainTab(R.id.tab_find);
        FindFragment find = fragment(main, FindFragment.class);
        View bar = find.getView().findViewById(R.id.status_notify_bar);
        // Right after a successful login, the notify bar on the Find tab stays hidden.
        assertEquals(View.GONE, bar.getVisibility());

        // Setting the client status is what the fragment's status listener reacts to. NET_BROKEN
        // must make the bar visible with the network-unavailable text.
        NIMClient.setStatus(StatusCode.NET_BROKEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("当前网络不可用", ((TextView) find.getView().findViewById(R.id.status_desc_label)).getText().toString());

        // 被踢下线：清掉令牌并退出云信，状态栏显示未登录
        NIMClient.setStatus(StatusCode.KICKOUT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getUserToken());
        assertNull(DemoCache.getAccount());
        // After a kick-out, the stored token is reset to an empty string, the cached account to
        // null and the client status to UNLOGIN, all before the label reads "未登录".
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertEquals("未登录", ((TextView) find.getView().findViewById(R.id.status_desc_label)).getText().toString());
    }

    // ------------------------------------------------------------------ 聊天

    @Test
    public void chatFromShopList_textShowsInBothUsersConversations() throws Exception {
        // Two users are needed: the seller owns the shop and the buyer starts the chat from the
        // home list.
        String[] sellerPhone = new String[1], buyerPhone = new String[1];
        String seller = user(sellerPhone);
        String buyer = user(buyerPhone);
        JSONObject shop = TestBackend.addShop("聊天水果店", "22", 35.0, 115.0);
        // Writing usersId into the returned shop object links the shop to the seller. The chat
        // intent's userId must equal that seller id.
        shop.put("usersId", seller);
        // The stored device coordinates equal the shop's coordinates, which is what makes the home
        // tab's shop list show this shop.
        MyApplication.sp.edit().putString("latitude", "35.0").putString("longitude", "115.0").commit();
        Screens.logIn(buyerPhone[0], PWD);

        // 首页附近店铺一行的“聊天”
        MainActivity main = mainTab(R.id.tab_home);
        ListView shops = fragment(main, HomeFragment.class).getView().findViewById(R.id.show_shop_list);
        waitRows(shops, 1);
        // The chat icon is clicked on a freshly built row. This works because the adapter attaches
        // the icon's listener in getView.
        adapterOf(shops).getView(0, null, shops).findViewById(R.id.img_messages).performClick();
        Intent intent = Screens.started(ChatActivity.class);
        assertEquals(seller, intent.getStringExtra("userId"));
        assertEquals("聊天水果店", intent.getStringExtra("toUserName"));

        ChatActivity chat = Screens.open(intent);
        assertEquals("聊天：聊天水果店", text(chat, android.R.id.title));
        send(chat, "苹果还有吗");
        assertEquals("我：苹果还有吗", text(chat, android.R.id.text1));
        // From the buyer's side the single conversation row names the seller's id, followed by the
        // last message sent.
        assertEquals(java.util.Collections.singletonList(seller + "：苹果还有吗"), conversations(mainTab(R.id.tab_find)));

        // 店主登录后在会话列表看到，点开回复（先关掉买家的页面）
        Screens.closeAll();
        Screens.logIn(sellerPhone[0], PWD);
        MainActivity sellerMain = mainTab(R.id.tab_find);
        // The seller sees the same message with the buyer's id as the peer, which shows the
        // message reached the other user's conversation list.
        assertEquals(java.util.Collections.singletonList(buyer + "：苹果还有吗"), conversations(sellerMain));
        ListView list = (ListView) ((ViewGroup) fragment(sellerMain, FindFragment.class).getView()
                .findViewById(R.id.messages_fragment)).getChildAt(0);
        clickRow(list, 0);
        ChatActivity reply = Screens.open(Screens.started(ChatActivity.class));
        assertEquals(buyer + "：苹果还有吗", text(reply, android.R.id.text1));
        send(reply, "有的");
        // After the reply the conversation still names the buyer, but the text now shows the
        // latest message.
        assertEquals(java.util.Collections.singletonList(buyer + "：有的"), conversations(mainTab(R.id.tab_find)));
    }

    @Test
    public void userJustRegisteredInTheApp_chatsWithAShop() throws Exception {
        String[] sellerPhone = new String[1];
        String seller = user(sellerPhone);
        // The shop uses different coordinates from the other chat test so the home list finds this
        // shop at the newly stored location.
        TestBackend.addShop("新客水果店", "22", 36.0, 116.0).put("usersId", seller);
        MyApplication.sp.edit().putString("latitude", "36.0").putString("longitude", "116.0").commit();
        // With nobody logged in to the chat service, sending only succeeds if registering in the
        // app also logs the new user in to chat.
        EMClient.getInstance().logout(true, null); // 聊天服务上没有人登录

        // Registration goes through RegisterActivity, not TestBackend.register. The new user's
        // phone number is never kept because only the chat flow is checked.
        Screens.registerOn(Screens.open(RegisterActivity.class, new Intent()), PWD);

        ListView shops = fragment(mainTab(R.id.tab_home), HomeFragment.class).getView().findViewById(R.id.show_shop_list);
        waitRows(shops, 1);
        adapterOf(shops).getView(0, null, shops).findViewById(R.id.img_messages).performClick();
        ChatActivity chat = Screens.open(Screens.started(ChatActivity.class));
        send(chat, "刚注册，想买苹果");
        assertEquals("我：刚注册，想买苹果", text(chat, android.R.id.text1));
    }

    // ------------------------------------------------------------------ 好友与群

    @Test
    public void friendList_opensChat_groupsAndNewFriends() throws Exception {
        // Users are created in the order friend, asker, me. Only me becomes friends with friend
        // and a member of the seeded group; the asker only sends a request.
        String[] phone = new String[1], friendPhone = new String[1], askerPhone = new String[1];
        String friend = user(friendPhone);
        user(askerPhone);
        String me = user(phone);
        friends(me, friend);
        // The seeded group has exactly two members, which is why the group row must read
        // "成员人数:\t2".
        TestBackend.start().table("groups").add(ShopBackend.obj("groupId", "900001", "name", "水果团", "summary", "团购水果",
                "ownerId", friend, "members", new JSONArray(java.util.Arrays.asList(friend, me))));
        Screens.logIn(askerPhone[0], PWD);
        Screens.closeAll();
        // The friend request is posted while the asker is logged in, so it is addressed from the
        // asker to me without any screen.
        assertEquals("好友请求已发送", TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.ADD_FRIEND_TELLBACK_URL,
                TestBackend.params("friendsId", me)).optString("msg"));
        Screens.logIn(phone[0], PWD);

        // 发现页的“通讯录”
        MainActivity main = mainTab(R.id.tab_find);
        fragment(main, FindFragment.class).getView().findViewById(R.id.item_contacts).performClick();
        // The friend list is built through a Robolectric controller instead of Screens.open so the
        // test keeps the controller and can pause and resume the activity later to make it reload.
        org.robolectric.android.controller.ActivityController<MyFriendListActivity> listPage =
                Robolectric.buildActivity(MyFriendListActivity.class, Screens.started(MyFriendListActivity.class)).setup();
        MyFriendListActivity list = listPage.get();
        ListView friendList = list.findViewById(R.id.friend_list);
        waitRows(friendList, 1);
        // Display names are "用户" plus the phone number from index 7 on. For an eleven-character
        // number that is its last four characters.
        assertEquals(java.util.Collections.singletonList("用户" + friendPhone[0].substring(7)), texts(friendList, R.id.friend_names));
        clickRow(friendList, 0);
        Intent chat = Screens.started(ChatActivity.class);
        assertEquals(friend, chat.getStringExtra("userId"));
        assertEquals(me, chat.getStringExtra("myId"));

        Screens.click(list, R.id.group_layout);
        GroupActivity groups = Screens.open(Screens.started(GroupActivity.class));
        ListView groupList = groups.findViewById(R.id.groups_list);
        waitRows(groupList, 1);
        assertEquals("水果团", texts(groupList, R.id.group_name).get(0));
        assertEquals("成员人数:\t2", texts(groupList, R.id.group_people).get(0));
        clickRow(groupList, 0);
        Intent groupChat = Screens.started(ChatActivity.class);
        // Opening a group row must start a group chat: chatType is 2 and userId carries the group
        // id instead of a user id.
        assertEquals(2, groupChat.getIntExtra("chatType", 0));
        assertEquals("900001", groupChat.getStringExtra("userId"));

        Screens.click(list, R.id.news_layout);
        NewFriendsMsgActivity news = Screens.open(Screens.started(NewFriendsMsgActivity.class));
        ListView requests = news.findViewById(android.R.id.list);
        waitRows(requests, 1);
        // Each pending request row names the asker and offers acceptance on click, so clicking row
        // 0 below accepts it.
        assertEquals("用户" + askerPhone[0].substring(7) + "请求加你为好友，点此同意", texts(requests, android.R.id.text1).get(0));
        // 同意后回到好友列表，新好友已在其中
        clickRow(requests, 0);
        Screens.waitToast("已添加为好友");
        // Pausing and resuming the friend list makes it load again, after which the accepted asker
        // joins the existing friend, giving two rows.
        listPage.pause().resume();
        waitRows(friendList, 2);
        // The activity built through its own controller is taken through pause, stop and destroy
        // here.
        listPage.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ 加好友

    @Test
    public void addFriendByPhone_acceptedRequestPutsEachInTheOthersList() throws Exception {
        // b is created before a, and a sends the request to b's phone number; c is registered
        // later only to test the card's add button.
        String[] bPhone = new String[1], aPhone = new String[1], cPhone = new String[1];
        String b = user(bPhone);
        String a = user(aPhone);
        Screens.logIn(aPhone[0], PWD);

        // 发现页“+” > 添加好友
        AddContactActivity add = Screens.open(AddContactActivity.class, new Intent());
        Screens.type(add, android.R.id.edit, bPhone[0]);
        Screens.click(add, android.R.id.button1);
        Screens.waitToast("好友请求已发送");
        // The request is counted in the backend by its target, since b is a brand-new user with no
        // other rows.
        assertEquals(1, TestBackend.start().count("friendRequests", "friendsId", b));

        // 对方在“新的朋友”里同意
        Screens.closeAll();
        Screens.logIn(bPhone[0], PWD);
        NewFriendsMsgActivity news = Screens.open(NewFriendsMsgActivity.class, new Intent());
        ListView requests = news.findViewById(android.R.id.list);
        waitRows(requests, 1);
        clickRow(requests, 0);
        Screens.waitToast("已添加为好友");
        // An accepted request leaves the new-friends list, so the test waits for zero rows before
        // checking contacts.
        waitRows(requests, 0);
        ContactListActivity contacts = Screens.open(ContactListActivity.class, new Intent());
        ListView contactList = contacts.findViewById(R.id.contact_lv);
        waitRows(contactList, 1);
        assertEquals("用户" + aPhone[0].substring(7), texts(contactList, R.id.friend_names).get(0));

        Screens.closeAll();
        Screens.logIn(aPhone[0], PWD);
        MyFriendListActivity mine = Screens.open(MyFriendListActivity.class, new Intent());
        ListView friendList = mine.findViewById(R.id.friend_list);
        waitRows(friendList, 1);
        // The friend row appears in both users' lists, because accepting creates the relationship
        // in both directions.
        assertEquals("用户" + bPhone[0].substring(7), texts(friendList, R.id.friend_names).get(0));

        // 名片页的“加为好友”也发出请求
        Screens.closeAll();
        user(cPhone);
        Screens.logIn(cPhone[0], PWD);
        // The card screen takes the user id in the "uid" extra and loads the nickname
        // asynchronously. The add button is clicked only after that text arrives.
        InforMationActivity card = Screens.open(InforMationActivity.class, new Intent().putExtra("uid", a));
        TextView nickname = card.findViewById(R.id.tv_infor_nickname);
        TestBackend.waitUntil(() -> nickname.getText().length() > 0);
        Screens.click(card, R.id.btn_add_delete);
        Screens.waitToast("好友请求已发送");
        assertEquals(1, TestBackend.start().count("friendRequests", "friendsId", a));
    }

    // ------------------------------------------------------------------ 名片、备注、相册

    @Test
    public void userCard_setsRemarkShownInFriendList_andOpensTheirCircle() throws Exception {
        String[] bPhone = new String[1], aPhone = new String[1];
        // b's single circle post carries one picture so the card's album grid has exactly one cell
        // to click.
        String b = user(bPhone);
        String a = user(aPhone);
        friends(a, b);
        ShopBackend backend = TestBackend.start();
        backend.table("circles").add(ShopBackend.obj("circleId", "c" + backend.nextId("circles"), "usersId", b,
                "content", "今天去爬山", "pics", new JSONArray(java.util.Collections.singletonList(backend.picUrl("slide1.png"))),
                "ctime", backend.now(), "seq", backend.nextId("circleSeq")));
        Screens.logIn(aPhone[0], PWD);

        InforMationActivity card = Screens.open(InforMationActivity.class, new Intent().putExtra("uid", b));
        TestBackend.waitUntil(() -> text(card, R.id.tv_infor_nickname).length() > 0);
        assertEquals("昵称:\t用户" + bPhone[0].substring(7), text(card, R.id.tv_infor_nickname));
        // With the empty remark seeded by friends(), the card shows "暂无" as the remark.
        assertEquals("备注:\t暂无", text(card, R.id.tv_infor_name));

        Screens.click(card, R.id.fl_setting_remerk);
        Intent remarkIntent = Screens.started(Info_RemarksActivity.class);
        // The remark screen receives the friend's user id in the "names" extra.
        assertEquals(b, remarkIntent.getStringExtra("names"));
        Info_RemarksActivity remark = Screens.open(remarkIntent);
        Screens.type(remark, R.id.et_remark, "老同学");
        Screens.click(remark, R.id.btn_save);
        // Saving finishes the remark screen; waiting for that keeps the friend list from loading
        // before the new remark is stored.
        TestBackend.waitUntil(remark::isFinishing);
        MyFriendListActivity mine = Screens.open(MyFriendListActivity.class, new Intent());
        ListView friendList = mine.findViewById(R.id.friend_list);
        waitRows(friendList, 1);
        // Once a remark is set, the friend list shows it instead of the "用户" name.
        assertEquals("老同学", texts(friendList, R.id.friend_names).get(0));

        // 相册的图片点开是他的朋友圈
        android.widget.GridView pics = card.findViewById(R.id.show_gride);
        waitRows(pics, 1);
        // The album grid's item click is fired with a freshly built cell at position and id 0,
        // since the grid has no header offset.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        Intent circleIntent = Screens.started(CircleActivity.class);
        // The circle screen's extra key is "userid" in lower case, unlike the "usersId" used by
        // other screens.
        assertEquals(b, circleIntent.getStringExtra("userid"));
        CircleActivity circle = Screens.open(circleIntent);
        // The pull-to-refresh wrapper is not itself a ListView; its refreshable view is the
        // ListView whose rows are read.
        ListView posts = ((com.handmark.pulltorefresh.library.PullToRefreshListView) circle.findViewById(R.id.ptr_list)).getRefreshableView();
        waitRows(posts, 1);
        assertEquals("今天去爬山", texts(posts, R.id.test_content).get(0));
        // The picture count text is "共\t1张" with a tab, one picture for the seeded post.
        assertEquals("共\t1张", texts(posts, R.id.test_page).get(0));
    }

    // ------------------------------------------------------------------ 群聊

    @Test
    public void newGroupFromPickedFriends_showsInGroups_andItsChatReachesMembers() throws Exception {
        String[] bPhone = new String[1], cPhone = new String[1], aPhone = new String[1];
        String b = user(bPhone);
        String c = user(cPhone);
        String a = user(aPhone);
        // a is friends with both b and c, so the group picker lists exactly two rows.
        friends(a, b);
        friends(a, c);
        Screens.logIn(aPhone[0], PWD);

        // 发现页“+” > 发起群聊
        NewGroupActivity create = Screens.open(NewGroupActivity.class, new Intent());
        ListView pick = create.findViewById(android.R.id.list);
        waitRows(pick, 2);
        Screens.type(create, android.R.id.edit, "周末球队");
        // Both picked rows plus the creator make three members, which is why the group row later
        // reads "成员人数:\t3".
        clickRow(pick, 0);
        clickRow(pick, 1);
        Screens.click(create, android.R.id.button1);
        Screens.waitToast("创建成功");
        // A successful creation must finish the creation screen as well as show the toast.
        assertTrue(create.isFinishing());

        GroupActivity groups = Screens.open(GroupActivity.class, new Intent());
        ListView groupList = groups.findViewById(R.id.groups_list);
        waitRows(groupList, 1);
        assertEquals("周末球队", texts(groupList, R.id.group_name).get(0));
        assertEquals("成员人数:\t3", texts(groupList, R.id.group_people).get(0));
        clickRow(groupList, 0);
        Intent intent = Screens.started(ChatActivity.class);
        ChatActivity chat = Screens.open(intent);
        // A group chat's title uses the "群聊：" prefix with the group name instead of a person's
        // name.
        assertEquals("群聊：周末球队", text(chat, android.R.id.title));
        send(chat, "周六见");

        Screens.closeAll();
        Screens.logIn(cPhone[0], PWD);
        // Another member sees the group message as a conversation keyed by the group name.
        assertEquals(java.util.Collections.singletonList("周末球队：周六见"), conversations(mainTab(R.id.tab_find)));

        // 群成员页（无入口）：列出标题与删除按钮，点删除不发请求
        DeleteGroupMemberActivity members = Screens.open(DeleteGroupMemberActivity.class, new Intent());
        assertEquals("删除", text(members, R.id.tv_delete));
        Screens.click(members, R.id.tv_delete);
        shadowOf(Looper.getMainLooper()).idle();
        // The delete click on the member screen must neither send a request nor close the screen.
        assertTrue(!members.isFinishing());
    }

    // ------------------------------------------------------------------ 朋友圈

    /** 放一条动态，如某人发布后的样子 */
    private static String post(String usersId, String content, String... pics) {
        ShopBackend b = TestBackend.start();
        JSONArray urls = new JSONArray();
        for (String pic : pics) {
            urls.add(b.picUrl(pic));
        }
        String id = "c" + b.nextId("circles");
        synchronized (b) {
            b.table("circles").add(ShopBackend.obj("circleId", id, "usersId", usersId, "content", content, "pics", urls,
                    "ctime", b.now(), "seq", b.nextId("circleSeq")));
        }
        return id;
    }

    /** 列表中第 position 行（不计表头）此刻显示的那个视图 */
    private static View shownRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static FreshThingsActivity openFeed() throws Exception {
        MainActivity main = mainTab(R.id.tab_find);
        // The feed is opened from the Find tab's friends-circle entry, then the test waits 200 ms
        // for its first load.
        fragment(main, FindFragment.class).getView().findViewById(R.id.item_friends_circle).performClick();
        FreshThingsActivity feed = Screens.open(Screens.started(FreshThingsActivity.class));
        Screens.later(200);
        return feed;
    }

    @Test
    public void friendsCircleFeed_likeUnlikeComment_picsAndMessages() throws Exception {
        String[] bPhone = new String[1], aPhone = new String[1];
        String b = user(bPhone);
        String a = user(aPhone);
        friends(a, b);
        // a's post is kept by id because b later comments on it and the detail screen must open
        // it.
        String mine = post(a, "我的第一条");
        post(b, "周末去海边", "slide1.png", "slide2.png");
        Screens.logIn(aPhone[0], PWD);
        String aName = "用户" + aPhone[0].substring(7), bName = "用户" + bPhone[0].substring(7);

        FreshThingsActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.fresh_things_lv);
        waitRows(list, 2);
        // The feed lists newest first: b's post was inserted after a's, so it is row 0.
        assertEquals(java.util.Arrays.asList("周末去海边", "我的第一条"), texts(list, R.id.content_tv));
        assertEquals(bName, texts(list, R.id.name_tv).get(0));

        // 赞、取消赞
        shownRow(list, 0).findViewById(R.id.open_message_ib).performClick();
        // The like/comment menu is a PopupWindow, so it is fetched as the application's latest
        // popup instead of through the activity.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("赞", ((TextView) pop.getContentView().findViewById(R.id.pop_zan_tv)).getText().toString());
        pop.getContentView().findViewById(R.id.pop_zan_tv).performClick();
        TestBackend.waitUntil(() -> TestBackend.start().count("circleLikes", "usersId", a) == 1);
        // After liking, the liker's display name appears in the row's like line, which proves the
        // row re-rendered from the backend.
        TestBackend.waitUntil(() -> aName.equals(((TextView) shownRow(list, 0).findViewById(R.id.zan_count_tv)).getText().toString()));
        shownRow(list, 0).findViewById(R.id.open_message_ib).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The same popup item toggles: it reads "赞" before liking and "取消" once this user has
        // liked the post.
        assertEquals("取消", ((TextView) pop.getContentView().findViewById(R.id.pop_zan_tv)).getText().toString());
        pop.getContentView().findViewById(R.id.pop_zan_tv).performClick();
        TestBackend.waitUntil(() -> TestBackend.start().count("circleLikes", "usersId", a) == 0);
        // With no likes left, the whole like section of the row is hidden.
        TestBackend.waitUntil(() -> shownRow(list, 0).findViewById(R.id.dianzan_ll).getVisibility() == View.GONE);

        // 评论
        shownRow(list, 0).findViewById(R.id.open_message_ib).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_comment_tv).performClick();
        // Choosing comment in the popup shows the shared comment bar at the bottom of the feed
        // screen.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.commonEnterRoot).getVisibility());
        Screens.type(feed, R.id.comment, "真好看");
        Screens.click(feed, R.id.send_comment_bt);
        ListView comments = shownRow(list, 0).findViewById(R.id.fresh_comments_lv);
        TestBackend.waitUntil(() -> TestBackend.start().count("circleComments", "usersId", a) == 1);
        waitRows(comments, 1);
        // The user's own comment shows with two trailing spaces, which is how it differs from a
        // friend's comment in the other feed test.
        assertEquals("真好看  ", texts(comments, R.id.comment_tv).get(0).toString());

        // 收藏文字（长按正文 > 收藏）
        shownRow(list, 0).findViewById(R.id.content_tv).performLongClick();
        // Item index 2 of the long-press dialog is the collect action; the collected content is
        // checked in the backend.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Screens.waitToast("已收藏成功");
        assertEquals("周末去海边", TestBackend.start().find("circleCollections", "usersId", a).getString("content"));

        // 图片点开大图
        android.widget.GridView pics = shownRow(list, 0).findViewById(R.id.fresh_gv);
        // Clicking the second picture must open the viewer at position 1 with both of the post's
        // two URLs.
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        Intent viewer = Screens.started(com.dradario.rhy.XJSJ.v3.activity.ShowViewPagePicsActivity.class);
        assertEquals(1, viewer.getIntExtra("position", 0));
        assertEquals(2, viewer.getStringArrayListExtra("pics_urls").size());
        Screens.open(viewer);

        // 朋友评论了我的动态：我的朋友圈出现“1条新消息”，点开列出，再点开是那条动态
        Screens.closeAll();
        Screens.logIn(bPhone[0], PWD);
        // b comments on a's post straight through the backend URL while logged in as b; status 1
        // marks success.
        assertEquals(1, TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.ADD_FRESHCOMMENT_URL,
                TestBackend.params("circleId", mine, "content", "说得好")).optInt("status"));
        Screens.logIn(aPhone[0], PWD);
        feed = openFeed();
        TextView count = feed.findViewById(R.id.count_tv);
        // The unread count comes from that single comment on a's own post.
        TestBackend.waitUntil(() -> count.getText().toString().equals("1条新消息"));
        feed.findViewById(R.id.is_shownewmessage_notice_ll).performClick();
        Intent messagesIntent = Screens.started(FreshMessageListActivity.class);
        // The notice opens the message list with "isUnread" set to the string "1", not an integer.
        assertEquals("1", messagesIntent.getStringExtra("isUnread"));
        FreshMessageListActivity messages = Screens.open(messagesIntent);
        ListView messageList = messages.findViewById(R.id.fresh_message_lv);
        waitRows(messageList, 1);
        assertEquals("说得好", texts(messageList, R.id.message_content_tv).get(0));
        clickRow(messageList, 0);
        Intent detailIntent = Screens.started(FreshThingDetailActivity.class);
        assertEquals(mine, detailIntent.getStringExtra("circleId"));
        FreshThingDetailActivity detail = Screens.open(detailIntent);
        // The detail screen loads asynchronously, so its content text is polled before the reply
        // target is checked.
        TestBackend.waitUntil(() -> text(detail, R.id.content_tv).equals("我的第一条"));
        // 回复那位朋友
        assertEquals("@" + bName + ": ", text(detail, R.id.someboby_tv));
        Screens.type(detail, R.id.comment, "谢谢");
        Screens.click(detail, R.id.send_comment_bt);
        TestBackend.waitUntil(() -> TestBackend.start().count("circleComments", "toUsersId", b) == 1);
    }

    @Test
    public void feedComment_afterAnUnsentReply_goesToThePost_andFriendsCommentStaysTheirs() throws Exception {
        String[] bPhone = new String[1], aPhone = new String[1];
        String b = user(bPhone);
        String a = user(aPhone);
        friends(a, b);
        // The only post is b's, and b comments on it first, so a's feed shows one post with one
        // friend comment.
        String trip = post(b, "周末去海边");
        Screens.logIn(bPhone[0], PWD);
        assertEquals(1, TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.ADD_FRESHCOMMENT_URL,
                TestBackend.params("circleId", trip, "content", "有人一起吗")).optInt("status"));
        Screens.logIn(aPhone[0], PWD);
        String bName = "用户" + bPhone[0].substring(7);

        FreshThingsActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.fresh_things_lv);
        waitRows(list, 1);
        ListView friendsComments = shownRow(list, 0).findViewById(R.id.fresh_comments_lv);
        waitRows(friendsComments, 1);
        // 点朋友的评论要回复，没发就按返回收起评论栏
        adapterOf(friendsComments).getView(0, null, friendsComments).findViewById(R.id.comment_tv).performClick();
        assertEquals("@" + bName + ": ", text(feed, R.id.someboby_tv));
        // Back while the comment bar is open only hides the bar; the test then checks that a later
        // comment no longer carries that reply target.
        feed.onBackPressed();
        assertEquals(View.GONE, feed.findViewById(R.id.commonEnterRoot).getVisibility());

        // 再从弹框评论这条动态：是给动态的评论，不是回复那位朋友
        shownRow(list, 0).findViewById(R.id.open_message_ib).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_comment_tv).performClick();
        Screens.type(feed, R.id.comment, "真好看");
        Screens.click(feed, R.id.send_comment_bt);
        TestBackend.waitUntil(() -> TestBackend.start().count("circleComments", "usersId", a) == 1);
        // A comment on the post itself is stored with an empty toUsersId, not the id of the friend
        // whose reply was abandoned.
        assertEquals("", TestBackend.start().find("circleComments", "usersId", a).getString("toUsersId"));
        // 回来的评论里，朋友那条仍是朋友的（不带自己评论的样式）
        ListView comments = shownRow(list, 0).findViewById(R.id.fresh_comments_lv);
        waitRows(comments, 2);
        // The friend's comment keeps its plain text, while a's new comment carries the two
        // trailing spaces of the own-comment style.
        assertEquals(java.util.Arrays.asList("有人一起吗", "真好看  "), texts(comments, R.id.comment_tv));
    }

    @Test
    public void changeCircleCover_fromAlbumThroughCrop() throws Exception {
        String[] phone = new String[1];
        String me = user(phone);
        Screens.logIn(phone[0], PWD);
        FreshThingsActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.fresh_things_lv);
        // The header name loads asynchronously; the cover click is sent only after it shows.
        TestBackend.waitUntil(() -> ((TextView) feed.findViewById(R.id.user_name_tv)).getText().length() > 0);

        feed.findViewById(R.id.bg_pengyouquan_iv).performClick();
        // On the feed, the cover dialog's first item opens a second dialog whose album entry
        // starts the picker for a result.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.my_album_ll).performClick();
        Intent pick = shadowOf(feed).getNextStartedActivityForResult().intent;
        // Returning a media content URI from the picker must make the screen start a crop request
        // next.
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(360, 270, android.graphics.Bitmap.Config.ARGB_8888);
        // The crop result delivers a 360×270 bitmap in the "data" extra, which the screen uploads
        // as the circle cover.
        shadowOf(feed).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestBackend.waitUntil(() -> TestBackend.start().find("users", "usersId", me).getString("circleBackPic") != null);
        // The stored cover URL must point under the backend's upload path.
        assertTrue(TestBackend.start().find("users", "usersId", me).getString("circleBackPic").contains("/upload/"));
        assertNotNull(list);

        // 自己的相册页也换封面：裁剪框的宽高比与裁出的 360×270 相同，封面不被拉变形
        FriendFreshThingsActivity own = Screens.open(FriendFreshThingsActivity.class,
                new Intent().putExtra("usersId", me).putExtra("usersName", "我"));
        own.findViewById(R.id.bg_pengyouquan_iv).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // On the own-album screen the same cover flow goes through a PopupWindow's album button
        // instead of a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photostore_bt).performClick();
        pick = shadowOf(own).getNextStartedActivityForResult().intent;
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        crop = shadowOf(own).getNextStartedActivityForResult().intent;
        // Cross-multiplying checks aspectX:aspectY against 360:270 without integer division. For
        // example, aspectX 4 and aspectY 3 give 360×3 = 270×4 = 1080.
        assertEquals(360 * crop.getIntExtra("aspectY", 0), 270 * crop.getIntExtra("aspectX", 0));
    }

    @Test
    public void postTextAndPhoto_showsInTheFeed() throws Exception {
        String[] phone = new String[1];
        user(phone);
        Screens.logIn(phone[0], PWD);
        FreshThingsActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.fresh_things_lv);
        Screens.later(1200); // 下拉刷新的头至少显示 1 秒

        Screens.click(feed, R.id.add_fresh_tv);
        FreshAddActivity add = Screens.open(Screens.started(FreshAddActivity.class));
        // 从相册选一张图
        Screens.click(add, R.id.add_image_ib);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The add-image button must start the app's own photo picker for a result, checked by
        // class name.
        assertEquals(com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A real 40×30 PNG is written to the cache directory so the screen has a file to scale
            // and upload.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo> picked = new ArrayList<>();
        picked.add(new com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo(android.net.Uri.fromFile(photo).toString()));
        // The picker's result is a list of ImageInfo in the "data" extra, holding the file URI as
        // a string.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        // After one picked photo, the grid's adapter reports two entries.
        assertEquals(2, ((android.widget.GridView) add.findViewById(R.id.gridView)).getAdapter().getCount());

        Screens.type(add, R.id.message, "看海");
        Screens.click(add, R.id.add_fresh_tv);
        Screens.waitToast("发布成功");
        // 缩放后的图作为 pic1 上传，后台留下文件，地址记在动态里
        JSONArray pics = TestBackend.start().find("circles", "content", "看海").getJSONArray("pics");
        assertEquals(1, pics.size());
        assertTrue(pics.getString(0).contains("/upload/"));
        // Fetching the stored URL must return a non-empty body, showing the uploaded file exists
        // on the backend.
        assertTrue(Screens.get(pics.getString(0)).length() > 0);
        Screens.later(600);
        // The post screen finishes only after a delay, so the test waits 600 ms before checking.
        assertTrue(add.isFinishing());
        // 再进朋友圈，动态和它的图在其中
        Screens.closeAll();
        ListView reopened = openFeed().findViewById(R.id.fresh_things_lv);
        waitRows(reopened, 1);
        assertEquals("看海", texts(reopened, R.id.content_tv).get(0));
        android.widget.GridView grid = shownRow(reopened, 0).findViewById(R.id.fresh_gv);
        // The feed's picture grid adapter returns the stored URL itself as item 0.
        assertEquals(pics.getString(0), grid.getAdapter().getItem(0));
    }

    @Test
    public void friendsOwnCircle_fromTheFeedAvatar() throws Exception {
        String[] bPhone = new String[1], aPhone = new String[1];
        String b = user(bPhone);
        String a = user(aPhone);
        friends(a, b);
        post(b, "第一天");
        // b posts twice, the second with one picture, and then a posts, so the feed order is a's,
        // b's second, b's first.
        String second = post(b, "第二天", "slide1.png");
        post(a, "别人的");
        Screens.logIn(aPhone[0], PWD);
        FreshThingsActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.fresh_things_lv);
        waitRows(list, 3);

        // Row 1 is b's newer post, since a's post is newest; its avatar opens b's album.
        shownRow(list, 1).findViewById(R.id.head_civ).performClick();
        Intent intent = Screens.started(FriendFreshThingsActivity.class);
        assertEquals(b, intent.getStringExtra("usersId"));
        FriendFreshThingsActivity friend = Screens.open(intent);
        // 下拉头的滚动动画在 Robolectric 的停钟下不会走完：时长设为 0
        in.srain.cube.views.ptr.PtrFrameLayout ptr = friend.findViewById(R.id.view_ptr_frame);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        Screens.later(1000);
        assertEquals("用户" + bPhone[0].substring(7), text(friend, R.id.tv_friend_name));
        ListView days = friend.findViewById(R.id.listview_lv);
        waitRows(days, 1);
        ListView posts = shownRow(days, 0).findViewById(R.id.fresh_lv);
        // Both of b's posts fall on today, so they share one day row, newest first; a's post is
        // absent.
        assertEquals(java.util.Arrays.asList("第二天", "第一天"), texts(posts, R.id.content_tv));
        // The album shows the picture count as "共1张" without the tab used on the circle screen.
        assertEquals("共1张", texts(posts, R.id.imgnum_tv).get(0));
        clickRow(posts, 0);
        assertEquals(second, Screens.started(FreshThingDetailActivity.class).getStringExtra("circleId"));
    }

    /** 好友相册按手机上的日子分组（北京时间夜里十点与次日早七点是两天，早七点与十点是一天）；今天那行不留别的日子的日期 */
    @Test
    public void friendCircleDays_areTheDevicesDays() throws Exception {
        // The JVM default time zone is global, so the previous zone is saved and restored in the
        // finally block for later tests.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            String[] aPhone = new String[1];
            String a = user(aPhone);
            // b's phone number is never needed because only a logs in.
            String b = user(new String[1]);
            friends(a, b);
            for (String[] p : new String[][]{{"前一天夜里", "2024-05-01 22:00:00"}, {"早上", "2024-05-02 07:00:00"}, {"上午", "2024-05-02 10:00:00"}}) {
                // Each post is created with the current time, then its ctime is overwritten
                // through the row found by its returned id. 22:00 on 1 May and 07:00 on 2 May are
                // only nine hours apart yet fall on different dates, while 07:00 and 10:00 share a
                // date.
                TestBackend.start().find("circles", "circleId", post(b, p[0])).put("ctime", p[1]);
            }
            post(b, "今天");
            Screens.logIn(aPhone[0], PWD);
            FriendFreshThingsActivity friend = Screens.open(FriendFreshThingsActivity.class,
                    new Intent().putExtra("usersId", b).putExtra("usersName", "好友"));
            in.srain.cube.views.ptr.PtrFrameLayout ptr = friend.findViewById(R.id.view_ptr_frame);
            ptr.setDurationToClose(0);
            ptr.setDurationToCloseHeader(0);
            Screens.later(1000);
            ListView days = friend.findViewById(R.id.listview_lv);
            // The three day rows are today, 2 May with two posts, and 1 May with one.
            waitRows(days, 3);
            assertEquals(java.util.Arrays.asList("上午", "早上"),
                    texts((ListView) adapterOf(days).getView(1, null, days).findViewById(R.id.fresh_lv), R.id.content_tv));
            View may1 = adapterOf(days).getView(2, null, days);
            // The 1 May row shows its day of the month as "01".
            assertEquals("01", ((TextView) may1.findViewById(R.id.time1_tv)).getText().toString());
            View today = adapterOf(days).getView(0, may1, days); // 滑回顶上，今天那行用了 5 月 1 日那行的视图
            // When the 1 May view is recycled as convertView for today's row, today's day field
            // must be reset to empty.
            assertEquals("", ((TextView) today.findViewById(R.id.time1_tv)).getText().toString());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    // ------------------------------------------------------------------ 商圈

    @Test
    public void businessCircleScreens_workWithoutServer() throws Exception {
        // These screens need no login or seeded data: each list shows two entries on opening.
        MyBusinessCircleActivity mine = Screens.open(MyBusinessCircleActivity.class, new Intent());
        assertEquals(2, ((ListView) mine.findViewById(R.id.my_business_circle_lv)).getAdapter().getCount());
        Screens.click(mine, R.id.business_circle_invate_rl);
        BusinessCircleInvateActivity invites = Screens.open(Screens.started(BusinessCircleInvateActivity.class));
        // With no invitations, the invite screen shows its empty notice.
        assertEquals(View.VISIBLE, invites.findViewById(R.id.no_invate_tv).getVisibility());

        FindBusinessCircleActivity find = Screens.open(FindBusinessCircleActivity.class, new Intent());
        assertEquals(2, ((ListView) find.findViewById(R.id.recommend_business_circle_lv)).getAdapter().getCount());
        Screens.click(find, R.id.search);
        // The search button only shows a "搜索" toast.
        assertEquals("搜索", ShadowToast.getTextOfLatestToast());
        Screens.click(find, R.id.back);
        assertTrue(find.isFinishing());

        CreateBusinessCircleActivity create = Screens.open(CreateBusinessCircleActivity.class, new Intent());
        Screens.click(create, R.id.business_head_iv);
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.photostore_bt).performClick();
        // The head image popup's album button must start a system ACTION_PICK for a result and
        // dismiss the popup.
        assertEquals(Intent.ACTION_PICK, shadowOf(create).getNextStartedActivityForResult().intent.getAction());
        assertTrue(!pop.isShowing());
    }

    // ------------------------------------------------------------------ 规则

    @Test
    public void rules_emptyPostEmptyCommentSelfFriendAndChatWithoutUser() throws Exception {
        String[] phone = new String[1];
        String me = user(phone);
        Screens.logIn(phone[0], PWD);

        FreshAddActivity add = Screens.open(FreshAddActivity.class, new Intent());
        // Publishing with no text and no picture is refused with the "不能为空" toast.
        Screens.clickShowsOwnToast(add, R.id.add_fresh_tv, "不能为空");

        FreshThingsActivity feed = openFeed();
        // The comment bar is forced visible instead of opened through a post's popup, since this
        // user's feed has no posts to open one from.
        feed.findViewById(R.id.commonEnterRoot).setVisibility(View.VISIBLE);
        Screens.clickShowsOwnToast(feed, R.id.send_comment_bt, "评论不能为空");

        InforMationActivity card = Screens.open(InforMationActivity.class, new Intent().putExtra("uid", me));
        TestBackend.waitUntil(() -> text(card, R.id.tv_infor_nickname).length() > 0);
        // Adding oneself from one's own card is refused with a toast, and no friend request row is
        // created for this user.
        Screens.click(card, R.id.btn_add_delete);
        Screens.waitToast("不能添加自己为好友");
        assertEquals(0, TestBackend.start().count("friendRequests", "usersId", me));

        // 名片还没取到时点“发消息”：聊天页没有对象，提示后关闭
        ChatActivity chat = Screens.open(ChatActivity.class, new Intent().putExtra("userId", "").putExtra("myId", me));
        assertEquals("聊天对象不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }
}
