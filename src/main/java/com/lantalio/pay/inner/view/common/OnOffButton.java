/*
 * Draws a sliding on/off switch from two cached bitmaps and implements Checkable. The track bitmap
 * is wider than the view, so its horizontal offset x decides which end shows. A shade bitmap masks
 * the track inside an offscreen layer. A tap flips isOn, notifies the listener and starts a slide:
 * each onDraw moves x one step and invalidates again until x reaches the rest offset for the new
 * state. setChecked and refreshCheckedState instead snap straight to a rest offset through
 * isInitValue, and only setChecked notifies the listener.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.pay.R;
import com.lantalio.tools.log.UELog;

/**
 * <ATTR>
 * 
 * checked : false
 * 
 * </ATTR>
 * 
 */
public class OnOffButton extends View implements Checkable {
    
    /**
     * Cache keys under which the decoded bitmaps are stored in DataUtils, so later buttons can
     * reuse them instead of decoding again.
     */
    public static final String KEY_BITMAP_ONOFF = "key_bitmap_onoff";
    public static final String KEY_BITMAP_SHADE = "key_bitmap_shade";
    /**
     * Horizontal draw offset of the track bitmap while sliding; -2 is the rest offset for the on
     * state.
     */
    private int x = -2;
    /**
     * True while a slide is running; onDraw keeps stepping x and invalidating until it clears
     * this.
     */
    private boolean isChanging = false;
    private boolean isOn = false;
    /**
     * When true, onDraw snaps the bitmap to a rest position instead of using x. setChecked and
     * refreshCheckedState set it, and a tap that toggles clears it so the slide animates from x.
     */
    private boolean isInitValue = false;
    /**
     * bmOnoff is the track, wider than the view; bmShade is a mask that trims it to the visible
     * shape.
     */
    private Bitmap bmOnoff, bmShade;
    private Paint pOnoff, pShade;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Set only while setChecked is notifying, so a setChecked call made from inside the listener
     * updates state without notifying again.
     */
    private boolean mBroadcasting;
    private UELog mUelog;
    
    public OnOffButton(Context context) {
        this(context, null);
    }
    
    public OnOffButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnOffButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {

            // Index 0 of this styleable is read as the initial checked value, false when absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_OnOffButton,
		            defStyle, 0);
            boolean b = a.getBoolean(0, false);
            a.recycle();

