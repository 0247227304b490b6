// Stand-in for com.andrognito.patternlockview.PatternLockView (PatternLockView library 1.0.0, not
// served by any registry here): a small working 3x3 pattern view. Touch draws through the dots,
// the listeners get the completed pattern, and the view modes CORRECT (0),
// AUTO_DRAW (1) and WRONG (2) colour the drawn pattern. Stealth mode hides the drawing except in
// WRONG mode. The next touch clears a finished pattern.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

public class PatternLockView extends View {

    private static final int DOT_COUNT = 3;
    private static final int CORRECT = 0;
    private static final int WRONG = 2;

    /**
     * One dot of the grid; its id is row * 3 + column.
     */
    public static final class Dot {
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int r = 0; r < DOT_COUNT; r++) {
                for (int c = 0; c < DOT_COUNT; c++) {
                    DOTS[r][c] = new Dot(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Indices outside 0-2 throw ArrayIndexOutOfBoundsException here, while the library checks
         * the range and throws IllegalArgumentException.
         */
        public static Dot of(int row, int column) {
            return DOTS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = CORRECT;
    private boolean inStealthMode;
    private boolean inProgress;
    private float touchX = -1;
    private float touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only goes to View. Unlike the library, no dot count, colours or sizes are
     * read from XML here, so the grid is always 3x3 with fixed colours.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(3 * density);
        setClickable(true);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /**
     * Any mode is only stored here. The library animates AUTO_DRAW and throws
     * IllegalStateException when that mode is set with an empty pattern.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void setPattern(int mode, List<Dot> dots) {
        clearSelection();
        for (Dot dot : dots) {
            pattern.add(dot);
            selected[dot.getRow()][dot.getColumn()] = true;
        }
        setViewMode(mode);
    }

    public void clearPattern() {
        clearSelection();
        viewMode = CORRECT;
        invalidate();
    }

    private void clearSelection() {
        pattern.clear();
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                selected[r][c] = false;
            }
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    private Dot hitDot(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Dot.of(r, c);
                }
            }
        }
        return null;
    }

    private boolean addHit(float x, float y) {
        Dot hit = hitDot(x, y);
        if (hit == null || selected[hit.getRow()][hit.getColumn()]) {
            return false;
        }
        if (!pattern.isEmpty()) {
            // A straight jump over a dot (e.g. 0 -> 2) also takes the dot in between.
            Dot last = pattern.get(pattern.size() - 1);
            int dr = hit.getRow() - last.getRow();
            int dc = hit.getColumn() - last.getColumn();
            if (Math.abs(dr) % 2 == 0 && Math.abs(dc) % 2 == 0) {
                Dot middle = Dot.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
                if (!selected[middle.getRow()][middle.getColumn()]) {
                    selected[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[hit.getRow()][hit.getColumn()] = true;
        pattern.add(hit);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                touchX = event.getX();
                touchY = event.getY();
                inProgress = addHit(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int before = pattern.size();
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(touchX, touchY);
                if (pattern.size() > before) {
                    inProgress = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                touchY = -1;
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    List<Dot> done = getPattern();
                    for (PatternLockViewListener l : listeners) {
                        l.onComplete(done);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean showDrawing = !inStealthMode || viewMode == WRONG;
        int stateColor = (viewMode == WRONG) ? Color.rgb(0xF4, 0x43, 0x36) : Color.WHITE;
        float size = Math.min(cellWidth(), cellHeight());
        float normalRadius = size * 0.08f;
        float selectedRadius = size * 0.14f;

        if (showDrawing && !pattern.isEmpty()) {
            pathPaint.setColor(stateColor);
            pathPaint.setAlpha(160);
            Dot prev = null;
            for (Dot dot : pattern) {
                if (prev != null) {
                    canvas.drawLine(centerX(prev.getColumn()), centerY(prev.getRow()),
                        centerX(dot.getColumn()), centerY(dot.getRow()), pathPaint);
                }
                prev = dot;
            }
            if (inProgress && prev != null && touchX >= 0) {
                canvas.drawLine(centerX(prev.getColumn()), centerY(prev.getRow()), touchX, touchY, pathPaint);
            }
        }

        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                boolean on = showDrawing && selected[r][c];
                dotPaint.setColor(on ? stateColor : Color.LTGRAY);
                canvas.drawCircle(centerX(c), centerY(r), on ? selectedRadius : normalRadius, dotPaint);
            }
        }
    }
}
