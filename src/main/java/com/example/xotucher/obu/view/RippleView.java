/*
 * Draws rings that grow outward from the view's center. On each drawing pass, every ring's radius
 * grows by the speed. A ring is dropped once it passes half the width, and a new one starts when
 * the newest has spread beyond the spacing. The constructor reads color, speed, spacing, fill and
 * fading from attributes, and setup turns them into a Paint and a list that starts with one ring.
 * onMeasure stores the width and height that the drawing code uses for the center, the removal
 * limit and the fade.
 */
package com.example.xotucher.obu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {
    private boolean fading;
    /**
     * Read in dp from the attributes, then replaced by its pixel value in setup; it is the
     * distance the newest ring must travel before another one starts.
     */
    private int spacing;
    private boolean filled;
    private int color;
    private List<RippleCircle> circles;
    private Paint paint;
    /**
     * Pixels added to each live ring's radius on every drawn frame.
     */
    private int speed;//速度
    private Context context;

    /**
     * Set only in onMeasure; half of it is both the center x and the radius at which a ring is
     * removed.
     */
    private float width;//测量的宽度
    private float height;//测量的高度

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        this.color = a.getColor(R.styleable.mRippleView_rippleColor, Color.BLUE);
        this.speed = a.getInt(R.styleable.mRippleView_rippleSpeed, 1);
        this.spacing = a.getInt(R.styleable.mRippleView_rippleSpacing, 10);
        this.filled = a.getBoolean(R.styleable.mRippleView_rippleFilled, false);
        this.fading = a.getBoolean(R.styleable.mRippleView_rippleFading, false);
        a.recycle();
        setup();
    }

    private void setup() {
        context = getContext();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DisplayUtil.dpToPx(context, 1));//设置画笔的粗细
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);//设置画笔的类型  空心/实心
        paint.setStrokeCap(Paint.Cap.ROUND);//设置画笔结尾处的样式
        paint.setAntiAlias(true);//设置抗锯齿

        circles = new ArrayList<>();
        RippleCircle circle = new RippleCircle(0, 255);
        circles.add(circle);

        // Converted once here, so every later comparison against a ring radius is in pixels.
        spacing = DisplayUtil.dpToPx(context, spacing);

        setBackgroundColor(Color.TRANSPARENT);
    }

    private void drawCircles(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < circles.size(); i++) {
            RippleCircle circle = circles.get(i);
            paint.setAlpha(circle.alpha);
            canvas.drawCircle(width / 2, height / 2, circle.radius - paint.getStrokeWidth(), paint);
            if (circle.radius > width / 2) {
                // Post-decrementing i after the removal keeps the loop from skipping the ring that
                // slides into this index.
                circles.remove(i--);
            } else {
                if (fading) {
                    // Alpha falls linearly from 255 at the center to 0 at half the width; for
                    // example, width 200 and radius 50 give 255 - 50 * 2.55 = 127.5, truncated to
                    // 127.
                    circle.alpha = (int) (255.0 - circle.radius * (255.0 / (width / 2.0)));
                }
                circle.radius += speed;
            }
        }
        // 最后一个波纹扩散超过间距后再添加新的波纹
        if (circles.size() < width / (spacing * 2)) {
            // The ring count is capped at width / (spacing * 2), so a 300 px view with 30 px
            // spacing holds at most 5 rings; an empty list starts a new ring at once.
            if (circles.isEmpty() || circles.get(circles.size() - 1).radius > spacing) {
                circles.add(new RippleCircle(0, 255));
            }
        }
        // Requesting another draw from within onDraw keeps the animation going frame after frame.
        invalidate();
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircles(canvas);
    }

    //测量一个在屏幕上显示的空间控件
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//测量模式
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//测量尺寸

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY uses the given size; AT_MOST and UNSPECIFIED both fall back to 120 dp without
        // consulting the spec's size.
        if (widthMode == MeasureSpec.EXACTLY) {//精确模式
            width = widthSize;
        } else {
            //指该控件的尺寸为DP转PX后的尺寸
            width = DisplayUtil.dpToPx(context, 120);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = DisplayUtil.dpToPx(context, 120);
        }

        this.setMeasuredDimension((int) width, (int) height);

    }

    /**
     * State of one ring: its radius in pixels grows each frame, and its alpha (0 to 255) changes
     * only when fading is on.
     */
    class RippleCircle {
        int radius;
        int alpha;

        RippleCircle(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }



}
