/*
 * Draws an arc-shaped number picker: a bordered band spanning sweepAngle degrees from startAngle,
 * a filled part up to currentSweepAngle, scale numbers along the band and a round indicator
 * showing selectNumber. The constructor reads XML attributes first and then builds the paints from
 * them. onMeasure computes all geometry (centre, radii, rectangles, degrees per step, end points),
 * and drawing and touch handling read those values, so they rely on a measure pass having run.
 * Touch positions are turned into an angle measured from startAngle. Moves update the fill and the
 * number, and lifting the finger snaps to the nearest step and reports the number to
 * OnSelectListener.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fentezo.uilibs.R;

/**
 * 圆弧形的数字选择控件
 */

public class ArcView extends View {

    /***
     * 外圈圆弧颜色
     */
    private int borderColor = Color.GRAY;
    /**
     * 外圈圆弧线的宽度
     */
    private float borderWidth = 10;
    /***
     * 中间填充进度的
     */
    private float fillSize = 100;
    /***
     * 填充的颜色
     */
    private int fillColor = Color.LTGRAY;

    /***
     * 可移动指示器的边框颜色
     */
    private int indicatorColor = Color.GRAY;
    /**
     * 指示器的边框线宽度
     */
    private float indicatorBorderWidth = 10;
    /***
     * 指示器的半径
     */
    private float indicatorRadius = 70;
    /**
     * 指示器文字大小
     */
    private float indicatorTextSize = 50;
    /**
     * 文字颜色
     */
    private int textColor = Color.BLACK;
    /**
     * 文字大小
     */
    private float textSize = 30;
    /**
     * 圆弧开始的数字
     */
    private int startNumber = 1;
    /**
     * 圆弧结束的数字
     */
    private int endNumber = 20;


    /**
     * 数字的间隔
     */
    private int numberInterVal = 1;

    /**
     * The rectangles are allocated once in init and reset in every onMeasure pass.
     */
    private RectF outerRect;//外圈圆弧的矩形画布
    private RectF innerRect;//内圈圆弧的矩形画布

    /**
     * Spans from the inner to the outer border at angle 0 and is fillSize + borderWidth tall. Half
     * of the ellipse it bounds becomes a rounded end cap once the canvas is rotated.
     */
    private RectF connectRect;//两边连接外圆弧和内圆弧的矩形,填充后作为两边的圆角
    private RectF fillRect;//填充的画布矩形


    /**
     * Computed as outerRadius - borderWidth - fillSize, so the band between the two radii is
     * borderWidth + fillSize thick.
     */
    private float innerRadius; // 内圈圆弧的外径
    private float outerRadius; // 外圈圆弧的半径

    private Paint paintRing;//外圈圆的画笔
    private Paint paintIndicator;//中间可移动的圆点画笔
    private Paint paintFill;//中间圆弧填充画笔

    private Paint paintText;//文字绘画画笔

    private Paint paintIndicatorText;//中间显示指示器数字的画笔


    /**
     * Angles follow Canvas rules: 0 points along +x and angles grow clockwise because y points
     * down. The default 150 + 240 ends at 390, which is 30 degrees, so the arc is open at the
     * bottom.
     */
    private int startAngle = 150;//圆弧开始的角度
    private int sweepAngle = 240;//圆弧的全部角度

    /**
     * When true, onMeasure cuts the measured height to just below the arc's end points instead of
     * using a square.
     */
    private boolean clip = false;//是否将高度缩短


    private int centerX;//中心点X坐标
    private int centerY;//中心点Y坐标


    /**
     * Follows the finger during a move, is snapped on release, and is drawn inside the indicator.
     */
    private int selectNumber;//当前所选择的数字

    /**
     * Example: the default range 1 to 20 gives count 19 and 240 / 19 ≈ 12.63 degrees per step.
     * count must be non-zero for the step to be finite.
     */
    private double singDeg;//每个数字对应的角度
    private int count;//数字的间隔数

    /***
     * 是否接受手势事件
     */
    private boolean validEvent = false;


    /**
     * Both points lie on the band's middle radius at the arc's two ends and are used to detect
     * touches on the rounded end caps.
     */
    private float[] startPoint;//起点的坐标
    private float[] endPoint;//终点的坐标


    /**
     * 当前所显示的进度
     */
    private double currentSweepAngle = 0;


    /**
     * Consulted on every touch event in dispatchTouchEvent.
     */
    private OnDispatchListener onDispatchListener;

