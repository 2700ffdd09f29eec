/*
 * Robolectric tests of the approvals screen: its pending, handled and copied lists, approving,
 * rejecting and transferring a request, and the dialog these use. Each test logs a seeded worker
 * in through LoginActivity, then builds Main2Activity and ApprovalActivity from the intents each
 * screen starts, and keeps every controller in open. signOut destroys those controllers, deletes
 * the cached files and resets Config before the next person logs in. Rows are compared as strings
 * built from the adapter data, while StubBackend.await polls until the asynchronous answers match.
 * Dialog helpers read ShadowDialog.getLatestDialog, so they must run right after the tap that
 * opens a dialog.
 */
package com.milatia.facecard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milatia.facecard.activity.ApplyActivity;
import com.milatia.facecard.activity.ApprovalActivity;
import com.milatia.facecard.adapter.ApplySection;
import com.milatia.facecard.config.Config;
import com.milatia.facecard.entity.ApplyRequest;
import com.milatia.facecard.entity.EventMsg;
import com.milatia.facecard.entity.Review;
import com.milatia.facecard.net.api.AppServiceApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.milatia.facecard.StubBackend.await;
import static com.milatia.facecard.StubBackend.click;
import static com.milatia.facecard.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的审批 opened from the main screen's last tab (我的), with the seeded workers as applicants
 * and reviewers (李娜 2 and 刘洋 4 open the screens; seed.json holds their requests).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    /**
     * Phone and password pairs of three seeded workers.
     */
    private static final String ZHANG = "13800138001", ZHANG_PW = "abc12345";
    private static final String LINA = "13912345602", LINA_PW = "lina2024";
    private static final String LIU = "15012345604", LIU_PW = "ly654321";

    /**
     * Controllers in creation order; signOut destroys them newest first.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * The current main screen, needed to open the approvals screen and to come back from it.
     */
    private ActivityController<Main2Activity> main;
    private ActivityController<ApprovalActivity> approval;

    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    /**
     * Signing out after each test too means no activity or cached login outlives it.
     */
    @After
    public void tearDown() {
        signOut();
    }

    /** The dialog shows what it is given: a message, both buttons (each one answers) and the calculation row. */
    @Test
    public void dialogShowsMessageButtonsAndCalculation() {
        // Any activity can host the dialog; the login screen needs no login.
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> pressed = new ArrayList<>();
        new com.milatia.facecard.utils.AlertDialog(a).builder().setMsg("确认提交？", 0, "center")
                .setPositiveButton("确定", v -> pressed.add("确定")).setNegativeButton("取消", v -> pressed.add("取消"))
                .setCalculate(12, "月", 3.5f).show();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.dialog_context, R.id.btn_pos, R.id.btn_neg, R.id.calculate_Principal}) {
            // The view's resource name is the failure message, so a missing view is named.
            assertTrue(a.getResources().getResourceEntryName(id), d.findViewById(id).isShown());
        }
        d.findViewById(R.id.btn_neg).performClick();
        assertEquals(Arrays.asList("取消"), pressed);
        // The negative button both runs its listener and dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void pendingListsRequestsWaitingOnMe() {
        Main2Activity m = login(LINA, LINA_PW);
        // text() gives null while the badge is hidden, so this waits until it shows 2.
        await(() -> "2".equals(text(m, R.id.approval_count)));
        ApprovalActivity a = openApprovals();
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2", "更早以前", "陈静 出差 2");
        tapHeader(a, R.id.approval_ing_rv);
    }

    @Test
    public void approveEndsTheChainAndTheCountFollows() {
        Main2Activity m = login(LINA, LINA_PW);
        await(() -> "2".equals(text(m, R.id.approval_count)));
        ApprovalActivity a = openApprovals();
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2", "更早以前", "陈静 出差 2");
        // Approved with a comment; the request leaves the pending list.
        decide(a, "刘洋 外出 2", false, "同意，注意安全");
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        awaitRows(a, R.id.approval_ing_rv, "更早以前", "陈静 出差 2");
        // In the handled list the request now has check state 0, above one decided earlier.
        awaitRows(a, R.id.approval_do_rv, "本周", "刘洋 外出 0", "刘洋 加班 1");
        // Closing resumes the main screen, and its badge then drops to 1.
        closeApprovals();
        await(() -> "1".equals(text(m, R.id.approval_count)));

        // The applicant's own done list shows the same state 0.
        awaitRows(applications(LIU, LIU_PW), R.id.apply_do_rv, "本周", "刘洋 外出 0", "更早以前", "刘洋 请假 0");
    }

    @Test
    public void approveMovesToTheNextReviewerAndRejectRefuses() {
        // The new request waits first on worker 2, then on worker 4.
        fileTwoStepRequest();
        ApprovalActivity a = approvals(LINA, LINA_PW);
        awaitRows(a, R.id.approval_ing_rv, "本周", "张伟 出差 2", "刘洋 外出 2", "更早以前", "陈静 出差 2");
        // Worker 2 approves without a comment; the request keeps state 2 but moves to the handled
        // list.
        decide(a, "张伟 出差 2", false, "");
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2", "更早以前", "陈静 出差 2");
        awaitRows(a, R.id.approval_do_rv, "本周", "张伟 出差 2", "刘洋 加班 1");

        // The next node belongs to worker 4, so the request now waits there.
        a = approvals(LIU, LIU_PW);
        awaitRows(a, R.id.approval_ing_rv, "本周", "张伟 出差 2");
        // A rejection gives state 1 and leaves nothing pending.
        decide(a, "张伟 出差 2", true, "预算不足");
        // With no expected names, this waits for an empty list.
        awaitRows(a, R.id.approval_ing_rv);
        awaitRows(a, R.id.approval_do_rv, "本周", "张伟 出差 1");
    }

    @Test
    public void transferHandsTheNodeOnAndCopies() {
        ApprovalActivity a = approvals(LINA, LINA_PW);
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2", "更早以前", "陈静 出差 2");
        Dialog d = transferDialog(a, "陈静 出差 2");
        pick(d, R.id.reviewWorkerId, "刘洋");
        pick(d, R.id.copyList_text, "刘洋");
        // Each field shows the name picked for it.
        assertEquals("刘洋", text(d, R.id.reviewWorkerId));
        assertEquals("刘洋", text(d, R.id.copyList_text));
        tap(d, R.id.btn_sing);
        // The transferred request leaves the pending list of the worker who transferred it.
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2");

        a = approvals(LIU, LIU_PW);
        awaitRows(a, R.id.approval_ing_rv, "更早以前", "陈静 出差 2");
        // The worker who receives a transfer sees the row with its transfer button INVISIBLE,
        // still taking space.
        assertEquals(View.INVISIBLE, row(a, "陈静 出差 2").findViewById(R.id.button2).getVisibility());
        // Being copied also puts the request in the copied list, next to the one copying worker 4
        // already.
        awaitRows(a, R.id.approval_relay_rv, "本周", "王强 请假 2", "更早以前", "陈静 出差 2");
    }

    @Test
    public void transferRefusesNoTransfereeAndMyselfAsTransfereeOrCopy() {
        ApprovalActivity a = approvals(LINA, LINA_PW);
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2", "更早以前", "陈静 出差 2");
        Dialog d = transferDialog(a, "陈静 出差 2");
        // Choosing oneself is refused with a toast and leaves the field empty, both for the
        // transferee and for the copy.
        pick(d, R.id.reviewWorkerId, "李娜");
        assertEquals("转交人不能选择自己！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d, R.id.reviewWorkerId));
        pick(d, R.id.copyList_text, "李娜");
        assertEquals("抄送人不能选择自己！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d, R.id.copyList_text));
        pick(d, R.id.copyList_text, "刘洋");
        // A copy alone is not enough: saving without a transferee is refused.
        tap(d, R.id.btn_sing);
        assertEquals("请选择转交人", ShadowToast.getTextOfLatestToast());

        // a new dialog: 刘洋 takes the node, 陈静 alone is copied (刘洋, picked above, was never saved)
        d = transferDialog(a, "陈静 出差 2");
        pick(d, R.id.reviewWorkerId, "刘洋");
        pick(d, R.id.copyList_text, "陈静");
        tap(d, R.id.btn_sing);
        awaitRows(a, R.id.approval_ing_rv, "本周", "刘洋 外出 2");
        a = approvals(LIU, LIU_PW);
        awaitRows(a, R.id.approval_ing_rv, "更早以前", "陈静 出差 2");
        awaitRows(a, R.id.approval_relay_rv, "本周", "王强 请假 2");
    }

    @Test
    public void handledListShowsWhatIDecided() {
        ApprovalActivity a = approvals(LINA, LINA_PW);
        awaitRows(a, R.id.approval_do_rv, "本周", "刘洋 加班 1");
        tapHeader(a, R.id.approval_do_rv);
    }

    @Test
    public void copiedListShowsRequestsThatCopyMe() {
        ApprovalActivity a = approvals(LINA, LINA_PW);
        awaitRows(a, R.id.approval_relay_rv, "更早以前", "刘洋 请假 0");
        tapHeader(a, R.id.approval_relay_rv);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * 张伟 files a business trip reviewed by 李娜 then 刘洋, through the app's own call after logging in on the
     * login screen (his main screen is not opened: its visitors tab does not lay out yet, see VisitorsAdapter).
     */
    private void fileTwoStepRequest() {
        // Clears the current session before the applicant logs in.
        signOut();
        ActivityController<LoginActivity> login = keep(Robolectric.buildActivity(LoginActivity.class).setup());
        type(login.get(), R.id.login_user, ZHANG);
        type(login.get(), R.id.login_password, ZHANG_PW);
        click(login.get(), R.id.login_btn);
        // Waiting for the main screen's intent shows the login went through; that screen is never
        // built.
        started(login.get());
        ApplyRequest r = new ApplyRequest();
        r.setRequestType(802);
        // Start and end are now plus 3 and 5 days in milliseconds, stored as BigDecimal.
        long day = 24L * 3600 * 1000;
        r.setBeginDate(new BigDecimal(System.currentTimeMillis() + 3 * day));
        r.setEndDate(new BigDecimal(System.currentTimeMillis() + 5 * day));
        // The span is set directly here instead of being computed by a form.
        r.setDateSpan(3.0);
        r.setPlace("深圳");
        r.setReason("客户验收");
        r.setCopyList(new String[0]);
        // Reviewer ids 2 and 4, in that order.
        r.setReviewList(Arrays.asList(new Review("2", 1, 0), new Review("4", 2, 0)));
        Filed filed = new Filed();
        // Registered before the call so the answer cannot be missed, and unregistered afterwards
        // so later events do not reach it.
        EventBus.getDefault().register(filed);
        AppServiceApi.getInstance().addApply(r);
        await(() -> filed.done);
        EventBus.getDefault().unregister(filed);
    }

    public static class Filed {
        /**
         * volatile because the event may arrive on a thread other than the one polling in await.
         */
        volatile boolean done;

        @Subscribe
        public void on(EventMsg e) {
            // Other events leave the flag as it is; once set, done stays true.
            done |= "addApply".equals(e.getMsg());
        }
    }

    private Main2Activity login(String phone, String password) {
        // Every login starts from a signed-out phone.
        signOut();
        ActivityController<LoginActivity> login = keep(Robolectric.buildActivity(LoginActivity.class).setup());
        type(login.get(), R.id.login_user, phone);
        type(login.get(), R.id.login_password, password);
        click(login.get(), R.id.login_btn);
        // The main screen is built from the intent the login screen started, so it gets that
        // intent's extras.
        main = keep(Robolectric.buildActivity(Main2Activity.class, started(login.get())).setup());
        // The entries and the badge these tests use are on the 我的 tab.
        click(main.get(), R.id.item_my);
        return main.get();
    }

    /** Presses 我的审批 on the 我的 tab; the main screen goes to the background. */
    private ApprovalActivity openApprovals() {
        click(main.get(), R.id.entry_approval);
        // Paused here and resumed in closeApprovals, so the main screen goes through the lifecycle
        // it has behind the approvals screen; the badge check follows that resume.
        main.pause();
        approval = keep(Robolectric.buildActivity(ApprovalActivity.class, started(main.get())).setup());
        return approval.get();
    }

    private ApprovalActivity approvals(String phone, String password) {
        login(phone, password);
        return openApprovals();
    }

    /** The title bar's back arrow closes 我的审批 and the main screen comes back. */
    private void closeApprovals() {
        View back = ((View) approval.get().findViewById(R.id.approvalTitle)).findViewById(R.id.context_title_left);
        assertTrue(back.performClick());
        assertTrue(approval.get().isFinishing());
        // The controller carries the screen through the rest of its lifecycle; removing it from
        // open keeps signOut from destroying it a second time.
        approval.pause().stop().destroy();
        open.remove(approval);
        main.resume();
    }

    private ApplyActivity applications(String phone, String password) {
        login(phone, password);
        click(main.get(), R.id.entry_apply);
        return keep(Robolectric.buildActivity(ApplyActivity.class, started(main.get())).setup()).get();
    }

    private <T extends ActivityController<?>> T keep(T c) {
        open.add(c);
        return c;
    }

    private void signOut() {
        // Newest first, so screens are destroyed in the reverse of the order they were opened.
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).destroy();
        }
        open.clear();
        // Lets work posted during destruction run before the files are deleted.
        ShadowLooper.idleMainLooper();
        // the app has no log-out: the next person starts on a phone whose app data is cleared
        File[] cached = new File(Config.getmFileHome()).listFiles();
        for (File f : cached == null ? new File[0] : cached) {
            // Every cached file must be deleted; a failed delete stops the test here.
            assertTrue(f.delete());
        }
        // Resets the static login state that the next login fills in again.
        Config.TOKEN = "";
        Config.WORKER_ID = null;
        Config.COMPANY_ID = null;
    }

    private static Intent started(Activity from) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] in = new Intent[1];
        // a permission request (LoginActivity asks on a later start) is no screen of the app
        await(() -> (in[0] = shadowOf(from).getNextStartedActivity()) != null && in[0].getComponent() != null);
        return in[0];
    }

    /** Presses 提交审批 on a pending row, picks 通过/不通过, types the comment and saves. */
    private static void decide(Activity a, String which, boolean reject, String comment) {
        // performClick returns true only when a listener handled the click.
        assertTrue(row(a, which).findViewById(R.id.button).performClick());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提交审批", text(d, R.id.dialog_title));
        if (reject) {
            // Only a rejection taps a choice; approving uses what the dialog starts with.
            d.findViewById(R.id.no_pass).performClick();
        }
        ((TextView) d.findViewById(R.id.comment)).setText(comment);
        tap(d, R.id.btn_sing);
        // Saving closes the dialog.
        assertFalse(d.isShowing());
    }

    private static Dialog transferDialog(Activity a, String which) {
        assertTrue(row(a, which).findViewById(R.id.button2).performClick());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("转交审批", text(d, R.id.dialog_title));
        return d;
    }

    /** Taps a field of the transfer dialog and picks one worker in the list it opens, then 确定. */
    private static void pick(Dialog d, int field, String name) {
        tap(d, field);
        android.support.v7.app.AlertDialog list = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = list.getListView();
        // If a name is offered twice, the last matching entry is picked.
        int pos = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                pos = i;
            }
        }
        assertTrue(name + " not offered", pos >= 0);
        // No view is passed; the item id comes from the list itself.
        lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
        assertTrue(list.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        TextView t = a.findViewById(id);
        // A view that is hidden or absent gives null, so comparing its text fails until it shows.
        return t != null && t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /** The list's rows: section headers by name, requests as "applicant type checkState". */
    private static List<String> rows(Activity a, int list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(list);
        // A missing list or adapter gives no rows, which awaitRows with no names accepts.
        if (rv == null || rv.getAdapter() == null) {
            return out;
        }
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            ApplySection s = (ApplySection) o;
            out.add(s.isHeader ? s.header : s.t.getWorkerName() + " " + s.t.getRequestTypeName() + " " + s.t.getCheckState());
        }
        return out;
    }

    private static void awaitRows(Activity a, int list, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // Polls until the rows match; on a timeout, the assertEquals below shows the
            // difference instead of a bare timeout.
            await(() -> rows(a, list).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows(a, list));
        }
    }

    /** The laid-out row of a request, as a person sees it. */
    private static View row(Activity a, String which) {
        // Looks the request up in the pending list only.
        int pos = rows(a, R.id.approval_ing_rv).indexOf(which);
        assertTrue(which + " not listed", pos >= 0);
        return row(a, R.id.approval_ing_rv, pos);
    }

    /** A tap on the list's first row, a section header, opens no screen. */
    private static void tapHeader(Activity a, int list) {
        // Drains the intents started so far, so the check below sees only what the tap starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the screen's permission request on start is not the header's
        }
        assertTrue(row(a, list, 0).performClick());
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private static View row(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // Lays the list out at 480 by 4000 pixels so that rows get holders for
        // findViewHolderForAdapterPosition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        // A position that is not laid out has no holder.
        assertTrue(pos + " not shown", holder != null);
        return holder.itemView;
    }
}
