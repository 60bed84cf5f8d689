/*
 * Shows one game account's title, username and password, all read from the launching intent's
 * extras, and routes every button on the screen through a single onClick switch keyed on view id.
 * Copy buttons hand a label and the stored text to TextHelper. The play button launches an
 * installed external app by package name or offers a download link. The deposit, withdraw and two
 * history buttons start NewDepositActivity or NewWithdrawActivity and forward the "value" extra.
 * onClick reads the bundle field that onCreate fills, so it depends on onCreate having run first.
 */
package app.galbevo.luckywukong.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.helpers.FloatingActionButtonHelper;
import app.galbevo.luckywukong.helpers.TextHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class ActionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once from the "isLottery" extra in onCreate. Bundle.getBoolean gives false when the key
     * is absent, so a missing flag makes the play button try to launch an app.
     */
    private boolean isLottery;
    /**
     * Extras of the launching intent, kept so onClick can re-read username, password and value
     * after onCreate. The intent is expected to carry extras, since onCreate reads from this
     * bundle without a null check.
     */
    private Bundle bundle;

    /**
     * These views are filled in by ButterKnife.bind in onCreate through
     * ActionActivity_ViewBinding, which assigns the fields directly, so they cannot be private.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_game_title)
    TextView tvTitle;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_password)
    TextView tvPassword;

    @BindView(R.id.btn_copy_username)
    Button btnCopyUser;
    @BindView(R.id.btn_copy_password)
    Button btnCopyPass;

    /**
     * The play, deposit and withdraw buttons carry layout_ ids, and onClick's switch matches on
     * those ids, not on the field names.
     */
    @BindView(R.id.layout_play)
    Button btnPlay;
    @BindView(R.id.layout_deposit)
    Button btnDeposit;
    @BindView(R.id.layout_withdraw)
    Button btnWithdraw;
    @BindView(R.id.layout_withdraw_history)
    Button btnWithdrawHistory;
    @BindView(R.id.layout_deposit_history)
    Button btnDepositHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);
        // Must follow setContentView, because binding looks the ids up in the inflated layout; the
        // view fields stay null until this call.
        ButterKnife.bind(this);

        bundle = getIntent().getExtras();

        // The toolbar becomes the action bar here, so the getSupportActionBar calls that follow
        // act on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("game"));
        // The up arrow behaves like the back key and returns to the screen that started this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvUsername.setText(bundle.getString("username"));
        tvPassword.setText(bundle.getString("password"));
        tvTitle.setText(bundle.getString("game"));
        isLottery = bundle.getBoolean("isLottery");

        // One listener, this activity, serves all seven buttons; onClick tells them apart by view
        // id.
        btnPlay.setOnClickListener(this);
        btnCopyUser.setOnClickListener(this);
        btnCopyPass.setOnClickListener(this);
        btnDeposit.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        btnDepositHistory.setOnClickListener(this);
        btnWithdrawHistory.setOnClickListener(this);

        // Sets up the floating button found by R.id.fab through FloatingActionButtonHelper.
        FloatingActionButtonHelper.setUpFAB(this, R.id.fab);
    }

    /**
     * Dispatches on the clicked view's id; an id not listed falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_copy_username:
                // The copied text comes from the bundle, not from the TextViews, so it is exactly
                // what the intent delivered.
                TextHelper.copyMessage(this,
                        getResources().getString(R.string.usename_copied),
                        bundle.getString("username"));
                break;
            case R.id.btn_copy_password:
                TextHelper.copyMessage(this,
                        getResources().getString(R.string.password_copied),
                        bundle.getString("password"));
                break;
            case R.id.layout_play:
                // Lottery entries have no app to launch, so in that case the play button only
                // shows the not_available message in the else branch below.
                if (!isLottery) {
                    // Declared final because the dialog listeners below capture them. "pack" and
                    // "url" belong to the slot app, "livepack" and "liveurl" to the live app.
                    final String slotPackage = getIntent().getExtras().getString("pack");
                    final String livePackage = getIntent().getExtras().getString("livepack");
                    final String slotUrl = getIntent().getExtras().getString("url");
                    final String liveUrl = getIntent().getExtras().getString("liveurl");

                    // With no live package there is only one app to offer, so it is launched at
                    // once; otherwise the user first picks slot or live from a list.
                    if (TextHelper.isTextEmpty(livePackage)) {
                        // getLaunchIntentForPackage returns null when no launchable app with that
                        // package is installed, and that case leads to the download prompt.
                        Intent slotIntent = getPackageManager().getLaunchIntentForPackage(slotPackage);
                        if (slotIntent != null) {
                            // NEW_TASK starts the other app in its own task rather than on this
                            // screen's back stack.
                            slotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(slotIntent);
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogThemeBlack);
                            dialog.setMessage(getResources().getString(R.string.please_download))
                                    .setCancelable(true)
                                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // OK opens the download url with ACTION_VIEW, letting
                                            // the system pick an app that handles it.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(slotUrl));
                                            startActivity(intent);
                                        }
                                    });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                    } else {
                        // The order of the adds fixes the row indexes the adapter listener
                        // receives: 0 is slot games and 1 is live games, so reordering them would
                        // swap which app each row starts.
                        final ArrayList<String> gameList = new ArrayList<>();
                        gameList.add(getResources().getString(R.string.slot_games));
                        gameList.add(getResources().getString(R.string.live_games));
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_custom_list, gameList);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogThemeBlack);
                        dialog.setCancelable(true)
                                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Example: tapping the second row gives i = 1, so
                                        // livePackage is launched, or liveUrl is offered if that
                                        // app is not installed.
                                        switch (i) {
                                            case 0: {
                                                dialogInterface.dismiss();
                                                Intent slotIntent = getPackageManager().getLaunchIntentForPackage(slotPackage);
                                                if (slotIntent != null) {
                                                    slotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(slotIntent);
                                                } else {
                                                    // ActionActivity.this is needed because a plain this
                                                    // here would be the anonymous listener, not a
                                                    // Context.
                                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ActionActivity.this, R.style.DialogThemeBlack);
                                                    dialog.setMessage(getResources().getString(R.string.please_download))
                                                            .setCancelable(true)
                                                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse(slotUrl));
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                    AlertDialog alertDialog = dialog.create();
                                                    alertDialog.show();
                                                }
                                                break;
                                            }
                                            case 1: {
                                                dialogInterface.dismiss();
                                                Intent liveIntent = getPackageManager().getLaunchIntentForPackage(livePackage);
                                                if (liveIntent != null) {
                                                    liveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(liveIntent);
                                                } else {
                                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ActionActivity.this, R.style.DialogThemeBlack);
                                                    dialog.setMessage(getResources().getString(R.string.please_download))
                                                            .setCancelable(true)
                                                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse(liveUrl));
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                    AlertDialog alertDialog = dialog.create();
                                                    alertDialog.show();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
                                    // Cancel only closes the chooser; nothing is launched.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        // Builder.show creates and shows the dialog in one step, the same as the
                        // create-then-show pairs used elsewhere.
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogThemeBlack);
                    dialog.setMessage(getResources().getString(R.string.not_available))
                            .setCancelable(true)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
                break;
            // Plain deposit passes the isLottery flag with value, but no mode or history extras.
            case R.id.layout_deposit: {
                Intent i = new Intent(this, NewDepositActivity.class);
                i.putExtra("value", bundle.getString("value"));
                i.putExtra("isLottery", isLottery);
                startActivity(i);
                break;
            }
            // Withdraw and withdraw history both pass mode "withdraw"; the history launch differs
            // only by adding history = true.
            case R.id.layout_withdraw: {
                Intent i = new Intent(this, NewWithdrawActivity.class);
                i.putExtra("value", bundle.getString("value"));
                i.putExtra("mode", "withdraw");
                startActivity(i);
                break;
            }
            // Deposit history reuses NewDepositActivity with mode "deposit" and history = true,
            // and unlike plain deposit it does not pass isLottery.
            case R.id.layout_deposit_history: {
                Intent i = new Intent(this, NewDepositActivity.class);
                i.putExtra("value", bundle.getString("value"));
                i.putExtra("mode", "deposit");
                i.putExtra("history", true);
                startActivity(i);
                break;
            }
            case R.id.layout_withdraw_history: {
                Intent i = new Intent(this, NewWithdrawActivity.class);
                i.putExtra("value", bundle.getString("value"));
                i.putExtra("mode", "withdraw");
                i.putExtra("history", true);
                startActivity(i);
                break;
            }
        }
    }
}