    public void setOnDispatchListener(OnDispatchListener onDispatchListener) {
        this.onDispatchListener = onDispatchListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private OnSelectListener onSelectListener;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initParams must run first, because init copies the colours and sizes read from the
        // attributes into the paints.
        initParams(context, attrs);
        init();
    }

    private void initParams(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        //外圈圆弧的颜色
        borderColor = typedArray.getColor(R.styleable.ArcView_arc_view_border_color, borderColor);
        //外圈圆弧的线宽
        borderWidth = typedArray.getDimension(R.styleable.ArcView_arc_view_border_width, borderWidth);
        //中间进度填充的宽度
        fillSize = typedArray.getDimension(R.styleable.ArcView_arc_view_fill_size, fillSize);

        fillColor = typedArray.getColor(R.styleable.ArcView_arc_view_fill_color, fillColor);
        //指示器的边框颜色
        indicatorColor = typedArray.getColor(R.styleable.ArcView_arc_view_indicator_border_color, indicatorColor);
        //指示器边框的线宽
        indicatorBorderWidth = typedArray.getDimension(R.styleable.ArcView_arc_view_indicator_border_width, indicatorBorderWidth);
        //指示器的半径
        indicatorRadius = typedArray.getDimension(R.styleable.ArcView_arc_view_indicator_radius, indicatorRadius);
        //指示器显示当前值的字体大小
        indicatorTextSize = typedArray.getDimension(R.styleable.ArcView_arc_view_indicator_text_size, indicatorTextSize);
        //标尺的画笔颜色
        textColor = typedArray.getColor(R.styleable.ArcView_arc_view_text_color, textColor);
        //标尺的文本大小
        textSize = typedArray.getDimension(R.styleable.ArcView_arc_view_text_size, textSize);

        startNumber = typedArray.getInteger(R.styleable.ArcView_arc_view_text_start_number, startNumber);
        endNumber = typedArray.getInteger(R.styleable.ArcView_arc_view_text_end_number, endNumber);
        //设置标尺数字的间隔
        numberInterVal = typedArray.getInteger(R.styleable.ArcView_arc_view_text_number_interval, numberInterVal);
        //设置圆弧的起始角度
        startAngle = typedArray.getInteger(R.styleable.ArcView_arc_view_start_angle, startAngle);
        sweepAngle = typedArray.getInteger(R.styleable.ArcView_arc_view_sweep_angle, sweepAngle);
        //是否裁切
        clip = typedArray.getBoolean(R.styleable.ArcView_arc_view_size_clip, clip);

        // Starting at startNumber matches currentSweepAngle 0, where the fill is empty.
        selectNumber = startNumber;


        typedArray.recycle();
    }

