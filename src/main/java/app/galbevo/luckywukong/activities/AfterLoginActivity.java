/*
 * Runs the logged-in home screen. Five bar buttons drive one content container: four show or add
 * fragments by tag, and the about-us button opens a grid dialog of contact and info actions.
 * onCreate reads contact, FAQ and marquee data from the "infoEntity" extra, then starts three
 * Handler loops: a rising jackpot counter, a flashing jackpot image, and a marquee that alternates
 * the server notice with a generated winner line. Each loop re-posts itself until onDestroy
 * removes it. When the local database reports a daily bonus due, the dialog also shows a button
 * that leads to a three-image picker, calls the daily-login API and records the attempt.
 */
package app.galbevo.luckywukong.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.adapters.MoreAdapter;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.database.DatabaseHandler;
import app.galbevo.luckywukong.entities.ContactEntity;
import app.galbevo.luckywukong.entities.DailyLoginEntity;
import app.galbevo.luckywukong.entities.FAQEntity;
import app.galbevo.luckywukong.entities.InfoEntity;
import app.galbevo.luckywukong.fragments.AboutUsFragment;
import app.galbevo.luckywukong.fragments.GameLobbyMainFragment;
import app.galbevo.luckywukong.fragments.NewsFragment;
import app.galbevo.luckywukong.fragments.ProfileFragment;
import app.galbevo.luckywukong.fragments.Result4DMainFragment;
import app.galbevo.luckywukong.helpers.FloatingActionButtonHelper;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;
import app.galbevo.luckywukong.helpers.TextHelper;
import app.galbevo.luckywukong.helpers.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the five bar buttons and the three header views of the
 * about-us dialog share one onClick, told apart by view id.
 */
