/*
 * On/off switch drawn from three bitmaps scaled to 0.7: leftBitmap as the background when on,
 * rightBitmap otherwise, and a slider. onTouch tracks the finger's x. On release or cancel, the
 * switch turns on when x is at or past half of leftBitmap's width, calls the listener only if the
 * state changed, then redraws. onDraw picks the background and slider x from isDragging, isOn and
 * pendingToggle, then clamps x to lie between 0 and the leftBitmap width minus the slider width.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;

public class SlipButton extends View implements View.OnTouchListener {

    /**
     * 开关状态
     */
    private boolean isOn = false;
    /**
     * 左边位图
     */
    private Bitmap leftBitmap;
    /**
     * 右边位图
     */
    private Bitmap rightBitmap;
    /**
     * 滑动的位图
     */
    private Bitmap slipBitmap;
    /**
     * 打开和关闭时滑块所在的矩形
     */
    private Rect onRect, offRect;
    /**
     * 用来处理滑动
     */
    private boolean isDragging = false;
    /**
     * 按下时的位置
     */
    private float downX;
    /**
     * 当前的位置
     */
    private float currentX;
    /**
     * 设定状态。不直接产生动画
     */
    private boolean pendingToggle;
    /**
     * 事件监听
     */
    private OnToggleListener listener;
    /**
     * 是否设置了监听
     */
    private boolean hasListener = false;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Both rectangles are as wide as the slider: offRect starts at 0 and onRect ends at
     * rightBitmap's right edge. With a 100 px rightBitmap and a 40 px slider, for example,
     * onRect.left is 60, the slider's on position.
     */
    private void init() {
        // 加载图片资源
        leftBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.split_left_1);
        leftBitmap = AppUtils.scaleBitmap(leftBitmap, 0.7f);
        rightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.split_right_1);
        rightBitmap = AppUtils.scaleBitmap(rightBitmap, 0.7f);
        slipBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.split_1);
        slipBitmap = AppUtils.scaleBitmap(slipBitmap, 0.7f);

        // 初始化左右矩形
        offRect = new Rect(0, 0, slipBitmap.getWidth(), slipBitmap.getHeight());
        onRect = new Rect(rightBitmap.getWidth() - slipBitmap.getWidth(), 0,
                rightBitmap.getWidth(), slipBitmap.getHeight());

        //设置监听
        setOnTouchListener(this);
    }


    /**
     * 设置切换监听
     *
     * @param listener
     */
    public void setOnToggleListener(com.dalretra.tykk.ui.OnToggleListener listener) {
        // hasListener becomes true on any call; onTouch then calls the listener only when a
        // gesture changes isOn.
        hasListener = true;
        this.listener = listener;
    }

    /**
     * 设置打开还是关闭状态
     *
     * @param toggle
     */
    public void setChecked(boolean toggle) {
        // Sets isOn without redrawing. When the value is true, pendingToggle also makes the next
        // onDraw place the slider at onRect.left over leftBitmap, after which it clears itself.
        pendingToggle = toggle;
        isOn = toggle;
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        // x is worked out in stages, each of which may overwrite the last: the background choice,
        // the drag or rest position, the pendingToggle override, then clamping.
        float x;
        if (!(currentX < (leftBitmap.getWidth() / 2)) && pendingToggle) {
            // 已设定为开且位于右半边时画左边位图
            x = leftBitmap.getWidth() - slipBitmap.getWidth() / 2;
            canvas.drawBitmap(leftBitmap, matrix, paint);
        } else {
            x = currentX - slipBitmap.getWidth() / 2;
            canvas.drawBitmap(rightBitmap, matrix, paint);
        }
        // 正在拖动时
        if (isDragging) {
            // While dragging, x is the finger minus half the slider width; past leftBitmap's width
            // it pins to that width minus half the slider, and below 0 it becomes 0.
            if (currentX >= leftBitmap.getWidth()) {
                x = leftBitmap.getWidth() - slipBitmap.getWidth() / 2;
            } else if (currentX < 0) {
                x = 0;
            } else {
                x = currentX - slipBitmap.getWidth() / 2;
            }
        } else {
            if (isOn) {
                // 打开状态：滑块放在右边
                x = onRect.left;
                canvas.drawBitmap(leftBitmap, matrix, paint);
            } else {
                x = offRect.left;
            }
        }
        if (pendingToggle) {// 设置开关状态
            canvas.drawBitmap(leftBitmap, matrix, paint);
            x = onRect.left;
            pendingToggle = !pendingToggle;
        }

        // For example, with width 100 and slider 40, a finger at 90 gives x 70, which is clamped
        // to 60.
        if (x < 0) {
            x = 0;
        } else if (x > leftBitmap.getWidth() - slipBitmap.getWidth()) {
            x = leftBitmap.getWidth() - slipBitmap.getWidth();
        }

        // 画出滑动块
        canvas.drawBitmap(slipBitmap, x, 0, paint);
    }

    /**
     * A press beyond leftBitmap's width or height returns false without redrawing; every other
     * action redraws and returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean effect = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断motiveEvent是否在图片的范围内
                if (event.getX() > leftBitmap.getWidth() || event.getY() > leftBitmap.getHeight()) {
                    return effect;
                }
                // 开始拖动
                isDragging = true;
                // 获取当前的位置，
                downX = event.getX();

                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();

                break;
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                boolean lastToggle = isOn;

                // The release is decided from the event's x against half of leftBitmap's width:
                // with width 100, for example, x 50 turns the switch on and x 49 turns it off.
                if (event.getX() >= (leftBitmap.getWidth() / 2)) {
                    currentX = leftBitmap.getWidth() - slipBitmap.getWidth() / 2;
                    isOn = true;
                } else {
                    currentX = currentX - slipBitmap.getWidth() / 2;
                    isOn = false;
                }

                if (hasListener && (lastToggle != isOn)) {
                    listener.onToggle(isOn);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                boolean lastToggle = isOn;

                // Cancel applies the same half-width rule to the last recorded currentX instead of
                // the event's x.
                if (currentX >= (leftBitmap.getWidth() / 2)) {
                    currentX = leftBitmap.getWidth() - slipBitmap.getWidth() / 2;
                    isOn = true;
                } else {
                    currentX = currentX - slipBitmap.getWidth() / 2;
                    isOn = false;
                }

                if (hasListener && (lastToggle != isOn)) {
                    listener.onToggle(isOn);
                }
                break;
            }
            default:
                break;
        }

        invalidate();
        effect = true;
        return effect;
    }
}
