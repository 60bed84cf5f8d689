/*
 * Shows a web page whose title and address come from the "name" and "url" extras, with a progress
 * dialog covering the load. The dialog from ToastHelper is shown once before loadUrl, shown again
 * on each page start and dismissed on each page finish, so it also follows navigation inside the
 * WebView.
 */
package app.galbevo.luckywukong.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.helpers.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SpecialPageActivity extends AppCompatActivity {

    /**
     * Shared by the WebViewClient callbacks and onDestroy, and created in onCreate before anything
     * can show or dismiss it.
     */
    private Dialog pd;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wv_special)
    WebView wvSpecial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_page);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pd = ToastHelper.showProgressDialog(this);
        pd.show();

        // The client is installed before loadUrl so that the first page's start and finish events
        // reach it.
        wvSpecial.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
                super.onPageFinished(view, url);
            }
        });
        wvSpecial.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    protected void onDestroy() {
        // The page may still be loading, so its progress dialog closes with the screen.
        pd.dismiss();
        super.onDestroy();
    }
}
