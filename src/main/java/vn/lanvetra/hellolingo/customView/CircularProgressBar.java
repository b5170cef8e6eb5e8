/*
 * A custom view that draws a full background ring, then an arc for the progress starting at the
 * top and going clockwise, then the percentage in the middle. Every setter stores its value and
 * calls invalidate, so onDraw repaints with it. The colors are 0 and the stroke width is Paint's
 * default until they are set.
 */
package vn.lanvetra.hellolingo.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with the progress (0 to 100) drawn as an arc over it and the percentage in its middle
 */

public class CircularProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int progressColor;
    private int colorBg;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 100: 150 becomes 100 and -5 becomes 0, so the arc never passes a full
        // turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
        invalidate();
    }

    public void setProgressWidth(int width) {
        ringPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so that the ring stays inside the view; a stroke of 10 on a 100
        // wide view gives an oval from 5 to 95.
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(colorBg);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(progressColor);
        // Starts at -90, the top, and sweeps progress percent of 360 degrees: 25 gives 90 degrees,
        // a quarter turn clockwise.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, ringPaint);
        // Text height is a quarter of the view height.
        textPaint.setTextSize(getHeight() / 4f);
        // ascent is negative, so subtracting ascent and descent and halving places the baseline
        // where the glyphs sit centered on the view's middle.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
