// Stand-in for the BadgeView library (q.rorbin.badgeview), not on Maven Central: only the members this project calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * A red count bubble drawn over the top-right corner of its target. It lives in the overlay of
 * the target's parent, so the target's layout is left untouched, and it follows the target's
 * position and visibility before every frame.
 */
public class QBadgeView extends View implements Badge {
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private View target;
    private ViewGroup host;
    /**
     * Nothing in this stub ever sets number, so it stays 0, follow() keeps the badge invisible and
     * onDraw draws nothing; the library sets the count through setBadgeNumber.
     */
    private int number;

    private final ViewTreeObserver.OnPreDrawListener follower = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            follow();
            return true;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        bubblePaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(11));
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? sp(size) : size);
        follow();
        invalidate();
        return this;
    }

    /**
     * This stub adds the badge to the parent's overlay and leaves the view tree as it is, unlike
     * the library, which takes the target out of its parent and puts it back inside a new
     * container together with the badge.
     */
    @Override
    public Badge bindTarget(View target) {
        if (this.target != null) {
            this.target.getViewTreeObserver().removeOnPreDrawListener(follower);
        }
        if (host != null) {
            host.getOverlay().remove(this);
            host = null;
        }
        this.target = target;
        if (target != null) {
            target.getViewTreeObserver().addOnPreDrawListener(follower);
            follow();
        }
        return this;
    }

    /** Joins the target parent's overlay if needed and matches the target's corner and visibility. */
    private void follow() {
        if (target == null) {
            return;
        }
        if (host == null && target.getParent() instanceof ViewGroup) {
            host = (ViewGroup) target.getParent();
            host.getOverlay().add(this);
        }
        if (host == null) {
            return;
        }
        String text = label();
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int h = Math.max((int) Math.ceil(sp(16)), (int) Math.ceil(fm.descent - fm.ascent + sp(4)));
        int w = Math.max(h, (int) Math.ceil(textWidth + h * 0.6f));
        int right = (int) (target.getX() + target.getWidth());
        int top = (int) target.getY();
        if (getLeft() != right - w || getTop() != top || getWidth() != w || getHeight() != h) {
            layout(right - w, top, right, top + h);
        }
        int visibility = number > 0 && target.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }

    private String label() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) {
            return;
        }
        bubble.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bubble, radius, radius, bubblePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(label(), getWidth() / 2f, baseline, textPaint);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
