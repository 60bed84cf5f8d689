package app.galbevo.luckywukong.activities;

import app.galbevo.luckywukong.R;

/**
 * Withdrawal for a game account: the deposit screen under the withdrawal titles.
 */
public class NewWithdrawActivity extends NewDepositActivity {

    @Override
    protected String getScreenTitle() {
        return getResources().getString(getIntent().getBooleanExtra("history", false)
                ? R.string.withdrawal_history : R.string.withdrawal);
    }
}
