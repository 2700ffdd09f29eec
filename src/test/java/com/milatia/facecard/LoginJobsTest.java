/*
 * Exercises the login screen and RetrievePasswordActivity in its register and reset forms by
 * typing and clicking through StubBackend. Each test then checks the toasts, which screen starts
 * next, whether a screen finishes, and what lands in Config and the user cache. Every test begins
 * from StubBackend.fresh and a freshly set-up LoginActivity held in login. Register and reset are
 * opened from that screen and must return to it without starting anything new. Verification codes
 * are read back with StubBackend.server.lastSmsCode, looked up by the trimmed phone number.
 */
package com.milatia.facecard;

import android.widget.TextView;

import com.milatia.facecard.activity.RetrievePasswordActivity;
import com.milatia.facecard.config.Config;
import com.milatia.facecard.entity.Worker;
import com.milatia.facecard.utils.CacheUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, stay logged in, register, reset a forgotten password; and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        StubBackend.fresh();
        // setup() takes the activity through create, start and resume, so its views are ready for
        // typing.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logIn() {
        // Spaces around both values still log in, and the cached phone has none, so the screen
        // trims both inputs before checking and sending them.
        submitLogin(" 13800138001 ", "abc12345 ");
        Main2Activity main = StubBackend.next(login, Main2Activity.class);
        assertTrue(login.isFinishing());
        assertNotNull(main);
        // The logged-in Worker is kept in the cache under the key "user", and the token in Config
        // must equal the cached one.
        Worker cached = (Worker) CacheUtils.getInstance(Config.getmFileHome()).getSerializable("user");
        assertEquals("13800138001", cached.getPhoneNumber());
        assertEquals(Integer.valueOf(1), Config.WORKER_ID);
        assertEquals(cached.getCompanyId(), Config.COMPANY_ID);
        // The encoded worker id is compared only as an opaque string.
        assertEquals("Zw7k2QpA1x", Config.WORKER_ID_ENCODE);
        // 0 for this worker; MainScreenJobsTest shows that 1 hides the visitors page.
        assertEquals(Integer.valueOf(0), Config.isAllowVisitor);
        assertTrue(Config.TOKEN.length() > 10);
        assertEquals(Config.TOKEN, cached.getToken());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submitLogin("13800138001", "abc12346");
        // The server's message is shown unchanged as the toast, and the screen stays open.
        StubBackend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        submitLogin("18612345605", "abc12345");
        StubBackend.await(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone rule, the password rule, phone checked first; nothing is sent on a malformed input. */
    @Test
    public void malformedInputShowsHintAndSendsNothing() {
        String phoneHint = login.getString(R.string.hint_phone);
        String pwdHint = login.getString(R.string.pwd_formatting_tips);
        // Phone rule as checked: exactly 11 digits with 1 first and not 2 second. Password: 5 and
        // 18 characters fail, and so does an underscore, while 8 or 9 letters and digits pass
        // elsewhere. An empty pair gets the phone hint first.
        String[][] cases = {
                {"1380013800", "abc12345", phoneHint}, {"138001380011", "abc12345", phoneHint},
                {"12800138001", "abc12345", phoneHint}, {"1380013800a", "abc12345", phoneHint},
                {"", "", phoneHint}, {"12345", "x", phoneHint},
                {"13800138001", "abc12", pwdHint}, {"13800138001", "abc123456789012345", pwdHint},
                {"13800138001", "abc_1234", pwdHint}, {"13800138001", "", pwdHint}};
        for (String[] c : cases) {
            // Resetting makes shownToastCount count only this case, so exactly one toast shows
            // that no reply added a second.
            ShadowToast.reset();
            submitLogin(c[0], c[1]);
            settle();
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        }
        // A null WORKER_ID shows no login completed.
        assertNull(Config.WORKER_ID);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void stayLoggedIn() {
        assertFalse("first launch shows the login screen", login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        submitLogin("13800138001", "abc12345");
        StubBackend.next(login, Main2Activity.class);
        // Only the id is cleared and the user cache from the first login remains, so the new
        // LoginActivity finishes at once, opens the main screen and restores id 1.
        Config.WORKER_ID = null;   // a later start of the app
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Main2Activity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(1), Config.WORKER_ID);
    }

    @Test
    public void register() {
        RetrievePasswordActivity reg = open(R.id.to_registered, "注册");
        getCode(reg, "18612345605");
        // The code is the one the server issued for this number.
        fill(reg, "18612345605", StubBackend.server.lastSmsCode("18612345605"), "chen2024", "chen2024");
        StubBackend.click(reg, R.id.submit);
        StubBackend.await(reg::isFinishing);
        assertEquals(reg.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertBackOnOneLoginScreen(reg);
        submitLogin("18612345605", "chen2024");
        StubBackend.next(login, Main2Activity.class);
        // The newly registered worker logs in as id 5.
        assertEquals(Integer.valueOf(5), Config.WORKER_ID);
    }

    @Test
    public void resetPassword() {
        RetrievePasswordActivity reset = open(R.id.to_forgot_password, "找回密码");
        // typed with stray spaces: checked trimmed, so sent trimmed
        getCode(reset, " 13800138001");
        // The code and both passwords carry stray spaces too, and still succeed.
        fill(reset, "13800138001 ", " " + StubBackend.server.lastSmsCode("13800138001"), "newpass99 ", "newpass99");
        StubBackend.click(reset, R.id.submit);
        StubBackend.await(reset::isFinishing);
        assertEquals(reset.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
        assertBackOnOneLoginScreen(reset);
        // The old password is refused after the reset.
        submitLogin("13800138001", "abc12345");
        StubBackend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submitLogin("13800138001", "newpass99");
        StubBackend.next(login, Main2Activity.class);
    }

    /** The screen's checks in their order (first failure only), the get-code check, and the server's code check. */
    @Test
    public void registerChecksAndCodeCheck() {
        RetrievePasswordActivity reg = open(R.id.to_registered, "注册");
        // Rows follow the screen's order of checks: phone, code, password format, confirmation,
        // match. Row 2 shows an empty code is reported before the bad password "x", and row 4
        // shows a malformed confirmation is reported before any mismatch.
        String[][] cases = {
                {"1861234560", "123456", "chen2024", "chen2024", reg.getString(R.string.hint_phone)},
                {"18612345605", "", "x", "x", reg.getString(R.string.hint_input_verify_code)},
                {"18612345605", "123456", "chen", "chen2024", reg.getString(R.string.pwd_formatting_tips)},
                {"18612345605", "123456", "chen2024", "chen", reg.getString(R.string.hint_repwd)},
                {"18612345605", "123456", "chen2024", "chen2025", reg.getString(R.string.error_pwds_not_match)}};
        for (String[] c : cases) {
            ShadowToast.reset();
            fill(reg, c[0], c[1], c[2], c[3]);
            StubBackend.click(reg, R.id.submit);
            settle();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        }
        // The get-code button checks the phone by itself: a number starting with 2 gets the hint
        // and the button stays enabled, while a sent request disables it (see getCode).
        StubBackend.type(reg, R.id.phone_number, "2861234560");
        StubBackend.click(reg, R.id.login_btn_verify_code);
        assertEquals(reg.getString(R.string.hint_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.login_btn_verify_code).isEnabled());
        getCode(reg, "18612345605");
        String code = StubBackend.server.lastSmsCode("18612345605");
        // Chooses a six-digit code that is sure to differ from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        fill(reg, "18612345605", wrong, "chen2024", "chen2024");
        StubBackend.click(reg, R.id.submit);
        StubBackend.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        fill(reg, "18612345605", code, "chen2024", "chen2024");
        StubBackend.click(reg, R.id.submit);
        StubBackend.await(reg::isFinishing);
    }

    /** A reply with an HTTP error status (a path the server does not serve) has no body: each screen stays as it was. */
    @Test
    public void errorStatusLeavesTheScreens() {
        // BASE_URL is static, so every request made later in this test goes to a path the server
        // does not serve.
        com.milatia.facecard.net.HttpUrlConfig.BASE_URL = com.milatia.facecard.net.HttpUrlConfig.BASE_URL.replace("/oa/", "/none/");
        RetrievePasswordActivity reg = open(R.id.to_registered, "注册");
        StubBackend.type(reg, R.id.phone_number, "18612345605");
        StubBackend.click(reg, R.id.login_btn_verify_code);
        StubBackend.answered();
        fill(reg, "18612345605", "123456", "chen2024", "chen2024");
        StubBackend.click(reg, R.id.submit);
        StubBackend.answered();
        assertFalse(reg.isFinishing());
        submitLogin("13800138001", "abc12345");
        StubBackend.answered();
        assertFalse(login.isFinishing());
        assertNull(Config.WORKER_ID);
    }

    private void submitLogin(String phone, String password) {
        StubBackend.type(login, R.id.login_user, phone);
        StubBackend.type(login, R.id.login_password, password);
        StubBackend.click(login, R.id.login_btn);
    }

    private RetrievePasswordActivity open(int link, String title) {
        StubBackend.click(login, link);
        RetrievePasswordActivity a = StubBackend.next(login, RetrievePasswordActivity.class);
        assertEquals(title, ((TextView) a.findViewById(R.id.context_title_text)).getText().toString());
        return a;
    }

    private static void getCode(RetrievePasswordActivity a, String phone) {
        StubBackend.type(a, R.id.phone_number, phone);
        StubBackend.click(a, R.id.login_btn_verify_code);
        String trimmed = phone.trim();
        // Waits on the trimmed number, the form the screen sends.
        StubBackend.await(() -> StubBackend.server.lastSmsCode(trimmed) != null);
        assertFalse(a.findViewById(R.id.login_btn_verify_code).isEnabled());
    }

    private static void fill(RetrievePasswordActivity a, String phone, String code, String pwd, String rePwd) {
        StubBackend.type(a, R.id.phone_number, phone);
        StubBackend.type(a, R.id.verify_code, code);
        StubBackend.type(a, R.id.password, pwd);
        StubBackend.type(a, R.id.re_password, rePwd);
    }

    /** After register/reset the first login screen is the one left: nothing new is started. */
    private void assertBackOnOneLoginScreen(RetrievePasswordActivity a) {
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Gives a request that should not have been sent the time to come back. */
    private static void settle() {
        // Thirty rounds of running the main looper and sleeping 10 ms, about 300 ms in all, so any
        // reply that arrives is handled before the toasts are counted.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
