/*
 * Drives the attendance page of Main2Activity through Robolectric the way a person would: log in
 * through StubBackend, switch to the tab, then choose days with the date picker, calendar taps,
 * flings and the refresh image, and compare the on-duty and off-duty words, times, images and
 * colours the fragment shows. Each helper looks up the live AttendanceFragment again on every
 * call, because the pager can build the page's view anew. The field main is set by openTab, or by
 * a test itself, before any helper runs. Texts that come from a server reply are compared inside
 * conditions handed to StubBackend.await rather than read once.
 */
package com.milatia.facecard;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.milatia.facecard.activity.fragment.AttendanceFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attendance tab (page 2 of the main screen) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AttendanceJobTest {

    /**
     * Null until openTab or a test logs in; every helper below reads it, so none may run before
     * that.
     */
    private Main2Activity main;

    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    /** Opens the tab as a person would: log in, tap the bottom bar item. */
    private View openTab(String phone, String password) {
        main = StubBackend.login(phone, password);
        StubBackend.click(main, R.id.item_attendance);
        // The page's view exists only once the pager has created the page, so the condition tests
        // for null before isShown; the view is returned only after it is on screen.
        StubBackend.await(() -> fragment().getView() != null && fragment().getView().isShown());
        return fragment().getView();
    }

    private AttendanceFragment fragment() {
        // Searches the attached fragments on each call instead of keeping one, so it finds the
        // instance whose view is current after the pager rebuilds the page; returns null when no
        // AttendanceFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttendanceFragment) {
                return (AttendanceFragment) f;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) fragment().getView().findViewById(id)).getText().toString();
    }

    /**
     * The expected text is compared inside the await condition, so a reply that has not yet been
     * shown is waited for rather than read too early.
     */
    private void awaitText(int id, String expected) {
        StubBackend.await(() -> expected.equals(text(id)));
    }

    private void pick(LocalDate day) {
        StubBackend.click(main, R.id.attendance_search);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11 and LocalDate's getMonthValue from 1 to 12, hence the
        // minus one: 15 March becomes updateDate(year, 2, 15).
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the fragment's handling of the chosen date has
        // finished before the caller reads the search field.
        ShadowLooper.idleMainLooper();
    }

    private CalendarView calendar() {
        return fragment().getView().findViewById(R.id.calendarView);
    }

    /**
     * xy holds x,y pairs: the first pair is sent as DOWN, the last as UP, and any pair between
     * them as MOVE. Times step 10 ms per array index, so four points go out at t, t+20, t+40 and
     * t+60.
     */
    private void touch(float... xy) {
        CalendarView view = calendar();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once the view has handled it.
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps a day of the month on screen (the grid starts on the Sunday on or before the 1st). */
    private void tapDay(LocalDate day) {
        // Density turns the dp offsets used below into pixels.
        float d = main.getResources().getDisplayMetrics().density;
        // getDayOfWeek runs from 1 (Monday) to 7 (Sunday), so % 7 makes Sunday column 0 and gives
        // the column of the 1st; adding day-1 gives the cell. Example: a 1st on Wednesday gives 3,
        // so the 10th is cell 3 + 9 = 12, which is row 1, column 5.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Centre of the column: for cell 12 that is (5 + 0.5) × width / 7.
        float x = (cell % 7 + 0.5f) * calendar().getWidth() / 7;
        // Takes 40 dp above the grid and 56 dp per row: row 1's centre is 40 + 1.5 × 56 = 124 dp
        // down.
        float y = 40 * d + (cell / 7 + 0.5f) * 56 * d;
        touch(x, y, x, y);
    }

    private void flingLeft() {
        float w = calendar().getWidth();
        float y = 100 * main.getResources().getDisplayMetrics().density;
        // Four points from 90% to 10% of the width at 100 dp down make a leftward swipe; the tests
        // expect it to show the next year in year view and the next month in month view.
        touch(w * 0.9f, y, w * 0.6f, y, w * 0.3f, y, w * 0.1f, y);
    }

    /** A day's reply that comes back after the tab's view is gone is not shown; back on the tab the day loads again. */
    @Test
    public void replyAfterLeavingTheTab() {
        main = StubBackend.login("13800138001", "abc12345");
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewPager);
        // Without smooth scrolling the page changes at once, so the request for today's record is
        // still open when the page is left.
        pager.setCurrentItem(2, false); // the attendance page asks for today's record
        // Page 4 is two pages from page 2, beyond ViewPager's default offscreen limit of one, so
        // page 2's view can be destroyed.
        pager.setCurrentItem(4, false); // and two pages on its view goes, before the reply
        StubBackend.answered();
        // A failure while handling the late reply would only show up as an ERROR-level entry under
        // this tag, not as a thrown exception, so the log is scanned for that level.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus")) { // it catches what a subscriber throws
            assertNotEquals(l.msg, android.util.Log.ERROR, l.type);
        }
        // Coming back builds the view anew; it must ask for today again and show today's 08:30.
        pager.setCurrentItem(2, false);
        awaitText(R.id.onDutyTime, "打卡时间：08:30");
    }

    @Test
    public void dayRecordLoadsOnOpenCalendarTapPickerAndRefresh() {
        LocalDate today = LocalDate.now();
        openTab("13800138001", "abc12345");
        awaitText(R.id.onDutyTime, "打卡时间：08:30");
        assertEquals("正常", text(R.id.onDutyState_Name));
        assertEquals("上班时间：09:00", text(R.id.beginTime));
        assertEquals("下班时间：18:00", text(R.id.endTime));

        // The picker writes the chosen day in ISO form into attendance_search, and yesterday's
        // record has both times.
        pick(today.minusDays(1));
        assertEquals(today.minusDays(1).toString(), text(R.id.attendance_search));
        awaitText(R.id.offDutyTime, "打卡时间：18:20");
        assertEquals("打卡时间：08:35", text(R.id.onDutyTime));

        tapDay(today.withDayOfMonth(1));
        List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("beginDate = ");
        // The last message logged under the tag "beginDate = " must be the tapped day in
        // yyyy-MM-dd form, the same form the picker writes.
        assertEquals("asked in the picker's form", today.withDayOfMonth(1).toString(), asked.get(asked.size() - 1).msg);
        tapDay(today);
        // Today has an on-duty time but no off-duty time, so the off-duty label is left with no
        // time after it.
        awaitText(R.id.offDutyTime, "打卡时间：");
        assertEquals("打卡时间：08:30", text(R.id.onDutyTime));

        StubBackend.click(main, R.id.imageView);
        // The expected 18:20 is the off-duty time of the day picked earlier (yesterday), not
        // today's empty one.
        awaitText(R.id.offDutyTime, "打卡时间：18:20");

        // away to the first tab and back: the pager builds the page's view again
        StubBackend.click(main, R.id.item_news);
        StubBackend.click(main, R.id.item_attendance);
        // The rebuilt view starts with today's date in the search field again.
        StubBackend.await(() -> fragment().getView() != null && text(R.id.attendance_search).equals(today.toString()));
        awaitText(R.id.offDutyTime, "打卡时间：");
        assertEquals("打卡时间：08:30", text(R.id.onDutyTime));
    }

    @Test
    public void calendarYearMonthAndTodayAndADayWithoutRecord() {
        LocalDate today = LocalDate.now();
        openTab("13800138001", "abc12345");
        awaitText(R.id.onDutyState_Name, "正常");
        // Month and day have no leading zeros: 7 March reads 3月7日.
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(R.id.tv_month_day));
        assertEquals("今日", text(R.id.tv_lunar));
        assertEquals(String.valueOf(today.getDayOfMonth()), text(R.id.tv_current_day));

        // Tapping the header switches to the year view: the header shows the year and tv_year is
        // hidden.
        StubBackend.click(main, R.id.tv_month_day);
        assertEquals(String.valueOf(today.getYear()), text(R.id.tv_month_day));
        assertEquals(View.GONE, fragment().getView().findViewById(R.id.tv_year).getVisibility());
        flingLeft();
        assertEquals(String.valueOf(today.getYear() + 1), text(R.id.tv_month_day));
        // January is the first of the 12 months shown
        float d = main.getResources().getDisplayMetrics().density;
        // 10 dp by 50 dp lands on the top-left month of the year view; choosing it selects 1
        // January, a day with no record, so the state word and both times are left blank.
        touch(10 * d, 50 * d, 10 * d, 50 * d);
        assertEquals("1月1日", text(R.id.tv_month_day));
        assertEquals(String.valueOf(today.getYear() + 1), text(R.id.tv_year));
        awaitText(R.id.onDutyState_Name, "");
        assertEquals("打卡时间：", text(R.id.onDutyTime));
        assertEquals("打卡时间：", text(R.id.offDutyTime));

        flingLeft();
        assertEquals("2月1日", text(R.id.tv_month_day));

        // fl_current jumps back to today and reloads today's record.
        StubBackend.click(main, R.id.fl_current);
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(R.id.tv_month_day));
        awaitText(R.id.onDutyState_Name, "正常");
        assertEquals("打卡时间：08:30", text(R.id.onDutyTime));
    }

    /**
     * Columns of each row: 0 days back, 1–3 on-duty word, image and colour, 4–6 off-duty word,
     * image and colour; a null colour is not compared.
     */
    @Test
    public void everyStateShowsItsWordColourAndImage() {
        // days back from today in worker 4's seed: on-duty and off-duty state as the screen must show them
        Object[][] days = {
                {1, "迟到", R.drawable.clockin_late, R.color.warningText, "正常", R.drawable.clockin_success, R.color.colorAccent},
                // today: clocked in, not yet out; the day before's off-duty state does not stay
                {0, "正常", R.drawable.clockin_success, R.color.colorAccent, "", R.drawable.clockin_late, null},
                {2, "旷工", R.drawable.clockin_late, R.color.errorText, "缺勤", R.drawable.clockin_late, R.color.errorText},
                {3, "正常", R.drawable.clockin_success, R.color.colorAccent, "早退", R.drawable.clockin_late, R.color.errorText},
                {4, "外出", R.drawable.clockin_success, R.color.colorAccent, "外出", R.drawable.clockin_success, R.color.colorAccent},
                {5, "出差", R.drawable.clockin_success, R.color.colorAccent, "出差", R.drawable.clockin_success, R.color.colorAccent},
                {6, "请假", R.drawable.clockin_success, R.color.colorAccent, "请假", R.drawable.clockin_success, R.color.colorAccent},
                {7, "缺勤", R.drawable.clockin_late, R.color.errorText, "旷工", R.drawable.clockin_late, R.color.errorText},
                {8, "", R.drawable.clockin_late, null, "", R.drawable.clockin_late, null},
        };
        openTab("15012345604", "ly654321");
        awaitText(R.id.onDutyState_Name, "正常");
        for (Object[] day : days) {
            pick(LocalDate.now().minusDays((Integer) day[0]));
            awaitText(R.id.onDutyState_Name, (String) day[1]);
            // The offsets 1 and 4 make assertState read the on-duty columns 1–3 and the off-duty
            // columns 4–6.
            assertState(day, R.id.onDutyState, R.id.onDutyState_Name, 1);
            assertState(day, R.id.offDutyState, R.id.offDutyState_Name, 4);
        }
        // After the last row (8 days back, no record) both time labels have no time.
        assertEquals("打卡时间：", text(R.id.onDutyTime));
        assertEquals("打卡时间：", text(R.id.offDutyTime));
    }

    private void assertState(Object[] day, int imageId, int nameId, int at) {
        // The message names the row's offset and the state field's resource entry name, so a
        // failure shows which day and which field differ.
        String where = "day -" + day[0] + " " + main.getResources().getResourceEntryName(nameId);
        assertEquals(where, day[at], text(nameId));
        ImageView image = fragment().getView().findViewById(imageId);
        // Robolectric's drawable shadow gives the resource id the drawable was loaded from.
        assertEquals(where, day[at + 1], shadowOf(image.getDrawable()).getCreatedFromResId());
        if (day[at + 2] != null) {
            int colour = ContextCompat.getColor(main, (Integer) day[at + 2]);
            assertEquals(where, colour, ((TextView) fragment().getView().findViewById(nameId)).getCurrentTextColor());
        }
        // The state image must stay visible even when the word next to it is empty.
        assertTrue(where, image.isShown());
    }
}
