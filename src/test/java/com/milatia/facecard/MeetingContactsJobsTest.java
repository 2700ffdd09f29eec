/*
 * Drives the meeting list, meeting detail, attendee list and company directory through Robolectric
 * after a StubBackend login, and checks what the screens show against StubBackend's data. Each
 * test starts from StubBackend.fresh(), logs in, opens a screen from the main screen's entries
 * with fromNews, and waits on list contents with StubBackend.await. The static helpers settle,
 * nextPage, row and text are shared with NotifyWeeklyJobsTest. settle runs the main looper for 100
 * ms so RecyclerViews bind their rows. row scrolls a position into view before reading its holder,
 * and nextPage keeps scrolling to the end until a further page has loaded.
 */
package com.milatia.facecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatia.facecard.activity.ContactDetailActivity;
import com.milatia.facecard.activity.ContactsActivity;
import com.milatia.facecard.activity.MeetingActivity;
import com.milatia.facecard.activity.MeetingDetailActivity;
import com.milatia.facecard.bean.SortModel;
import com.milatia.facecard.config.Config;
import com.milatia.facecard.view.ContactRecyclerView;
import com.milatia.facecard.view.ContextTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings, a meeting's details with attendees and files, the company directory and contact card. */
@RunWith(RobolectricTestRunner.class)
public class MeetingContactsJobsTest {

    /**
     * Calls StubBackend.fresh() before each test, ahead of any login.
     */
    @Before
    public void setUp() {
        StubBackend.fresh();
    }

    /** Lets the views lay out (RecyclerView binds its rows on a layout pass). */
    static void settle() {
        // Advances the paused main looper by 100 ms, running posted messages and layout passes;
        // callers use it after any scroll or click whose effect is then read from views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for a page (the next one may already follow it when the rows do not fill the screen), lets the "pages" reply posted right after it arrive, then scrolls on for the next page. */
    static void nextPage(RecyclerView rv, java.util.function.BooleanSupplier first, java.util.function.BooleanSupplier second) {
        StubBackend.await(first);
        // Sleeps on the test thread instead of idling the looper; an interrupt is turned into a
        // test failure.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Each retry scrolls to whatever is currently the last row, so a count that grew since the
        // previous try is followed to its new end; second decides when to stop.
        StubBackend.await(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            settle();
            return second.getAsBoolean();
        });
    }

    /**
     * Scrolls and settles first, since findViewHolderForAdapterPosition only finds holders that
     * are laid out; a position still unbound yields null, and the call then fails with a
     * NullPointerException.
     */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Settles first so the main screen's entries are laid out before the click, then returns the
     * started activity that StubBackend.next reports, typed as expected.
     */
    private static <T extends Activity> T fromNews(Main2Activity main, int entry, Class<T> expected) {
        settle();
        StubBackend.click(main, entry);
        return StubBackend.next(main, expected);
    }

    /** The seeded meetings arrive page by page under their sections; a header tap opens nothing. */
    @Test
    public void meetingsListPageByPageAndHeaderTapIsHarmless() {
        // With two meetings per page, page 1 brings this week's two meetings under one header (3
        // rows), and page 2 brings the older meeting under its own header, 5 rows in all, which is
        // what the two conditions below wait for.
        Config.PAGE_SIZE = 2;
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        MeetingActivity meetings = fromNews(main, R.id.entry_meeting, MeetingActivity.class);
        RecyclerView rv = meetings.findViewById(R.id.meeting_rv);
        // The adapter's own data list, read live by the lambdas, so its size follows each page as
        // it is appended.
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        nextPage(rv, () -> rows.size() >= 3, () -> rows.size() == 5);
        // page 1: the two meetings added this week, newest first; page 2: the older one
        assertEquals("本周 (2)", text(row(rv, 0), R.id.header));
        assertEquals("季度经营分析会", text(row(rv, 1), R.id.meetName));
        assertEquals("未开始", text(row(rv, 1), R.id.text_checkState)); // two days from now
        assertEquals("研发周例会", text(row(rv, 2), R.id.meetName));
        assertEquals("更早以前 (1)", text(row(rv, 3), R.id.header));
        assertEquals("新员工入职培训", text(row(rv, 4), R.id.meetName));
        assertEquals("培训室", text(row(rv, 4), R.id.room_name));
        assertEquals("已结束", text(row(rv, 4), R.id.text_checkState));

        // Drains every activity start recorded so far, so the null check after the header tap sees
        // only what that tap started.
        while (shadowOf(meetings).getNextStartedActivity() != null) {
            // earlier starts (the main screen's permission request) are not the header's
        }
        row(rv, 0).performClick();
        settle();
        assertNull(shadowOf(meetings).getNextStartedActivity());
        // Row 4, the older meeting, does open its detail screen.
        row(rv, 4).performClick();
        MeetingDetailActivity detail = StubBackend.next(meetings, MeetingDetailActivity.class);
        assertEquals("新员工入职培训", text(detail.getWindow().getDecorView(), R.id.meeting_subject));
    }

