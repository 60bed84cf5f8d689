/*
 * Robolectric tests of the screens opened from the home and account screens: the FAQ and support
 * web pages, the text screen in each of its modes, deposit and withdrawal with and without
 * history, and the floating button. start builds any of them from an intent made of string extras
 * given as key and value pairs. Web pages are checked through the shadow WebView's last loaded
 * url. The second half of the first test follows one page screen through back and destroy to see
 * its progress dialog close.
 */
package app.galbevo.luckywukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import app.galbevo.luckywukong.activities.BeforeLoginActivity;
import app.galbevo.luckywukong.activities.CustomerSupportActivity;
import app.galbevo.luckywukong.activities.MultiscreenActivity;
import app.galbevo.luckywukong.activities.NewDepositActivity;
import app.galbevo.luckywukong.activities.NewWithdrawActivity;
import app.galbevo.luckywukong.activities.SpecialPageActivity;
import app.galbevo.luckywukong.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens that the home and account screens open. */
public class PagesTest extends ScreenTestBase {

    /**
     * extras are read in key and value pairs, so their count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException on extras[i + 1].
     */
    private static <T extends AppCompatActivity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertPage(AppCompatActivity activity, String title, String url) {
        assertEquals(title, activity.getSupportActionBar().getTitle());
        // The shadow WebView records the url passed to loadUrl, so the page is checked without
        // being fetched.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.wv_special)).getLastLoadedUrl());
    }

    @Test
    public void theFaqAndSupportPagesLoadWithTheirTitles() {
        assertPage(start(SpecialPageActivity.class, "name", "FAQ", "url", "http://faq.example/en"), "FAQ", "http://faq.example/en");
        // The support page takes its address from Constant.BASE_URL plus "page/support", so it
        // follows the configured server.
        assertPage(start(CustomerSupportActivity.class), "Customer Support", Constant.BASE_URL + "page/support");

        // Back while the page still loads closes its progress dialog with the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialPageActivity.class)
                .putExtra("name", "FAQ").putExtra("url", "http://faq.example/en");
        ActivityController<SpecialPageActivity> screen = Robolectric.buildActivity(SpecialPageActivity.class, intent).setup();
        // Right after setup the page is still loading, so its progress dialog is showing.
        assertTrue(latestDialog().isShowing());
        screen.get().onBackPressed();
        // Going back and then taking the screen down to destroy must leave the dialog closed, not
        // still attached to a dead window.
        screen.pause().stop().destroy();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void eachModeOfTheTextScreenShowsItsText() {
        String[] modes = {"aboutus", "terms", "responsible", "cert"};
        // Modes and text resources pair by index; the title comes from the "title" extra, not from
        // the mode.
        int[] texts = {R.string.text_aboutus, R.string.text_terms, R.string.text_responsible, R.string.text_cert};
        for (int i = 0; i < modes.length; i++) {
            MultiscreenActivity activity = start(MultiscreenActivity.class, "mode", modes[i], "title", "Title " + i);
            assertEquals("Title " + i, activity.getSupportActionBar().getTitle());
            assertEquals(activity.getString(texts[i]), ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void depositAndWithdrawalAreTitledByHistoryAndShowTheValue() {
        Class<?>[] screens = {NewDepositActivity.class, NewDepositActivity.class, NewWithdrawActivity.class, NewWithdrawActivity.class};
        String[] titles = {"Deposit", "Deposit History", "Withdrawal", "Withdrawal History"};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i])
                    .putExtra("value", "RM 80.00").putExtra("history", i % 2 == 1);
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            // Both screens show the "value" extra as their content.
            assertEquals("RM 80.00", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void theFloatingButtonOpensCustomerSupport() {
        BeforeLoginActivity activity = Robolectric.buildActivity(BeforeLoginActivity.class).setup().get();
        // The floating button on the start screen opens CustomerSupportActivity.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(CustomerSupportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
