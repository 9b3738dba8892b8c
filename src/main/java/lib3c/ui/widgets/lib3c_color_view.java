package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.ColorPickerDialog;
import app.ColorSelectionHandler;

/**
 * A view widget to render colors on screen.
 */
public class lib3c_color_view extends View {
    public int centerX;
    public int centerY;
    public int radius = 30;
    
    public ColorPickerDialog.OnColorSelectedListener colorSelectedListener;
    public ColorPickerDialog.ColorCallback colorChangeListener;

    /** The gradient colors. */
    public final int[] gradientColors = { 
        Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED 
    };
    
    /** The ring paint. */
    public Paint ringPaint;
    
    /** The color paint. */
    public Paint colorPaint;
    
    /** The ring bounds. */
    public RectF ringBounds;
    
    /** Whether the current touch started in the center circle. */
    public boolean tracking;
    
    /** Whether the touch is still inside the center circle. */
    public boolean inside;
    
    /**
     * Instantiates a new color view.
     *
     * @param context
     *            the context
     */
    public lib3c_color_view(Context context) {
        this(context, null);
    }
    
    /**
     * Instantiates a new color view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attributes
     */
    public lib3c_color_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Sweep gradient is centred at the origin to match the canvas translate in onDraw, so hue
        // follows the angle around the centre. The first and last colors are equal, so the hue is
        // continuous where the sweep wraps.
        Shader s = new SweepGradient(0, 0, gradientColors, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(s);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is set while radius still holds its initial 30, so the ring stroke
        // stays 30 pixels even though radius is recomputed below.
        ringPaint.setStrokeWidth(radius);

        // The default centre is 80 dp in pixels, and onMeasure asks for centerX * 2. For example,
        // density 2 gives 160 and radius 64.
        centerX = (int) (context.getResources().getDisplayMetrics().density * 80.0f);
        centerY = (int) (context.getResources().getDisplayMetrics().density * 80.0f);
        radius = (int) (centerX / 2.5);

        // The ring path is inset by half the stroke so the stroke's outer edge lands at centerX.
        float r = centerX - ringPaint.getStrokeWidth() * 0.5f;
        ringBounds = new RectF(-r, -r, r, r);
    }
    
    /**
     * Interpolate.
     *
     * @param a
     *            the start value
     * @param b
     *            the end value
     * @param t
     *            the fraction between them
     * @return the interpolated value
     */
    public final int interpolate(int a, int b, float t) {
        // For example, a = 0, b = 255, t = 0.5 gives 0 + round(127.5) = 128. A t outside 0..1
        // extrapolates past a or b.
        return a + Math.round(t * (b - a));
    }

