// Stand-in for the BadgeView library (q.rorbin.badgeview), not on Maven Central: only the members this project calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Shows the badge at the top-right corner of target. */
    Badge bindTarget(View target);
}
