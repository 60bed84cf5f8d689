/*
 * The 4D results tab, whose plain view shows its name.
 */
package app.galbevo.luckywukong.fragments;

import app.galbevo.luckywukong.R;

public class Result4DMainFragment extends TabFragment {

    public Result4DMainFragment() {
        super(R.string.tab_4d);
    }
}
