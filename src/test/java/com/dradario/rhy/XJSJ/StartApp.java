/*
 * Runs the app inside Robolectric as a user would, driven by two files named by system properties:
 * data lines seed the backend, then step lines act on the screens and each result is printed.
 * Robolectric starts no activity by itself, so the class keeps its own stack of
 * ActivityControllers. pump turns every intent the app starts into a new controller through start,
 * retires finishing screens and hands their results to the screen below. find, click, press, back,
 * report and shot all look at the dialog or popup from overWindow before the screen. The kept
 * texts, the request codes, the album and the toast count carry over from one step to the next, so
 * steps run strictly in file order.
 */
package com.dradario.rhy.XJSJ;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the host's part of running the app. Starts the backend replacement, gives
 * it the shops and goods of -Dbackend.data (lines "shop NAME CATEGORY_ID LAT LON" and, for the
 * shop above them, "goods NAME PRICE SALE_PRICE", "staff NAME POSITION PHONE", "sale SALES_ID" putting the goods line above it into a
 * platform sale event, and "self" / "recommend", the platform's marks), launches the manifest's launcher
 * activity as Android would, runs the looper and the clock until MainActivity shows, then carries
 * out the steps of -Dsteps (the README's list: click ID|TEXT [N], touch ID|TEXT [N] PART, type ID TEXT, enter ID, keep NAME ID, back,
 * wait MS, shot NAME, pick FILE, open, press, swipe; TEXT sms:PHONE is the code last sent to PHONE, @NAME a
 * text kept; click and type look in a dialog or popup window over the screen first), printing after each the current activity, its
 * visible texts, those of the dialog or popup and each toast shown since. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = StartApp.Place.class)
public class StartApp {

