/*
 * Drives the schedule calendar (ScheduleKtActivity) and the schedule screen (ScheduleAddActivity)
 * through adding, input checks, editing, finishing, downloading, deleting and sharing, logged in
 * through LoginActivity. Helpers reach into the calendar library's CalendarView by reflection:
 * marks reads its private schemes map, keyed by the yyyyMMdd strings that key builds. tapDay finds
 * a day in its private cells array and touches that cell by position, which depends on the fixed
 * w400dp-h1000dp screen set by @Config. Activities are looked up in StubBackend's SHOWN map,
 * through which openCalendar and back drive their lifecycle by hand. Waits go through await, and
 * toast wraps it to report the toast actually shown.
 */
package com.milatia.facecard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.milatia.facecard.activity.ScheduleAddActivity;
import com.milatia.facecard.activity.ScheduleKtActivity;
import com.milatia.facecard.activity.ShareGroupActivity;
import com.milatia.facecard.adapter.ArticleAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.milatia.facecard.StubBackend.await;
import static com.milatia.facecard.StubBackend.SHOWN;
import static com.milatia.facecard.StubBackend.click;
import static com.milatia.facecard.StubBackend.next;
import static com.milatia.facecard.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule calendar and a schedule's screen, from MyFragment's 我的日程, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ScheduleJobsTest {
    /**
     * Taken once when the class loads; tests use it for today's mark and for day offsets.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    // ---------------------------------------------------------------- helpers

    /** The title bar's back arrow, then the system's pause/stop/destroy. */
    static void back(Activity a) {
        // The click finishes the activity, but Robolectric does not run the lifecycle by itself.
        // The entry removed from SHOWN is therefore paused, stopped and destroyed here, and SHOWN
        // no longer lists the activity.
        a.findViewById(R.id.context_title_left).performClick();
        assertTrue(a.isFinishing());
        SHOWN.remove(a).pause().stop().destroy();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Logs in and opens 我的日程 on the main screen's last tab; the main screen then goes to the background. */
    static ScheduleKtActivity openCalendar(String phone, String password) {
        // Built and set up directly instead of through StubBackend.login, so the login screen's
        // own fields and button are used; other tests call this again to log in as a second user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        Main2Activity main = next(login, Main2Activity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.item_my);
        click(main, R.id.entry_schedule);
        ScheduleKtActivity kt = next(main, ScheduleKtActivity.class);
        // Pausing and stopping the main screen leaves the calendar as the one resumed screen.
        SHOWN.get(main).pause().stop();
        // Waits until the day list has an adapter, which rows and openRow need.
        await(() -> kt.mRecyclerView.getAdapter() != null);
        return kt;
    }

    static String key(LocalDate d) {
        // Zero-padded year, month and day; for example, 2024-03-04 gives 20240304, the form that
        // the schemes keys and the cell strings are compared in.
        return String.format("%d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @SuppressWarnings("unchecked")
    static Map<String, ?> marks(ScheduleKtActivity kt) {
        try {
            // The library keeps its per-day marks in a private field; reading it shows which days
            // carry a mark without drawing anything.
            Field f = CalendarView.class.getDeclaredField("schemes");
            f.setAccessible(true);
            return (Map<String, ?>) f.get(kt.mCalendarView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a day's cell of the month on screen (neighbouring months' days included). */
    static void tapDay(ScheduleKtActivity kt, LocalDate d) throws Exception {
        // cells is read as the days of the month grid in row order, seven per row, each printing
        // as its key; the date must be among them, or the scan runs past the array's end.
        Field f = CalendarView.class.getDeclaredField("cells");
        f.setAccessible(true);
        Object[] cells = (Object[]) f.get(kt.mCalendarView);
        int i = 0;
        while (!cells[i].toString().equals(key(d))) {
            i++;
        }
        // Touches the centre of column i % 7 and row i / 7, counting 56 dp rows below a 40 dp
        // offset. For example, i = 9 is column 2, row 1, so x is 2.5/7 of the width and y is 40 +
        // 56 × 1.5 = 124 dp.
        tap(kt.mCalendarView, (i % 7 + 0.5f) / 7, 40 + 56 * (i / 7 + 0.5f));
    }

    /** A touch at x (fraction of the width) and y (dp from the top). */
    static void tap(View v, float xFraction, float yDp) {
        // x scales by the measured width and y converts dp to pixels with the display density, so
        // the same numbers hit the same cell at any density.
        float x = v.getWidth() * xFraction;
        float y = yDp * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; settle then runs what the
        // tap posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The day list as "group/title" rows. */
    static List<String> rows(ScheduleKtActivity kt) {
        ArticleAdapter a = (ArticleAdapter) kt.mRecyclerView.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each position's group title comes from its group index, giving strings such as
            // 我的日程/需求梳理.
            out.add(a.getGroupTitles(a.getmGroupIndex(i)) + "/" + a.getItem(i).getTitle());
        }
        return out;
    }

    static ScheduleAddActivity openRow(ScheduleKtActivity kt, String row) {
        int i = rows(kt).indexOf(row);
        // When the title is missing, the current rows become the failure message.
        assertTrue(rows(kt).toString(), i >= 0);
        // Settles so the holder for position i is laid out before it is clicked.
        settle();
        kt.mRecyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        ScheduleAddActivity add = next(kt, ScheduleAddActivity.class);
        settle();
        return add;
    }

    static DialogFragment picker(ScheduleAddActivity add, int field) {
        click(add, field);
        settle();
        // The date and time pickers are looked up under the same tag, so only the one just opened
        // is found.
        return (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("DialogFragmentHelper");
    }

    static void pickDate(ScheduleAddActivity add, LocalDate d) {
        DatePickerDialog dialog = (DatePickerDialog) picker(add, R.id.scheduleDate).getDialog();
        // DatePickerDialog months count from 0, hence the minus one.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // Pressing the positive button is what hands the value to the screen's listener;
        // updateDate alone only moves the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void pickTime(ScheduleAddActivity add, int field, int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) picker(add, field).getDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Picks a file in the system picker the screen starts (request 1). */
    static void attach(ScheduleAddActivity add, File file) {
        click(add, R.id.file_list);
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // Answering the started ACTION_GET_CONTENT with RESULT_OK and a file: URI plays the user's
        // pick.
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    static File file(String name, String text) throws IOException {
        // A fresh temporary folder per call lets two files share a name, as the duplicate case in
        // addChecks needs.
        File dir = Files.createTempDirectory("pick").toFile();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static List<String> files(ScheduleAddActivity add) {
        RecyclerView rv = add.findViewById(R.id.file_rv);
        settle();
        List<String> out = new ArrayList<>();
        // Reads only the rows attached as children, in on-screen order, so a row scrolled out of
        // view would be missed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String expected) {
        try {
            // On timeout, the await's AssertionError is replaced by an assertEquals whose message
            // shows the toast actually last shown.
            await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    // ---------------------------------------------------------------- jobs

    /** Marks on days with my schedules; a day lists mine and, under 分享日程, those shared with me (read-only). */
    @Test
    public void calendarMarksAndDayList() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        await(() -> rows(kt).contains("我的日程/需求梳理"));
        await(() -> marks(kt).containsKey(key(TODAY)));
        // Tomorrow holds only a schedule shared with this user, listed under 分享日程; opened, it
        // shows neither the submit button nor the share icon.
        tapDay(kt, TODAY.plusDays(1));
        await(() -> rows(kt).equals(List.of("分享日程/版本评审")));
        ScheduleAddActivity shared = openRow(kt, "分享日程/版本评审");
        assertEquals("分享日程详情", shared.getTitle().toString());
        assertEquals("版本评审", text(shared, R.id.title_et));
        assertEquals(View.GONE, shared.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.context_title_right).getVisibility());
    }

    /** "+" opens the add screen; a schedule with two files goes in and appears on its (selected) day. */
    @Test
    public void addScheduleWithFiles() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        LocalDate day = TODAY.plusDays(3);
        // Tapping the day makes it the calendar's selected day, under which the new schedule
        // appears once it is saved.
        tapDay(kt, day);
        click(kt, R.id.context_title_right);
        ScheduleAddActivity add = next(kt, ScheduleAddActivity.class);
        // Waits for the type field's default 工作会议 before any input, so the screen has finished
        // loading.
        await(() -> "工作会议".equals(text(add, R.id.scheduleType)));
        pickDate(add, day);
        pickTime(add, R.id.beginTime, 16, 0);
        pickTime(add, R.id.endTime, 17, 30);
        type(add, R.id.title_et, "周报讨论");
        type(add, R.id.content_et, "准备材料");
        attach(add, file("议程.txt", "一、回顾"));
        attach(add, file("数据.txt", "42"));
        // Before saving, the attachments are listed with their extensions; after saving, the
        // detail lists them without, so 议程.txt shows as 议程.
        assertEquals(List.of("议程.txt", "数据.txt"), files(add));
        click(add, R.id.submit_btn);
        toast("提交成功");
        await(() -> rows(kt).contains("我的日程/周报讨论"));
        await(() -> marks(kt).containsKey(key(day))); // the month's marks come in their own reply
        // The add screen stays open after submitting, with its button still reading 提交.
        assertEquals("提交", text(add, R.id.submit_btn));
        ScheduleAddActivity detail = openRow(kt, "我的日程/周报讨论");
        await(() -> files(detail).equals(List.of("议程", "数据")));
        assertEquals("16:00", text(detail, R.id.beginTime));
        back(detail);
    }

    /** The add screen's checks: no date, a time missing, start not before end, blank title, a file over 5 MB, the same file twice, a sixth file. */
    @Test
    public void addChecks() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        click(kt, R.id.context_title_right);
        ScheduleAddActivity add = next(kt, ScheduleAddActivity.class);
        // Each submit stops at a failing check, in this order: date, both times, start before end,
        // start not equal to end, title; the test fixes one at a time.
        click(add, R.id.submit_btn);
        toast("日期不能为空");
        pickDate(add, TODAY);
        click(add, R.id.submit_btn);
        toast("开始时间或结束时间为空");
        pickTime(add, R.id.beginTime, 10, 0);
        pickTime(add, R.id.endTime, 9, 0);
        click(add, R.id.submit_btn);
        toast("开始时间不能大于结束时间");
        pickTime(add, R.id.endTime, 10, 0);
        click(add, R.id.submit_btn);
        toast("开始时间不能等于结束时间");
        pickTime(add, R.id.endTime, 11, 0);
        type(add, R.id.title_et, "   ");
        click(add, R.id.submit_btn);
        toast("标题不能为空");
        // A refused submit leaves the button enabled for another try.
        assertTrue(add.findViewById(R.id.submit_btn).isEnabled());

        File big = file("big.bin", "");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 5 × 1024 × 1024 + 1 = 5,242,881 bytes, one byte past the 5 MB limit.
            f.setLength(5 * 1024 * 1024 + 1);
        }
        attach(add, big);
        toast("附件文件大小不能大于5M");
        attach(add, file("a.txt", "a"));
        // Refused as already listed, even though this a.txt's folder and content differ from the
        // first one's.
        attach(add, file("a.txt", "another a"));
        toast("该附件文件已存在列表中");
        for (String n : new String[]{"b.txt", "c.txt", "d.txt", "e.txt"}) {
            attach(add, file(n, n));
        }
        // A sixth file is refused; deleting one through its row's control frees a place, and f.txt
        // then makes five.
        attach(add, file("f.txt", "f"));
        toast("附件文件个数不能大于5个");
        assertEquals(List.of("a.txt", "b.txt", "c.txt", "d.txt", "e.txt"), files(add));
        RecyclerView rv = add.findViewById(R.id.file_rv);
        rv.getChildAt(0).findViewById(R.id.download_text).performClick(); // 删除
        assertEquals(List.of("b.txt", "c.txt", "d.txt", "e.txt"), files(add));
        attach(add, file("f.txt", "f"));
        assertEquals(5, files(add).size());
    }

    /** Edit my schedule twice with new files (it keeps the ones it had) and one time changed, download one, then delete it. */
    @Test
    public void editDownloadDelete() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        await(() -> rows(kt).contains("我的日程/需求梳理"));
        ScheduleAddActivity d = openRow(kt, "我的日程/需求梳理");
        // The seeded schedule has no files, shown as 空, and opens with 完成日程 on its submit button.
        await(() -> "空".equals(text(d, R.id.file_list)));
        assertEquals("完成日程", text(d, R.id.submit_btn));
        type(d, R.id.title_et, "需求梳理二");
        attach(d, file("纪要.txt", "纪要"));
        pickTime(d, R.id.endTime, 13, 0); // only the end changes, to before the stored 14:00 start
        // mod_btn saves edits; the time check compares the changed end with the stored start.
        click(d, R.id.mod_btn);
        toast("开始时间不能大于结束时间");
        pickTime(d, R.id.endTime, 15, 30);
        // Clearing toasts stops an earlier 提交成功 from satisfying the wait too early.
        ShadowToast.reset();
        click(d, R.id.mod_btn);
        toast("提交成功");
        await(() -> rows(kt).contains("我的日程/需求梳理二"));
        assertEquals("完成日程", text(d, R.id.submit_btn));
        back(d);

        ScheduleAddActivity d2 = openRow(kt, "我的日程/需求梳理二");
        await(() -> files(d2).equals(List.of("纪要")));
        attach(d2, file("补充.txt", "补充"));
        settle();
        ((RecyclerView) d2.findViewById(R.id.file_rv)).getChildAt(1).findViewById(R.id.download_text).performClick(); // not on the server yet: nothing to fetch
        pickTime(d2, R.id.beginTime, 9, 0); // only the start changes, still before the stored end
        ShadowToast.reset();
        click(d2, R.id.mod_btn);
        toast("提交成功");
        back(d2);
        ScheduleAddActivity d3 = openRow(kt, "我的日程/需求梳理二");
        // Both files are kept across the second edit, the earlier one first.
        await(() -> files(d3).equals(List.of("纪要", "补充")));

        RecyclerView rv = d3.findViewById(R.id.file_rv);
        rv.getChildAt(0).findViewById(R.id.download_text).performClick();
        // A successful download reports its saved path in the toast.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功文件路径："));
        // The app's Config is written out in full because org.robolectric.annotation.Config is the
        // imported one; the file keeps its name with its extension.
        File[] got = new File(com.milatia.facecard.config.Config.getImagePath()).listFiles((dir, n) -> n.equals("纪要.txt"));
        assertEquals(1, got.length);
        assertEquals("纪要", new String(Files.readAllBytes(got[0].toPath()), StandardCharsets.UTF_8));

        // Deleting finishes the screen and removes the row; with it gone, today has no mark left.
        click(d3, R.id.del_btn);
        await(d3::isFinishing);
        await(() -> !rows(kt).contains("我的日程/需求梳理二"));
        assertFalse(marks(kt).containsKey(key(TODAY)));
    }

    /** Finish my schedule; it stays on its day and opens read-only afterwards. */
    @Test
    public void finish() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        await(() -> rows(kt).contains("我的日程/需求梳理"));
        ScheduleAddActivity d = openRow(kt, "我的日程/需求梳理");
        // The adapter before finishing; a different adapter being set later shows that the
        // calendar has rebuilt its day list.
        Object before = kt.mRecyclerView.getAdapter();
        click(d, R.id.submit_btn);
        await(d::isFinishing);
        await(() -> kt.mRecyclerView.getAdapter() != before);
        ScheduleAddActivity again = openRow(kt, "我的日程/需求梳理");
        // A finished schedule opens with neither submit nor modify and with its title not
        // editable, while its day keeps the mark.
        assertEquals(View.GONE, again.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.mod_btn).getVisibility());
        assertFalse(again.findViewById(R.id.title_et).isEnabled());
        await(() -> marks(kt).containsKey(key(TODAY)));
    }

    /**
     * Returns the state text of the row whose meeting_name is the group, "" before sharing and 已分享
     * after, or null when no row matches; rows without a meeting_name view are skipped.
     */
    static String shareState(Activity s, String group) {
        RecyclerView rv = s.findViewById(R.id.share_group_rv);
        settle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.meeting_name) != null && group.equals(text(row, R.id.meeting_name))) {
                return text(row, R.id.state);
            }
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup without settling, returning the row itself so it can be tapped; a missing
     * group fails the test.
     */
    static View shareRow(Activity s, String group) {
        RecyclerView rv = s.findViewById(R.id.share_group_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.meeting_name) != null && group.equals(text(row, R.id.meeting_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + group);
    }

    /** The detail's share icon lists my groups; a tap shares it, a later open shows the group holding it, and a member sees it. */
    @Test
    public void share() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        await(() -> rows(kt).contains("我的日程/需求梳理"));
        ScheduleAddActivity d = openRow(kt, "我的日程/需求梳理");
        assertEquals(View.VISIBLE, d.findViewById(R.id.context_title_right).getVisibility());
        click(d, R.id.context_title_right);
        ShareGroupActivity s = next(d, ShareGroupActivity.class);
        // Waits for the group list to load with 产品组 not yet shared.
        await(() -> "".equals(shareState(s, "产品组")));
        shareRow(s, "产品组").performClick();
        toast("分享保存成功");
        assertEquals("已分享", shareState(s, "产品组"));
        // Closes the group list; opening it again from the same detail must show the share was
        // kept.
        back(s);
        click(d, R.id.context_title_right);
        ShareGroupActivity again = next(d, ShareGroupActivity.class);
        await(() -> "已分享".equals(shareState(again, "产品组")));

        // A second login in the same test, as a member of 产品组, whose calendar must now list the
        // schedule under 分享日程.
        ScheduleKtActivity member = openCalendar("13912345602", "lina2024");
        await(() -> rows(member).contains("分享日程/需求梳理"));
    }
}
