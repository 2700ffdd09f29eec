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
import com.milatia.facecard.adapter.ArticleAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static com.milatia.facecard.StubBackend.click;
import static com.milatia.facecard.StubBackend.next;
import static com.milatia.facecard.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24-J27: the schedule calendar and a schedule's screen, from MyFragment's 我的日程, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ScheduleJobsTest {
    static final LocalDate TODAY = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        StubBackend.fresh();
        Field bus = EventBus.class.getDeclaredField("defaultInstance"); // screens of earlier tests stay subscribed
        bus.setAccessible(true);
        bus.set(null, null);
    }

    // ---------------------------------------------------------------- helpers

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Logs in and opens 我的日程 on the main screen's last tab. */
    static ScheduleKtActivity openCalendar(String phone, String password) {
        Main2Activity main = StubBackend.login(phone, password);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.item_my);
        settle();
        click(main, R.id.entry_schedule);
        ScheduleKtActivity kt = next(main, ScheduleKtActivity.class);
        await(() -> kt.mRecyclerView.getAdapter() != null);
        return kt;
    }

    static String key(LocalDate d) {
        return String.format("%d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @SuppressWarnings("unchecked")
    static Map<String, ?> marks(ScheduleKtActivity kt) throws Exception {
        Field f = CalendarView.class.getDeclaredField("schemes");
        f.setAccessible(true);
        return (Map<String, ?>) f.get(kt.mCalendarView);
    }

    /** Taps a day's cell of the month on screen (neighbouring months' days included). */
    static void tapDay(ScheduleKtActivity kt, LocalDate d) throws Exception {
        Field f = CalendarView.class.getDeclaredField("cells");
        f.setAccessible(true);
        Object[] cells = (Object[]) f.get(kt.mCalendarView);
        int i = 0;
        while (!cells[i].toString().equals(key(d))) {
            i++;
        }
        tap(kt.mCalendarView, (i % 7 + 0.5f) / 7, 40 + 56 * (i / 7 + 0.5f));
    }

    /** A touch at x (fraction of the width) and y (dp from the top). */
    static void tap(View v, float xFraction, float yDp) {
        float x = v.getWidth() * xFraction;
        float y = yDp * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The day list as "group/title" rows. */
    static List<String> rows(ScheduleKtActivity kt) {
        ArticleAdapter a = (ArticleAdapter) kt.mRecyclerView.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            out.add(a.getGroupTitles(a.getmGroupIndex(i)) + "/" + a.getItem(i).getTitle());
        }
        return out;
    }

    static ScheduleAddActivity openRow(ScheduleKtActivity kt, String row) {
        int i = rows(kt).indexOf(row);
        assertTrue(rows(kt).toString(), i >= 0);
        settle();
        kt.mRecyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        ScheduleAddActivity add = next(kt, ScheduleAddActivity.class);
        settle();
        return add;
    }

    static DialogFragment picker(ScheduleAddActivity add, int field) {
        click(add, field);
        settle();
        return (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("DialogFragmentHelper");
    }

    static void pickDate(ScheduleAddActivity add, LocalDate d) {
        DatePickerDialog dialog = (DatePickerDialog) picker(add, R.id.scheduleDate).getDialog();
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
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
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    static File file(String name, String text) throws IOException {
        File dir = Files.createTempDirectory("pick").toFile();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static List<String> files(ScheduleAddActivity add) {
        RecyclerView rv = add.findViewById(R.id.file_rv);
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String expected) {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- jobs

    /** J24: marks on days with my schedules; a day lists mine and, under 分享日程, those shared with me (read-only). */
    @Test
    public void j24_calendarMarksAndDayList() throws Exception {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        await(() -> rows(kt).contains("我的日程/需求梳理"));
        await(() -> {
            try {
                return marks(kt).containsKey(key(TODAY));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tapDay(kt, TODAY.plusDays(1));
        await(() -> rows(kt).equals(List.of("分享日程/版本评审")));
        ScheduleAddActivity shared = openRow(kt, "分享日程/版本评审");
        assertEquals("分享日程详情", shared.getTitle().toString());
        assertEquals("版本评审", text(shared, R.id.title_et));
        assertEquals(View.GONE, shared.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.context_title_right).getVisibility());
    }
}
