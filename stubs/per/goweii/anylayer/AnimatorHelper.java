// Stand-in for the AnyLayer library (per.goweii.anylayer), not on Maven Central: only the members this project calls.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper {

    private AnimatorHelper() {
    }

    /** Slides the target up from below its own bottom edge into place. */
    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, slideDistance(target), 0f);
    }

    /** Slides the target down out of sight. */
    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, slideDistance(target));
    }

    private static float slideDistance(View target) {
        int h = target.getHeight();
        if (h <= 0) {
            h = target.getMeasuredHeight();
        }
        if (h <= 0) {
            h = target.getResources().getDisplayMetrics().heightPixels;
        }
        return h;
    }
}
