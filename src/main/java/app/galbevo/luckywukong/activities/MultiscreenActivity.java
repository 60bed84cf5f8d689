/*
 * Shows a page of text under a toolbar with a back arrow. onCreate fills the title from
 * getScreenTitle and the body from getContent. Subclasses override those two hooks to show their
 * own title and text while keeping this layout and navigation.
 */
package app.galbevo.luckywukong.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.galbevo.luckywukong.R;

/**
 * A page of text under a toolbar. The toolbar shows the "title" extra, and the body the text for
 * the "mode" extra: aboutus, terms, responsible or cert.
 */
public class MultiscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiscreen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before;
        // reversing that order would throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());
        // The navigation arrow acts like the back key, so by default the screen just finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tv_content)).setText(getContent());
    }

    /**
     * Null when no "title" extra was passed, which leaves the toolbar without a title.
     */
    protected String getScreenTitle() {
        return getIntent().getStringExtra("title");
    }

    /**
     * Empty for a mode that has no text.
     */
    protected String getContent() {
        // String.valueOf turns a missing "mode" extra into the text "null". That matches no case
        // and falls to the default "", where a switch on a null string would throw a
        // NullPointerException.
        switch (String.valueOf(getIntent().getStringExtra("mode"))) {
            case "aboutus":
                return getResources().getString(R.string.text_aboutus);
            case "terms":
                return getResources().getString(R.string.text_terms);
            case "responsible":
                return getResources().getString(R.string.text_responsible);
            case "cert":
                return getResources().getString(R.string.text_cert);
            default:
                return "";
        }
    }
}
