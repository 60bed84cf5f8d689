/*
 * Runs the logged-out home screen. A row of tab buttons swaps the login, game lobby, 4D results
 * and news fragments inside R.id.content_layout, and a separate button opens a grid sheet of
 * contact and information links. On start it either checks a stored session through checkToken or
 * shows news; in both cases getContactInfo fetches contact details, FAQ links and the marquee
 * text, and it can hand off to AfterLoginActivity. Three Handlers run looping animations on the
 * main thread: a rising jackpot figure, a flashing jackpot image, and a marquee that alternates
 * server notice text with generated jackpot lines. Fragments are found again by string tags, so
 * every lookup and every add or replace must use the same tag strings.
 */
package app.galbevo.luckywukong.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import app.galbevo.luckywukong.entities.FAQEntity;
import app.galbevo.luckywukong.entities.InfoEntity;
import app.galbevo.luckywukong.entities.TokenValidEntity;
import app.galbevo.luckywukong.fragments.AboutUsFragment;
import app.galbevo.luckywukong.fragments.GameLobbyMainFragment;
import app.galbevo.luckywukong.fragments.LoginFragment;
import app.galbevo.luckywukong.fragments.NewsFragment;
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
 * Handles every tab click and every sheet-header click in its own onClick(View), so those views
 * are registered with setOnClickListener(this).
 */
