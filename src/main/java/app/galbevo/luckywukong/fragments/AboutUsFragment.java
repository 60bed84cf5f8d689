/*
 * The about-us tab, whose plain view shows the about_us_2 string.
 */
package app.galbevo.luckywukong.fragments;

import app.galbevo.luckywukong.R;

public class AboutUsFragment extends TabFragment {

    public AboutUsFragment() {
        super(R.string.about_us_2);
    }
}
