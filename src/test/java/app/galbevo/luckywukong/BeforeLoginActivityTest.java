/*
 * Robolectric tests of the logged-out start screen. On start it loads the server info, and the
 * tests check the notice, the rising jackpot and each way the load can fail. A session stored
 * under skfas8dkkaksd either forwards the user to AfterLoginActivity with the info or is cleared,
 * leaving the login tab shown. Other tests cover the tabs, logging in (including after a start
 * with no connection), the bottom sheet's contacts and header, and the daily bonus, which stays
 * offered until a claim is logged for today.
 */
package app.galbevo.luckywukong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.galbevo.luckywukong.activities.AfterLoginActivity;
import app.galbevo.luckywukong.activities.BeforeLoginActivity;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.database.DatabaseHandler;
import app.galbevo.luckywukong.entities.InfoEntity;
import app.galbevo.luckywukong.helpers.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BeforeLoginActivityTest extends ScreenTestBase {

    /**
     * Built without an intent, the way the launcher starts the screen.
     */
    private static BeforeLoginActivity start() {
        return Robolectric.buildActivity(BeforeLoginActivity.class).setup().get();
    }

    private static long jackpot(BeforeLoginActivity activity) {
        // Keeps only the digits, so "RM 1,234,567" becomes 1234567 and two readings can be
        // compared as numbers.
        return Long.parseLong(shown(activity, R.id.tv_jackpot).replaceAll("[^0-9]", ""));
    }

    @Test
    public void startsOnTheNewsTabWithTheServersNoticeAndARisingJackpot() throws Exception {
        ActivityController<BeforeLoginActivity> screen = Robolectric.buildActivity(BeforeLoginActivity.class).setup();
        BeforeLoginActivity activity = screen.get();
        // The info arrives asynchronously, and the idle that follows runs the UI updates posted
        // after it.
        waitFor(() -> activity.getInfoEntity() != null);
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.btn_news).isSelected());
        assertTrue(fragmentVisible(activity, "NEWS_FRAGMENT"));
        assertEquals(NOTICE, shown(activity, R.id.tv_marquee));
        // Needs at least one comma group, so the jackpot shown is at least RM 1,000, for example
        // "RM 12,345,678".
        assertTrue(shown(activity, R.id.tv_jackpot).matches("RM \\d{1,3}(,\\d{3})+"));
        long before = jackpot(activity);

        // Five seconds on, the marquee has switched to a winner line made of seven asterisks and
        // digits, such as "*******123 won RM 1,500 in the jackpot!", and the jackpot has grown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown(activity, R.id.tv_marquee).matches("\\*{7}\\d+ won RM [\\d,]+ in the jackpot!"));
        assertTrue(jackpot(activity) > before);
        assertLoopsStopWhenClosed(screen);
    }

    @Test
    public void aSessionErrorOnInfoClearsThePreferencesOnOk() throws Exception {
        // A 403 on the info load leads to the session_error alert rather than the server's
        // message.
        answerAll(403, "{\"message\":\"no\"}");
        BeforeLoginActivity activity = start();
        // The preference is written after start but before OK, to show that OK clears every
        // preference, not just the session key.
        PreferenceHelper.setStringPref("other", "value");
        waitForAlert(activity.getString(R.string.session_error));

        // Back does not dismiss this alert; only the positive button closes it.
        latestDialog().onBackPressed();
        assertTrue(latestDialog().isShowing());
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceHelper.containsKey("other"));
    }

    @Test
    public void otherInfoErrorsShowTheServersMessage() throws Exception {
        answerAll(500, "{\"message\":\"Maintenance until 6 am.\"}");
        start();
        waitForAlert("Maintenance until 6 am.");
    }

    @Test
    public void noConnectionOnInfoShowsTheServerError() throws Exception {
        noConnection();
        BeforeLoginActivity activity = start();
        waitForAlert(activity.getString(R.string.server_error_message));
    }

    @Test
    public void aValidStoredSessionOpensTheLoggedInScreen() throws Exception {
        // A valid stored session makes the screen finish and start AfterLoginActivity on its own.
        storeSession("demo", "demo1234");
        BeforeLoginActivity activity = start();
        waitFor(activity::isFinishing);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterLoginActivity.class.getName(), started.getComponent().getClassName());
        InfoEntity info = (InfoEntity) started.getSerializableExtra("infoEntity");
        // The marquee is passed on as the server's raw HTML string.
        assertEquals("<b>Welcome to Lucky Wukong!</b> Deposit bonus 10% every Friday.", info.getMarquee());
    }

    @Test
    public void aRejectedStoredSessionIsClearedAndTheLoginTabShown() throws Exception {
        // init is called here because the preference is written before any screen has been built.
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.setStringPref("skfas8dkkaksd", "expired-token");
        BeforeLoginActivity activity = start();
        waitFor(() -> fragmentVisible(activity, "LOGIN"));

        // A refused stored session shows a toast, not an alert, removes the key and keeps the
        // screen open on the login tab.
        assertEquals(activity.getString(R.string.session_error), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.containsKey("skfas8dkkaksd"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStoredSessionWithNoConnectionShowsTheLoginTab() throws Exception {
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.setStringPref("skfas8dkkaksd", "some-token");
        // With a stored session and no connection the screen also stays on the login tab.
        noConnection();
        BeforeLoginActivity activity = start();
        waitFor(() -> fragmentVisible(activity, "LOGIN"));
    }

    @Test
    public void eachTabShowsItsFragmentAlone() throws Exception {
        BeforeLoginActivity activity = start();
        int[] tabs = {R.id.btn_login, R.id.btn_games, R.id.btn_4d, R.id.btn_news};
        // Tabs and fragment tags pair by index.
        String[] tags = {"LOGIN", "GAME_LOBBY", "4D_FRAGMENT", "NEWS_FRAGMENT"};
        assertTabs(activity, tabs, tags);
    }

    @Test
    public void logsInFromTheLoginTab() throws Exception {
        BeforeLoginActivity activity = start();
        // The test waits for the info so that the later check on the started intent compares
        // against a loaded InfoEntity.
        waitFor(() -> activity.getInfoEntity() != null);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_username)).setText("demo");
        ((EditText) activity.findViewById(R.id.et_password)).setText("wrong");
        activity.findViewById(R.id.btn_submit_login).performClick();
        // A wrong password shows the server's message and stores no session.
        waitForAlert("Wrong username or password.");
        assertFalse(PreferenceHelper.containsKey("skfas8dkkaksd"));

        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        activity.findViewById(R.id.btn_submit_login).performClick();
        waitFor(activity::isFinishing);
        // A successful login stores K-DEMO-0001 under key00000001 and a non-empty session under
        // skfas8dkkaksd before the screen finishes.
        assertEquals("K-DEMO-0001", PreferenceHelper.getStringPref("key00000001"));
        assertFalse(PreferenceHelper.getStringPref("skfas8dkkaksd").isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The info passed on must equal the one this screen already holds.
        assertEquals(activity.getInfoEntity(), started.getSerializableExtra("infoEntity"));
    }

    @Test
    public void logsInOnceTheServerIsBackAfterAStartWithNoConnection() throws Exception {
        // BASE_URL is saved first so it can be written back once the server should count as
        // reachable again.
        String server = Constant.BASE_URL;
        noConnection();
        BeforeLoginActivity activity = start();
        waitForAlert(activity.getString(R.string.server_error_message));
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(getMainLooper()).idle();

        // Restoring the url after the failed start lets the login itself succeed.
        Constant.BASE_URL = server;
        ((EditText) activity.findViewById(R.id.et_username)).setText("demo");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        activity.findViewById(R.id.btn_submit_login).performClick();
        waitFor(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A login made after a start with no info reopens BeforeLoginActivity, and that new
        // instance then forwards to AfterLoginActivity just as a stored session does.
        assertEquals(BeforeLoginActivity.class.getName(), started.getComponent().getClassName());
        // Each next screen is built from the intent just started, so its extras carry over.
        BeforeLoginActivity next = Robolectric.buildActivity(BeforeLoginActivity.class, started).setup().get();
        waitFor(next::isFinishing);
        started = shadowOf(next).getNextStartedActivity();
        assertEquals(AfterLoginActivity.class.getName(), started.getComponent().getClassName());
        AfterLoginActivity home = Robolectric.buildActivity(AfterLoginActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(NOTICE, shown(home, R.id.tv_marquee));
    }

    @Test
    public void loginWithNoConnectionShowsTheServerError() throws Exception {
        BeforeLoginActivity activity = start();
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(getMainLooper()).idle();
        // The connection is cut only after the screen has loaded and the tab is open, so only the
        // submit fails; the empty fields still reach that failing request.
        noConnection();
        activity.findViewById(R.id.btn_submit_login).performClick();
        waitForAlert(activity.getString(R.string.server_error_message));
    }

    @Test
    public void theSheetsItemsStartTheirScreensWithTheServersContacts() throws Exception {
        BeforeLoginActivity activity = start();
        waitFor(() -> activity.getInfoEntity() != null);
        assertSheetActions(activity, "0123334444", "FAQ", "http://localhost:8089/page/faq_en");

        openSheet(activity);
        // Sheet item 0 opens the WeChat dialog with the id from the server's contacts, and its
        // button copies that id.
        clickSheetItem(activity, 0);
        assertEquals("luckywukong_cs", dialogText(R.id.tv_wechat_id));
        latestDialog().findViewById(R.id.btn_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("luckywukong_cs", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.wechat_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnTheSheetsHeaderClosesIt() throws Exception {
        BeforeLoginActivity activity = start();
        openSheet(activity);
        ((View) activity.findViewById(R.id.iv_header_logo).getParent()).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.dialogplus_outmost_container));
    }

    @Test
    public void theBonusIsOfferedUntilAClaimIsLoggedForToday() throws Exception {
        BeforeLoginActivity activity = start();
        openSheet(activity);
        assertTrue(activity.findViewById(R.id.btn_daily_bonus).isShown());
        activity.findViewById(R.id.btn_daily_bonus).performClick();
        // Before login, accepting the bonus offer closes the sheet and moves to the selected login
        // tab.
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.dialogplus_outmost_container));
        assertTrue(fragmentVisible(activity, "LOGIN"));
        assertTrue(activity.findViewById(R.id.btn_login).isSelected());

        // Once a claim is logged for today, a newly built screen no longer offers the bonus.
        new DatabaseHandler(activity).addLog("K-DEMO-0001");
        BeforeLoginActivity next = start();
        openSheet(next);
        assertFalse(next.findViewById(R.id.btn_daily_bonus).isShown());

        // The next day comes while the screen is open.
        next.findViewById(R.id.iv_arrow_down).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The claim is moved to an earlier day only after the sheet has closed; reopening it
        // offers the bonus again, so the check runs again each time the sheet opens.
        moveClaimsToAnEarlierDay(next);
        openSheet(next);
        assertTrue(next.findViewById(R.id.btn_daily_bonus).isShown());
    }
}