    private void init() {

        outerRect = new RectF();
        innerRect = new RectF();
        connectRect = new RectF();
        fillRect = new RectF();


        //外圈圆弧画笔
        paintRing = new Paint();
        paintRing.setDither(true);
        paintRing.setAntiAlias(true);
        paintRing.setColor(borderColor);
        paintRing.setStrokeWidth(borderWidth);
        paintRing.setStyle(Paint.Style.STROKE);

        //填充颜色
        paintFill = new Paint();
        paintFill.setDither(true);
        paintFill.setAntiAlias(true);
        paintFill.setColor(fillColor);
        // The fill stroke is as wide as the band and has round caps, so the filled arc rounds off
        // at both of its ends.
        paintFill.setStrokeWidth(fillSize);
        paintFill.setStrokeCap(Paint.Cap.ROUND);
        paintFill.setStyle(Paint.Style.STROKE);

        //可移动指示器的画笔
        paintIndicator = new Paint();
        paintIndicator.setDither(true);
        paintIndicator.setTextSize(indicatorTextSize);
        paintIndicator.setAntiAlias(true);
        paintIndicator.setStrokeWidth(indicatorBorderWidth);
        // This style and colour are overwritten in drawIndicator, which reuses the paint for both
        // a white fill and a coloured border.
        paintIndicator.setStyle(Paint.Style.FILL);
        paintIndicator.setColor(Color.WHITE);

        //指示器数字的画笔
        paintIndicatorText = new Paint();
        paintIndicatorText.setDither(true);
        paintIndicatorText.setAntiAlias(true);
        paintIndicatorText.setTextSize(indicatorTextSize);

        //数字的画笔
        paintText = new Paint();
        paintText.setDither(true);
        paintText.setAntiAlias(true);
        paintText.setColor(textColor);
        paintText.setTextSize(textSize);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is the smaller of the two offered sizes; an unspecified height falls back to
        // the width. The height may then be clipped below.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widthSize : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);

        //中心点
        centerX = size / 2;
        centerY = size / 2;

        // Only the top padding is used, and it is counted twice. Example: size 600 with paddingTop
        // 10 gives centre 300 and outerRadius 280, so with the default border 10 and fill 100,
        // innerRadius is 170.
        outerRadius = centerY - getPaddingTop() * 2;

        innerRadius = outerRadius - borderWidth - fillSize;//内圆的半径

        //外圈矩形
        outerRect.set(centerX - outerRadius + borderWidth / 2,
                centerY - outerRadius + borderWidth / 2,
                centerX + outerRadius - borderWidth / 2,
                centerY + outerRadius - borderWidth / 2);


        // Both arc rectangles are inset by half the border width, because a stroke straddles its
        // path. The outer border therefore stays inside outerRadius.
        innerRect.set(centerX - innerRadius + borderWidth / 2,
                centerY - innerRadius + borderWidth / 2,
                centerX + innerRadius - borderWidth / 2,
                centerY + innerRadius - borderWidth / 2);

        //连接外圆和内圆的矩形

        connectRect.set(centerX + innerRadius - borderWidth / 2,
                centerY - fillSize / 2 - borderWidth / 2,
                centerX + outerRadius - borderWidth / 2,
                centerY + fillSize / 2 + borderWidth / 2);

        // The fill path sits at radius outerRadius - borderWidth - fillSize / 2, which equals
        // innerRadius + fillSize / 2, the middle of the band. With the numbers above this is 280 -
        // 10 - 50 = 220, the same radius that getCenterPoint and the text use.
        fillRect.set(
                outerRect.left + fillSize / 2 + borderWidth / 2,
                outerRect.top + fillSize / 2 + borderWidth / 2,
                outerRect.right - fillSize / 2 - borderWidth / 2,
                outerRect.bottom - fillSize / 2 - borderWidth / 2
        );

        //计算每个数字对应的度数
        count = endNumber - startNumber;
        // Recomputed on every measure, so it always matches the current range and sweep.
        singDeg = 1.f * sweepAngle / count;


        //计算起点和终点的坐标
        startPoint = getCenterPoint(startAngle);

        endPoint = getCenterPoint(startAngle + sweepAngle);


        if (clip) {
            // Continuing the example, the end angle 390 puts endPoint y at 300 + 220 × sin 30° =
            // 410, so the clipped height is 410 + 100 = 510.
            setMeasuredDimension(size, (int) (endPoint[1] + fillSize));
        } else {
            setMeasuredDimension(size, size);

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The order sets the layering: the border first, then the fill, then the numbers on top,
        // and the indicator last so it covers the number beneath it.
        drawArcBorder(canvas);
        drawArcFill(canvas);

        drawText(canvas);

        drawIndicator(canvas);


    }

    private void drawText(Canvas canvas) {

        // This is the band's middle radius straight above the centre. Each label is drawn there on
        // a rotated canvas.
        float y = centerY - innerRadius - fillSize / 2.f;
        float textX;
        Paint.FontMetricsInt fontMetricsInt = paintText.getFontMetricsInt();
        // Shifts the baseline by half the font height so the text is centred vertically on the
        // band's middle. The arithmetic is integer, from FontMetricsInt.
        y += ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom);


        canvas.save();

        // The label point sits at -90 degrees, so rotating by startAngle + 90 moves it to
        // startAngle. Each loop step then rotates one more singDeg, which keeps every label
        // upright relative to its radius.
        canvas.rotate(startAngle + 90, centerX, centerY);//以圆心为轴旋转角度

        //绘制起点
        String text = startNumber + "";
        textX = paintText.measureText(text);
        canvas.drawText(text, centerX - textX / 2, y, paintText);
        //绘制中间的刻度
        for (int i = 1; i <= count; i++) {
            canvas.rotate((float) singDeg, centerX, centerY);

            // The start number is always drawn, and then only every numberInterVal-th step, which
            // must be non-zero. Example: range 1 to 20 with interval 5 labels 1, 6, 11 and 16.
            if (i % numberInterVal == 0) {
                text = (startNumber + i) + "";
                textX = paintText.measureText(text);

                canvas.drawText(text, centerX - textX / 2, y, paintText);
            }

        }

        canvas.restore();


    }

