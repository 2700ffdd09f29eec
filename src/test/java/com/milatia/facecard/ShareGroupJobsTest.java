/*
 * Robolectric tests that drive the share-group screens against a server reset before each test.
 * The calendar's share-group entry opens the group list, a row opens the group editor, and a
 * dialog picks workers as members. Helpers open these screens, read member names from the editor's
 * list and tick rows in the picker. They also replay ItemTouchHelper's callback calls for swipes
 * and drags, using the activity's private callback field. Server replies arrive asynchronously, so
 * every helper settles or awaits the main looper before a test asserts.
 */
package com.milatia.facecard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milatia.facecard.activity.ScheduleAddActivity;
import com.milatia.facecard.activity.ScheduleKtActivity;
import com.milatia.facecard.activity.ShareGroupActivity;
import com.milatia.facecard.activity.ShareGroupAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.milatia.facecard.StubBackend.next;
import static com.milatia.facecard.ScheduleJobsTest.openCalendar;
import static com.milatia.facecard.ScheduleJobsTest.settle;
import static com.milatia.facecard.ScheduleJobsTest.shareRow;
import static com.milatia.facecard.ScheduleJobsTest.shareState;
import static com.milatia.facecard.ScheduleJobsTest.text;
import static com.milatia.facecard.ScheduleJobsTest.toast;
import static com.milatia.facecard.StubBackend.await;
import static com.milatia.facecard.StubBackend.click;
import static com.milatia.facecard.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My share groups (ShareGroupActivity from the calendar's 分享组) and a group's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ShareGroupJobsTest {

    @Before
    public void setUp() {
        // Resets the seed data and the app's cached statics, so each test starts with the single
        // seeded group 产品组.
        StubBackend.fresh();
    }

    static ShareGroupActivity openGroups() {
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        click(kt, R.id.to_share_group);
        ShareGroupActivity s = next(kt, ShareGroupActivity.class);
        // shareState gives null until a row named 产品组 is shown, so this waits for the group list's
        // reply.
        await(() -> shareState(s, "产品组") != null);
        return s;
    }

    /**
     * Only laid-out children are read, so rows off screen would be missed. The tall 1000dp
     * qualifier keeps the few member rows visible, and settle binds pending adapter changes first.
     */
    static List<String> members(ShareGroupAddActivity a) {
        RecyclerView rv = a.findViewById(R.id.share_group_add_rv);
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.user_name);
            // Children without a user_name view are skipped rather than failing the read.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** Opens the worker picker (once the company's workers have arrived). */
    static AlertDialog picker(ShareGroupAddActivity a) {
        // The click is repeated on every pass until a dialog is showing. This covers the time
        // before the company's workers have arrived.
        await(() -> {
            a.findViewById(R.id.share_group_user_add).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        settle();
        // The latest dialog is the picker just shown, so the cast holds once the await has passed.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static int row(AlertDialog d, String name) {
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            // An adapter item matches when its toString equals the name. A name that is absent
            // fails the test instead of returning -1.
            if (name.equals(lv.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        throw new AssertionError("no worker " + name);
    }

    static void tick(AlertDialog d, String name) {
        ListView lv = d.getListView();
        int i = row(d, name);
        // performItemClick needs the child view, whose index is the adapter position minus the
        // first visible one. For example, row 5 with row 3 first visible is child 2.
        lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
    }

    static void ok(AlertDialog d) {
        // The positive button commits the ticked workers, and settle lets the member list rebind.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** A member row swiped as ItemTouchHelper does it: started, then swiped away (or let go), then cleared. */
    static void swipe(ShareGroupAddActivity a, int position, boolean away) throws Exception {
        // The callback is read by reflection because the test calls its methods directly instead
        // of sending touch events.
        Field f = ShareGroupAddActivity.class.getDeclaredField("mItemDragAndSwipeCallback");
        f.setAccessible(true);
        ItemDragAndSwipeCallback callback = (ItemDragAndSwipeCallback) f.get(a);
        RecyclerView rv = a.findViewById(R.id.share_group_add_rv);
        settle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        // The swipe state is set first and clearView comes last, as ItemTouchHelper does. Without
        // onSwiped, the row is only let go and stays in place.
        callback.onSelectedChanged(vh, ItemTouchHelper.ACTION_STATE_SWIPE);
        if (away) {
            callback.onSwiped(vh, ItemTouchHelper.END);
        }
        callback.clearView(rv, vh);
        settle();
    }

    /** A row dragged onto another, as ItemTouchHelper does it. */
    static void drag(Activity a, int list, int from, int to) throws Exception {
        // The field is looked up on the runtime class, so drag works on both ShareGroupActivity
        // and ShareGroupAddActivity.
        Field f = a.getClass().getDeclaredField("mItemDragAndSwipeCallback");
        f.setAccessible(true);
        ItemDragAndSwipeCallback callback = (ItemDragAndSwipeCallback) f.get(a);
        RecyclerView rv = a.findViewById(list);
        settle();
        RecyclerView.ViewHolder source = rv.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = rv.findViewHolderForAdapterPosition(to);
        // onMove must report that the adapter accepted the move before onMoved is told of it; the
        // two zeros are the drop coordinates.
        assertTrue(callback.onMove(rv, source, target));
        callback.onMoved(rv, source, from, target, to, 0, 0);
        settle();
    }

    /** After a drag, a tap in a schedule's share list shares the group on the tapped row. */
    @Test
    public void shareAfterDrag() throws Exception {
        // Adds a second group, 测试组, straight through the backend's private call method before the
        // app logs in, so the share list has two rows to reorder.
        Field f = stubserver.StubServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        Object backend = f.get(StubBackend.server);
        java.lang.reflect.Method call = backend.getClass().getDeclaredMethod("call", String.class, JsonObject.class, Integer.class);
        call.setAccessible(true);
        synchronized (backend) { // 刘洋's second group
            call.invoke(backend, "mobile/oa/shareGroup/add", JsonParser.parseString("{\"shareGroupName\":\"测试组\",\"workerList\":[1]}"), 4);
        }
        ScheduleKtActivity kt = openCalendar("15012345604", "ly654321");
        await(() -> ScheduleJobsTest.rows(kt).contains("我的日程/需求梳理"));
        ScheduleAddActivity d = ScheduleJobsTest.openRow(kt, "我的日程/需求梳理");
        // From a schedule, the title's right button opens the share list, where tapping a row
        // shares the schedule rather than editing the group.
        click(d, R.id.context_title_right);
        ShareGroupActivity s = next(d, ShareGroupActivity.class);
        // An empty state means the row is shown and not yet shared; null would mean the row is
        // missing.
        await(() -> "".equals(shareState(s, "测试组")) && "".equals(shareState(s, "产品组")));
        drag(s, R.id.share_group_rv, 0, 1);
        // After rows 0 and 1 swap, the tapped row's group must be the one shared, so 产品组 turns
        // shared while 测试组 stays empty.
        shareRow(s, "产品组").performClick();
        toast("分享保存成功");
        assertEquals("已分享", shareState(s, "产品组"));
        assertEquals("", shareState(s, "测试组"));
    }

    /** My groups with member count and names; a tap opens the group for editing. */
    @Test
    public void listAndOpen() {
        ShareGroupActivity s = openGroups();
        // The count shows in parentheses and the member names in brackets: one member here.
        assertEquals("(1)", text(shareRow(s, "产品组"), R.id.cont));
        assertEquals("[李娜]", text(shareRow(s, "产品组"), R.id.worker_name_list));
        shareRow(s, "产品组").performClick();
        ShareGroupAddActivity e = next(s, ShareGroupAddActivity.class);
        assertEquals("产品组", e.getTitle().toString());
        assertEquals("产品组", text(e, R.id.shareGroupName));
        assertEquals(List.of("李娜"), members(e));
    }

    /** A new group needs a name and members; saved, it shows in the list. */
    @Test
    public void create() {
        ShareGroupActivity s = openGroups();
        click(s, R.id.to_share_group_add);
        ShareGroupAddActivity a = next(s, ShareGroupAddActivity.class);
        // The first submit has no name and the second has no members, which checks the two
        // messages in that order.
        click(a, R.id.submit_btn);
        toast("分享组名称不能为空！");
        type(a, R.id.shareGroupName, "测试组");
        click(a, R.id.submit_btn);
        toast("请选择员工！");
        AlertDialog d = picker(a);
        tick(d, "张伟");
        tick(d, "王强");
        ok(d);
        // Compared as a set, because the order of members in the list is not asserted.
        assertEquals(Set.of("张伟", "王强"), new HashSet<>(members(a)));
        click(a, R.id.submit_btn);
        toast("提交成功");
        await(() -> shareState(s, "测试组") != null);
        assertEquals("(2)", text(shareRow(s, "测试组"), R.id.cont));
    }

    /** Editing shows the members ticked; a let-go swipe keeps a member, a full swipe removes it with its id. */
    @Test
    public void edit() throws Exception {
        ShareGroupActivity s = openGroups();
        shareRow(s, "产品组").performClick();
        ShareGroupAddActivity e = next(s, ShareGroupAddActivity.class);
        AlertDialog d = picker(e);
        // Opening the picker for an existing group must show its current member already checked.
        assertTrue(d.getListView().isItemChecked(row(d, "李娜")));
        tick(d, "张伟");
        ok(d);
        // The drag runs before the swipes, so the names are re-read and indexOf gives positions
        // after the move.
        drag(e, R.id.share_group_add_rv, 0, 1); // the worker ids move with the names
        List<String> names = members(e);
        assertEquals(2, names.size());
        // A let-go swipe must leave both members. The following full swipe removes the original
        // member, leaving only the added worker.
        swipe(e, names.indexOf("张伟"), false);
        swipe(e, names.indexOf("李娜"), true);
        assertEquals(List.of("张伟"), members(e));
        click(e, R.id.submit_btn);
        toast("提交成功");
        // Waits for the list's reply, which must name only the remaining member.
        await(() -> "[张伟]".equals(text(shareRow(s, "产品组"), R.id.worker_name_list)));
    }
}
