/*
 * Checks Main2Activity after login: how the pager's pages, the bottom navigation and the title bar
 * keep in step; the visitors page hidden by isAllowVisitor; the entries on the first and last
 * tabs; push extras; the invitation QR code with its share dialog; and the shop tab. The helpers
 * state and pages turn the screen into short strings, so one assertEquals covers page index,
 * checked item, title and title-bar images. started empties Robolectric's record of started
 * intents, so each check sees only the screens opened since the last call.
 */
package com.milatia.facecard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milatia.facecard.activity.ApplyActivity;
import com.milatia.facecard.activity.ApprovalActivity;
import com.milatia.facecard.activity.ContactsActivity;
import com.milatia.facecard.activity.MeetingActivity;
import com.milatia.facecard.activity.MyNotifyActivity;
import com.milatia.facecard.activity.ScheduleKtActivity;
import com.milatia.facecard.activity.WeeklyActivity;
import com.milatia.facecard.adapter.FragmentAdapter;
import com.milatia.facecard.config.Config;
import com.milatia.facecard.net.HttpUrlConfig;
import com.milatia.facecard.view.ContextTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its tabs, inviting a visitor, the shop tab; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    /** A logged-in start gets a fresh token, sets the push alias, and keeps page, item and title bar in step. */
    @Test
    public void mainScreen() throws ReflectiveOperationException {
        StubBackend.login("13800138001", "abc12345");
        String token = Config.TOKEN;
        // Blanking TOKEN and WORKER_ID while keeping the user cache makes LoginActivity pass
        // straight to Main2Activity, which must fetch a token equal to the first one.
        Config.TOKEN = "";          // the app started again later: the cached user opens the main screen
        Config.WORKER_ID = null;
        Main2Activity main = StubBackend.next(Robolectric.buildActivity(LoginActivity.class).setup().get(), Main2Activity.class);
        StubBackend.await(() -> token.equals(Config.TOKEN));
        // JPushInterface's static field alias is read by reflection; "1" is worker 1's id as text.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("1", alias.get(null));
        assertEquals("NewFragment ShopFragment AttendanceFragment VisitorsFragment MyFragment", pages(main));
        // Format: page index, checked item title, title text, then "+" or "-" for the right image
        // and "<" or "-" for the left: page 0, messages, no images.
        assertEquals("0 消息 消息 --", state(main));
        StubBackend.click(main, R.id.item_shop);
        // Only the shop page shows the left (back) image.
        assertEquals("1 商城 商城 -<", state(main));
        // Setting the page directly stands for a swipe; the checked item and title must follow it.
        pager(main).setCurrentItem(3);   // a swipe
        assertEquals("3 访客 访客 +-", state(main));
        StubBackend.click(main, R.id.item_my);
        assertEquals("4 我的 我的 --", state(main));
        pager(main).setCurrentItem(2);
        assertEquals("2 考勤 考勤 --", state(main));
        StubBackend.click(main, R.id.item_visitors);
        assertEquals("3 访客 访客 +-", state(main));
    }

    /** Restored with no stored user (the cache was cleared), the main screen sends to the login screen. */
    @Test
    public void noStoredUserGoesToLogin() {
        // create() alone runs onCreate, and with no user in the cache the screen hands over to
        // login.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the visitors page (isAllowVisitor 1) its item is hidden and the pages after it keep their own items. */
    @Test
    public void tabsWithoutVisitorsPage() {
        Main2Activity main = StubBackend.login("13912345602", "lina2024");
        assertFalse(nav(main).getMenu().findItem(R.id.item_visitors).isVisible());
        assertEquals("NewFragment ShopFragment AttendanceFragment MyFragment", pages(main));
        StubBackend.click(main, R.id.item_my);
        // With four pages, item_my is page 3 rather than 4.
        assertEquals("3 我的 我的 --", state(main));
        pager(main).setCurrentItem(2);
        assertEquals("2 考勤 考勤 --", state(main));
        pager(main).setCurrentItem(3);
        assertEquals("3 我的 我的 --", state(main));
    }

    /** The first and last tabs open their screens; the approvals entry shows how many wait for me. */
    @Test
    public void firstAndLastTabEntries() {
        Main2Activity main = StubBackend.login("13800138001", "abc12345");
        assertOpens(main, R.id.entry_notify, MyNotifyActivity.class);
        assertOpens(main, R.id.entry_meeting, MeetingActivity.class);
        assertOpens(main, R.id.entry_contacts, ContactsActivity.class);
        StubBackend.click(main, R.id.item_my);
        View count = main.findViewById(R.id.approval_count);
        StubBackend.await(() -> count.getVisibility() == View.VISIBLE);
        // The badge shows the number of approvals waiting for worker 1, here 2.
        assertEquals("2", ((android.widget.TextView) count).getText().toString());
        assertOpens(main, R.id.entry_apply, ApplyActivity.class);
        assertOpens(main, R.id.entry_approval, ApprovalActivity.class);
        assertOpens(main, R.id.entry_schedule, ScheduleKtActivity.class);
        assertOpens(main, R.id.entry_weekly, WeeklyActivity.class);
    }

    /** A push that opened the main screen is acted on once, not again each time the screen comes back. */
    @Test
    public void pushExtraHandledOnce() {
        StubBackend.login("13800138001", "abc12345");
        Intent push = new Intent().putExtra("cn.jpush.android.EXTRA", "{\"type\":\"5\"}");
        // The push data travels in the intent extra as JSON; type "5" opens the approvals screen.
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class, push).setup();
        assertEquals("[" + ApprovalActivity.class.getName() + "]", started(c.get()));
        // A full stop and restart must start nothing new from the same intent.
        c.pause().stop().restart().start().resume();
        assertEquals("[]", started(c.get()));
    }

    /** "+" on the visitors tab shows the invitation QR code and the share dialog: WeChat, save, SMS. */
    @Test
    public void inviteVisitor() throws Exception {
        Main2Activity main = StubBackend.login("13800138001", "abc12345");
        StubBackend.click(main, R.id.item_visitors);
        StubBackend.click(main, R.id.context_title_right);
        ImageView qr = main.findViewById(R.id.iv_qrcode);
        assertTrue(qr.isShown());
        // The decoded QR text must be INVITE_URL followed by the encoded id seen at login.
        assertEquals(HttpUrlConfig.INVITE_URL + "Zw7k2QpA1x", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.weixin_icon).performClick();
        // WeChat is not installed in the test environment, so the dialog reports that instead of
        // sharing.
        assertEquals("您需要安装微信客户端", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.picture_icon_text).performClick();
        assertEquals("图片已保存至本地", ShadowToast.getTextOfLatestToast());
        // The image goes to the app's external pictures directory, and exactly one non-empty file
        // must be there.
        File[] saved = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        View panel = dialog.findViewById(R.id.sendPhone_ll);
        assertFalse(panel.isShown());
        dialog.findViewById(R.id.send_ll).performClick();
        assertTrue(panel.isShown());
        ((android.widget.TextView) dialog.findViewById(R.id.send_text)).setText("13700001111");
        dialog.findViewById(R.id.send_btn).performClick();
        // lastInvite is looked up by the number the SMS went to; its text must end with the same
        // invitation link as the QR code.
        StubBackend.await(() -> StubBackend.server.lastInvite("13700001111") != null);
        assertTrue(StubBackend.server.lastInvite("13700001111").endsWith(HttpUrlConfig.INVITE_URL + "Zw7k2QpA1x"));
        StubBackend.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The send button is disabled after a successful send.
        assertFalse(dialog.findViewById(R.id.send_btn).isEnabled());

        StubBackend.click(main, R.id.iv_qrcode);   // a tap on the code puts it away
        assertFalse(qr.isShown());
    }

    /** The SMS number check: a malformed number gets the hint and nothing is sent. */
    @Test
    public void inviteSmsNumberCheck() {
        Main2Activity main = StubBackend.login("13800138001", "abc12345");
        StubBackend.click(main, R.id.item_visitors);
        StubBackend.click(main, R.id.context_title_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send_ll).performClick();
        // Empty, 10 digits, 2 as second digit, 12 digits.
        for (String bad : new String[]{"", "1370000111", "12700001111", "137000011112"}) {
            ShadowToast.reset();
            ((android.widget.TextView) dialog.findViewById(R.id.send_text)).setText(bad);
            dialog.findViewById(R.id.send_btn).performClick();
            assertEquals(main.getString(R.string.hint_phone), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.findViewById(R.id.send_btn).isEnabled());
            // No invitation is recorded for a rejected number.
            assertNull(StubBackend.server.lastInvite(bad));
        }
    }

    /** The shop tab shows its page; the back arrow puts away the cover over it. */
    @Test
    public void shopTab() {
        Main2Activity main = StubBackend.login("13800138001", "abc12345");
        StubBackend.click(main, R.id.item_shop);
        assertTrue(main.findViewById(R.id.shop_web).isShown());
        View cover = main.findViewById(R.id.complete_rl);
        assertTrue(cover.isShown());
        StubBackend.click(main, R.id.context_title_left);
        assertFalse(cover.isShown());
    }

    private static void assertOpens(Main2Activity main, int entry, Class<?> screen) {
        // Empties earlier starts so only the start caused by this click is compared.
        started(main);
        StubBackend.click(main, entry);
        assertEquals("[" + screen.getName() + "]", started(main));
    }

    /** The screens the activity started since last asked (the permission request is no screen of the app). */
    private static String started(Main2Activity m) {
        java.util.List<String> screens = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(m).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as the permission request, are skipped.
            if (i.getComponent() != null) {
                screens.add(i.getComponent().getClassName());
            }
        }
        return screens.toString();
    }

    private static ViewPager pager(Main2Activity m) {
        return m.findViewById(R.id.viewPager);
    }

    private static BottomNavigationView nav(Main2Activity m) {
        return m.findViewById(R.id.bottomNavigationView);
    }

    private static String pages(Main2Activity m) {
        FragmentAdapter adapter = (FragmentAdapter) pager(m).getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(i == 0 ? "" : " ").append(adapter.getItem(i).getClass().getSimpleName());
        }
        return s.toString();
    }

    /** "page checkedItem title" then "+" / "<" for the title bar's right / left image shown. */
    private static String state(Main2Activity m) {
        String checked = null;
        for (int i = 0; i < nav(m).getMenu().size(); i++) {
            // If several items were checked the last would win; with none, the string holds
            // "null".
            if (nav(m).getMenu().getItem(i).isChecked()) {
                checked = nav(m).getMenu().getItem(i).getTitle().toString();
            }
        }
        ContextTitle t = m.findViewById(R.id.contextTitle);
        return pager(m).getCurrentItem() + " " + checked + " " + t.getTitleText() + " "
                + (t.getRightImageVisible() == View.VISIBLE ? "+" : "-") + (t.getLeftImageVisible() == View.VISIBLE ? "<" : "-");
    }

    private static String decode(Bitmap b) throws Exception {
        // The pixels are turned into luminance for ZXing, binarized and decoded; decode throws if
        // no QR code is found, which fails the test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