    /***
     * 绘制可移动的指示器
     */
    private void drawIndicator(Canvas canvas) {
        canvas.save();

        float left = centerX;
        float top = centerY;

        float y = centerY - innerRadius - fillSize / 2.f;


        // Uses the same rotation as the labels plus currentSweepAngle, which places the indicator
        // at the end of the fill.
        canvas.rotate(startAngle + 90 + (float) currentSweepAngle, left, top);

        paintIndicator.setStyle(Paint.Style.FILL);
        paintIndicator.setColor(Color.WHITE);

        canvas.drawCircle(left, y, indicatorRadius, paintIndicator);

        paintIndicator.setStyle(Paint.Style.STROKE);//边框
        paintIndicator.setColor(indicatorColor);

        // Drawn a second time as a stroke in indicatorColor, giving a bordered white circle.
        canvas.drawCircle(left, y, indicatorRadius, paintIndicator);


        //指示器上的文本
        Paint.FontMetricsInt fontMetricsInt = paintIndicatorText.getFontMetricsInt();
        y = y + ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom);

        String text = selectNumber + "";
        float textX = paintIndicatorText.measureText(text);
        canvas.drawText(text, left - textX / 2, y, paintIndicatorText);


        canvas.restore();
    }

    /**
     * 绘制填充的条形
     */
    private void drawArcFill(Canvas canvas) {
        canvas.drawArc(fillRect, startAngle, (float) currentSweepAngle, false, paintFill);
    }


    /***
     * 绘制外圈圆弧
     * @param canvas 画布
     */
    private void drawArcBorder(Canvas canvas) {
        //绘制外圈圆弧
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, paintRing);
        //绘制内圈圆弧
        canvas.drawArc(innerRect, startAngle, sweepAngle, false, paintRing);

        canvas.save();

        //绘制连接内圈和外圈的圆弧，形成圆角
        //先顺时针旋转一次
        canvas.rotate(startAngle, centerX, centerY);

        // After the rotation to startAngle, the sweep of -180 draws the half ellipse on the side
        // before the arc begins, closing the start of the band.
        canvas.drawArc(connectRect, 0, -180, false, paintRing);

        canvas.rotate(sweepAngle, centerX, centerY);

        // At the end angle the band lies behind, so the sweep of +180 draws the cap on the far
        // side.
        canvas.drawArc(connectRect, 0, 180, false, paintRing);

        canvas.restore();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (onDispatchListener != null) {
            // While doIntercept returns true, the view returns false here and none of the event
            // reaches onTouchEvent.
            if (onDispatchListener.doIntercept()) {
                return false;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //判断单击中心圆的直径外的位置触摸有效
        double degrees, distance;
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Squared distances are compared to avoid a square root. Here min holds the outer
                // radius squared and max holds the inner radius squared.
                distance = Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2);
                double min = Math.pow(outerRadius, 2);
                double max = Math.pow(innerRadius, 2);
                if (distance > max && distance < min) {
                    degrees = getDegrees(x, y);
                    Log.d("arcview", "角度" + degrees);
                    degrees = getDegreesInValidRing(degrees);
                    // getDegreesInValidRing returns -1 outside the arc. A touch at exactly
                    // startAngle gives 0 and also falls through to the end-cap test.
                    if (degrees > 0) {
                        // The cast truncates the angle to whole degrees.
                        currentSweepAngle = (int) degrees;
                        validEvent = true;
                        Log.d("arcview", "角度有效" + degrees);
                        postInvalidate();
                    } else {
                        //是否点击到start
                        double min2 = Math.pow(fillSize / 2.f, 2);
                        // The caps count as hits within half the band thickness of an end point. A
                        // hit on the start cap sets the angle to 0, and a hit on the end cap sets
                        // it to the full sweep.
                        double startD = Math.pow(x - startPoint[0], 2) + Math.pow(y - startPoint[1], 2);
                        double endD = Math.pow(x - endPoint[0], 2) + Math.pow(y - endPoint[1], 2);
                        if (startD < min2) {
                            currentSweepAngle = 0;
                            validEvent = true;
                            postInvalidate();
                            break;
                        } else if (endD < min2) {
                            currentSweepAngle = sweepAngle;
                            validEvent = true;
                            postInvalidate();
                            break;
                        }
                        validEvent = false;
                        Log.d("arcview", "角度无效" + degrees);
                    }
                } else {
                    validEvent = false;
                }


                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!validEvent) return true;
                // Snaps to the nearest step. Example: with singDeg 12.63 and angle 100, 100 /
                // 12.63 ≈ 7.92 rounds to 8, the angle becomes (int) 101.05 = 101, and the number
                // becomes 1 + 8 = 9.
                int interval = (int) Math.round(currentSweepAngle / singDeg);
                currentSweepAngle = (int) (singDeg * interval);
                selectNumber = startNumber + interval;
                postInvalidate();

                if (onSelectListener != null) {
                    // The listener receives the selected number as a decimal string.
                    onSelectListener.onSelect((selectNumber + ""));
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!validEvent) return true;
                degrees = getDegrees(x, y);
                degrees = getDegreesInValidRing(degrees);
                // Positions outside the arc are ignored, so the fill stays where it was. During a
                // move the number is rounded to a step but the angle is not.
                if (degrees > 0) {
                    currentSweepAngle = (int) degrees;
                    selectNumber = startNumber + (int) Math.round(currentSweepAngle / singDeg);
                    postInvalidate();

                }
                break;
            }
        }

        // The method returns true for every action, so the view keeps receiving the rest of the
        // gesture even when the down was not on the band.
        return true;

    }

    /**
     * 获取圆弧上指定角度处的坐标
     */

    private float[] getCenterPoint(int degrees) {
        float[] point = new float[2];
        // This is the middle of the band, so the points match the centres of the fill's round
        // caps.
        double radius = innerRadius + fillSize / 2.f;

        point[0] = centerX + (float) (radius * Math.cos(Math.toRadians(degrees)));
        point[1] = centerY + (float) (radius * Math.sin(Math.toRadians(degrees)));

        return point;
    }

    //去除非有效的角度
    private double getDegreesInValidRing(double degrees) {
        // There are two cases: an arc that stays below 360 degrees and one that wraps past 0. In
        // the non-wrapping case, an angle below startAngle gives a negative offset, which callers
        // treat as outside.
        if ((startAngle + sweepAngle) <= 360) {
            if (degrees < (startAngle + sweepAngle)) {
                degrees = degrees - startAngle;
            } else {
                return -1;
            }
        } else {
            // Example with the default 150 + 240 arc: 200 degrees gives 50, 20 degrees gives 20 +
            // 360 - 150 = 230, and 90 degrees (straight down) gives -1.
            if (degrees > startAngle && degrees < 360) {
                degrees = degrees - startAngle;

            } else if (degrees > 0 && degrees < ((startAngle + sweepAngle) % 360)) {
                degrees = degrees + 360 - startAngle;
            } else {
                return -1;
            }
        }

        return degrees;

    }

    /**
     * 获取滑动的角度
     */
    private double getDegrees(float x, float y) {
        // Because screen y grows downward, atan2 yields angles from -180 to 180 measured clockwise
        // from +x. Non-positive values are shifted up, so 0 becomes 360 and the result lies in (0,
        // 360].
        double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        if (degrees > 0) {
            return degrees;
        } else {
            return 360 + degrees;
        }
    }

    /****
     * 设置选中的数字
     */
    public void setSelectNumber(int selectNumber) {
        int interval = selectNumber - startNumber;
        // The step angle is taken from the current range, so this works before the first measure
        // pass. The angle is truncated to whole degrees.
        currentSweepAngle = (int) (1.f * sweepAngle / (endNumber - startNumber) * interval);

        this.selectNumber = selectNumber;
        postInvalidate();
    }

    public int getSelectNumber() {
        return selectNumber;
    }

    /**
     * 设置选择的数字的范围
     */
    public void setNumberRange(int min, int max) {
        setNumberRange(min, max, 1);

    }

    public void setNumberRange(int min, int max, int numberInterVal) {
        this.startNumber = min;
        this.endNumber = max;
        this.numberInterVal = numberInterVal;
        // The step angle is updated here so that labels and snapping follow the new range.
        // Geometry waits for the next measure pass.
        count = endNumber - startNumber;
        singDeg = 1.f * sweepAngle / count;
        postInvalidate();
    }

    /**
     * 获取滑动范围的最小数
     */
    public int getMinNumber() {
        return startNumber;
    }

    /**
     * 获取滑动范围的最大数
     */
    public int getMaxNumber() {
        return endNumber;
    }

    /***
     * 设置数字的间隔值
     */
    public void setNumberInterval(int numberInterVal) {
        // This only changes which step labels are drawn.
        this.numberInterVal = numberInterVal;
        postInvalidate();
    }


    //事件分发监听
    public interface OnDispatchListener {

        /**
         * Returning true makes the view refuse touch events for as long as it stays true.
         */
        boolean doIntercept();
    }

    public interface OnSelectListener {
        void onSelect(String value);
    }


}
