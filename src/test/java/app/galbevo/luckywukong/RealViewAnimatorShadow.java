package app.galbevo.luckywukong;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator, and so TextSwitcher, run its own code under Robolectric, as on a device:
 * Robolectric's ShadowViewAnimator keeps the displayed child apart from the one that
 * ViewSwitcher.getNextView reads, so each setText would go to the same child.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