public class BeforeLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both switchers alternate between exactly two child views. Each setText call animates to the
     * other child, which is why onCreate adds two TextViews to each.
     */
    @BindView(R.id.tv_jackpot) TextSwitcher tvJackpot;
    @BindView(R.id.tv_marquee) TextSwitcher tvMarquee;
    @BindView(R.id.btn_login) RelativeLayout btnLogin;
    @BindView(R.id.btn_games) RelativeLayout btnGameLobby;
    @BindView(R.id.btn_4d) RelativeLayout btn4dResults;
    @BindView(R.id.btn_news) RelativeLayout btnNews;
    @BindView(R.id.btn_about_us) RelativeLayout btnAboutUs;
    @BindView(R.id.iv_jackpot) ImageView ivJackpot;
    @BindView(R.id.iv_about_us) ImageView ivAboutUs;

    /**
     * Each tab fragment is created once in initFragments and reused on every tab switch. The tab
     * handlers show the field instance when a fragment with the matching tag already exists, and
     * add it under that tag otherwise.
     */
    private LoginFragment loginFragment;
    private GameLobbyMainFragment gameLobbyMainFragment;
    private Result4DMainFragment result4DMainFragment;
    private NewsFragment newsFragment;
    private AboutUsFragment aboutUsFragment;

    private TextView tvJackpot2;
    private TextView tvJackpot3;
    private DecimalFormat decimalFormat;
    /**
     * Runs the jackpot counter loop that updateJackpot posts every 3000 ms.
     */
    public Handler handler;
    /**
     * Runs the image flash loop that flashJackpot posts every 300 ms.
     */
    public Handler jackpotHandler;
    /**
     * Holds the jackpot amount currently shown. Each updateJackpot tick displays it and then
     * raises it by getRandomIncrement.
     */
    private int startingJackpot;

    private TextView tvNotice1;
    private TextView tvNotice2;
    /**
     * Holds the server marquee HTML set by setNoticeString; it is rendered on every other marquee
     * tick.
     */
    private String noticeText;
    /**
     * Runs the 5000 ms marquee loop. Every call to setNoticeString posts one more loop on this
     * handler.
     */
    public Handler noticeHandler;

    private FragmentManager fm;
    private FrameLayout.LayoutParams layoutParams;
    private ApiInterface apiService;
    /**
     * One progress dialog is shared by checkToken and getContactInfo, so a single spinner covers
     * both chained requests.
     */
    private Dialog pd;
    /**
     * Stays null until getContactInfo gets a successful response. getInfoEntity returns it, and it
     * is passed to AfterLoginActivity.
     */
    private InfoEntity infoEntity;

    private DatabaseHandler dbHandler;
    /**
     * Loaded when the daily login bonus is available at creation, or when the sheet first finds it
     * available, and null until then. The about-us click checks for null before clearing the pulse.
     */
    private Animation pulsing;


    /**
     * These contact and FAQ values are filled by getContactInfo. The sheet falls back to string
     * resources when a contact value is empty.
     */
    private String whatsappNumber;
    private String wechatId;
    private String facebookLink;
    private String faqTitle;
    private String faqUrl;

    /**
     * A new sheet is built on every about-us click. Header clicks routed through onClick dismiss
     * whichever sheet was built last.
     */
    private DialogPlus dialogPlus;

    /**
     * Marquee toggle. false means the next tick shows the server notice; true means it shows a
     * generated jackpot line.
     */
    private boolean shouldBeJackpot = false;
    /**
     * Flash toggle. true means the next tick shows new_jackpot_2 and flips the flag to false.
     */
    private boolean jackpotStatus = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b4_login);
        // Runs right after setContentView so the @BindView fields are filled before any code below
        // uses them.
        ButterKnife.bind(this);

        // Initial button state
        btnNews.setSelected(true);

        // The fragments must exist before the news transaction below and before checkToken's
        // callbacks use loginFragment.
        initFragments();

        tvJackpot2 = new TextView(this);
        // These two views are the children the jackpot switcher alternates between, so both get
        // the same styling.
        tvJackpot2.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot2.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        // getDimension already returns pixels for the sp resource, so the unit is PX to avoid
        // scaling the size a second time.
        tvJackpot2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        // This replaces the white set above; the later colour is the one that shows.
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot2.setGravity(Gravity.CENTER);

        tvJackpot3 = new TextView(this);
        tvJackpot3.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot3.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        tvJackpot3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot3.setGravity(Gravity.CENTER);

        // On every setText the incoming text slides down and the outgoing text slides up.
        tvJackpot.setInAnimation(this, R.anim.slide_down);
        tvJackpot.setOutAnimation(this, R.anim.slide_up);

        tvJackpot.addView(tvJackpot2);
        tvJackpot.addView(tvJackpot3);

        // Groups thousands using the default locale's separator; for example 2045678 becomes
        // 2,045,678.
        decimalFormat = new DecimalFormat("#,###");

        handler = new Handler();
        // Set before updateJackpot posts its first tick, because that tick reads this value right
        // away.
        startingJackpot = getStartingJackpot();
        jackpotHandler = new Handler();
        // Both loops are posted with zero delay. They first run after onCreate returns and the
        // main looper handles the queued messages.
        updateJackpot();
        flashJackpot();

        // Both notice views share this one LayoutParams object.
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvNotice1 = new TextView(this);
        tvNotice2 = new TextView(this);

        tvNotice1.setTextColor(getResources().getColor(R.color.colorWhite));
        tvNotice2.setTextColor(getResources().getColor(R.color.colorWhite));
        // A null typeface with BOLD applies a bold style to the default font.
        tvNotice1.setTypeface(null, Typeface.BOLD);
        tvNotice2.setTypeface(null, Typeface.BOLD);
        tvNotice1.setLayoutParams(layoutParams);
        tvNotice2.setLayoutParams(layoutParams);
        tvNotice1.setGravity(Gravity.CENTER);
        tvNotice2.setGravity(Gravity.CENTER);

        tvMarquee.setInAnimation(this, R.anim.slide_down);
        tvMarquee.setOutAnimation(this, R.anim.slide_up);

        // The marquee stays blank until getContactInfo succeeds and setNoticeString starts the
        // notice loop.
        tvMarquee.addView(tvNotice1);
        tvMarquee.addView(tvNotice2);
        noticeHandler = new Handler();


        dbHandler = new DatabaseHandler(this);
        // The about-us icon pulses only while the daily bonus is available. The same animation is
        // reused on the bonus button inside the sheet.
        if(dbHandler.eligibleForDailyLoginBonus()) {
            pulsing = AnimationUtils.loadAnimation(this, R.anim.pulse);
            ivAboutUs.startAnimation(pulsing);
        }

        fm = getSupportFragmentManager();

        // Preferences are initialised before containsKey. A stored value under this key sends
        // startup to session checking instead of the news screen.
        PreferenceHelper.init(this);
        // apiService must exist before checkToken or getContactInfo queue their calls.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        if(PreferenceHelper.containsKey("skfas8dkkaksd")) {
            // No fragment is added here on success, because getContactInfo(true) then opens
            // AfterLoginActivity and finishes this activity.
            checkToken();
        } else {
            // Without a stored session, news is the starting tab, matching the news button
            // selected above. The NEWS_FRAGMENT tag lets the tab handlers find it later.
            fm.beginTransaction().replace(R.id.content_layout, newsFragment, "NEWS_FRAGMENT").commit();
            getContactInfo(false);
        }



        // Onclick listeners
        btnLogin.setOnClickListener(this);
        btn4dResults.setOnClickListener(this);
        btnGameLobby.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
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
     * Creates each tab fragment once. onClick and showLoginFragment reuse these objects instead of
     * building new ones.
     */
    private void initFragments() {
        loginFragment = new LoginFragment();
        gameLobbyMainFragment = new GameLobbyMainFragment();
        result4DMainFragment = new Result4DMainFragment();
        newsFragment = new NewsFragment();
        aboutUsFragment = new AboutUsFragment();
    }

    /**
     * Checks the stored session with the server. On success the progress dialog stays up, because
     * getContactInfo keeps a dialog that is still showing and dismisses it when its own response
     * arrives.
     */
    private void checkToken() {
        pd = ToastHelper.showProgressDialog(this);
        pd.show();
        // Each request gets a fresh millis and secret pair from Sha1Helper, sent together with the
        // header, agent and current language as call arguments.
        Map<String, String> secretMap = Sha1Helper.getSecret();
        Call<TokenValidEntity> tokenCheck = apiService.checkToken(
                Constant.getHeader(),
                secretMap.get("millis"),
                secretMap.get("secret"),
                Constant.getAgent(),
                LanguageHelper.getCurrentLanguage());
        tokenCheck.enqueue(new Callback<TokenValidEntity>() {
            @Override
            public void onResponse(Call<TokenValidEntity> call, Response<TokenValidEntity> response) {
                // Any successful HTTP status counts as a valid session; the response body is not
                // read.
                if(response.isSuccessful()) {
                    getContactInfo(true);
                } else {
                    // When the token is rejected, the user gets a toast, stored preferences are
                    // cleared, and the login tab replaces whatever is in the container. Contact
                    // info is still fetched, but AfterLoginActivity is not opened.
                    ToastHelper.showShort(BeforeLoginActivity.this, getResources().getString(R.string.session_error));
                    PreferenceHelper.clearAll();
                    fm.beginTransaction().replace(R.id.content_layout, loginFragment, "LOGIN").commit();
                    getContactInfo(false);
                }
            }

            @Override
            public void onFailure(Call<TokenValidEntity> call, Throwable t) {
                // On a network failure only the dialog is dismissed and the login fragment added.
                // Contact info is not requested on this path, so the marquee loop does not start.
                if(pd != null && pd.isShowing())
                    pd.dismiss();
                fm.beginTransaction().add(R.id.content_layout, loginFragment, "LOGIN").commit();
            }
        });
    }

    /**
     * Every id except about-us first clears all five selected states. This lets about-us open its
     * sheet over the current tab and keep that tab's highlight. The sheet-header ids routed here
     * also go through this clearing before they dismiss.
     */
    @Override
    public void onClick(View view) {
        // Opening the sheet, or closing it from its header, leaves the current tab highlighted.
        if (view.getId()!= R.id.btn_about_us && view.getId() != R.id.iv_header_logo
                && view.getId() != R.id.tv_header_text && view.getId() != R.id.iv_arrow_down) {
            btnLogin.setSelected(false);
            btnGameLobby.setSelected(false);
            btn4dResults.setSelected(false);
            btnNews.setSelected(false);
            btnAboutUs.setSelected(false);
        }


        // Each tab case looks up all fragments by tag. If the target is already added, every other
        // visible fragment is hidden, each in its own transaction, and the target is shown;
        // otherwise the others are hidden and the target is added under its tag. Example: a first
        // tap on games while news is showing finds no GAME_LOBBY, so it hides news and adds the
        // lobby; a later tap on news finds NEWS_FRAGMENT, hides the lobby and shows news.
        switch (view.getId()) {
            case R.id.btn_login:
                LoginFragment loginFragment = (LoginFragment)
                        fm.findFragmentByTag("LOGIN");
                GameLobbyMainFragment gameLobbyMainFragment = (GameLobbyMainFragment)
                        fm.findFragmentByTag("GAME_LOBBY");
                Result4DMainFragment result4DMainFragment = (Result4DMainFragment)
                        fm.findFragmentByTag("4D_FRAGMENT");
                NewsFragment newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                AboutUsFragment aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");

                // Finding LOGIN means the login fragment was added earlier, so it is shown rather
                // than added a second time under the same tag.
                if (loginFragment != null) {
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
                    // Shows the field instance, which is the same object registered under LOGIN
                    // when this activity added or replaced it.
                    fm.beginTransaction().show(this.loginFragment).commit();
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
                    // First visit: adding under LOGIN makes later taps take the show branch.
                    fm.beginTransaction().add(R.id.content_layout, this.loginFragment, "LOGIN").commit();
                }
                // The tapped tab is highlighted after the transactions because all selections were
                // cleared at the top of onClick.
                view.setSelected(true);
                break;
            case R.id.btn_games:
                LoginFragment loginFragment1 = (LoginFragment)
                        fm.findFragmentByTag("LOGIN");
                GameLobbyMainFragment gameLobbyMainFragment1 = (GameLobbyMainFragment)
                        fm.findFragmentByTag("GAME_LOBBY");
                Result4DMainFragment result4DMainFragment1 = (Result4DMainFragment)
                        fm.findFragmentByTag("4D_FRAGMENT");
                NewsFragment newsFragment1 = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                AboutUsFragment aboutUsFragment1 = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Same show-or-add pattern, with GAME_LOBBY as the target tag and the lobby field
                // as the fragment.
                if (gameLobbyMainFragment1 != null) {
                    if (loginFragment1 != null && loginFragment1.isVisible()) {
                        fm.beginTransaction().hide(loginFragment1).commit();
                    }
                    if (result4DMainFragment1 != null && result4DMainFragment1.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment1).commit();
                    }
                    if (newsFragment1 != null && newsFragment1.isVisible()) {
                        fm.beginTransaction().hide(newsFragment1).commit();
                    }
                    if (aboutUsFragment1 != null && aboutUsFragment1.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment1).commit();
                    }
                    fm.beginTransaction().show(this.gameLobbyMainFragment).commit();
                } else {
                    if (loginFragment1 != null && loginFragment1.isVisible()) {
                        fm.beginTransaction().hide(loginFragment1).commit();
                    }
                    if (result4DMainFragment1 != null && result4DMainFragment1.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment1).commit();
                    }
                    if (newsFragment1 != null && newsFragment1.isVisible()) {
                        fm.beginTransaction().hide(newsFragment1).commit();
                    }
                    if (aboutUsFragment1 != null && aboutUsFragment1.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment1).commit();
                    }
                    fm.beginTransaction().add(R.id.content_layout, this.gameLobbyMainFragment, "GAME_LOBBY").commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_4d:
                LoginFragment loginFragment2 = (LoginFragment)
                        fm.findFragmentByTag("LOGIN");
                GameLobbyMainFragment gameLobbyMainFragment2 = (GameLobbyMainFragment)
                        fm.findFragmentByTag("GAME_LOBBY");
                Result4DMainFragment result4DMainFragment2 = (Result4DMainFragment)
                        fm.findFragmentByTag("4D_FRAGMENT");
                NewsFragment newsFragment2 = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                AboutUsFragment aboutUsFragment2 = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Same pattern, with 4D_FRAGMENT as the target tag and the results field as the
                // fragment.
                if (result4DMainFragment2 != null) {
                    if (loginFragment2 != null && loginFragment2.isVisible()) {
                        fm.beginTransaction().hide(loginFragment2).commit();
                    }
                    if (gameLobbyMainFragment2 != null && gameLobbyMainFragment2.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment2).commit();
                    }
                    if (newsFragment2 != null && newsFragment2.isVisible()) {
                        fm.beginTransaction().hide(newsFragment2).commit();
                    }
                    if (aboutUsFragment2 != null && aboutUsFragment2.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment2).commit();
                    }
                    fm.beginTransaction().show(this.result4DMainFragment).commit();
                } else {
                    if (loginFragment2 != null && loginFragment2.isVisible()) {
                        fm.beginTransaction().hide(loginFragment2).commit();
                    }
                    if (gameLobbyMainFragment2 != null && gameLobbyMainFragment2.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment2).commit();
                    }
                    if (newsFragment2 != null && newsFragment2.isVisible()) {
                        fm.beginTransaction().hide(newsFragment2).commit();
                    }
                    if (aboutUsFragment2 != null && aboutUsFragment2.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment2).commit();
                    }
                    fm.beginTransaction().add(R.id.content_layout, this.result4DMainFragment, "4D_FRAGMENT").commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_news:
                LoginFragment loginFragment3 = (LoginFragment)
                        fm.findFragmentByTag("LOGIN");
                GameLobbyMainFragment gameLobbyMainFragment3 = (GameLobbyMainFragment)
                        fm.findFragmentByTag("GAME_LOBBY");
                Result4DMainFragment result4DMainFragment3 = (Result4DMainFragment)
                        fm.findFragmentByTag("4D_FRAGMENT");
                NewsFragment newsFragment3 = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                AboutUsFragment aboutUsFragment3 = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                // Same pattern, with NEWS_FRAGMENT as the target. That tag may already exist from
                // onCreate's replace, in which case this takes the show branch.
                if (newsFragment3 != null) {
                    if (loginFragment3 != null && loginFragment3.isVisible()) {
                        fm.beginTransaction().hide(loginFragment3).commit();
                    }
                    if (gameLobbyMainFragment3 != null && gameLobbyMainFragment3.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment3).commit();
                    }
                    if (result4DMainFragment3 != null && result4DMainFragment3.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment3).commit();
                    }
                    if (aboutUsFragment3 != null && aboutUsFragment3.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment3).commit();
                    }
                    fm.beginTransaction().show(this.newsFragment).commit();
                } else {
                    if (loginFragment3 != null && loginFragment3.isVisible()) {
                        fm.beginTransaction().hide(loginFragment3).commit();
                    }
                    if (gameLobbyMainFragment3 != null && gameLobbyMainFragment3.isVisible()) {
                        fm.beginTransaction().hide(gameLobbyMainFragment3).commit();
                    }
                    if (result4DMainFragment3 != null && result4DMainFragment3.isVisible()) {
                        fm.beginTransaction().hide(result4DMainFragment3).commit();
                    }
                    if (aboutUsFragment3 != null && aboutUsFragment3.isVisible()) {
                        fm.beginTransaction().hide(aboutUsFragment3).commit();
                    }
                    fm.beginTransaction().add(R.id.content_layout, this.newsFragment, "NEWS_FRAGMENT").commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_about_us:
                // Stops the icon pulse when the sheet opens. pulsing is null when no bonus was
                // available at creation, so the check avoids touching an animation that was never
                // loaded.
                if(pulsing != null && !pulsing.hasEnded())
                    ivAboutUs.clearAnimation();
                // Builds a three-column grid sheet whose items come from MoreAdapter; the item
                // positions map to the switch cases below. The header layout supplies the logo,
                // text, arrow and daily-bonus button used after create.
                dialogPlus = DialogPlus.newDialog(this)
                        .setContentHolder(new GridHolder(3))
                        .setHeader(R.layout.item_header_more)
                        .setAdapter(new MoreAdapter(this))
                        .setBackgroundColorResId(R.color.colorButtonGold)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // The sheet is closed before any action, so it is gone when the
                                // next screen or dialog appears.
                                dialog.dismiss();
                                switch (position) {
                                    case 0:
                                        showWeChatDialog();
                                        break;
                                    case 1:
                                        // whatsapp
                                        if(TextHelper.isTextEmpty(whatsappNumber)) {
                                            whatsappNumber = getResources().getString(R.string.default_whatsapp);
                                        }
                                        // The number is appended after a fixed digit prefix to
                                        // form a send link. Any app that handles ACTION_VIEW for
                                        // that link opens it.
                                        String url = "http://api.whatsapp.com/send?phone=6" + whatsappNumber;
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                        break;
                                    case 2:
                                        Intent i2 = new Intent(BeforeLoginActivity.this, CustomerSupportActivity.class);
                                        startActivity(i2);
                                        break;
                                    case 3:
                                        // FAQ
                                        Intent i3 = new Intent(BeforeLoginActivity.this, SpecialPageActivity.class);
                                        i3.putExtra("name", faqTitle);
                                        i3.putExtra("url", faqUrl);
                                        startActivity(i3);
                                        break;
                                    case 4:
                                        // Cases 4 to 7 all open MultiscreenActivity and differ
                                        // only in the mode extra and the title string resource.
                                        Intent i4 = new Intent(BeforeLoginActivity.this, MultiscreenActivity.class);
                                        i4.putExtra("mode", "aboutus");
                                        i4.putExtra("title", getResources().getString(R.string.about_us_2));
                                        startActivity(i4);
                                        break;
                                    case 5:
                                        Intent i5 = new Intent(BeforeLoginActivity.this, MultiscreenActivity.class);
                                        i5.putExtra("mode", "terms");
                                        i5.putExtra("title", getResources().getString(R.string.terms_and_condition));
                                        startActivity(i5);
                                        break;
                                    case 6:
                                        Intent i6 = new Intent(BeforeLoginActivity.this, MultiscreenActivity.class);
                                        i6.putExtra("mode", "responsible");
                                        i6.putExtra("title", getResources().getString(R.string.responsible_gaming));
                                        startActivity(i6);
                                        break;
                                    case 7:
                                        Intent i7 = new Intent(BeforeLoginActivity.this, MultiscreenActivity.class);
                                        i7.putExtra("mode", "cert");
                                        i7.putExtra("title", getResources().getString(R.string.licensed_by));
                                        startActivity(i7);
                                        break;
                                    case 8:
                                        // share intent
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Lucky Wukong Apps!");
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Come test lucky wukong now @ http://www.app.example");
                                        sendIntent.setType("text/plain");
                                        startActivity(sendIntent);
                                        break;
                                    default:
                                        // Positions with no case only toast the position number.
                                        ToastHelper.showShort(BeforeLoginActivity.this, "" + position);
                                        break;
                                }

                            }
                        })
                        .create();
                ((TextView)dialogPlus.findViewById(R.id.tv_header_text)).setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
                dialogPlus.findViewById(R.id.iv_header_logo).setOnClickListener(this);
                dialogPlus.findViewById(R.id.tv_header_text).setOnClickListener(this);
                dialogPlus.findViewById(R.id.iv_arrow_down).setOnClickListener(this);

                // The header logo, text and arrow were routed to this activity's onClick, which
                // dismisses the sheet; a click on the header view itself dismisses it directly.
                dialogPlus.getHeaderView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPlus.dismiss();
                    }
                });

                // The bonus button lives in the sheet header. It is shown only while the database
                // still reports the bonus as available, and it stays hidden otherwise.
                Button btnDailyLogin = (Button) dialogPlus.findViewById(R.id.btn_daily_bonus);
                if (dbHandler.eligibleForDailyLoginBonus()) {
                    btnDailyLogin.setVisibility(View.VISIBLE);
                    // Reuses the pulse animation loaded in onCreate under the same eligibility
                    // check, or loads it when the bonus came due after onCreate.
                    if (pulsing == null)
                        pulsing = AnimationUtils.loadAnimation(this, R.anim.pulse);
                    btnDailyLogin.startAnimation(pulsing);
                    btnDailyLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Call login.

                            AlertDialog.Builder builder = new AlertDialog.Builder(BeforeLoginActivity.this)
                                    .setTitle(getResources().getString(R.string.login_required))
                                    .setMessage(getResources().getString(R.string.login_required_message_2))
                                    .setPositiveButton(getResources().getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // OK closes the sheet and moves to the login tab,
                                            // because the dialog asks the user to log in first;
                                            // Cancel only closes the dialog.
                                            dialogPlus.dismiss();
                                            showLoginFragment();
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            // builder.show creates and displays the confirmation in one step.
                            builder.show();
                        }
                    });

                }
                dialogPlus.show();
                break;
            // Header views registered with this listener land here, and all three close the
            // current sheet.
            case R.id.iv_header_logo:
            case R.id.tv_header_text:
            case R.id.iv_arrow_down:
                dialogPlus.dismiss();
                break;
        }
    }

    /**
     * Public entry to the login tab, used by the daily-bonus confirmation. It sets the tab
     * highlights directly, leaving btnAboutUs untouched, then applies the same show-or-add by the
     * LOGIN tag as the login tab case.
     */
    public void showLoginFragment() {
        btnLogin.setSelected(true);
        btnGameLobby.setSelected(false);
        btn4dResults.setSelected(false);
        btnNews.setSelected(false);

        LoginFragment loginFragment = (LoginFragment)
                fm.findFragmentByTag("LOGIN");
        GameLobbyMainFragment gameLobbyMainFragment = (GameLobbyMainFragment)
                fm.findFragmentByTag("GAME_LOBBY");
        Result4DMainFragment result4DMainFragment = (Result4DMainFragment)
                fm.findFragmentByTag("4D_FRAGMENT");
        NewsFragment newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
        AboutUsFragment aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");

        if (loginFragment != null) {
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
            fm.beginTransaction().show(this.loginFragment).commit();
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
            fm.beginTransaction().add(R.id.content_layout, this.loginFragment, "LOGIN").commit();
        }
    }


    /**
     * getContactInfo calls this with the server marquee. It stores the text and starts another
     * 5000 ms loop through updateNotice. Loops already posted keep running and read the new text
     * too.
     */
    public void setNoticeString(String notice) {
        noticeText = notice;
        updateNotice();
    }


    /**
     * A self-rescheduling counter. Each run schedules the next one 3000 ms later, shows the
     * current amount, then adds an increment. Example: a start of 2,045,678 shows RM 2,045,678;
     * with an increment of 5,321, the tick three seconds later shows RM 2,050,999.
     */
    private void updateJackpot() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Each run schedules the next, so the loop continues until callbacks on handler
                // are removed.
                handler.postDelayed(this, 3000);
                tvJackpot.setText("RM "+decimalFormat.format(startingJackpot));
                startingJackpot += getRandomIncrement();
            }
        };
        handler.postDelayed(r, 0);
    }

    /**
     * Swaps the jackpot image every 300 ms. Because jackpotStatus starts true, the first tick
     * shows new_jackpot_2, the next new_jackpot_1, and so on.
     */
    private void flashJackpot() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                jackpotHandler.postDelayed(this, 300);
                if(jackpotStatus) {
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
    /**
     * Returns 1,000,000 to 2,099,999: nextInt(2) is 0 or 1, so the base is 1 or 2 million, plus 0
     * to 99,999. Example: 1 and 45,678 give 2,045,678. Each call builds a new Random seeded from
     * the current time.
     */
    private int getStartingJackpot() {
        Random r = new Random(System.currentTimeMillis());
        return (r.nextInt(2) + 1) * 1000000 + r.nextInt(100000);
    }

    /**
     * Returns 1,000 to 11,999: a base of 1,000 or 2,000 plus 0 to 9,999. updateJackpot adds this
     * to the displayed jackpot on every tick.
     */
    private int getRandomIncrement() {
        Random r = new Random(System.currentTimeMillis());
        return (r.nextInt(2) + 1) * 1000 + r.nextInt(10000);
    }

    /**
     * Uses the same formula and range as getRandomIncrement, 1,000 to 11,999; the result is the
     * amount in generated marquee lines.
     */
    private int getSmallStartingJackpot() {
        Random r = new Random(System.currentTimeMillis());
        return (r.nextInt(2) + 1) * 1000 + r.nextInt(10000);
    }

    /**
     * Returns 100 to 1,197: a base of 100 or 200 plus nextInt(998), which is 0 to 997.
     */
    private int getRandom3Digit() {
        Random r = new Random(System.currentTimeMillis());
        return (r.nextInt(2) + 1) * 100 + r.nextInt(998);
    }

    /**
     * Builds a marquee line from a masked prefix, the number from getRandom3Digit, and the
     * jackpot_message resource filled with a grouped amount. For example, 5321 is inserted as
     * 5,321.
     */
    private String generateRandomJackpotMessage() {
        return "*******"+getRandom3Digit()
                +" "+ getResources().getString(R.string.jackpot_message, ""+decimalFormat.format(getSmallStartingJackpot()));
    }

    /**
     * Alternates the marquee every 5000 ms. Because shouldBeJackpot starts false, the first tick
     * shows the server notice and the next shows a generated jackpot line. Every posted loop flips
     * the same shared flag.
     */
    private void updateNotice() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                noticeHandler.postDelayed(this, 5000);
                if(shouldBeJackpot) {
                    shouldBeJackpot = false;
                    tvMarquee.setText(generateRandomJackpotMessage());
                } else {
                    shouldBeJackpot = true;
                    // Html.fromHtml renders markup in the notice. noticeText is always set by
                    // setNoticeString before a loop is started.
                    tvMarquee.setText(Html.fromHtml(noticeText));
                }
            }
        };
        noticeHandler.postDelayed(r, 0);
    }

    /**
     * Fetches contact, FAQ and marquee data. When openAfterLoginActivity is true, it then passes
     * the result to AfterLoginActivity and closes this screen.
     */
    private void getContactInfo(final boolean openAfterLoginActivity) {
        // Reuses a progress dialog still showing from checkToken, so the user sees one spinner
        // across both requests.
        if(pd == null || !pd.isShowing()) {
            pd = ToastHelper.showProgressDialog(BeforeLoginActivity.this);
            pd.show();
        }
        Map<String, String> secretMap = Sha1Helper.getSecret();
        Call<InfoEntity> infoCall =
                apiService.userInfo(
                        Constant.getHeader(),
                        secretMap.get("millis"),
                        secretMap.get("secret"),
                        Constant.getAgent(),
                        LanguageHelper.getCurrentLanguage());
        infoCall.enqueue(new Callback<InfoEntity>() {
            @Override
            public void onResponse(Call<InfoEntity> call, Response<InfoEntity> response) {
                // The dialog is dismissed before the success and error branches, so any alert
                // below appears without the spinner.
                if(pd != null && pd.isShowing())
                    pd.dismiss();
                if(response.isSuccessful()) {
                    infoEntity = response.body();
                    List<ContactEntity> contactEntities = infoEntity.getContacts();
                    // Only the three known type strings are kept and other types are ignored. If a
                    // type repeats, the later entry overwrites the earlier one.
                    for(ContactEntity contactEntity : contactEntities) {
                        if(contactEntity.getType().equals("whatsapp")) {
                            whatsappNumber = contactEntity.getValue();
                        } else if(contactEntity.getType().equals("wechat")) {
                            wechatId = contactEntity.getValue();
                        } else if(contactEntity.getType().equals("facebook")) {
                            facebookLink = contactEntity.getValue();
                        }
                    }
                    FAQEntity faqEntity = infoEntity.getFaq();
                    // FAQ text follows the current app language: en, ms and zh each select their
                    // own entry, and any other code uses the English entry.
                    if(LanguageHelper.getCurrentLanguage().equals("en")) {
                        faqTitle = faqEntity.getEn().getTitle();
                        faqUrl = faqEntity.getEn().getUrl();
                    } else if(LanguageHelper.getCurrentLanguage().equals("ms")) {
                        faqTitle = faqEntity.getMs().getTitle();
                        faqUrl = faqEntity.getMs().getUrl();
                    } else if(LanguageHelper.getCurrentLanguage().equals("zh")) {
                        faqTitle = faqEntity.getZh().getTitle();
                        faqUrl = faqEntity.getZh().getUrl();
                    } else {
                        // default to english
                        faqTitle = faqEntity.getEn().getTitle();
                        faqUrl = faqEntity.getEn().getUrl();
                    }

                    String marqueeString = infoEntity.getMarquee();
                    // Starts the notice marquee with the server's text.
                    setNoticeString(marqueeString);

                    if(openAfterLoginActivity) {
                        Intent i = new Intent(BeforeLoginActivity.this, AfterLoginActivity.class);
                        // The entity travels as an intent extra, so InfoEntity must be
                        // Serializable or Parcelable for putExtra to accept it.
                        i.putExtra("infoEntity", infoEntity);
                        startActivity(i);
                        // finish removes this screen, so Back from AfterLoginActivity does not
                        // return to the logged-out home.
                        finish();
                    }

                } else {
                    try {
                        // A 403 shows a non-cancelable session-error dialog whose OK clears stored
                        // preferences; the current tab stays as it is.
                        if(response.code()==403) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BeforeLoginActivity.this, R.style.DialogThemeBlack)
                                    .setMessage(getResources().getString(R.string.session_error))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            PreferenceHelper.clearAll();
                                        }
                                    });
                            builder.show();
                        } else {
                            // Other error codes read the error body as JSON and show its message
                            // field. optString gives an empty string when that field is missing.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            ToastHelper.showErrorMessageAlert(BeforeLoginActivity.this, jsonObject.optString("message")).show();
                        }
                    } catch (IOException e) {
                        // An unreadable body or malformed JSON is logged, and the generic server
                        // error alert is shown instead of the message.
                        e.printStackTrace();
                        ToastHelper.showErrorMessageAlert(BeforeLoginActivity.this, getResources().getString(R.string.server_error_message)).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastHelper.showErrorMessageAlert(BeforeLoginActivity.this, getResources().getString(R.string.server_error_message)).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<InfoEntity> call, Throwable t) {
                if(pd != null && pd.isShowing())
                    pd.dismiss();

                // Transport failures, such as no connection, show a generic server error alert.
                ToastHelper.showErrorMessageAlert(BeforeLoginActivity.this, getResources().getString(R.string.server_error_message)).show();
            }
        });
    }



    /**
     * An empty id falls back to a string resource before it is shown. The dialog displays the id,
     * and its button copies it through TextHelper.copyMessage, then opens the chat app through its
     * package launch intent.
     */
    private void showWeChatDialog() {
        if(TextHelper.isTextEmpty(wechatId)) {
            wechatId = getResources().getString(R.string.default_whatsapp);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wechat_proceed);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView wechatIdTv = dialog.findViewById(R.id.tv_wechat_id);
        Button wechatButton = dialog.findViewById(R.id.btn_wechat);
        wechatIdTv.setText(wechatId);

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TextHelper.copyMessage(BeforeLoginActivity.this, getResources().getString(R.string.wechat_copied), wechatId);
                // getLaunchIntentForPackage returns null when that package is not installed; then
                // only the copy happens.
                Intent weChatIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if(weChatIntent != null) {
                    // NEW_TASK starts the chat app in its own task rather than on top of this one.
                    weChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(weChatIntent);
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns null until the first successful getContactInfo response.
     */
    public InfoEntity getInfoEntity() {
        return infoEntity;
    }
}
