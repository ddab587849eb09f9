/*
 * Draws a circular direction pad as four 90-degree sectors around a center circle and reports
 * which region was tapped. onDraw and positionAt use the same geometry: the view center, a radius
 * of half the smaller side, and a center radius of 0.4 of that. Because of this, the drawn regions
 * and the hit regions match. onTouchEvent maps each touch to a region and stores it in pressed so
 * onDraw highlights it while held. A click is reported only when the finger lifts in the region
 * where it went down.
 */
package com.fentezo.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 遥控器方向盘：圆形分为上、右、下、左四个扇形区和中间的确定键，点击时回调所在区域。
 */
public class FanView extends View {

    public enum Position {
        TOP, RIGHT, BOTTOM, LEFT, CENTER
    }

    public interface OnPositionClickListener {
        void onPositionClick(Position position);
    }

    /**
     * 中心圆半径与外圆半径之比
     */
    private static final float CENTER_RATIO = 0.4f;

    private final Paint fanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The region under the current press, or null. onDraw fills this region with the darker paint.
     */
    private Position pressed;
    private OnPositionClickListener listener;

    public FanView(Context context) {
        this(context, null);
    }

    public FanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fanPaint.setColor(Color.parseColor("#F2F2F2"));
        pressedPaint.setColor(Color.parseColor("#D9D9D9"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
    }

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing in a square of side 2r keeps the pad round in a non-square view. For example, a
        // 300x200 view gives r = 100 centered at (150, 100).
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // 扇形从右侧开始顺时针：右、下、左、上，各 90 度
        Position[] order = {Position.RIGHT, Position.BOTTOM, Position.LEFT, Position.TOP};
        for (int i = 0; i < order.length; i++) {
            // Canvas angles run clockwise from the right, so i = 0 spans -45 to 45 (RIGHT) and i =
            // 1 spans 45 to 135 (BOTTOM). These are the same ranges positionAt tests.
            float start = -45 + i * 90;
            // Each sector is filled and then outlined with the white stroke, which draws the
            // dividing lines between sectors.
            canvas.drawArc(oval, start, 90, true, order[i] == pressed ? pressedPaint : fanPaint);
            canvas.drawArc(oval, start, 90, true, linePaint);
        }
        float cr = r * CENTER_RATIO;
        // The center circle is drawn after the sectors so it covers their inner parts.
        canvas.drawCircle(cx, cy, cr, pressed == Position.CENTER ? pressedPaint : fanPaint);
        canvas.drawCircle(cx, cy, cr, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Position position = positionAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the circle means the view does not take this
                // gesture, so the rest of it is not delivered here.
                if (position == null) return false;
                pressed = position;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // pressed is cleared and redrawn before the listener runs. The click fires only
                // when up lands in the same region as down, so sliding from TOP to LEFT reports
                // nothing.
                Position down = pressed;
                pressed = null;
                invalidate();
                if (down != null && down == position) {
                    performClick();
                    if (listener != null) listener.onPositionClick(position);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only removes the highlight; no click is reported.
                pressed = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * @return 坐标所在区域，圆外为 null
     */
    Position positionAt(float x, float y) {
        // Distance is measured from the view center against half the smaller side, so a point
        // exactly on the outer edge still counts as inside.
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        double dist = Math.hypot(dx, dy);
        if (dist > r) return null;
        if (dist <= r * CENTER_RATIO) return Position.CENTER;
        // 屏幕坐标 y 向下，角度 0 为右侧，顺时针增加
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle >= -45 && angle < 45) return Position.RIGHT;
        if (angle >= 45 && angle < 135) return Position.BOTTOM;
        if (angle >= -135 && angle < -45) return Position.TOP;
        // LEFT takes the remaining angles, from 135 to 180 and from -180 up to -135.
        return Position.LEFT;
    }
}