    /** The device's geocoder names the place of a fix (AMap's address of it): the seed's district nearest to it */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class Place {
        /**
         * Returning true lets code that checks Geocoder.isPresent() before geocoding go on to call
         * getFromLocation.
         */
        @org.robolectric.annotation.Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores max and always answers one Address. The district is the "areas" row nearest the
         * fix by plain degree distance, with no earth curvature. Two fid hops lead from it to its
         * city and then to the row named as the admin area. Example: for a fix at (22.5, 113.9), a
         * row at (22.6, 113.9) lies 0.1 away and one at (22.5, 114.1) lies 0.2 away, so the first
         * is taken.
         */
        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lon, int max) {
            com.dradario.rhy.XJSJ.backend.ShopBackend b = TestBackend.start();
            com.alibaba.fastjson.JSONObject district = null;
            for (com.alibaba.fastjson.JSONObject a : b.table("areas")) {
                // Rows with no lat are never candidates. The first row with a lat is taken, and a
                // later one replaces it only when strictly nearer, so on a tie the earlier row
                // wins.
                if (a.containsKey("lat") && (district == null || Math.hypot(a.getDoubleValue("lat") - lat, a.getDoubleValue("lng") - lon)
                        < Math.hypot(district.getDoubleValue("lat") - lat, district.getDoubleValue("lng") - lon))) {
                    district = a;
                }
            }
            // The district's fid names its city's areaId, and the city's fid names the row above
            // it.
            com.alibaba.fastjson.JSONObject city = b.find("areas", "areaId", district.getString("fid"));
            android.location.Address place = new android.location.Address(java.util.Locale.CHINA);
            place.setAdminArea(b.find("areas", "areaId", city.getString("fid")).getString("name"));
            place.setLocality(city.getString("name"));
            place.setSubLocality(district.getString("name"));
            return java.util.Collections.singletonList(place);
        }
    }

    /**
     * Bottom to top: the last controller is the screen shown, and top() reads it. After the
     * launcher starts, a screen finishing at the bottom is never removed, so the list never
     * empties.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Map<String, String> kept = new java.util.HashMap<>();
    /** The request code each screen started for a result answers (a forwarded one: its caller's) */
    private final java.util.Map<Activity, Integer> requests = new java.util.HashMap<>();
    /**
     * Registered as the MediaStore provider in run; pick adds to it and the app's album queries
     * read it.
     */
    private final Album album = new Album();
    /**
     * How many entries of the application's shown-toast list were already printed, so each report
     * prints only the newer ones.
     */
    private int toastsPrinted;

    @Test
    public void run() throws Exception {
        // Started before any data line, so the backend exists even when no data file is given.
        TestBackend.start();
        // The latest shop and goods lines. A group, goods, staff, self or recommend line needs a
        // shop line before it, and a sale line needs a goods line.
        com.alibaba.fastjson.JSONObject shop = null, goods = null;
        // Goods lines that come before any group line get an empty goodsCategoryId.
        String groupId = "";
        for (String line : lines("backend.data")) {
            // Split on single spaces, so a name here can hold no space. The message and signin
            // lines split again with a limit to keep the rest of the line whole.
            String[] w = line.split(" ");
            switch (w[0]) {
                case "shop": shop = TestBackend.addShop(w[1], w[2], Double.parseDouble(w[3]), Double.parseDouble(w[4])); break;
                case "group": // a goods group of the shop above; the goods lines after it go into it
                    // The group's id is "c" plus the next goodsCategories id: a nextId of 7 gives
                    // "c7".
                    groupId = "c" + TestBackend.start().nextId("goodsCategories");
                    TestBackend.start().table("goodsCategories").add(com.dradario.rhy.XJSJ.backend.ShopBackend.obj("shopId", shop.getString("shopId"), "goodsCategoryId", groupId, "name", w[1]));
                    break;
                case "goods": goods = TestBackend.addGoods(shop.getString("shopId"), w[1], w[2], w[3]); goods.put("goodsCategoryId", groupId); break;
                case "staff": TestBackend.addStaff(shop.getString("shopId"), w[1], w[2], w[3]); break; // approved staff of the shop above
                case "self": case "recommend": shop.put(w[0], 1); break; // the platform's marks for the shop above
                case "sale": TestBackend.start().table("sysSaleGoods").add(com.dradario.rhy.XJSJ.backend.ShopBackend.obj("salesId", w[1], "goodsId", goods.getString("goodsId"))); break;
                case "balance": TestBackend.startBalance(w[1], w[2]); break;
                case "coupon": TestBackend.startCoupon(w[1], w[2], w[3], w[4], Integer.parseInt(w[5])); break;
                // A limit of 3 keeps the message's own spaces: "message PHONE hello there" sends
                // "hello there".
                case "message": TestBackend.addMessage(w[1], line.split(" ", 3)[2]); break; // a system message to PHONE
                // A limit of 4 gives the platform, the openid and then the whole rest of the line
                // as the name.
                case "signin": signIn(w[1], w[2], line.split(" ", 4)[3]); break; // QQ or WEIXIN answers this identity
                default: throw new IllegalArgumentException("unknown data line: " + line);
            }
        }
        // Granted up front so location, storage and camera checks pass without a permission
        // dialog.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A fix taken from -Dlat and -Dlon, stamped with the current time so a freshness check
        // sees it as new.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "22.555")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon", "113.884")));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A mounted state lets the app write to external storage paths.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, album);

        // an installed apk is signed (SplashActivity reads its SHA1)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        // The manifest's launcher intent names its component, and start() loads that class by
        // name.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        // At most 300 pumps of 100 ms, 30 s of clock. If MainActivity never comes on top, the
        // steps still run on whatever screen is shown.
        for (int i = 0; i < 300 && !(top() instanceof MainActivity); i++) {
            pump(100);
        }
        report("start");
        for (String step : lines("steps")) {
            // A limit of 3 keeps the third part whole: for "type ID TEXT", the text may contain
            // spaces.
            String[] w = step.split(" ", 3);
            // click and press search with the whole rest of the line, which may end in an index.
            // touch drops its last word, the fraction, after the 6 characters of "touch ": "touch
            // map 0.25" finds "map". keep uses its third word, the ID. Other verbs use their
            // second word, or an empty name when there is none.
            View view = w[0].equals("click") || w[0].equals("press") ? find(step.substring(w[0].length() + 1))
                    : w[0].equals("touch") ? find(step.substring(6, step.lastIndexOf(' '))) : find(w.length > 1 ? w[w[0].equals("keep") ? 2 : 1] : "", 0);
            // Only these verbs need a view. back, wait, shot, pick and open ignore whatever the
            // lookup found.
            if (view == null && (w[0].equals("click") || w[0].equals("touch") || w[0].equals("type") || w[0].equals("press") || w[0].equals("swipe") || w[0].equals("enter") || w[0].equals("keep"))) {
                throw new IllegalArgumentException("no view for " + step + " on " + top().getClass().getSimpleName());
            }
            // A tap needs a view that is on screen and laid out with a nonzero size.
            if ((w[0].equals("click") || w[0].equals("touch")) && !(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0)) { // a finger can't tap it
                throw new IllegalArgumentException((view.isShown() ? "no size for " : "not shown: ") + step + " on " + top().getClass().getSimpleName());
            }
            switch (w[0]) {
                case "click": click(view); break;
                case "touch": Screens.touch(view, Float.parseFloat(step.substring(step.lastIndexOf(' ') + 1))); break;
                case "press": press(view); break;
                case "enter": // the keyboard's enter/search key on that field
                    focus(view);
                    // A down and then an up, the two halves of one key press.
                    view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
                    view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
                    break;
                case "keep": kept.put(w[1], ((TextView) view).getText().toString()); break;
                // false skips the scroll animation.
                case "swipe": ((android.support.v4.view.ViewPager) view).setCurrentItem(((android.support.v4.view.ViewPager) view).getCurrentItem() + 1, false); break; // the next page shows at once
                case "open": open(w[1], w.length > 2 ? w[2].split(" ") : new String[0]); break;
                // A view that is not a TextView is taken as a ViewGroup whose first child is the
                // text field.
                case "type": View field = view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0); // a picker's (hour, minute): its number field, left after typing
                    // The text first goes through text(), so sms: and @ forms are resolved. Only a
                    // picker's inner field loses the focus again; a plain field keeps it for a
                    // following enter step.
                    focus(field); ((TextView) field).setText(text(w.length > 2 ? w[2] : "")); if (field != view) field.clearFocus(); break;
                case "back": back(); break;
                case "wait": pump(Long.parseLong(w[1])); break;
                case "shot": shot(w[1]); break;
                case "pick": pick(new File(w[1])); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            // Half a second of clock and looper after every step, so the screen has reacted before
            // the report.
            pump(500);
            report(step);
        }
    }

    /**
     * The gallery or camera the screen asked for gives back that picture file, and the crop it asks
     * for next gives back the picture (as Screens.pickPicture does in the tests).
     */
    private void pick(File picture) throws Exception {
        // Put at index 0, so the album lists it first.
        album.pictures.add(0, picture);
        // Two rounds: the gallery or camera request, then the crop request the screen may start
        // from that result.
        for (int i = 0; i < 2; i++) {
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult(); // the latest
            // Stops when no request is pending, or when the request names a component: that is a
            // screen of the app, which pump starts instead.
            if (asked == null || asked.intent.getComponent() != null) {
                return;
            }
            // An EXTRA_OUTPUT uri marks a camera request that expects the photo written to that
            // path.
            android.net.Uri output = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (output != null) { // the camera writes the photo where it was asked to
                Files.copy(picture.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            byte[] png = Files.readAllBytes(picture.toPath());
            // A crop answers with the decoded bitmap in the "data" extra; the gallery or camera
            // answers with the file's uri as data.
            Intent result = "com.android.camera.action.CROP".equals(asked.intent.getAction())
                    ? new Intent().putExtra("data", android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length))
                    : new Intent().setData(android.net.Uri.fromFile(picture));
            // Answers the very intent that was asked for, so onActivityResult gets its request
            // code.
            shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, result);
            // Lets the screen handle the result and perhaps start the crop, which the second round
            // then answers.
            pump(100);
        }
    }

    /** A field typed in has the focus (Robolectric's activity keeps its own) */
    private void focus(View field) {
        // The view takes the focus, and the shadow activity is told so, for code that reads
        // getCurrentFocus().
        field.requestFocus();
        shadowOf(top()).setCurrentFocus(field);
    }

    /** "sms:PHONE" stands for the last SMS code the backend sent to PHONE, as the user reads it on the phone; "@NAME" for a text kept */
    private String text(String text) {
        // A text with neither prefix is returned unchanged.
        return text.startsWith("sms:") ? TestBackend.smsCode(text.substring(4)) : text.startsWith("@") ? kept.get(text.substring(1)) : text;
    }

    /** QQ's or WeChat's sign-in answers this user (the keys each platform's answer has, as the app reads them) */
    private static void signIn(String platform, String openId, String name) {
        // The same id fills both openid and unionid, the name fills both name keys, and the icon
        // urls are empty. An unknown platform word makes SHARE_MEDIA.valueOf throw.
        java.util.Map<String, String> user = new java.util.HashMap<>();
        user.put("openid", openId);
        user.put("unionid", openId);
        user.put("name", name);
        user.put("nickname", name);
        user.put("iconurl", "");
        user.put("headimgurl", "");
        com.umeng.socialize.UMShareAPI.setIdentity(com.umeng.socialize.bean.SHARE_MEDIA.valueOf(platform), user);
    }

    /**
     * An unset or empty property gives an empty list: no data, or no steps. Blank lines and lines
     * starting with "#" are dropped and the rest trimmed. The "#" check comes before trimming, so
     * an indented "#" line is kept.
     */
    private static List<String> lines(String property) throws Exception {
        String file = System.getProperty(property);
        List<String> lines = new ArrayList<>();
        if (file != null && !file.isEmpty()) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    /**
     * The activity of the last controller; an empty stack makes get throw.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The intent must name a component; the class is loaded by that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // An existing screen is reused when it is the same class and the intent has CLEAR_TOP, or
        // whenever the intent is for MainActivity. Screens above it are destroyed, and it then
        // gets the intent through onNewIntent and resumes. Example: with [Main, A, B], starting
        // Main destroys B, then A, and resumes Main.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || stack.get(i).get().getClass() == MainActivity.class && type == MainActivity.class) {
                while (stack.size() > i + 1) {
                    finish(stack.size() - 1);
                }
                stack.get(i).newIntent(intent).resume();
                return;
            }
        }
        // Otherwise a new controller goes on top.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty()) { // its caller: the screen that asked for its result, or the one that one forwards
            Activity from = top();
            // Peeked, not taken, so the request stays queued on the shadow.
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
            // A forwarded start inherits the caller and request code of the screen that forwards
            // it, so the result skips that screen.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                shadowOf(next.get()).setCallingActivity(from.getCallingActivity());
                requests.put(next.get(), requests.get(from));
            } else if (asked != null && asked.requestCode >= 0 && asked.intent.filterEquals(intent)) {
                shadowOf(next.get()).setCallingActivity(from.getComponentName());
                requests.put(next.get(), asked.requestCode);
            }
            // The screen below is paused before the new one is created.
            stack.get(stack.size() - 1).pause();
        }
        // setup runs the new screen through create, start and resume.
        stack.add(next.setup());
    }

    /**
     * Removes the controller from the stack and runs its screen down through pause, stop and
     * destroy.
     */
    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        c.pause().stop().destroy();
    }

    /** Runs the clock by ms, with real time for the HTTP threads, and follows started and finished screens. */
    private void pump(long ms) throws Exception {
        // Runs in 50 ms rounds, rounding up: 500 ms gives 10 rounds, and 120 ms gives 3, i.e. 150
        // ms.
        for (long t = 0; t < ms; t += 50) {
            runLooper(50);
            // 10 ms of real time per round lets the HTTP threads answer and post back to the
            // looper.
            Thread.sleep(10);
            Intent started;
            // Drains every intent started so far. Intents with no component, such as implicit
            // gallery or camera requests, start no screen here.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    start(started);
                }
            }
            // Checked from the top down; the only screen left is never removed, even while
            // finishing.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() && stack.size() > 1) {
                    boolean wasTop = i == stack.size() - 1;
                    finish(i);
                    if (wasTop) { // as Android: the result first, then the resume
                        stack.get(stack.size() - 1).restart();
                        // remove delivers a result at most once. Only screens started for a
                        // result, or forwarded, have an entry.
                        if (requests.get(a) != null) {
                            shadowOf(top()).callOnActivityResult(requests.remove(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        stack.get(stack.size() - 1).resume();
                    }
                }
            }
        }
    }

    /** Runs the main looper's messages due within ms; each takes a moment of the clock, as on a device. */
    private static void runLooper(long ms) {
        // The clock runs 1 ms per task, so a task that schedules another shortly after sees the
        // time move forward.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        // Runs tasks while the looper has due work, or the next scheduled task falls before end. A
        // next time of 0 means none is scheduled and does not count.
        for (Duration next = looper.getNextScheduledTaskTime(); !looper.isIdle() || next.toMillis() > 0 && next.toMillis() <= end;
                next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // Brings the clock up to end. Example: for 50 ms with 3 tasks, the clock moves 3 ms, then
        // the remaining 47.
        if (end > SystemClock.uptimeMillis()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** The topmost window: a dialog or popup window over the screen, else null; only windows of screens still alive count */
    private View overWindow() {
        // The last window in the list is the topmost, so the scan goes backwards.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (ActivityController<? extends Activity> c : stack) {
                // Reaching a screen's own decor first means no dialog or popup lies above the
                // screens, so the answer is null.
                if (c.get().getWindow().getDecorView() == windows.get(i)) {
                    return null;
                }
            }
            Activity owner = owner(windows.get(i));
            // A window with no screen owner, or owned by the top screen, counts. One left behind
            // by a lower screen is skipped.
            if (windows.get(i).isShown() && (owner == null || owner == top())) {
                return windows.get(i);
            }
        }
        return null;
    }

    /** The screen a window belongs to: its views' context (a dialog's decor has the application's) */
    private static Activity owner(View window) {
        // Walks down the first-child chain, unwrapping ContextWrappers at each view until an
        // Activity appears.
        for (View v = window; v != null; v = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : null) {
            for (Context c = v.getContext(); c instanceof android.content.ContextWrapper; c = ((android.content.ContextWrapper) c).getBaseContext()) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
            }
        }
        return null;
    }

    /**
     * The back key goes to the dialog or popup over the screen first (it closes), else to the screen;
     * on the first screen it leaves the app, which the next step finds as it was left
     */
    private void back() {
        View over = overWindow();
        // A down and then an up, sent to the dialog or popup when one is over the screen, else to
        // the screen.
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (over == null) {
                top().dispatchKeyEvent(key);
            } else {
                over.dispatchKeyEvent(key);
            }
        }
        // The last screen is never destroyed: its finishing flag is reset, so it stays on the
        // stack in the state it was left in.
        if (stack.size() == 1 && top().isFinishing()) {
            shadowOf(top()).resetIsFinishing();
            System.out.println("   (the app is left)");
        }
    }

    /** "ID" or "TEXT" (the rest of the line), with an optional index N at the end: the Nth shown match */
    private View find(String rest) {
        String[] w = rest.split(" ");
        // A last word of digits is an index only when there are at least two words. "Buy 2" finds
        // the 2nd "Buy", while "2" alone is the text "2".
        boolean indexed = w.length > 1 && w[w.length - 1].matches("\\d+");
        return find(indexed ? rest.substring(0, rest.lastIndexOf(' ')) : rest, indexed ? Integer.parseInt(w[w.length - 1]) : 0);
    }

    /**
     * The Nth shown view, in screen order, of that id (an app id, or Android's own such as button1) or,
     * for a name that is no id (a name of digits included), of that text; N 0: the first, a list row before a label
     * of the same text. In the topmost window first, then the screen (a tab that is hidden keeps its views too).
     */
    private View find(String name, int n) {
        Application app = RuntimeEnvironment.getApplication();
        // the full name: getIdentifier takes a bare name of digits for the number itself
        int id = app.getResources().getIdentifier(app.getPackageName() + ":id/" + name, null, null);
        // A name that is no app id is tried as one of Android's own ids.
        if (id == 0) {
            id = app.getResources().getIdentifier("android:id/" + name, null, null);
        }
        View over = overWindow();
        View screen = top().getWindow().getDecorView();
        // The topmost window is searched first, then the screen; the first window with enough
        // matches wins.
        for (View window : over == null ? new View[]{screen} : new View[]{over, screen}) {
            List<View> found = new ArrayList<>();
            matches(window, id, name.trim(), found);
            if (id == 0 && n == 0) { // a list row before a label of the same text
                List<View> rows = new ArrayList<>();
                for (View v : found) {
                    for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                        if (p.getParent() instanceof AdapterView) {
                            rows.add(v);
                            break;
                        }
                    }
                }
                // Without list rows among the matches, n 0 keeps them all. n 1 always takes the
                // first in plain screen order.
                found = rows.isEmpty() ? found : rows;
            }
            // n 0 and n 1 both take the first match.
            if (found.size() >= Math.max(n, 1)) {
                return found.get(Math.max(n, 1) - 1);
            }
        }
        // The last resort, for an id and n of at most 1, is the screen's findViewById, which also
        // reaches views that are not shown. A text that matched nothing gives null.
        return id == 0 || n > 1 ? null : screen.findViewById(id);
    }

    private static void matches(View v, int id, String text, List<View> found) {
        // A hidden view hides its whole subtree. The walk is depth first, parent before children,
        // which is screen order.
        if (!v.isShown()) {
            return;
        }
        // With an id, only the id counts. Without one, a TextView's trimmed text must equal the
        // trimmed name exactly.
        if (id != 0 ? v.getId() == id : v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            matches(((ViewGroup) v).getChildAt(i), id, text, found);
        }
    }

    /** A screen that nothing opens, started with the extras it reads: CLASS under the app's package, KEY=VALUE (a string), KEY=int:N, KEY=bool:B ... */
    private void open(String type, String[] extras) throws Exception {
        // Example: "open X n=int:5 on=bool:true s=abc" puts the int 5, the boolean true and the
        // string "abc". Each extra splits at its first "=", so a value may contain "=".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.dradario.rhy.XJSJ." + type));
        for (String extra : extras) {
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
        start(intent);
    }

    /** A tap: the innermost view that listens for clicks takes it; else, on a list row, the list's item click; on a map, a touch at its centre */
    private static void click(View view) {
        // A map takes a touch at its centre, since its taps go through its touch handling.
        if (view instanceof com.amap.api.maps.MapView) {
            Screens.touch(view, 0.5f);
            return;
        }
        view = shownPage(view);
        // Climbs from the view toward the root. The first view with a click listener is clicked; a
        // row whose parent is a list gets the list's item click at its position.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached when no view on the way up has a listener and none is a list row.
        view.performClick();
    }

    /** A tap on a pager lands on the page it shows */
    private static View shownPage(View view) {
        // The page whose left edge equals the pager's scroll offset is the one shown; any other
        // view is returned unchanged.
        for (int i = 0; view instanceof android.support.v4.view.ViewPager && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getLeft() == view.getScrollX()) {
                return ((ViewGroup) view).getChildAt(i);
            }
        }
        return view;
    }

    /** A long press: the innermost view that listens for it takes it; else, on a list row, the list's item long click */
    private static void press(View view) {
        view = shownPage(view);
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnLongClickListeners()) {
                row.performLongClick();
                return;
            }
            // Unlike click, a list row is used only when the list has an item long-click listener;
            // otherwise the climb goes on.
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performLongClick();
    }

    /** The device's album (MediaStore's images): the pictures given by pick so far, the latest first */
    public static class Album extends android.content.ContentProvider {
        /**
         * Newest first, since pick inserts at index 0.
         */
        final List<File> pictures = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers whatever columns were asked, for every picture, ignoring selection and
            // order.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (File picture : pictures) {
                android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
                // Reads only the image's size, without decoding its pixels.
                size.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(picture.getAbsolutePath(), size);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // _ID counts down from the newest: with 3 pictures the first gets 3 and the
                    // last 1. Any column other than _ID, DATA and WIDTH gets the height.
                    row[i] = column.equals(android.provider.MediaStore.Images.Media._ID) ? pictures.size() - pictures.indexOf(picture)
                            : column.equals(android.provider.MediaStore.Images.Media.DATA) ? picture.getAbsolutePath()
                            : column.equals(android.provider.MediaStore.Images.Media.WIDTH) ? size.outWidth : size.outHeight;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Nothing is stored: inserts return null, and deletes and updates change 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    private void report(String step) {
        List<String> texts = new ArrayList<>();
        // The screen's visible texts are listed first, then those of the dialog or popup on their
        // own line.
        collect(top().getWindow().getDecorView(), texts);
        System.out.println("== " + step + " -> " + top().getClass().getSimpleName());
        System.out.println("   " + String.join(" | ", texts));
        View over = overWindow();
        if (over != null) {
            texts.clear();
            collect(over, texts);
            // A window whose class name contains "PopupWindow" prints as a popup, anything else as
            // a dialog.
            System.out.println("   " + (over.getClass().getName().contains("PopupWindow") ? "popup: " : "dialog: ") + String.join(" | ", texts));
        }
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts(); // each showing, once (its shadow keeps its text)
        // Prints only the toasts added since the last report, then moves the count past them.
        for (; toastsPrinted < shown.size(); toastsPrinted++) {
            System.out.println("   toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toastsPrinted)), "text"));
        }
    }

    private static void collect(View v, List<String> texts) {
        // Hidden subtrees and empty texts are skipped; texts come out in screen order.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private void shot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size on a root not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View over = overWindow();
        if (over != null) { // the dialog or popup over the screen, where its window is
            int[] at = new int[2];
            over.getLocationOnScreen(at);
            // The canvas moves to the window's screen position before the dialog or popup is drawn
            // over the screen's picture.
            canvas.translate(at[0], at[1]);
            over.draw(canvas);
        }
        // Relative to the working directory; a shot with a name already used overwrites the older
        // file.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   shot: " + out.getAbsolutePath());
    }
}