    /**
     * When we're ask to draw, let's actually draw...
     *
     * @param canvas
     *          the canvas to draw on
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Centre and radius are recomputed from the actual size on every draw, replacing the
        // values set in onMeasure.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        
        radius = (int) (centerX / 2.5);
        
        float r = centerX - ringPaint.getStrokeWidth() * 0.5f;

        if (ringBounds == null) ringBounds = new RectF(-r, -r, r, r);
        else if (ringBounds.left != r) {
            ringBounds.left = ringBounds.top = -r;
            ringBounds.bottom = ringBounds.right = r;
        }
        
        canvas.translate(centerX, centerY);
        canvas.drawOval(ringBounds, ringPaint);
        // Until setInitialColor runs, the centre is drawn with the ring paint.
        if (colorPaint == null) colorPaint = ringPaint;
        canvas.drawCircle(0, 0, radius, colorPaint);

        if (tracking) {
            // The alpha change below alters the paint color, so it is saved here and restored
            // after the halo is drawn.
            int color = colorPaint.getColor();
            colorPaint.setStyle(Paint.Style.STROKE);
            
            // The halo is opaque while the finger stays in the centre and half transparent once it
            // leaves.
            if (inside) colorPaint.setAlpha(0xFF);
            else colorPaint.setAlpha(0x80);
            
            // The halo sits outside the centre disc, with a gap equal to the stroke width.
            canvas.drawCircle(0, 0, radius + colorPaint.getStrokeWidth(), colorPaint);
            
            // Restores fill style and the saved color so the next draw of the centre is a solid
            // disc.
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setColor(color);
        }
    }
    
    /**
     * Measures the view and derives the wheel size from the result.
     *
     * @param widthMeasureSpec
     *          the width measure spec
     * @param heightMeasureSpec
     *          the height measure spec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
        case MeasureSpec.EXACTLY:
            //Must be this size
            width = widthSize;
            break;
        case MeasureSpec.AT_MOST:
            //Can't be bigger than...
            width = widthSize < (centerX * 2) ? widthSize : (centerX * 2);
            break;
        case MeasureSpec.UNSPECIFIED:
            //Be whatever you want
            width = centerX * 2;
            break;
        default:
            //Use the given size
            width = widthSize;
            break;
        }

        //Measure Height
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
        case MeasureSpec.EXACTLY:
            //Must be this size
            height = heightSize;
            break;
        case MeasureSpec.AT_MOST:
            //Can't be bigger than...
            height = heightSize < (centerX * 2) ? heightSize : (centerX * 2);
            break;
        case MeasureSpec.UNSPECIFIED:
            //Be whatever you want
            height = centerX * 2;   
            break;
        default:
            //Use the given size
            height = heightSize;
            break;
        }
        
        // Shift binds looser than +, so this is (width + height) / 4, half the average side. For
        // example, 320 x 320 gives 160 and radius 64.
        int size = width + height >> 2;

        centerX = centerY = size;
        radius = (int) (centerX / 2.5);

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the wheel centre. A point exactly on the radius counts as
        // inside.
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        boolean inCenter = java.lang.Math.sqrt(x * x + y * y) <= radius;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch starting in the centre is tracked as a press to commit. Any other touch
            // picks a color.
            tracking = inCenter;
            if (inCenter) {
                inside = true;
                invalidate();
                // The break is only inside the if. A down outside the centre falls through to
                // ACTION_MOVE, so the first touch already picks a color.
                break;
            } //else keep going

        case MotionEvent.ACTION_MOVE:
            if (tracking) {
                if (inside != inCenter) {
                    inside = inCenter;
                    invalidate();
                }
            } else {
                // atan2 gives -π..π. Dividing by 2π gives -0.5..0.5, and negatives are shifted by
                // 1, so unit covers 0..1. For example, -π/2 gives -0.25 and then 0.75.
                float angle = (float) java.lang.Math.atan2(y, x);
                // need to turn angle [-PI ... PI] into unit [0....1]
                float unit = angle / 6.283185f;
                if (unit < 0) {
                    unit += 1;
                }
                colorPaint.setColor(interpolateColor(gradientColors, unit));
                if (colorChangeListener != null) colorChangeListener.onColorChanged(colorPaint.getColor());
                invalidate();
            }
            break;

        case MotionEvent.ACTION_UP:
            if (tracking) {
            	// The color is committed only if the finger lifts inside the centre; lifting
            	// elsewhere just ends tracking. The listener must be a ColorSelectionHandler or
            	// the cast fails. The color goes to the dialog's callback, and the dialog closes.
            	if (inCenter && colorSelectedListener != null) {
            		int color = colorPaint.getColor();
            		ColorPickerDialog dialog = ((ColorSelectionHandler) colorSelectedListener).dialog;
            		ColorPickerDialog.ColorCallback callback = dialog.colorCallback;
            		if (callback != null) {
            			callback.onColorChanged(color);
            		}
            		dialog.dismiss();
            	}
                
                tracking = false;
                invalidate();
            }
            break;
        }
        // Every event is consumed so the view keeps receiving MOVE and UP.
        return true;
    }

    
    /**
     * Interpolate color.
     *
     * @param colors
     *            the colors array
     * @param unit
     *            the gradient position
     * @return the interpolated color
     */
    private int interpolateColor(int colors[], float unit) {
        // Clamps the ends: unit <= 0 gives the first color and unit >= 1 gives the last.
        if (unit <= 0) {
            return colors[0];
        }

        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // For example, 7 colors and unit 0.25 give p = 1.5, i = 1, fraction 0.5, halfway between
        // colors[1] and colors[2]. Since unit < 1, i is at most length - 2, so i + 1 stays in
        // range.
        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i + 1];

        int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
        int r = interpolate(Color.red(c0), Color.red(c1), p);
        int g = interpolate(Color.green(c0), Color.green(c1), p);
        int b = interpolate(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }
    
    /**
     * Sets the initial color.
     *
     * @param color
     *          the color to use
     */
    public void setInitialColor(int color) {
		// A fresh paint has fill style, so the centre draws as a disc. The stroke width of 5 sets
		// the halo's gap and thickness.
		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPaint.setColor(color);
		colorPaint.setStrokeWidth(5.0f);
		invalidate();
    }
    
    public void setOnColorChangeUpdater(ColorPickerDialog.ColorCallback listener) {
    	colorChangeListener = listener;
    }
    
    /**
     * Sets the on color selected listener.
     *
     * @param listener
     *          the listener to use
     */
    public void setOnColorSelectedListener(ColorPickerDialog.OnColorSelectedListener listener) {
    	colorSelectedListener = listener;
    }
}