            // init loads the bitmaps that onMeasure and onDraw depend on; in edit mode neither
            // runs, and the default measure is used with no custom drawing.
            init();
            setChecked(b);
        }
    }

    private void init() {
        if (!isInEditMode()) {
            // Looked up in the shared store first; the drawable is decoded and stored only on a
            // miss.
            bmOnoff = DataUtils.getResource(KEY_BITMAP_ONOFF);
            if (bmOnoff == null) {
                bmOnoff = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pub_pay_onoff_new);
                DataUtils.putResource(KEY_BITMAP_ONOFF, bmOnoff);
            }

            bmShade = DataUtils.getResource(KEY_BITMAP_SHADE);
            if (bmShade == null) {
                bmShade = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pub_pay_onoff_shade);
                DataUtils.putResource(KEY_BITMAP_SHADE, bmShade);
            }

            pOnoff = new Paint();
            pOnoff.setAntiAlias(true);
            pOnoff.setDither(true);

            pShade = new Paint();
            pShade.setAntiAlias(true);
            pShade.setDither(true);
            // DST_IN keeps the pixels already in the layer only where the shade has alpha, so the
            // shade acts as a mask over the track.
            pShade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mUelog = new UELog(getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Only 72% of the track's width is shown, which leaves room for it to slide; the
            // height matches the bitmap.
            setMeasuredDimension((int) (bmOnoff.getWidth() * 0.72f), bmOnoff.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled()) {
            // Toggles on finger-up only, and ignores taps while a slide is still running.
            if (!isChanging && event.getAction() == MotionEvent.ACTION_UP) {
                isInitValue = false;
                isChanging = true;
                isOn = !isOn;
                mUelog.log(UELog.getSecond(), getContext().getClass().getSimpleName(), "isOn_"
                        + isOn, this);
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, isOn);
                }
                invalidate();
            }
            // Consuming every event while enabled keeps this view receiving the gesture through to
            // ACTION_UP.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
    
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            if (this.isEnabled()) {
                pOnoff.setAlpha(255);
                pShade.setAlpha(255);
            } else {
                // Disabled state draws both bitmaps at alpha 204.
                pOnoff.setAlpha((int) (255 * 0.8f));
                pShade.setAlpha((int) (255 * 0.8f));
            }
            canvas.drawARGB(0, 255, 255, 255);
            // The track and mask are composited in their own layer, so DST_IN trims only the track
            // and not what lies under the view.
            int layer = canvas.saveLayer(0, 0, bmOnoff.getWidth(), bmOnoff.getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // Rest offsets: -2 for on, and -(1 + 0.29 × width) for off; for a 100 px track that is
            // -30, so the track's right part shows.
            if (isInitValue) {
                if (isOn) {
                    canvas.drawBitmap(bmOnoff, -2, 0, pOnoff);
                } else {
                    canvas.drawBitmap(bmOnoff, -(1f + bmOnoff.getWidth() * 0.29f), 0, pOnoff);
                }
            } else {
                canvas.drawBitmap(bmOnoff, x, 0, pOnoff);
            }

            if (bmShade != null) {
                canvas.drawBitmap(bmShade, 0, 0, pShade);
            }

            canvas.restoreToCount(layer);

            // For a 100 px track, and taking dip2px(5) as 5, turning off goes -2, -7, -12, -17,
            // -22, -27. Once x is below -24 it steps by one to -30, and then the slide stops.
            // Turning on mirrors this with single steps above -8.
            if (isChanging) {
                if (!isOn && x > -(1f + bmOnoff.getWidth() * 0.29f)) {
                    if (x < -bmOnoff.getWidth() * 0.24f) {
                        x--;
                    } else {
                        x -= BitmapHelper.dip2px(5);
                    }
                } else if (isOn && x < -2) {
                    if (x > -bmOnoff.getWidth() * 0.08f) {
                        x++;
                    } else {
                        x += BitmapHelper.dip2px(5);
                    }
                } else
                    isChanging = false;

                invalidate();
            }
        }
    }

    /**
     * Snaps to the rest offset and notifies the listener. This also runs from the constructor,
     * before any listener can be set.
     */
    public void setChecked(boolean checked) {
        isOn = checked;
        isInitValue = true;

        if (mBroadcasting) {
            return;
        }

        mBroadcasting = true;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isOn);
        }
        mBroadcasting = false;
        invalidate();
    }

    /**
     * 静默 refresh button 的 check 状态。
     * 不会通知监听。
     */
    public void setCheckedSilently(boolean checked) {
        refreshCheckedState(checked);
    }

    public void refreshCheckedState(boolean checked) {
        isOn = checked;
        isInitValue = true;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return isOn;
    }

    @Override
    public void toggle() {
        setChecked(!isOn);
    }

    /**
     * checked is written as one byte and then x as an int; the parcel constructor must read them
     * in that same order.
     */
    public static class SavedState extends BaseSavedState {
        public boolean checked;
        public int x;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            checked = (in.readByte() == 1);
            x = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (checked ? 1 : 0));
            out.writeInt(x);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.checked = isChecked();
        ss.x = x;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through setChecked, so the listener is notified again and the view snaps
        // to the rest offset for the saved state.
        setChecked(ss.checked);
        x = ss.x;
        requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraw so the alpha chosen in onDraw follows the new enabled state.
        invalidate();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(OnOffButton button, boolean isChecked);
    }

}
