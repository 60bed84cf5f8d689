package app.galbevo.luckywukong.activities;

import app.galbevo.luckywukong.R;

/**
 * Deposit for a game account: titled deposit, or deposit history when the "history" extra is
 * true, and showing the account "value" that it was handed.
 */
public class NewDepositActivity extends MultiscreenActivity {

    @Override
    protected String getScreenTitle() {
        return getResources().getString(getIntent().getBooleanExtra("history", false)
                ? R.string.deposit_history : R.string.deposit);
    }

    @Override
    protected String getContent() {
        return getIntent().getStringExtra("value");
    }
}