    /** Details and title, the attendees in ContactsActivity, a file downloaded into the download folder. */
    @Test
    public void meetingDetailShowsAttendeesAndDownloadsAFile() throws Exception {
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        MeetingActivity meetings = fromNews(main, R.id.entry_meeting, MeetingActivity.class);
        RecyclerView list = meetings.findViewById(R.id.meeting_rv);
        // Waits for both headers and all three meetings, 5 rows, before tapping row 1, the first
        // meeting of this week.
        StubBackend.await(() -> list.getAdapter().getItemCount() == 5);
        row(list, 1).performClick();
        MeetingDetailActivity detail = StubBackend.next(meetings, MeetingDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        assertEquals("会议内容", ((ContextTitle) detail.findViewById(R.id.meeting_detail_title)).getTitleText().toString());
        assertEquals("季度经营分析会", text(d, R.id.meeting_subject));
        // Only the time range is checked, with endsWith, so the date part that depends on today
        // plays no role.
        assertTrue(text(d, R.id.begin_endDate).endsWith(" 14:00-16:00"));
        assertTrue(text(d, R.id.signBeginTime_signEndTime).endsWith(" 13:30-14:10"));
        assertEquals("回顾上季度经营情况，确定下季度目标。", text(d, R.id.content_meeting));
        assertEquals("请各部门负责人提前准备汇报材料", text(d, R.id.remark));

        RecyclerView files = detail.findViewById(R.id.file_rv);
        StubBackend.await(() -> files.getAdapter().getItemCount() == 2);
        View download = row(files, 0).findViewById(R.id.download_text);
        assertEquals("会议议程", text(row(files, 0), R.id.file_name));
        assertTrue(download.performClick());
        // The download is expected in Config.getImagePath() under the file's name plus .txt; its
        // content is read only once the row's text shows the download finished.
        File saved = new File(Config.getImagePath(), "会议议程.txt");
        StubBackend.await(() -> "已下载".equals(((TextView) download).getText().toString()));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("季度经营分析会议程"));
        // a file the server no longer has (404): nothing is saved, it says so, and the row can be tapped again
        java.lang.reflect.Field dir = stubserver.StubServer.class.getDeclaredField("filesDir");
        dir.setAccessible(true);
        assertTrue(new File((File) dir.get(StubBackend.server), "meeting-1-data.txt").delete());
        View other = row(files, 1).findViewById(R.id.download_text);
        assertTrue(other.performClick());
        StubBackend.await(() -> "下载失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The row's download control stays enabled after the failure, so it can be tried again.
        assertTrue(other.isEnabled());
        assertTrue(!new File(Config.getImagePath(), "经营数据.txt").exists());

        StubBackend.click(detail, R.id.to_contacts);
        ContactsActivity attendees = StubBackend.next(detail, ContactsActivity.class);
        assertEquals("季度经营分析会会议与会人员",
                ((ContextTitle) attendees.findViewById(R.id.contactsTitle)).getTitleText().toString());
        RecyclerView rv = ((ContactRecyclerView) attendees.findViewById(R.id.contact_view)).getRecycler();
        settle();
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("李娜", text(row(rv, 0), R.id.name));
    }

    /** The directory by letter, the search box, a row's contact card and its phone number's dialer. */
    @Test
    public void directorySearchOpensContactCardAndDialer() {
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        ContactsActivity contacts = fromNews(main, R.id.entry_contacts, ContactsActivity.class);
        RecyclerView rv = ((ContactRecyclerView) contacts.findViewById(R.id.contact_view)).getRecycler();
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(text(row(rv, i), R.id.name));
        }
        assertEquals(Arrays.asList("陈静", "李娜", "刘洋", "王强", "张伟"), names);
        assertEquals("a row is as wide as the list", rv.getWidth(), row(rv, 0).getWidth());
        // Rows 1 and 2 both fall under L; the letter shows only on the first row of its group, so
        // row 2's letter view is GONE.
        assertEquals("L", text(row(rv, 1), R.id.tv_letter));
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.tv_letter).getVisibility());

        // Typing filters the list in place; 王 leaves one row, and a tap on it opens that person's
        // card.
        StubBackend.type(contacts, R.id.ed_search, "王");
        settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        ContactDetailActivity card = StubBackend.next(contacts, ContactDetailActivity.class);
        View c = card.getWindow().getDecorView();
        assertEquals("王强", text(c, R.id.name));
        assertEquals("研发主管", text(c, R.id.jobName));
        // Tapping the number opens the dialer with it filled in through ACTION_DIAL, without
        // placing the call.
        StubBackend.click(card, R.id.phoneNumber);
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13712345603", dial.getDataString());
    }

    /** The directory's rules: letters kept or taken from the name, "#" last; search by name part; blank restores all. */
    @Test
    public void directorySortAndSearchRules() {
        Main2Activity main = StubBackend.login("15012345604", "ly654321");
        ContactsActivity contacts = fromNews(main, R.id.entry_contacts, ContactsActivity.class);
        ContactRecyclerView view = contacts.findViewById(R.id.contact_view);
        RecyclerView rv = view.getRecycler();
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 5);

        // Each pair is a name and its given letter; null leaves the letter to be taken from the
        // name.
        List<SortModel> input = new ArrayList<>();
        for (String[] m : new String[][]{{"zoe", null}, {"1号", null}, {"阿明", "A"}, {"bob", null}, {"李四", null}}) {
            SortModel s = new SortModel();
            s.setName(m[0]);
            s.setLetter(m[1]);
            input.add(s);
        }
        List<String> order = new ArrayList<>();
        for (SortModel s : view.sortListData(input)) {
            order.add(s.getLetter() + s.getName());
        }
        // By this expected order, a given letter is kept (阿明 stays under A) and a Latin name gets
        // its upper-cased first letter. 1号 and 李四 both get "#", and "#" entries come after Z.
        assertEquals(Arrays.asList("A阿明", "Bbob", "Zzoe", "#1号", "#李四"), order);

        // Each case is the typed text and the expected row count: a name part matches one, an
        // unknown letter none, and whitespace-only or empty text restores all five; the text
        // doubles as the assertion message.
        for (String[] search : new String[][]{{"刘", "1"}, {"x", "0"}, {"  ", "5"}, {"", "5"}}) {
            StubBackend.type(contacts, R.id.ed_search, search[0]);
            settle();
            assertEquals(search[0], Integer.parseInt(search[1]), rv.getAdapter().getItemCount());
        }
    }
}
