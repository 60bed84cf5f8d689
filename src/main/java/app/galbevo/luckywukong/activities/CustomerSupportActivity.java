package app.galbevo.luckywukong.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.constant.Constant;

/**
 * The server's customer support page, shown the way SpecialPageActivity shows a page.
 */
public class CustomerSupportActivity extends SpecialPageActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras that SpecialPageActivity reads for its title and page.
        getIntent().putExtra("name", getResources().getString(R.string.customer_support));
        getIntent().putExtra("url", Constant.BASE_URL + "page/support");
        super.onCreate(savedInstanceState);
    }
}
