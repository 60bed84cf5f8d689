/*
 * Makes a view in the given activity open CustomerSupportActivity when tapped.
 */
package app.galbevo.luckywukong.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.galbevo.luckywukong.activities.CustomerSupportActivity;

public class FloatingActionButtonHelper {

    /**
     * Makes the floating button with this id open customer support.
     */
    public static void setUpFAB(final Activity activity, int id) {
        // findViewById returns null if the id is not in the activity's current layout. This must
        // run after setContentView, or it throws a NullPointerException.
        activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, CustomerSupportActivity.class));
            }
        });
    }
}
