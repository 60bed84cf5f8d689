package app.galbevo.luckywukong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.database.DatabaseHandler;
import app.galbevo.luckywukong.entities.InfoEntity;
import app.galbevo.luckywukong.entities.LoginEntity;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test gets a fresh server stand-in (stubs/ApiServer.java) on a free port, which the app's
 * setting Constant.BASE_URL points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected static final String NOTICE = "Welcome to Lucky Wukong! Deposit bonus 10% every Friday.";

    private HttpServer server;
    private MockWebServer mock;

    @Before
    public void startServer() throws Exception {
        // By reflection: ApiServer is in the default package, which named packages can't import.
        server = (HttpServer) Class.forName("ApiServer").getMethod("start", int.class, String.class)
                .invoke(null, 0, "stubs/server-data.properties");
        Constant.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServers() throws Exception {
        server.stop(0);
        if (mock != null) {
            mock.shutdown();
        }
    }

    /** Points the app at a server that answers its calls with this status and body. */
    protected void answerAll(int status, String body) throws Exception {
        mock = new MockWebServer();
        for (int i = 0; i < 5; i++) {
            mock.enqueue(new MockResponse().setResponseCode(status).setBody(body));
        }
        mock.start();
        Constant.BASE_URL = mock.url("/").toString();
    }

    /** Points the app at a port where nothing listens. */
    protected static void noConnection() {
        Constant.BASE_URL = "http://localhost:1/";
    }

    /** Logs in through the API, as the login tab does, and stores the session. */
    protected static void storeSession(String user, String password) throws Exception {
        Map<String, String> secret = Sha1Helper.getSecret();
        LoginEntity login = ApiClient.getClient().create(ApiInterface.class)
                .login(user, password, secret.get("millis"), secret.get("secret"), "website", "en").execute().body();
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.setStringPref("skfas8dkkaksd", login.getToken());
        PreferenceHelper.setStringPref("key00000001", login.getKey());
    }

    /** The server's info, as BeforeLoginActivity hands it to AfterLoginActivity. */
    protected static InfoEntity info() throws Exception {
        Map<String, String> secret = Sha1Helper.getSecret();
        return ApiClient.getClient().create(ApiInterface.class)
                .userInfo("", secret.get("millis"), secret.get("secret"), "website", "en").execute().body();
    }

    /** Lets the main looper run, where the app's calls answer, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    protected static String shown(Activity activity, int switcherId) {
        TextSwitcher switcher = activity.findViewById(switcherId);
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    protected static boolean fragmentVisible(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    /** Each tab, visited twice, shows its fragment alone and is the only one selected. */
    protected static void assertTabs(FragmentActivity activity, int[] tabs, String[] tags) {
        for (int round = 0; round < 2; round++) {
            for (int t = 0; t < tabs.length; t++) {
                activity.findViewById(tabs[t]).performClick();
                shadowOf(getMainLooper()).idle();
                for (int other = 0; other < tabs.length; other++) {
                    assertEquals(other == t, activity.findViewById(tabs[other]).isSelected());
                    assertEquals(other == t, fragmentVisible(activity, tags[other]));
                }
            }
        }
        assertEquals(tabs.length, activity.getSupportFragmentManager().getFragments().size());
    }

    /** Once the screen is closed, its jackpot, jackpot image and marquee stand still. */
    protected static void assertLoopsStopWhenClosed(ActivityController<? extends Activity> screen) {
        Activity activity = screen.pause().stop().destroy().get();
        String jackpot = shown(activity, R.id.tv_jackpot);
        String marquee = shown(activity, R.id.tv_marquee);
        Drawable image = ((ImageView) activity.findViewById(R.id.iv_jackpot)).getDrawable();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(jackpot, shown(activity, R.id.tv_jackpot));
        assertEquals(marquee, shown(activity, R.id.tv_marquee));
        assertSame(image, ((ImageView) activity.findViewById(R.id.iv_jackpot)).getDrawable());
    }

    /** Moves the logged bonus claims to an earlier day, as when the date changes. */
    protected static void moveClaimsToAnEarlierDay(Context context) {
        ContentValues earlierDay = new ContentValues();
        earlierDay.put("log_date", "2000-01-01");
        DatabaseHandler db = new DatabaseHandler(context);
        db.getWritableDatabase().update("daily_log", earlierDay, null, null);
        db.close();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    /** Waits for an alert with this message. */
    protected static void waitForAlert(String message) throws Exception {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(android.R.id.message) != null
                && message.equals(dialogText(android.R.id.message)));
    }

    /** Taps a button of the latest alert; its listener runs on the main looper. */
    protected static void clickAlertButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void openSheet(Activity activity) {
        activity.findViewById(R.id.btn_about_us).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void clickSheetItem(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.dialogplus_list);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The nine items of the "more" sheet, in order, and what each starts. */
    protected static void assertSheetActions(Activity activity, String whatsappNumber, String faqTitle, String faqUrl) {
        String[] modes = {"aboutus", "terms", "responsible", "cert"};
        int[] titles = {R.string.about_us_2, R.string.terms_and_condition, R.string.responsible_gaming, R.string.licensed_by};
        for (int position = 1; position < 9; position++) {
            openSheet(activity);
            assertEquals(9, ((GridView) activity.findViewById(R.id.dialogplus_list)).getAdapter().getCount());
            clickSheetItem(activity, position);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (position == 1) {
                assertEquals("http://api.whatsapp.com/send?phone=6" + whatsappNumber, started.getDataString());
            } else if (position == 2) {
                assertEquals("app.galbevo.luckywukong.activities.CustomerSupportActivity", started.getComponent().getClassName());
            } else if (position == 3) {
                assertEquals(faqTitle, started.getStringExtra("name"));
                assertEquals(faqUrl, started.getStringExtra("url"));
            } else if (position < 8) {
                assertEquals("app.galbevo.luckywukong.activities.MultiscreenActivity", started.getComponent().getClassName());
                assertEquals(modes[position - 4], started.getStringExtra("mode"));
                assertEquals(activity.getString(titles[position - 4]), started.getStringExtra("title"));
            } else {
                assertEquals(Intent.ACTION_SEND, started.getAction());
                assertEquals("text/plain", started.getType());
            }
        }
    }
}
