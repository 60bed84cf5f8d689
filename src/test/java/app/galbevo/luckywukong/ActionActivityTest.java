/*
 * Robolectric tests of the account screen, ActionActivity. Each test builds it with start from one
 * fixed set of account extras, where only the live package and the lottery flag vary, then clicks
 * its views and checks what it shows, copies or starts. Whether Play launches a game or offers its
 * download depends on which packages install has registered in the shadow package manager.
 * assertLaunched and assertDownloadOffered check those two outcomes through the queue of started
 * intents. A live package turns Play into a two-item chooser, which choose drives.
 */
package app.galbevo.luckywukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import app.galbevo.luckywukong.activities.ActionActivity;
import app.galbevo.luckywukong.activities.NewDepositActivity;
import app.galbevo.luckywukong.activities.NewWithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActionActivityTest extends ScreenTestBase {

    /**
     * Passing null or an empty live package both make Play act on the "pack" game directly, as the
     * tests at 146 and 153 show; any other value brings up the chooser.
     */
    private static ActionActivity start(String livePackage, boolean lottery) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class)
                .putExtra("game", "Royal Casino").putExtra("username", "demo_rc77").putExtra("password", "pw2290")
                .putExtra("pack", "com.example.royalslots").putExtra("url", "https://download.example/slots.apk")
                .putExtra("livepack", livePackage).putExtra("liveurl", "https://download.example/live.apk")
                .putExtra("isLottery", lottery).putExtra("value", "RM 80.00");
        // setup() runs create, start, resume and makes the window visible, so the views can be
        // found and clicked at once.
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    /** Installs an app with a launcher activity. */
    private static void install(String packageName) {
        // Only the package name is checked later, so the ".Main" class name just has to be a valid
        // component in that package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // PackageManager.getLaunchIntentForPackage resolves a package through an activity with
        // MAIN and LAUNCHER, so registering the activity without this filter would leave the
        // package with no launch intent.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // addActivityIfNotPresent lets the test at 158 install a second package, or the same one
        // again, without a duplicate entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void assertLaunched(ActionActivity activity, String packageName) {
        // getNextStartedActivity takes the intent off the queue, so each call checks one start,
        // and a second call in a row sees the next start or null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(packageName, started.getComponent().getPackageName());
        // The game must be started with FLAG_ACTIVITY_NEW_TASK so that it runs in its own task,
        // not on top of this screen's back stack.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Takes the download offer, which opens the url. */
    private static void assertDownloadOffered(ActionActivity activity, String url) {
        assertEquals(activity.getString(R.string.please_download), dialogText(android.R.id.message));
        // The neutral button takes the download offer, and the intent it starts carries the url as
        // its data.
        clickAlertButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void choose(ActionActivity activity, int item) {
        // The Play click opens a list dialog; in the tests item 0 stands for the "pack" game and
        // item 1 for the live app.
        activity.findViewById(R.id.layout_play).performClick();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void showsTheAccountAndCopiesItsCredentials() {
        ActionActivity activity = start(null, false);
        assertEquals("Royal Casino", activity.getSupportActionBar().getTitle());
        assertEquals("Royal Casino", ((TextView) activity.findViewById(R.id.tv_game_title)).getText().toString());
        assertEquals("demo_rc77", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("pw2290", ((TextView) activity.findViewById(R.id.tv_password)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.btn_copy_username).performClick();
        assertEquals("demo_rc77", clipboard.getPrimaryClip().getItemAt(0).getText());
        // The toast is checked right after each click because getTextOfLatestToast only keeps the
        // last one.
        assertEquals(activity.getString(R.string.usename_copied), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_copy_password).performClick();
        assertEquals("pw2290", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.password_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playLaunchesTheInstalledGameInItsOwnTask() {
        install("com.example.royalslots");
        // An empty live package with the game installed skips the chooser and launches the game
        // straight away.
        ActionActivity activity = start("", false);
        activity.findViewById(R.id.layout_play).performClick();
        assertLaunched(activity, "com.example.royalslots");
    }

    @Test
    public void playOffersTheDownloadOfAGameThatIsNotInstalled() {
        // Nothing is installed here, so the Play click offers the "url" download instead of
        // launching.
        ActionActivity activity = start(null, false);
        activity.findViewById(R.id.layout_play).performClick();
        assertDownloadOffered(activity, "https://download.example/slots.apk");
    }

    @Test
    public void withALiveAppEachChoicePlaysOrDownloadsItsOwnApp() {
        install("com.example.royallive");
        ActionActivity activity = start("com.example.royallive", false);
        // Each choice is checked on its own: item 1 launches the installed live app, and item 0
        // offers the game's download because royalslots is not installed yet.
        choose(activity, 1);
        assertLaunched(activity, "com.example.royallive");
        choose(activity, 0);
        assertDownloadOffered(activity, "https://download.example/slots.apk");

        // Installed packages stay for the rest of the test; the second screen names a live package
        // that was never installed, so only the game launches.
        install("com.example.royalslots");
        ActionActivity other = start("com.example.otherlive", false);
        choose(other, 0);
        assertLaunched(other, "com.example.royalslots");
        choose(other, 1);
        assertDownloadOffered(other, "https://download.example/live.apk");
    }

    @Test
    public void aLotteryAccountIsNotPlayable() {
        install("com.example.royalslots");
        // Even with the game installed, a lottery account gets the not_available message, and no
        // app is started.
        ActionActivity activity = start(null, true);
        activity.findViewById(R.id.layout_play).performClick();
        assertEquals(activity.getString(R.string.not_available), dialogText(android.R.id.message));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void depositWithdrawAndTheirHistoriesOpenWithTheAccountValue() {
        ActionActivity activity = start(null, true);
        // The three arrays are read by the same index: for i = 2 the deposit history button must
        // open NewDepositActivity with mode "deposit" and history true, because 2 >= 2.
        int[] buttons = {R.id.layout_deposit, R.id.layout_withdraw, R.id.layout_deposit_history, R.id.layout_withdraw_history};
        Class<?>[] screens = {NewDepositActivity.class, NewWithdrawActivity.class, NewDepositActivity.class, NewWithdrawActivity.class};
        // A plain deposit carries no mode at all, so its expected value is null, not "deposit".
        String[] modes = {null, "withdraw", "deposit", "withdraw"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("RM 80.00", started.getStringExtra("value"));
            assertEquals(modes[i], started.getStringExtra("mode"));
            assertEquals(i >= 2, started.getBooleanExtra("history", false));
        }
        activity.findViewById(R.id.layout_deposit).performClick();
        // The lottery flag given to start is passed on to the deposit screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isLottery", false));
    }
}