public class AfterLoginActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.btn_about_us)
    RelativeLayout btnAboutUs;
    @BindView(R.id.btn_user)
    RelativeLayout btnUser;
    @BindView(R.id.btn_games)
    RelativeLayout btnGameLobby;
    @BindView(R.id.btn_4d)
    RelativeLayout btn4dResults;
    @BindView(R.id.btn_news)
    RelativeLayout btnNews;
    @BindView(R.id.iv_about_us)
    ImageView ivAboutUs;
    @BindView(R.id.tv_jackpot)
    TextSwitcher tvJackpot;
    @BindView(R.id.tv_marquee)
    TextSwitcher tvMarquee;
    @BindView(R.id.iv_jackpot)
    ImageView ivJackpot;

    /**
     * The four tab fragments are created once in initFragments. A tab's instance is added to the
     * fragment manager, under its tag, only the first time that tab is opened.
     */
    private ProfileFragment profileFragment;
    private GameLobbyMainFragment gameLobbyMainFragment;
    private Result4DMainFragment result4DMainFragment;
    private NewsFragment newsFragment;
    /**
     * Assigned in onCreate before any click listener is set, since every tab case in onClick reads
     * it.
     */
    private FragmentManager fm;
    /**
     * Toggled on each marquee tick. It starts false, so the first tick shows the notice and the
     * second shows a generated jackpot line.
     */
    private boolean shouldBeJackpot = false;

    /**
     * TextSwitcher swaps between exactly two child views, so each switcher gets a pair and setText
     * writes into whichever child is hidden.
     */
    private TextView tvNotice1, tvNotice2;
    private TextView tvJackpot2, tvJackpot3;

    /**
     * One LayoutParams object is shared by both notice views.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Marquee text from the server, rendered as HTML on each notice tick.
     */
    private String noticeText;
    /**
     * Running banner value. getStartingJackpot sets it between 1,000,000 and 2,099,999, and each
     * 3-second tick adds 1,000 to 11,999.
     */
    private int startingJackpot;
    /**
     * Groups thousands with the default locale's separator, e.g. 2045678 becomes "2,045,678" in an
     * English locale.
     */
    private DecimalFormat decimalFormat;

    public Handler handler;
    public Handler noticeHandler;
    public Handler jackpotHandler;
    /**
     * Chooses which of the two jackpot drawables is drawn next. It starts true, so the first flash
     * draws new_jackpot_2.
     */
    private boolean jackpotStatus = true;

    /**
     * One Animation object serves both the about-us icon and the bonus button in the dialog. It
     * stays null until a bonus is first found due.
     */
    private Animation pulsing;
    /**
     * Kept as a field so that onClick, reached from the dialog's header views, can dismiss it.
     */
    private DialogPlus dialogPlus;
    private DatabaseHandler dbHandler;
    private ApiInterface apiService;
    /**
     * Progress dialog for the bonus request. It is reused and checked before it is shown so that
     * two never stack.
     */
    private Dialog pd;
    /**
     * Filled from the contact list in initContact. An empty WhatsApp number or WeChat ID is
     * replaced with a string resource when first used.
     */
    private String whatsappNumber, wechatId;
    private String faqTitle, faqUrl;
    private String facebookLink;

    /**
     * The order matters here: views are bound before use, noticeHandler exists before initContact
     * starts the marquee, handler exists before updateJackpot posts on it, and the fragments exist
     * before the news fragment is added.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_login);
        // Fills every @BindView field. Nothing above this line may touch those views.
        ButterKnife.bind(this);

        // Must exist before initContact runs, because initContact calls setNoticeString, which
        // posts the marquee runnable on this handler.
        noticeHandler = new Handler();

        // News is the default tab, matching the news fragment added at the end of onCreate.
        btnNews.setSelected(true);

        // Used here for the bonus check and again every time the about-us dialog opens.
        dbHandler = new DatabaseHandler(this);

        // Retrofit service built once. It is used only by the daily-login request in the bonus
        // dialog.
        apiService = ApiClient.getClient().create(ApiInterface.class);

        // The about-us icon pulses only when a bonus is available. The about-us click clears this
        // animation only if it has been loaded.
        if (dbHandler.eligibleForDailyLoginBonus()) {
            pulsing = AnimationUtils.loadAnimation(this, R.anim.pulse);
            ivAboutUs.startAnimation(pulsing);
        }

        // Must come before the add at the end of onCreate, which would otherwise pass a null
        // newsFragment.
        initFragments();

        initContact();

        //initialize tvJackpot;
        tvJackpot2 = new TextView(this);
        tvJackpot2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorWhite));
        // Loads the font from the app's assets. createFromAsset throws at runtime if that asset is
        // missing.
        tvJackpot2.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        // getDimension already converts the sp resource to pixels, so the size is applied as PX to
        // avoid scaling it a second time.
        tvJackpot2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        tvJackpot3 = new TextView(this);
        tvJackpot3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot3.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        tvJackpot3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // On each setText, the new text slides down into view and the old text slides up out of
        // it.
        tvJackpot.setInAnimation(this, R.anim.slide_down);
        tvJackpot.setOutAnimation(this, R.anim.slide_up);

        // A ViewSwitcher accepts at most two children and throws on a third, so these two are the
        // only views the jackpot switcher may hold.
        tvJackpot.addView(tvJackpot2);
        tvJackpot.addView(tvJackpot3);

        decimalFormat = new DecimalFormat("#,###");
        // Example: the first draw gives 1, so the base is 2,000,000, and the second draw gives
        // 45,678, so the counter starts at 2,045,678.
        startingJackpot = getStartingJackpot();
        jackpotHandler = new Handler();
        handler = new Handler();
        // Both loops post with zero delay, so their first run happens on the main looper after
        // onCreate returns.
        updateJackpot();
        flashJackpot();

        //initialize marquee;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvNotice1 = new TextView(this);
        tvNotice2 = new TextView(this);

        tvNotice1.setTextColor(getResources().getColor(R.color.colorWhite));
        tvNotice2.setTextColor(getResources().getColor(R.color.colorWhite));
        // Passing null keeps the default font family and only makes it bold.
        tvNotice1.setTypeface(null, Typeface.BOLD);
        tvNotice2.setTypeface(null, Typeface.BOLD);

        tvNotice1.setLayoutParams(layoutParams);
        tvNotice2.setLayoutParams(layoutParams);

        tvNotice1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tvNotice2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        tvMarquee.setInAnimation(this, R.anim.slide_down);
        tvMarquee.setOutAnimation(this, R.anim.slide_up);

        // As with the jackpot switcher, these two are the only children the marquee may hold.
        tvMarquee.addView(tvNotice1);
        tvMarquee.addView(tvNotice2);

        // Runs before any click can reach the daily-bonus code, which reads stored preferences
        // through this helper and may clear them.
        PreferenceHelper.init(this);

        // Assigned before the listeners below, because onClick uses it in every tab case.
        fm = getSupportFragmentManager();

        btnUser.setOnClickListener(this);
        btn4dResults.setOnClickListener(this);
        btnGameLobby.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);

        // Added under the tag "NEWS_FRAGMENT", so later news taps find it by tag and only show it.
        // A recreated screen gets its tabs back from the fragment manager instead.
        if (savedInstanceState == null)
            fm.beginTransaction().add(R.id.content_layout, newsFragment, "NEWS_FRAGMENT").commit();

        // Sets up the floating action button with id R.id.fab in this layout.
        FloatingActionButtonHelper.setUpFAB(this, R.id.fab);

    }

    @Override
    protected void onDestroy() {
        // The jackpot, flash and marquee loops post themselves again on every run, so they are
        // removed here; else they would run on and hold this closed screen.
        handler.removeCallbacksAndMessages(null);
        jackpotHandler.removeCallbacksAndMessages(null);
        noticeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Precondition: the launching intent carries a serializable "infoEntity" extra. Without
     * extras, getExtras returns null and this method throws.
     */
    private void initContact() {
        InfoEntity infoEntity = (InfoEntity) getIntent().getExtras().getSerializable("infoEntity");
        List<ContactEntity> contactEntities = infoEntity.getContacts();
        // Contact types are matched exactly and case-sensitively, and other types are skipped.
        // When a type appears twice, the later entry overwrites the earlier one.
        for (ContactEntity contactEntity : contactEntities) {
            if (contactEntity.getType().equals("whatsapp")) {
                whatsappNumber = contactEntity.getValue();
            } else if (contactEntity.getType().equals("wechat")) {
                wechatId = contactEntity.getValue();
            } else if (contactEntity.getType().equals("facebook")) {
                facebookLink = contactEntity.getValue();
            }
        }

        FAQEntity faqEntity = infoEntity.getFaq();
        // The FAQ title and URL follow the app language: "en", "ms" and "zh" pick their own
        // entries, and any other code falls back to English.
        if (LanguageHelper.getCurrentLanguage().equals("en")) {
            faqTitle = faqEntity.getEn().getTitle();
            faqUrl = faqEntity.getEn().getUrl();
        } else if (LanguageHelper.getCurrentLanguage().equals("ms")) {
            faqTitle = faqEntity.getMs().getTitle();
            faqUrl = faqEntity.getMs().getUrl();
        } else if (LanguageHelper.getCurrentLanguage().equals("zh")) {
            faqTitle = faqEntity.getZh().getTitle();
            faqUrl = faqEntity.getZh().getUrl();
        } else {
            faqTitle = faqEntity.getEn().getTitle();
            faqUrl = faqEntity.getEn().getUrl();
        }

        String marqueeString = infoEntity.getMarquee();

        // Stores the marquee text and starts its 5-second loop.
        setNoticeString(marqueeString);

    }

    /**
     * Each call posts a new, independent runnable on noticeHandler. Nothing removes an earlier
     * one, so calling setNoticeString again adds another alternating loop.
     */
    private void updateNotice() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Re-posting before the switch keeps a fixed 5-second period. The timeline is:
                // notice at 5 s, jackpot line at 10 s, notice at 15 s, and so on.
                noticeHandler.postDelayed(this, 5000);

                if (shouldBeJackpot) {
                    shouldBeJackpot = false;
                    tvMarquee.setText(generateRandomJackpotMessage());
                } else {
                    shouldBeJackpot = true;
                    tvMarquee.setText(Html.fromHtml(noticeText));
                }

            }
        };

        // The first text appears only after 5 seconds, so the marquee is blank until then.
        noticeHandler.postDelayed(r, 5000);
    }

    private void initFragments() {
        profileFragment = new ProfileFragment();
        gameLobbyMainFragment = new GameLobbyMainFragment();
        result4DMainFragment = new Result4DMainFragment();
        newsFragment = new NewsFragment();
    }

    /**
     * Builds the line from seven asterisks, getRandom3Digit (100 to 1,197) and a formatted amount
     * from getSmallStartingJackpot (1,000 to 11,999). The amount is passed as the format argument
     * of the jackpot_message string, e.g. 5432 becomes "5,432".
     */
    private String generateRandomJackpotMessage() {
        return "*******" + getRandom3Digit() + " " + getResources().getString(R.string.jackpot_message, "" + decimalFormat.format(getSmallStartingJackpot()));
    }

    @Override
    public void onClick(View view) {
        // Opening the about-us dialog, or closing it from its header, leaves the current tab
        // highlighted. Every other click clears all five tab selections before the matching case
        // sets one again.
        if (view.getId() != R.id.btn_about_us && view.getId() != R.id.iv_header_logo
                && view.getId() != R.id.tv_header_text && view.getId() != R.id.iv_arrow_down) {
            btnUser.setSelected(false);
            btnGameLobby.setSelected(false);
            btn4dResults.setSelected(false);
            btnNews.setSelected(false);
            btnAboutUs.setSelected(false);
        }

        switch (view.getId()) {
            case R.id.btn_news:
                // These locals shadow the fields. A fragment found by its tag is the one shown, as a
                // recreated screen gets its tabs back; "this." picks the instance created in
                // initFragments, to be added when none is found.
                ProfileFragment profileFragment = (ProfileFragment) fm.findFragmentByTag("PROFILE");
                // These locals are declared in the news case but stay in scope through the whole
                // switch. Each later case assigns all five before reading them, as Java requires.
                GameLobbyMainFragment gameLobbyMainFragment = (GameLobbyMainFragment) fm.findFragmentByTag("GAME_LOBBY");
                Result4DMainFragment result4DMainFragment = (Result4DMainFragment) fm.findFragmentByTag("4D_FRAGMENT");
                NewsFragment newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                AboutUsFragment aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Either way, each visible other tab is hidden in its own transaction. The news
                // fragment is then shown if the manager already holds it, or added under its tag
                // so the next tap finds it. Fragments that are not visible are left as they are.
                if (newsFragment != null) {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        fm.beginTransaction().hide(profileFragment).commit();
                    }
                    if (gameLobbyMainFragment != null && gameLobbyMainFragment.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment).commit();
                    }
                    if (result4DMainFragment != null && result4DMainFragment.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    // Commits are asynchronous but run in the order queued, so the hides take
                    // effect before this show.
                    fm.beginTransaction().show(newsFragment).commit();
                } else {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        fm.beginTransaction().hide(profileFragment).commit();
                    }
                    if (gameLobbyMainFragment != null && gameLobbyMainFragment.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment).commit();
                    }
                    if (result4DMainFragment != null && result4DMainFragment.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    fm.beginTransaction().add(R.id.content_layout, this.newsFragment, "NEWS_FRAGMENT").commit();
                }
                // Only the tapped button is reselected, because the block above cleared all five.
                view.setSelected(true);
                break;
            case R.id.btn_user:
                profileFragment = (ProfileFragment) fm.findFragmentByTag("PROFILE");
                gameLobbyMainFragment = (GameLobbyMainFragment) fm.findFragmentByTag("GAME_LOBBY");
                result4DMainFragment = (Result4DMainFragment) fm.findFragmentByTag("4D_FRAGMENT");
                newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Same pattern as news, for the fragment tagged "PROFILE": show it if present,
                // otherwise add the instance from initFragments.
                if (profileFragment != null) {
                    if (gameLobbyMainFragment != null && gameLobbyMainFragment.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment).commit();
                    }
                    if (result4DMainFragment != null && result4DMainFragment.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment).commit();
                    }
                    if (newsFragment != null && newsFragment.isVisible()) {
                        fm.beginTransaction().hide(newsFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    fm.beginTransaction().show(profileFragment).commit();
                } else {
                    if (gameLobbyMainFragment != null && gameLobbyMainFragment.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment).commit();
                    }
                    if (result4DMainFragment != null && result4DMainFragment.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment).commit();
                    }
                    if (newsFragment != null && newsFragment.isVisible()) {
                        fm.beginTransaction().hide(newsFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    // Adds the field instance under "PROFILE", so later taps take the show branch.
                    fm.beginTransaction().add(R.id.content_layout, this.profileFragment, "PROFILE").commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_games:
                profileFragment = (ProfileFragment) fm.findFragmentByTag("PROFILE");
                gameLobbyMainFragment = (GameLobbyMainFragment) fm.findFragmentByTag("GAME_LOBBY");
                result4DMainFragment = (Result4DMainFragment) fm.findFragmentByTag("4D_FRAGMENT");
                newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Same pattern for the "GAME_LOBBY" tab.
                if (gameLobbyMainFragment != null) {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        fm.beginTransaction().hide(profileFragment).commit();
                    }
                    if (result4DMainFragment != null && result4DMainFragment.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment).commit();
                    }
                    if (newsFragment != null && newsFragment.isVisible()) {
                        fm.beginTransaction().hide(newsFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    fm.beginTransaction().show(gameLobbyMainFragment).commit();
                } else {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        fm.beginTransaction().hide(profileFragment).commit();
                    }
                    if (result4DMainFragment != null && result4DMainFragment.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment).commit();
                    }
                    if (newsFragment != null && newsFragment.isVisible()) {
                        fm.beginTransaction().hide(newsFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    fm.beginTransaction().add(R.id.content_layout, this.gameLobbyMainFragment, "GAME_LOBBY").commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_4d:
                profileFragment = (ProfileFragment) fm.findFragmentByTag("PROFILE");
                gameLobbyMainFragment = (GameLobbyMainFragment) fm.findFragmentByTag("GAME_LOBBY");
                result4DMainFragment = (Result4DMainFragment) fm.findFragmentByTag("4D_FRAGMENT");
                newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Same pattern for the "4D_FRAGMENT" tab.
                if (result4DMainFragment != null) {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        fm.beginTransaction().hide(profileFragment).commit();
                    }
                    if (gameLobbyMainFragment != null && gameLobbyMainFragment.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment).commit();
                    }
                    if (newsFragment != null && newsFragment.isVisible()) {
                        fm.beginTransaction().hide(newsFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    fm.beginTransaction().show(result4DMainFragment).commit();
                } else {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        fm.beginTransaction().hide(profileFragment).commit();
                    }
                    if (gameLobbyMainFragment != null && gameLobbyMainFragment.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment).commit();
                    }
                    if (newsFragment != null && newsFragment.isVisible()) {
                        fm.beginTransaction().hide(newsFragment).commit();
                    }
                    if (aboutUsFragment != null && aboutUsFragment.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment).commit();
                    }
                    fm.beginTransaction().add(R.id.content_layout, this.result4DMainFragment, "4D_FRAGMENT").commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_about_us:
                // Stops the pulse on the icon once the user opens the dialog. A null check is
                // needed because pulsing is loaded only once a bonus is found available.
                if (pulsing != null && !pulsing.hasEnded())
                    ivAboutUs.clearAnimation();
                // A three-column grid built with a header layout and MoreAdapter. The numbers in
                // the switch below are adapter positions, so they must follow the adapter's item
                // order.
                dialogPlus = DialogPlus.newDialog(this)
                        .setContentHolder(new GridHolder(3))
                        .setHeader(R.layout.item_header_more)
                        .setAdapter(new MoreAdapter(this))
                        .setBackgroundColorResId(R.color.colorButtonGold)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // The grid is dismissed before any action, so the screen, dialog
                                // or share sheet that follows is not opened over it.
                                dialog.dismiss();
                                switch (position) {
                                    case 0:
                                        showWeChatDialog();
                                        break;
                                    case 1:
                                        // An empty number is replaced by the default_whatsapp
                                        // resource and kept in the field, so later taps skip this
                                        // check.
                                        if (TextHelper.isTextEmpty(whatsappNumber)) {
                                            whatsappNumber = getResources().getString(R.string.default_whatsapp);
                                        }
                                        // The number is appended directly after the fixed text of
                                        // the phone parameter, with no encoding.
                                        String url = "http://api.whatsapp.com/send?phone=6" + whatsappNumber;
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        // Opens the link with whatever app handles it.
                                        // startActivity throws ActivityNotFoundException if no app
                                        // does.
                                        startActivity(i);
                                        break;
                                    case 2:
                                        Intent i1 = new Intent(AfterLoginActivity.this, CustomerSupportActivity.class);
                                        startActivity(i1);
                                        break;
                                    case 3:
                                        // Title and URL were chosen by app language in
                                        // initContact.
                                        Intent i2 = new Intent(AfterLoginActivity.this, SpecialPageActivity.class);
                                        i2.putExtra("name", faqTitle);
                                        i2.putExtra("url", faqUrl);
                                        startActivity(i2);
                                        break;
                                    // Positions 4 to 7 all open MultiscreenActivity. Each passes a
                                    // different "mode" string and a localized title.
                                    case 4:
                                        Intent i3 = new Intent(AfterLoginActivity.this, MultiscreenActivity.class);
                                        i3.putExtra("mode", "aboutus");
                                        i3.putExtra("title", getResources().getString(R.string.about_us_2));
                                        startActivity(i3);
                                        break;
                                    case 5:
                                        Intent i4 = new Intent(AfterLoginActivity.this, MultiscreenActivity.class);
                                        i4.putExtra("mode", "terms");
                                        i4.putExtra("title", getResources().getString(R.string.terms_and_condition));
                                        startActivity(i4);
                                        break;
                                    case 6:
                                        Intent i5 = new Intent(AfterLoginActivity.this, MultiscreenActivity.class);
                                        i5.putExtra("mode", "responsible");
                                        i5.putExtra("title", getResources().getString(R.string.responsible_gaming));
                                        startActivity(i5);
                                        break;
                                    case 7:
                                        Intent i6 = new Intent(AfterLoginActivity.this, MultiscreenActivity.class);
                                        i6.putExtra("mode", "cert");
                                        i6.putExtra("title", getResources().getString(R.string.licensed_by));
                                        startActivity(i6);
                                        break;
                                    case 8:
                                        // A plain-text share with no chooser wrapper, so the
                                        // system picks the target or asks the user.
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Game Apps!");
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Come test sample game now @ http://www.sample-game.example");
                                        sendIntent.setType("text/plain");
                                        startActivity(sendIntent);
                                        break;

                                    default:
                                        // Any position without its own case shows its index as a
                                        // short toast.
                                        ToastHelper.showShort(AfterLoginActivity.this, position + "");
                                        break;
                                }
                            }
                        })
                        .create();

                ((TextView) dialogPlus.findViewById(R.id.tv_header_text)).setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));

                // These three header views route to this activity's onClick. That method skips the
                // tab reset for their ids and dismisses dialogPlus in its last case.
                dialogPlus.findViewById(R.id.iv_header_logo).setOnClickListener(this);
                dialogPlus.findViewById(R.id.tv_header_text).setOnClickListener(this);
                dialogPlus.findViewById(R.id.iv_arrow_down).setOnClickListener(this);

                // A click on the header outside those three child views reaches this listener and
                // also dismisses the dialog.
                dialogPlus.getHeaderView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPlus.dismiss();
                    }
                });


                // Eligibility is checked again each time the dialog opens, so the button reflects
                // the database as it is at that moment.
                final Button btnDailyLogin = (Button) dialogPlus.findViewById(R.id.btn_daily_bonus);
                if (dbHandler.eligibleForDailyLoginBonus()) {
                    btnDailyLogin.setVisibility(View.VISIBLE);
                    // Loaded here when the bonus came due after onCreate.
                    if (pulsing == null)
                        pulsing = AnimationUtils.loadAnimation(this, R.anim.pulse);
                    // Starting the shared animation here restarts it on this button.
                    btnDailyLogin.startAnimation(pulsing);
                    btnDailyLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pulsing is non-null here because it was loaded above before this
                            // listener was attached.
                            if (!pulsing.hasEnded())
                                btnDailyLogin.clearAnimation();

                            // Picker dialog built fresh on each tap of the bonus button.
                            final Dialog dialog = new Dialog(AfterLoginActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_daily_login);
                            // A transparent window background, so only the dialog
                            // layout's own background shows around its content.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            ImageView wukongRed = dialog.findViewById(R.id.iv_wukong_red);
                            ImageView wukongYellow = dialog.findViewById(R.id.iv_wukong_yellow);
                            ImageView wukongGreen = dialog.findViewById(R.id.iv_wukong_green);
                            Button btnCancelX = dialog.findViewById(R.id.btn_cancel_small);
                            Button btnCancel = dialog.findViewById(R.id.btn_cancel_big);

                            View.OnClickListener dialogOnClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both cancel buttons only dismiss the picker. The three
                                    // images all send the same request, because the call carries
                                    // nothing about which image was tapped.
                                    switch (v.getId()) {
                                        case R.id.btn_cancel_small:
                                        case R.id.btn_cancel_big:
                                            dialog.dismiss();
                                            break;
                                        case R.id.iv_wukong_red:
                                        case R.id.iv_wukong_yellow:
                                        case R.id.iv_wukong_green:
                                            dialog.dismiss();

                                            // Shows a progress dialog only if none is currently
                                            // showing.
                                            if (pd == null || !pd.isShowing()) {
                                                pd = ToastHelper.showProgressDialog(AfterLoginActivity.this);
                                                pd.show();
                                            }

                                            // The "secret" and "millis" entries are read from this
                                            // map and sent as separate request parameters.
                                            Map<String, String> secretMap = Sha1Helper.getSecret();
                                            // Sends the header, the device's ANDROID_ID, both
                                            // secret values, the app language and the agent.
                                            Call<DailyLoginEntity> dailyLoginBonusCall = apiService.dailyLoginRequest(Constant.getHeader(),
                                                    Settings.Secure.getString(AfterLoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID),
                                                    secretMap.get("secret"),
                                                    secretMap.get("millis"),
                                                    LanguageHelper.getCurrentLanguage(),
                                                    Constant.getAgent());

                                            // Runs asynchronously. Retrofit on Android delivers
                                            // these callbacks on the main thread, so they can
                                            // update views and show dialogs directly.
                                            dailyLoginBonusCall.enqueue(new Callback<DailyLoginEntity>() {
                                                @Override
                                                public void onResponse(Call<DailyLoginEntity> call, Response<DailyLoginEntity> response) {

                                                    // The progress dialog is closed first, whatever the
                                                    // outcome.
                                                    if (pd != null && pd.isShowing()) {
                                                        pd.dismiss();
                                                    }

                                                    // A 2xx response is read as a DailyLoginEntity.
                                                    // isEligible chooses between the congratulations and
                                                    // sorry dialogs, and both show the server's message.
                                                    if (response.isSuccessful()) {

                                                        DailyLoginEntity dailyLoginEntity = response.body();
                                                        if (dailyLoginEntity.isEligible()) {
                                                            // Both eligible and ineligible replies log the
                                                            // attempt with the stored preference value and hide
                                                            // the bonus button.
                                                            dbHandler.addLog(PreferenceHelper.getStringPref("key00000001"));
                                                            btnDailyLogin.setVisibility(View.GONE);
                                                            final Dialog congratzDialog = new Dialog(AfterLoginActivity.this);
                                                            congratzDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            congratzDialog.setContentView(R.layout.dialog_congratulations);
                                                            congratzDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            TextView tvCongratulationsText = congratzDialog.findViewById(R.id.tv_congratulations_text);
                                                            Button btnCancel = congratzDialog.findViewById(R.id.btn_cancel_big);
                                                            Button btnCancelX = congratzDialog.findViewById(R.id.btn_cancel_small);
                                                            View.OnClickListener congratzOnClick = new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    switch (v.getId()) {
                                                                        case R.id.btn_cancel_small:
                                                                        case R.id.btn_cancel_big:
                                                                            congratzDialog.dismiss();
                                                                            break;
                                                                    }
                                                                }
                                                            };

                                                            btnCancel.setOnClickListener(congratzOnClick);
                                                            btnCancelX.setOnClickListener(congratzOnClick);
                                                            tvCongratulationsText.setText(dailyLoginEntity.getMessage());
                                                            congratzDialog.show();

                                                        } else {
                                                            dbHandler.addLog(PreferenceHelper.getStringPref("key00000001"));
                                                            btnDailyLogin.setVisibility(View.GONE);
                                                            final Dialog sorryDialog = new Dialog(AfterLoginActivity.this);
                                                            sorryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            sorryDialog.setContentView(R.layout.dialog_sorry);
                                                            sorryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            TextView tvSorryText = sorryDialog.findViewById(R.id.tv_sorry_text);
                                                            Button btnCancel = sorryDialog.findViewById(R.id.btn_cancel_big_sorry);
                                                            Button btnCancelX = sorryDialog.findViewById(R.id.btn_cancel_small_sorry);
                                                            View.OnClickListener sorryOnClick = new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    switch (v.getId()) {
                                                                        case R.id.btn_cancel_small_sorry:
                                                                        case R.id.btn_cancel_big_sorry:
                                                                            sorryDialog.dismiss();
                                                                            break;
                                                                    }
                                                                }
                                                            };

                                                            btnCancel.setOnClickListener(sorryOnClick);
                                                            btnCancelX.setOnClickListener(sorryOnClick);
                                                            tvSorryText.setText(dailyLoginEntity.getMessage());
                                                            sorryDialog.show();
                                                        }
                                                    } else {
                                                        try {

                                                            // A 403 shows an alert that cannot be cancelled. Its
                                                            // OK button clears all preferences, finishes this
                                                            // screen and opens BeforeLoginActivity.
                                                            if (response.code() == 403) {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(AfterLoginActivity.this)
                                                                        .setMessage(getResources().getString(R.string.session_error))
                                                                        .setCancelable(false)
                                                                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                                dialogInterface.dismiss();
                                                                                PreferenceHelper.clearAll();
                                                                                // finish only schedules the close, so the
                                                                                // startActivity call below still runs.
                                                                                finish();
                                                                                Intent intent = new Intent(AfterLoginActivity.this, BeforeLoginActivity.class);
                                                                                startActivity(intent);
                                                                            }
                                                                        });
                                                                builder.show();
                                                            } else {
                                                                // Any other error code also logs the attempt and
                                                                // hides the button before the error body is read.
                                                                dbHandler.addLog(PreferenceHelper.getStringPref("key00000001"));
                                                                btnDailyLogin.setVisibility(View.GONE);
                                                                // The error body can be read only once. A read
                                                                // failure raises IOException, and a body that is not
                                                                // a JSON object raises JSONException.
                                                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                                                // optString returns an empty string when the body
                                                                // has no "message" key.
                                                                ToastHelper.showErrorMessageAlert(AfterLoginActivity.this, jsonObject.optString("message")).show();
                                                            }

                                                        } catch (IOException e) {
                                                            // An unreadable or non-JSON error body is
                                                            // printed. By this point the log entry has been
                                                            // written and the button is hidden; the generic
                                                            // server error alert tells the user.
                                                            e.printStackTrace();
                                                            ToastHelper.showErrorMessageAlert(AfterLoginActivity.this, getResources().getString(R.string.server_error_message)).show();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            ToastHelper.showErrorMessageAlert(AfterLoginActivity.this, getResources().getString(R.string.server_error_message)).show();
                                                        }

                                                    }
                                                }

                                                // A network failure or exception writes no log and
                                                // leaves the bonus button visible, so the user can
                                                // try again.
                                                @Override
                                                public void onFailure(Call<DailyLoginEntity> call, Throwable t) {
                                                    if (pd != null && pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    ToastHelper.showErrorMessageAlert(AfterLoginActivity.this, getResources().getString(R.string.server_error_message)).show();
                                                }
                                            });

                                            break;
                                    }
                                }
                            };

                            // All five views share the one listener, which branches on view id.
                            btnCancel.setOnClickListener(dialogOnClick);
                            btnCancelX.setOnClickListener(dialogOnClick);
                            wukongRed.setOnClickListener(dialogOnClick);
                            wukongGreen.setOnClickListener(dialogOnClick);
                            wukongYellow.setOnClickListener(dialogOnClick);

                            dialog.show();
                        }
                    });
                } else {
                    btnDailyLogin.setVisibility(View.GONE);
                }


                dialogPlus.show();
                break;
            case R.id.iv_header_logo:
            case R.id.tv_header_text:
            case R.id.iv_arrow_down:
                dialogPlus.dismiss();
                break;
        }
    }

    /**
     * Public entry point. It replaces the stored text and starts a further notice loop with each
     * call.
     */
    public void setNoticeString(String notice) {
        noticeText = notice;
        updateNotice();
    }

    /**
     * Shows the current value and then adds the increment. Example: a start of 1,500,000 shows "RM
     * 1,500,000" at once, then the value rises to, say, 1,504,321, which is shown 3 seconds later.
     */
    private void updateJackpot() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Re-posted first, so each tick comes 3 seconds after the previous one began.
                handler.postDelayed(this, 3000);
                tvJackpot.setText("RM " + decimalFormat.format(startingJackpot));
                startingJackpot += getRandomIncrement();
            }
        };

        handler.postDelayed(r, 0);

    }

    private int getStartingJackpot() {
        // All four random helpers create a new Random seeded with the current millisecond. Calls
        // within the same millisecond get the same seed and so the same draws.
        Random r = new Random(System.currentTimeMillis());
        // nextInt(2) gives 0 or 1, so the base is 1,000,000 or 2,000,000. nextInt(100000) then
        // adds 0 to 99,999.
        return ((r.nextInt(2) + 1) * 1000000) + r.nextInt(100000);
    }

    private int getSmallStartingJackpot() {
        Random r = new Random(System.currentTimeMillis());
        // The base is 1,000 or 2,000 plus 0 to 9,999, giving 1,000 to 11,999.
        return ((r.nextInt(2) + 1) * 1000) + r.nextInt(10000);
    }

    private int getRandom3Digit() {
        Random r = new Random(System.currentTimeMillis());
        // The base is 100 or 200 plus 0 to 997, giving 100 to 1,197, so the result can have four
        // digits.
        return ((r.nextInt(2) + 1) * 100) + r.nextInt(998);
    }

    private int getRandomIncrement() {
        Random r = new Random(System.currentTimeMillis());
        // Same formula as getSmallStartingJackpot: 1,000 to 11,999 added per tick.
        return ((r.nextInt(2) + 1) * 1000) + r.nextInt(10000);
    }

    /**
     * Alternates the two jackpot drawables every 300 ms, which gives the flashing effect.
     */
    private void flashJackpot() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Re-posted before the swap, so the flashing keeps its 300 ms period until
                // onDestroy removes it.
                jackpotHandler.postDelayed(this, 300);
                if (jackpotStatus) {
                    jackpotStatus = false;
                    ivJackpot.setImageDrawable(getResources().getDrawable(R.drawable.new_jackpot_2));
                } else {
                    jackpotStatus = true;
                    ivJackpot.setImageDrawable(getResources().getDrawable(R.drawable.new_jackpot_1));
                }
            }
        };
        jackpotHandler.postDelayed(r, 0);
    }

    private void showWeChatDialog() {

        // An empty ID falls back to the default_whatsapp string resource and is kept in the field.
        if (TextHelper.isTextEmpty(wechatId))
            wechatId = getResources().getString(R.string.default_whatsapp);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wechat_proceed);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView wechatIdTv = dialog.findViewById(R.id.tv_wechat_id);
        Button wechatButton = dialog.findViewById(R.id.btn_wechat);

        wechatIdTv.setText(wechatId);

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the ID and the wechat_copied message to TextHelper.copyMessage before
                // trying to open the app.
                TextHelper.copyMessage(AfterLoginActivity.this, getResources().getString(R.string.wechat_copied), wechatId);
                // Returns null when no app with that package name is installed. In that case
                // nothing opens, but the ID has already been handed to copyMessage.
                Intent weChatIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (weChatIntent != null) {
                    // The app is started in its own task.
                    weChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(weChatIntent);
                }
            }
        });

        dialog.show();

    }
}
