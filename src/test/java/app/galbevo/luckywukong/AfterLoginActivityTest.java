/*
 * Robolectric tests of the logged-in home screen, which is started with an InfoEntity under the
 * "infoEntity" extra. logIn sets the device id, stores a session and fetches the info, so every
 * bonus request made in these tests comes from "device-1". The tests cover the tabs, the account
 * list on the user tab, the bottom sheet and the daily bonus, along with the bonus's error paths.
 * Failures set up with answerAll or noConnection come after logIn, because logIn itself needs
 * working answers.
 */
package app.galbevo.luckywukong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import app.galbevo.luckywukong.activities.ActionActivity;
import app.galbevo.luckywukong.activities.AfterLoginActivity;
import app.galbevo.luckywukong.activities.BeforeLoginActivity;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.database.DatabaseHandler;
import app.galbevo.luckywukong.entities.InfoEntity;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AfterLoginActivityTest extends ScreenTestBase {

    /**
     * Returns the controller, not the activity, so tests can recreate the screen or close it with
     * assertLoopsStopWhenClosed.
     */
    private static ActivityController<AfterLoginActivity> screen(InfoEntity info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterLoginActivity.class);
        return Robolectric.buildActivity(AfterLoginActivity.class, intent.putExtra("infoEntity", info)).setup();
    }

    private static AfterLoginActivity start(InfoEntity info) {
        return screen(info).get();
    }

    /** Logs in on this device, and returns the info to start with. */
    private static InfoEntity logIn() throws Exception {
        // The id has to match the "device-1" that the test at 360 claims for directly through the
        // API; otherwise that claim would not count against this screen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        storeSession("demo", "demo1234");
        return info();
    }

    /** Opens the sheet, takes the bonus offer and picks a figure. */
    private static void claimBonus(AfterLoginActivity activity) {
        // The figure is clicked in the latest dialog, which is the one the bonus button has just
        // opened.
        openSheet(activity);
        activity.findViewById(R.id.btn_daily_bonus).performClick();
        latestDialog().findViewById(R.id.iv_wukong_yellow).performClick();
    }

    private static void assertBonusUsed(AfterLoginActivity activity) {
        // isShown is false both when the button is hidden and when the sheet is closed, so the
        // check is made while the sheet is still open.
        assertFalse(activity.findViewById(R.id.btn_daily_bonus).isShown());
        activity.findViewById(R.id.iv_arrow_down).performClick();
        // Advancing the main looper by one second lets the sheet's delayed closing work run, so
        // its container has left the view tree before the null check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.dialogplus_outmost_container));
        // Reopening shows that the button stays hidden on a later opening of the sheet, not just
        // in the sheet where the claim was made.
        openSheet(activity);
        assertFalse(activity.findViewById(R.id.btn_daily_bonus).isShown());
    }

    @Test
    public void showsTheNoticeItWasHandedAndTheNewsTab() throws Exception {
        ActivityController<AfterLoginActivity> screen = screen(logIn());
        AfterLoginActivity activity = screen.get();
        // After five seconds the marquee still shows the notice from the info it was handed; the
        // logged-out screen changes its marquee to a jackpot line over the same time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(NOTICE, shown(activity, R.id.tv_marquee));
        assertTrue(activity.findViewById(R.id.btn_news).isSelected());
        assertTrue(fragmentVisible(activity, "NEWS_FRAGMENT"));
        assertLoopsStopWhenClosed(screen);
    }

    @Test
    public void eachTabShowsItsFragmentAlone() throws Exception {
        ActivityController<AfterLoginActivity> screen = screen(logIn());
        // Tabs and fragment tags pair by index.
        int[] tabs = {R.id.btn_user, R.id.btn_games, R.id.btn_4d, R.id.btn_news};
        String[] tags = {"PROFILE", "GAME_LOBBY", "4D_FRAGMENT", "NEWS_FRAGMENT"};
        assertTabs(screen.get(), tabs, tags);
        // And after the screen is recreated with its tabs, as on a rotation.
        assertTabs(screen.recreate().get(), tabs, tags);
    }

    @Test
    public void theUserTabListsTheAccountsAndOpensOne() throws Exception {
        AfterLoginActivity activity = start(logIn());
        activity.findViewById(R.id.btn_user).performClick();
        // Idling runs the pending fragment transaction, so the PROFILE fragment and its view exist
        // before they are looked up.
        shadowOf(getMainLooper()).idle();
        // The PROFILE fragment's root view is the ListView itself.
        ListView accounts = (ListView) activity.getSupportFragmentManager().findFragmentByTag("PROFILE").getView();
        // The adapter is set only once the accounts have loaded, so the test waits for it before
        // counting rows.
        waitFor(() -> accounts.getAdapter() != null);
        assertEquals(3, accounts.getAdapter().getCount());
        // Row 1 shows the game name and the username on two lines.
        assertEquals("Royal Casino\ndemo_rc77", accounts.getAdapter().getItem(1));

        accounts.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Royal Casino", started.getStringExtra("game"));
        assertEquals("demo_rc77", started.getStringExtra("username"));
        assertEquals("pw2290", started.getStringExtra("password"));
        assertEquals("com.example.royalslots", started.getStringExtra("pack"));
        assertEquals("com.example.royallive", started.getStringExtra("livepack"));
        assertEquals("https://download.example/royalslots.apk", started.getStringExtra("url"));
        assertEquals("https://download.example/royallive.apk", started.getStringExtra("liveurl"));
        assertEquals("RM 80.00", started.getStringExtra("value"));
        // Because the default is true, this fails when the extra is missing, so it proves
        // isLottery was sent and is false.
        assertFalse(started.getBooleanExtra("isLottery", true));
    }

    @Test
    public void theSheetsItemsStartTheirScreens() throws Exception {
        // With contacts from the server, the sheet uses the server's WhatsApp number and the
        // English FAQ.
        assertSheetActions(start(logIn()), "0123334444", "FAQ", "http://localhost:8089/page/faq_en");
    }

    @Test
    public void theSheetFallsBackToTheDefaultWhatsAppAndTakesTheFaqOfTheLanguage() throws Exception {
        // With a Malay default locale and no contacts, the sheet falls back to the default
        // WhatsApp number and picks the "ms" FAQ entry over "en".
        Locale.setDefault(new Locale("ms", "MY"));
        // The info is built with Gson, with no server call, so its contacts list can be empty.
        InfoEntity info = new Gson().fromJson("{\"contacts\":[],\"marquee\":\"hi\",\"faq\":{"
                + "\"en\":{\"title\":\"FAQ\",\"url\":\"http://faq.example/en\"},"
                + "\"ms\":{\"title\":\"Soalan Lazim\",\"url\":\"http://faq.example/ms\"}}}", InfoEntity.class);
        assertSheetActions(start(info), "0123456789", "Soalan Lazim", "http://faq.example/ms");
    }

    @Test
    public void aTapOnTheSheetsHeaderTextClosesIt() throws Exception {
        AfterLoginActivity activity = start(logIn());
        openSheet(activity);
        activity.findViewById(R.id.tv_header_text).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.dialogplus_outmost_container));
    }

    @Test
    public void aGrantedBonusShowsTheWinAndIsNotOfferedAgainToday() throws Exception {
        AfterLoginActivity activity = start(logIn());
        claimBonus(activity);
        waitFor(() -> latestDialog().findViewById(R.id.tv_congratulations_text) != null);
        // The amount won varies, so only the shape of the text is checked.
        assertTrue(dialogText(R.id.tv_congratulations_text).matches("You won .+!"));
        assertBonusUsed(activity);
    }

    @Test
    public void aBonusThatComesDueWhileTheScreenIsOpenCanBeClaimed() throws Exception {
        InfoEntity info = logIn();
        // Logging a claim for today before the screen starts would hide the bonus; moving that
        // claim to an earlier day afterwards makes the bonus claimable while the screen stays
        // open.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addLog("K-DEMO-0001");
        AfterLoginActivity activity = start(info);
        moveClaimsToAnEarlierDay(activity);
        claimBonus(activity);
        waitFor(() -> latestDialog().findViewById(R.id.tv_congratulations_text) != null);
    }

    @Test
    public void aSecondClaimOfTheDeviceTodayIsNotEligible() throws Exception {
        AfterLoginActivity activity = start(logIn());
        Map<String, String> secret = Sha1Helper.getSecret();
        // This first claim for the device goes straight through the API client, so the claim made
        // from the screen is the second one today.
        ApiClient.getClient().create(ApiInterface.class).dailyLoginRequest(Constant.getHeader(), "device-1",
                secret.get("secret"), secret.get("millis"), "en", "website").execute();
        claimBonus(activity);
        waitFor(() -> latestDialog().findViewById(R.id.tv_sorry_text) != null);
        // The server's own message is shown word for word.
        assertEquals("This device has already claimed today's bonus. Come back tomorrow!", dialogText(R.id.tv_sorry_text));
        assertBonusUsed(activity);
    }

    @Test
    public void aSessionErrorOnTheBonusLogsOutOnOk() throws Exception {
        AfterLoginActivity activity = start(logIn());
        // The session was valid when the info was fetched; the token is replaced afterwards so
        // that only the bonus request is refused.
        PreferenceHelper.setStringPref("skfas8dkkaksd", "expired-token");
        claimBonus(activity);
        waitForAlert(activity.getString(R.string.session_error));
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);

        // OK removes the session key, finishes the screen and returns to the logged-out screen.
        assertFalse(PreferenceHelper.containsKey("skfas8dkkaksd"));
        assertTrue(activity.isFinishing());
        assertEquals(BeforeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherBonusErrorsShowTheServersMessage() throws Exception {
        InfoEntity info = logIn();
        // Every answer from now on is a 500 with a message, and that message appears in the alert.
        answerAll(500, "{\"message\":\"Bonus paused.\"}");
        AfterLoginActivity activity = start(info);
        claimBonus(activity);
        waitForAlert("Bonus paused.");
        // After a failed claim the bonus is still treated as used for the rest of the day.
        assertBonusUsed(activity);
    }

    @Test
    public void aBonusClaimWithNoConnectionShowsTheServerError() throws Exception {
        InfoEntity info = logIn();
        // With no connection the alert shows the app's own server_error_message, not a message
        // from the server.
        noConnection();
        AfterLoginActivity activity = start(info);
        claimBonus(activity);
        waitForAlert(activity.getString(R.string.server_error_message));
    }
}
