/*
 * The news tab, whose plain view shows its tab_news name.
 */
package app.galbevo.luckywukong.fragments;

import app.galbevo.luckywukong.R;

public class NewsFragment extends TabFragment {

    public NewsFragment() {
        super(R.string.tab_news);
    }
}
