/*
 * Robolectric tests that log a seeded worker in, switch the main screen to the visitors tab, and
 * check the visitor request list. They cover paging, token renewal and approval with chosen times.
 * Helpers find the VisitorsFragment among the main screen's fragments, read rows from its adapter
 * data, and read cells from laid-out view holders. They also replay what the runner cannot
 * perform: the pull-to-refresh listener through reflection and the time picker's hour column. The
 * local await adds every row's name and check state to a timeout message. main must be set by
 * logging in before any helper reads the fragment.
 */
package com.milatia.facecard;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.milatia.facecard.activity.ApprovalActivity;
import com.milatia.facecard.activity.fragment.VisitorsFragment;
import com.milatia.facecard.entity.Visitor;
import com.milatia.facecard.adapter.VisitorsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Browse and approve visitor requests on the visitors tab (page 3), worker 张伟 (isAllowVisitor 0). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VisitorsJobsTest {

    /**
     * The visitor names in the order the list shows them; the array's length is the full row
     * count.
     */
    private static final String[] NAMES = {"赵敏", "孙磊", "周婷", "吴昊"};
    private Main2Activity main;

    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    private VisitorsFragment openTab() {
        main = StubBackend.login("13800138001", "abc12345");
        StubBackend.click(main, R.id.item_visitors);
        // StubBackend.await is used here because the local await's failure path calls rows(),
        // which needs the fragment's view.
        StubBackend.await(() -> fragment() != null && fragment().getView() != null);
        // With a smaller PAGE_SIZE, this needs more than one page to have loaded.
        await(() -> rows().size() == NAMES.length);
        return fragment();
    }

    private void await(java.util.function.BooleanSupplier done) {
        try {
            StubBackend.await(done);
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            // Each row is written as the name directly followed by its check state, then a space.
            for (Visitor v : rows()) b.append(v.getVisitorName()).append(v.getCheckState()).append(' ');
            throw new AssertionError(e.getMessage() + " rows: " + b, e);
        }
    }

    private VisitorsFragment fragment() {
        // Returns the first VisitorsFragment found, or null before the tab's fragment is added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitorsFragment) {
                return (VisitorsFragment) f;
            }
        }
        return null;
    }

    private RecyclerView list() {
        return fragment().getView().findViewById(R.id.visitors_rv);
    }

    private List<Visitor> rows() {
        return ((VisitorsAdapter) list().getAdapter()).getData();
    }

    private TextView cell(int position, int id) {
        // findViewHolderForLayoutPosition gives null for rows not laid out, so the row must be on
        // screen.
        return list().findViewHolderForLayoutPosition(position).itemView.findViewById(id);
    }

    private void click(int position, int id) {
        cell(position, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The pull gesture's end: SwipeRefreshLayout calls the listener the fragment registered. */
    private void pull() throws ReflectiveOperationException {
        // The listener sits in SwipeRefreshLayout's private field. Calling onRefresh on it
        // reproduces the end of the pull without the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment().getView().findViewById(R.id.visitor_srl))).onRefresh();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the row's time picker, turns the hour column to hour (today's date stays) and presses finish. */
    private void pickHour(int position, int id, int hour) {
        click(position, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hour column is taken as the fourth child of the picker's layout.
        NumberPicker hours = (NumberPicker) ((LinearLayout) dialog.findViewById(R.id.timepicker)).getChildAt(3);
        int old = hours.getValue();
        hours.setValue(hour);
        // NumberPicker.setValue does not notify the listener, so the registered listener is called
        // with the old and new values, as a scroll would.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, old, hour);
        dialog.findViewById(R.id.tv_finish).performClick();
        ShadowLooper.idleMainLooper();
        // Today's date with the hour zero-padded; hour 9 gives a date followed by " 09:00".
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + String.format(" %02d:00", hour),
                cell(position, id).getText().toString());
    }

    private void assertRows() {
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], cell(i, R.id.visitors_name).getText().toString());
        }
    }

    @Test
    public void requestsListPageByPageAndAfterAnExpiredToken() throws ReflectiveOperationException {
        // A page size of 2 means the four requests take two pages to load.
        com.milatia.facecard.config.Config.PAGE_SIZE = 2;
        openTab();
        assertRows();
        assertEquals("审 核", cell(0, R.id.check).getText().toString());
        assertEquals("已通过", cell(1, R.id.check).getText().toString());
        assertEquals("未通过", cell(2, R.id.check).getText().toString());
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals(today + " 10:00:00", cell(1, R.id.beginTime).getText().toString());
        assertEquals(today + " 12:00:00", cell(1, R.id.endTime).getText().toString());
        // The pending row has no times yet, so its cell is empty and shows the hint.
        assertEquals("", cell(0, R.id.beginTime).getText().toString());
        assertEquals("点击选择开始时间", cell(0, R.id.beginTime).getHint().toString());
        StubBackend.await(() -> ((ImageView) list().findViewHolderForLayoutPosition(0).itemView
                .findViewById(R.id.visitorPhoto)).getDrawable() != null);

        // the token the app holds has expired: the list comes back empty, the app fetches a new token, the next pull loads
        StubBackend.await(() -> !ShadowLog.getLogsForTag("getToken").isEmpty());
        String token = com.milatia.facecard.config.Config.TOKEN;
        com.milatia.facecard.config.Config.TOKEN = "expired";
        pull();
        // The renewal is seen as TOKEN returning to the saved value after being overwritten with
        // "expired".
        StubBackend.await(() -> token.equals(com.milatia.facecard.config.Config.TOKEN));
        // The pull made with the expired token leaves the list empty; only the next pull reloads
        // it.
        assertEquals(0, rows().size());
        pull();
        StubBackend.await(() -> rows().size() == NAMES.length);
        assertRows();
    }

    /** 我的审批's page count, posted while the visitors tab lives on, leaves the visitors' next page to be asked for. */
    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void nextPageAfterAnotherListReplied() {
        // Three rows per page on a 300dp screen puts the last loaded row below the screen, so the
        // fourth row needs a scroll.
        com.milatia.facecard.config.Config.PAGE_SIZE = 3;
        main = StubBackend.login("13800138001", "abc12345");
        StubBackend.click(main, R.id.item_visitors);
        StubBackend.await(() -> fragment() != null && fragment().getView() != null && rows().size() == 3);
        MeetingContactsJobsTest.settle();
        assertEquals("the last row is below the screen", 3, rows().size());
        StubBackend.click(main, R.id.item_my);
        StubBackend.click(main, R.id.entry_approval);
        StubBackend.next(main, ApprovalActivity.class);
        // the 转发抄送 list's reply: its page count is posted before its last log line
        StubBackend.await(() -> ShadowLog.getLogsForTag("getApprovalRelayList").size() >= 3);
        StubBackend.click(main, R.id.item_visitors);
        // Brings the last loaded row on screen; the fourth row must then arrive.
        list().scrollToPosition(2);
        await(() -> rows().size() == NAMES.length);
    }

    @Test
    public void approveARequestWithItsTimesAsVisitorAndGuest() {
        openTab();
        pickHour(0, R.id.beginTime, 9);
        pickHour(0, R.id.endTime, 11);
        click(0, R.id.check);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Toggles the guest option, then the dialog's btn_sing button submits the approval.
        dialog.findViewById(R.id.isGuest).performClick();
        ((TextView) dialog.findViewById(R.id.btn_sing)).performClick();
        // Check state 0 is what the first row holds once approved; the list is also back to full
        // length.
        await(() -> rows().size() == NAMES.length && rows().get(0).getCheckState() == 0);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已通过", cell(0, R.id.check).getText().toString());
        Visitor stored = rows().get(0);
        assertEquals("赵敏", stored.getVisitorName());
        assertEquals("0", stored.getIsVisitor());
        assertEquals("0", stored.getIsGuest());
        // 09:00 today in the system zone, in epoch milliseconds. The end is 11:00, which is 2 ×
        // 3,600,000 ms later.
        long nine = LocalDate.now().atTime(LocalTime.of(9, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(nine, stored.getBeginTime().longValue());
        assertEquals(nine + 2 * 3600_000L, stored.getEndTime().longValue());
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        // After approval the time is shown with seconds, unlike the picker's HH:00.
        assertEquals(today + " 09:00:00", cell(0, R.id.beginTime).getText().toString());
    }

    @Test
    public void approvalNeedsBothTimesAndStartNotAfterEnd() {
        openTab();
        // Counts the shown dialogs first, so the final check can prove that no approval dialog
        // opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(0, R.id.check);
        assertEquals("请选择开始时间和结束时间", ShadowToast.getTextOfLatestToast());
        pickHour(0, R.id.beginTime, 11);
        // Reset, so that the second assertion cannot pass on the toast from the first click.
        ShadowToast.reset();
        click(0, R.id.check);
        assertEquals("请选择开始时间和结束时间", ShadowToast.getTextOfLatestToast());
        // An end at 9 before a start at 11 triggers the order check.
        pickHour(0, R.id.endTime, 9);
        click(0, R.id.check);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        // The only new dialogs are the two time pickers.
        assertEquals("no approval dialog", dialogs + 2, ShadowDialog.getShownDialogs().size());
        assertNotNull(rows().get(0));
        // The check state stays 2, the value the row had before any approval.
        assertEquals(2, rows().get(0).getCheckState().intValue());
    }
}
