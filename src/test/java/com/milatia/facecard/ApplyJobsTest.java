/*
 * Robolectric tests of the applications flow for worker 4. They cover the three lists of
 * ApplyActivity, the ApplyAddActivity form in both its filing and its read-only detail mode, and
 * the review chain the form shows for a day span. Each test starts from StubBackend.fresh() and
 * reaches the screens by clicks, and StubBackend.await waits for the asynchronous answers before
 * anything is asserted. The dialog helpers read ShadowDialog.getLatestDialog, so each one must run
 * right after the click that opens its dialog. A filed request reaches ApplyActivity because the
 * finished form's result is handed over by hand, as the system would do it.
 */
package com.milatia.facecard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milatia.facecard.activity.ApplyActivity;
import com.milatia.facecard.activity.ApplyAddActivity;
import com.milatia.facecard.adapter.ApplySection;
import com.milatia.facecard.config.Config;

import com.milatia.facecard.entity.ApplyRequest;
import com.milatia.facecard.entity.Review;
import com.milatia.facecard.net.api.AppServiceApi;
import com.milatia.facecard.utils.ButtonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My applications, filing one, reading one (worker 4, 刘洋, 研发组). */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {

    /**
     * Runs before each test so that no data, toast or recorded submit is carried over from the
     * previous test.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        StubBackend.fresh();
        ShadowToast.reset();
        java.lang.reflect.Field last = ButtonUtils.class.getDeclaredField("lastButtonId"); // the last submit of an earlier test
        last.setAccessible(true);
        // The field is private and static, so reflection is needed and null is passed as the
        // receiver.
        last.set(null, -1);
    }

    /** Logs worker 4 in, opens the last tab and its 我的申请 entry. */
    private static ApplyActivity openApplies() {
        // Logs in with worker 4's seeded phone and password.
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        StubBackend.click(main, R.id.item_my);
        // The 我的 tab fills in asynchronously, so its entry has to exist before it can be clicked.
        StubBackend.await(() -> main.findViewById(R.id.entry_apply) != null);
        StubBackend.click(main, R.id.entry_apply);
        return StubBackend.next(main, ApplyActivity.class);
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits until both the item count and the BaseQuickAdapter data are non-empty, so the
        // section rows are present before the caller reads them.
        StubBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 0);
        return rv;
    }

    @SuppressWarnings("unchecked")
    private static List<ApplySection> rows(RecyclerView rv) {
        // An unchecked cast; each ApplySection row is either a header or a request held in its t
        // field.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<ApplySection, ?>) rv.getAdapter()).getData();
    }

    /**
     * Collects the texts of visible TextViews depth-first; a view that is not visible drops its
     * whole subtree, which is how hidden chain nodes disappear from chain().
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their texts are included.
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }


    /** Opens a picker field and sets the day in its date dialog, as a person would. */
    private static void pickDate(ApplyAddActivity a, int id, java.time.LocalDate day) {
        StubBackend.click(a, id);
        // The cast fails unless the click above opened a date dialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, so March 5 becomes (year, 2,
        // 5).
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Opens a list field and taps the entry with that text. */
    private static void pickItem(ApplyAddActivity a, int id, String item) {
        StubBackend.click(a, id);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(lv.getAdapter().getItem(i).toString())) {
                // Passes the view built by the adapter for that row, and uses the position as the
                // id.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A missing entry fails the test at once instead of leaving the dialog open.
        throw new AssertionError("no " + item);
    }

    private static void pickSpinner(ApplyAddActivity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the CC dialog, ticks those names and confirms. */
    private static void pickCopies(ApplyAddActivity a, String... names) {
        // Taps every entry that matches a given name; unlike pickItem, a name with no entry is
        // silently skipped.
        StubBackend.click(a, R.id.copy_list);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (String name : names) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (name.equals(lv.getAdapter().getItem(i).toString())) {
                    lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                }
            }
        }
        // Confirming hands the ticked names to the form; submitChecks shows that picking oneself
        // is refused with a toast and leaves the field empty.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Dates (days from today) and duty halves (0 上午, 1 下午), then waits for that day span. */
    private static void span(ApplyAddActivity a, int from, int fromHalf, int to, int toHalf, String expected) {
        // Offsets count from the current day, so only the offsets and halves decide the span: day
        // 1 morning to day 2 afternoon gives 2.
        java.time.LocalDate today = java.time.LocalDate.now();
        pickDate(a, R.id.start_date, today.plusDays(from));
        StubBackend.answered(); // a person's next pick comes after the last one's span has come back
        pickDate(a, R.id.end_date, today.plusDays(to));
        StubBackend.answered();
        pickSpinner(a, R.id.start_type, fromHalf);
        StubBackend.answered();
        pickSpinner(a, R.id.end_type, toHalf);
        // The span text arrives asynchronously; await fails the test if it never equals the
        // expected value.
        StubBackend.await(() -> expected.equals(text(a, R.id.dateSpan)));
    }

    /** The chain's texts as shown: nodes that do not apply are hidden. */
    private static List<String> chain(Activity a) {
        RecyclerView rv = a.findViewById(R.id.audit_rv);
        // Waits until every adapter item has a laid-out child, so no node is missed.
        StubBackend.await(() -> rv.getChildCount() == rv.getAdapter().getItemCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.addAll(texts(rv.getChildAt(i)));
        }
        return out;
    }

    private static void submit(ApplyAddActivity a) {
        StubBackend.click(a, R.id.submit_btn);
    }

    private static void assertToast(String expected) {
        // Reset afterwards so that a later assertToast cannot pass on this same toast.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Submits, waits for the screen to close and hands its result back to ApplyActivity as the system would. */
    private static void submitAndReturn(ApplyActivity apply, ApplyAddActivity add) {
        // The form closes by itself after a successful submit; await fails if it stays open.
        submit(add);
        StubBackend.await(add::isFinishing);
        assertToast("提交成功");
        // The form must finish with result code 2, and that same code and its intent are passed on
        // unchanged.
        assertEquals(2, shadowOf(add).getResultCode());
        // receiveResult delivers the result to ApplyActivity as onActivityResult; the callers then
        // wait for the new request in the pending list.
        shadowOf(apply).receiveResult(new Intent(apply, ApplyAddActivity.class), shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
    }

    private static ApplyAddActivity openForm(ApplyActivity apply) {
        // The form is opened from the right image of the title bar.
        StubBackend.click(apply, R.id.context_title_right);
        ApplyAddActivity add = StubBackend.next(apply, ApplyAddActivity.class);
        // The chain for the default type loads asynchronously, so the form is returned only once
        // it has at least one node.
        StubBackend.await(() -> ((RecyclerView) add.findViewById(R.id.audit_rv)).getAdapter().getItemCount() > 0);
        return add;
    }

    private static int stamp(View row) {
        // Gives the drawable resource that the row's state image was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_checkState)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsMyApplicationsByStatePageByPage() {
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        ApplyRequest extra = new ApplyRequest(); // one more of mine, no review chain, so already 已通过
        // Dated now, so the request falls into the 本周 group of the done list.
        extra.setRequestType(803);
        extra.setBeginDate(java.math.BigDecimal.valueOf(System.currentTimeMillis()));
        extra.setEndDate(extra.getBeginDate());
        AppServiceApi.getInstance().addApply(extra);
        // Set before the screen opens, so each list asks for one request per page.
        Config.PAGE_SIZE = 1;
        StubBackend.click(main, R.id.item_my);
        StubBackend.await(() -> main.findViewById(R.id.entry_apply) != null);
        StubBackend.click(main, R.id.entry_apply);
        ApplyActivity apply = StubBackend.next(main, ApplyActivity.class);
        assertEquals("我的申请", text(apply, R.id.context_title_text));

        RecyclerView ing = list(apply, R.id.applying_rv);
        // Each group gives a header with its count, then the request's type, days, start,
        // separator and end; subList(0, 6) covers the header and the first request.
        assertEquals("[本周 (1), 外出, 1天, " + day(1) + ",  - , " + day(1) + "]", texts(ing).subList(0, 6).toString());
        // Child 0 is the header, so child 1 is the first request row.
        assertEquals(R.mipmap.ic_authstr, stamp(ing.getChildAt(1)));
        RecyclerView undone = list(apply, R.id.apply_undone_rv);
        assertEquals("[本周 (1), 加班, 0.5天, " + day(-3) + ",  - , " + day(-3) + "]", texts(undone).subList(0, 6).toString());
        assertEquals(R.mipmap.ic_failure, stamp(undone.getChildAt(1)));
        RecyclerView done = list(apply, R.id.apply_do_rv); // two pages of one: the second comes on reaching the end
        // Four children means two headers and two requests, which happens only once the second
        // page has loaded.
        StubBackend.await(() -> done.getChildCount() == 4);
        List<String> shown = texts(done);
        assertEquals("本周 (1)", shown.get(0));
        assertEquals("外出", shown.get(1));
        // Each request row yields six visible texts, so the second header is text 7 and texts 7 to
        // 12 are that header and its request.
        assertEquals("[更早以前 (1), 请假, 2天, " + day(-8) + ",  - , " + day(-7) + "]", shown.subList(7, 13).toString());
        // Child 3 is the second request: header, request, header, request.
        assertEquals(R.mipmap.ic_passed, stamp(done.getChildAt(3)));
    }

    private static String day(int fromToday) {
        // Matches the list's date format; the detail screen shows the same date with dashes, so
        // callers replace the dots there.
        return java.time.LocalDate.now().plusDays(fromToday).format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }

    @Test
    public void filesALeaveWithCopies() {
        ApplyActivity apply = openApplies();
        ApplyAddActivity add = openForm(apply);
        assertEquals("提出申请", text(add, R.id.context_title_text));
        assertEquals("请假", text(add, R.id.apply_type));
        // The place field stays hidden while the type is 请假.
        assertEquals(View.GONE, add.findViewById(R.id.place_ll).getVisibility());
        pickItem(add, R.id.leave_type, "病假");
        // Day 1 morning to day 2 afternoon is 2 days.
        span(add, 1, 0, 2, 1, "2");
        StubBackend.type(add, R.id.reason, "看病");
        pickCopies(add, "李娜");
        pickCopies(add, "陈静"); // opened again: the new choice replaces the old one
        assertEquals("陈静", text(add, R.id.copy_list));
        submitAndReturn(apply, add);

        RecyclerView ing = apply.findViewById(R.id.applying_rv);
        StubBackend.await(() -> ing.getAdapter().getItemCount() == 3);
        // Three items are the header and two requests; the new request comes first, at index 1.
        ApplyRequest filed = rows(ing).get(1).t;
        assertEquals("请假/病假/看病/2.0", filed.getRequestTypeName() + "/" + filed.getLeaveTypeName() + "/"
                + filed.getReason() + "/" + filed.getDateSpan());
        // The copy list holds worker ids as strings, here the id 5 of the chosen name.
        assertEquals("[5]", java.util.Arrays.toString(filed.getCopyList()));
        List<Review> chain = filed.getReviewList(); // 2 days: only the first node (王强) applies
        // Both nodes are stored with the request; only their validFlag tells which one applies.
        assertEquals("王强:0 张伟:1", chain.get(0).getReviewWorkerNames() + ":" + chain.get(0).getValidFlag() + " "
                + chain.get(1).getReviewWorkerNames() + ":" + chain.get(1).getValidFlag());
    }

    @Test
    public void filesAnotherTypeOnceOnDoubleTap() {
        ApplyActivity apply = openApplies();
        ApplyAddActivity add = openForm(apply);
        pickItem(add, R.id.apply_type, "出差");
        // Changing the type reloads the chain; one node with two reviewers shows their names on
        // separate lines.
        StubBackend.await(() -> chain(add).contains("张伟\n李娜"));
        assertEquals(View.GONE, add.findViewById(R.id.leave_type_ll).getVisibility());
        // Day 3 afternoon to day 5 afternoon is 2.5 days.
        span(add, 3, 1, 5, 1, "2.5");
        StubBackend.type(add, R.id.place, "杭州");
        StubBackend.type(add, R.id.reason, "参加展会");
        submit(add); // tapped twice in a row: one request only
        // The list check below finds a single new request even though submit was pressed twice.
        submitAndReturn(apply, add);

        RecyclerView ing = apply.findViewById(R.id.applying_rv);
        StubBackend.await(() -> ing.getAdapter().getItemCount() == 3);
        ApplyRequest filed = rows(ing).get(1).t;
        assertEquals("出差/杭州/2.5/[]", filed.getRequestTypeName() + "/" + filed.getPlace() + "/" + filed.getDateSpan()
                + "/" + java.util.Arrays.toString(filed.getCopyList()));
        assertEquals(1, filed.getReviewList().size());
        // In the stored request, the names of a node's two reviewers are joined with a comma.
        assertEquals("张伟,李娜", filed.getReviewList().get(0).getReviewWorkerNames());
    }

    @Test
    public void submitChecks() {
        ApplyAddActivity add = openForm(openApplies());
        // With nothing filled in, the checks come in this order: dates, reason, leave type, each
        // toast naming the first missing one.
        submit(add);
        assertToast("请选择开始时间或结束时间");
        span(add, 0, 0, 0, 1, "1");
        submit(add);
        assertToast("请填写申请原因");
        StubBackend.type(add, R.id.reason, "有事");
        submit(add);
        assertToast("请选择请假类型");
        // Picking oneself among the copies rejects the whole pick, so the other ticked name is not
        // kept either.
        pickCopies(add, "刘洋", "李娜");
        assertToast("抄送人不能选择自己！");
        assertEquals("", text(add, R.id.copy_list));
        pickItem(add, R.id.apply_type, "外出");
        submit(add);
        assertToast("请填写地点");
        pickItem(add, R.id.apply_type, "调班"); // no review flow for this type
        StubBackend.await(() -> chain(add).isEmpty());
        StubBackend.type(add, R.id.place, "公司");
        submit(add);
        // No refused submit closes the screen.
        assertToast("未设置审核流，不能提交该申请");
        assertTrue(!add.isFinishing());
    }

    @Test
    public void reviewChainFollowsTheDaySpan() {
        ApplyAddActivity add = openForm(openApplies()); // 请假 for 研发组: 王强 from 0 days, 张伟 from 3 days
        // A one-day span reaches only the first node, numbered 1.
        span(add, 1, 0, 1, 1, "1");
        assertEquals("[1, 王强]", chain(add).toString());
        span(add, 1, 0, 3, 1, "3");
        assertEquals("[1, 王强, 2, 张伟]", chain(add).toString());
        span(add, 1, 1, 3, 1, "2.5"); // rounds up to 3
        assertEquals("[1, 王强, 2, 张伟]", chain(add).toString());
        span(add, 1, 1, 2, 1, "1.5"); // rounds to 2
        assertEquals("[1, 王强]", chain(add).toString());
        RecyclerView rv = add.findViewById(R.id.audit_rv);
        // The first node's connecting line is INVISIBLE, so the row keeps its space.
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.audit_line).getVisibility());
    }

    @Test
    public void readsAnApplicationWithItsChain() {
        ApplyActivity apply = openApplies();
        RecyclerView done = list(apply, R.id.apply_do_rv);
        // Two children: the 更早以前 header and its request.
        StubBackend.await(() -> done.getChildCount() == 2);
        done.getChildAt(0).performClick(); // the 更早以前 header: nothing to open
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(apply).getNextStartedActivity(); // at most the main screen's permission request
        assertTrue(started == null || started.getComponent() == null);
        // The same form screen opens, this time as a detail view.
        done.getChildAt(1).performClick();
        ApplyAddActivity detail = StubBackend.next(apply, ApplyAddActivity.class);
        assertEquals("申请详情", text(detail, R.id.context_title_text));
        // The detail shows dates with dashes, so the dots from day(-8) are replaced.
        assertEquals("请假/年假/" + day(-8).replace('.', '-') + "/2.0/回老家探亲", text(detail, R.id.apply_type) + "/"
                + text(detail, R.id.leave_type) + "/" + text(detail, R.id.start_date) + "/" + text(detail, R.id.dateSpan)
                + "/" + text(detail, R.id.reason));
        assertEquals(View.GONE, detail.findViewById(R.id.place_ll).getVisibility());
        // The detail is read-only, with no submit button and a disabled reason field.
        assertEquals(View.GONE, detail.findViewById(R.id.submit_btn).getVisibility());
        assertTrue(!detail.findViewById(R.id.reason).isEnabled());
        assertEquals("[1, 王强]", chain(detail).toString());

        RecyclerView rv = detail.findViewById(R.id.audit_rv);
        // Tapping a chain node opens a dialog that lists that node's review flow.
        rv.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog flow = ShadowDialog.getLatestDialog();
        RecyclerView vertical = flow.findViewById(R.id.review_flow_rv);
        StubBackend.await(() -> vertical.getChildCount() == 2);
        // The flow is laid out vertically, and its first row carries the decision 同意.
        assertEquals(RecyclerView.VERTICAL, ((android.support.v7.widget.LinearLayoutManager) vertical.getLayoutManager()).getOrientation());
        assertTrue(texts(vertical.getChildAt(0)).contains("同意"));
    }
}
