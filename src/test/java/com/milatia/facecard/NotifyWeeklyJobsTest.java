/*
 * Tests the notification list's paging and refresh, the weekly report screen's submit, reopen and
 * last-week switch, and DateUtil's ISO week arithmetic. The screen tests reuse
 * MeetingContactsJobsTest's settle, row, text and nextPage helpers on screens reached from
 * Main2Activity after StubBackend.login. The week test checks DateUtil against java.time's
 * IsoFields, so a week runs Monday to Sunday and belongs to its week-based year.
 */
package com.milatia.facecard;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milatia.facecard.activity.MyNotifyActivity;
import com.milatia.facecard.activity.WeeklyActivity;
import com.milatia.facecard.config.Config;
import com.milatia.facecard.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.milatia.facecard.MeetingContactsJobsTest.row;
import static com.milatia.facecard.MeetingContactsJobsTest.settle;
import static com.milatia.facecard.MeetingContactsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My notifications, my weekly report, and the week rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NotifyWeeklyJobsTest {

    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    /**
     * Takes each row's header text when the row has a header view, and its notification title
     * otherwise, giving one string per position in list order.
     */
    private static List<String> titles(RecyclerView rv, int count) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TextView header = row(rv, i).findViewById(R.id.header);
            out.add(header != null ? header.getText().toString() : text(row(rv, i), R.id.notify_title));
        }
        return out;
    }

    /** My notifications page by page, newest first; a refresh starts again from page 1. */
    @Test
    public void myNotificationsPageByPageAndRefresh() {
        Config.PAGE_SIZE = 3; // page 2 holds the fourth of this week's and both older ones: one header each
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        settle();
        StubBackend.click(main, R.id.entry_notify);
        MyNotifyActivity notify = StubBackend.next(main, MyNotifyActivity.class);
        RecyclerView rv = notify.findViewById(R.id.notify_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        List<String> expected = Arrays.asList("本周 (4)", "会议通知", "审批结果", "考勤提醒", "系统公告",
                "更早以前 (2)", "审批结果", "会议通知");
        // Page 1 is this week's header plus three items, 4 rows; page 2 adds the fourth item, the
        // older header and two older items, 8 rows in total.
        MeetingContactsJobsTest.nextPage(rv, () -> adapter.getData().size() >= 4, () -> adapter.getData().size() == 8);
        assertEquals(expected, titles(rv, 8));
        // The date texts compare as strings; row 1 sorting above row 2 means the newest comes
        // first.
        assertTrue(text(row(rv, 1), R.id.notify_date).compareTo(text(row(rv, 2), R.id.notify_date)) > 0);

        // Refresh is called directly; the list again has exactly 8 rows with the same titles, so
        // it restarted at page 1 instead of appending to the 8 already shown.
        notify.onRefresh();
        MeetingContactsJobsTest.nextPage(rv, () -> adapter.getData().size() >= 4, () -> adapter.getData().size() == 8);
        assertEquals(expected, titles(rv, 8));
    }

    /**
     * The weekly entry sits under the item_my tab, so that tab is clicked and laid out before the
     * entry is clicked.
     */
    private static WeeklyActivity openWeekly(Main2Activity main) {
        settle();
        StubBackend.click(main, R.id.item_my);
        settle();
        StubBackend.click(main, R.id.entry_weekly);
        return StubBackend.next(main, WeeklyActivity.class);
    }

    private static String field(WeeklyActivity w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    /** Empty work refused; a saved report shows on a later open with "修改"; last week and back. */
    @Test
    public void weeklyReportSubmitReopenAndLastWeek() throws Exception {
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        WeeklyActivity weekly = openWeekly(main);
        // The screen opens on the current ISO week, Monday through Sunday; for example, Thursday
        // 2024-03-07 gives 2024-03-04 to 2024-03-10.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(monday.toString(), field(weekly, R.id.start_date));
        assertEquals(monday.plusDays(6).toString(), field(weekly, R.id.end_date));
        // Real time for the week's report request to answer, then a settle; with nothing saved
        // yet, the button reads 提交.
        Thread.sleep(300);
        settle();
        assertEquals("提交", field(weekly, R.id.submit_btn));

        // Whitespace-only work is refused with a toast.
        StubBackend.type(weekly, R.id.week_content, "   ");
        StubBackend.click(weekly, R.id.submit_btn);
        assertEquals("请填写本周完成工作", ShadowToast.getTextOfLatestToast());
        StubBackend.type(weekly, R.id.week_content, "完成考勤联调");
        StubBackend.type(weekly, R.id.next_plan, "访客模块测试");
        StubBackend.click(weekly, R.id.submit_btn);
        StubBackend.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing and reopening means the second screen's fields can only come from the saved
        // report.
        weekly.finish();

        WeeklyActivity again = openWeekly(main);
        StubBackend.await(() -> "修改".equals(field(again, R.id.submit_btn)));
        assertEquals("完成考勤联调", field(again, R.id.week_content));
        assertEquals("访客模块测试", field(again, R.id.next_plan));

        // last_week toggles: its label flips between 本周周报 and 上周周报, and the start date moves by
        // seven days. The previous week has no report, so the fields clear and the button returns
        // to 提交.
        StubBackend.click(again, R.id.last_week);
        assertEquals("本周周报", field(again, R.id.last_week));
        assertEquals(monday.minusDays(7).toString(), field(again, R.id.start_date));
        StubBackend.await(() -> "提交".equals(field(again, R.id.submit_btn)));
        assertEquals("", field(again, R.id.week_content));

        StubBackend.click(again, R.id.last_week);
        assertEquals("上周周报", field(again, R.id.last_week));
        assertEquals(monday.toString(), field(again, R.id.start_date));
        StubBackend.await(() -> "完成考勤联调".equals(field(again, R.id.week_content)));
        assertEquals("修改", field(again, R.id.submit_btn));
    }

    /** The week rules: a week's Monday..Sunday, this week (week-based year at New Year), the week before week 1. */
    @Test
    public void weekRules() {
        // Each row is ISO year, week, Monday and Sunday: 2025's week 1 begins in December 2024,
        // 2020 has a week 53, and 2027's week 52 ends in 2028.
        String[][] weeks = {{"2025", "1", "2024-12-30", "2025-01-05"}, {"2020", "53", "2020-12-28", "2021-01-03"},
                {"2024", "10", "2024-03-04", "2024-03-10"}, {"2027", "52", "2027-12-27", "2028-01-02"}};
        for (String[] w : weeks) {
            int year = Integer.parseInt(w[0]);
            int week = Integer.parseInt(w[1]);
            assertEquals(w[2], DateUtil.getStartDayOfWeekStart(year, week));
            assertEquals(w[3], DateUtil.getStartDayOfWeekEnd(year, week));
        }

        LocalDate today = LocalDate.now();
        // Near New Year the calendar year and the week-based year differ; for example, on
        // 2024-12-30 the week-based year is 2025 and the week is 1.
        assertEquals(today.get(IsoFields.WEEK_BASED_YEAR), DateUtil.getToYear());
        assertEquals(today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), DateUtil.getWeekAndYear());
        assertEquals(today.with(DayOfWeek.MONDAY).toString(),
                DateUtil.getStartDayOfWeekStart(DateUtil.getToYear(), DateUtil.getWeekAndYear()));

        // the week before week 1 is the last week of the year before (52 or 53 weeks), not "week 0"
        for (int year = 2015; year <= 2030; year++) {
            LocalDate firstMonday = LocalDate.parse(DateUtil.getStartDayOfWeekStart(year, 1));
            // getWeeksOfYear gives 52 or 53. For 2021, week 1 starts 2021-01-04 and the 2020 count
            // is 53, so week 53 of 2020 must run from 2020-12-28 to 2021-01-03, seven days and one
            // day before that Monday.
            int last = DateUtil.getWeeksOfYear(year - 1);
            assertEquals(firstMonday.minusDays(7).toString(), DateUtil.getStartDayOfWeekStart(year - 1, last));
            assertEquals(firstMonday.minusDays(1).toString(), DateUtil.getStartDayOfWeekEnd(year - 1, last));
        }
    }
}
