/*
 * A custom View that lays a 3x3 grid of dots over a square area, turns a touch gesture into an
 * ordered list of cells, and draws that list as a colored path. Pressing on a dot starts a pattern
 * and calls onPatternStart. Each move adds every newly crossed dot, plus any dot skipped in
 * between. Lifting the finger reports a copy of the list through onPatternDetected, and a cancel
 * clears it. onTouchEvent and onDraw share the pattern list, the in-progress flag and the last
 * touch point, and invalidate triggers each redraw.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that a pattern is drawn on with a finger
 */
public class LockPatternView extends View {

    /**
     * There is exactly one instance per position, so Cell relies on identity equality; the view's
     * contains checks only work because every cell is taken from this table.
     */
    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2, or the array lookup throws.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * addCell calls both overloads, one after the other, with the same live list, so a
         * listener hears about each added cell twice.
         */
        void onPatternCellAdded(List<Cell> pattern);

        void onPatternCellAdded(List<Cell> pattern, MotionEvent last_event);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order they were drawn; the contains checks before each add keep every cell in
     * it at most once.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress;
    /**
     * The last touch point, used to draw the trailing segment from the last dot to the finger.
     */
    private float inProgressX, inProgressY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.LTGRAY);
        // Round caps let consecutive segments meet without visible gaps at the dots.
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Also runs on a cancelled gesture; it resets the color to Correct before notifying the
     * listener.
     */
    public void clearPattern() {
        pattern.clear();
        patternInProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
        if (onPatternListener != null) {
            onPatternListener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is kept square: an unspecified side takes the other side's size, then the
        // smaller one wins. For example, width exactly 600 with height unspecified gives 600 x
        // 600.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // Center of a column's third. For example, width 900 and column 1 give 900 * 1.5 / 3 =
        // 450; it depends on getWidth, so it is only meaningful after layout.
        return getWidth() * (column + 0.5f) / 3;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / 3;
    }

    /**
     * The dot under a point, or null when the point lies off every dot
     */
    private Cell cellAt(float x, float y) {
        // Truncation picks the third the point falls in. For example, x = 500 on a width of 900
        // gives 1.67, which becomes column 1; the point must then lie within width / 9 (100 here)
        // of that cell's center, twice the drawn dot radius.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2
                || Math.hypot(x - centerX(column), y - centerY(row)) > getWidth() / 9f) {
            return null;
        }
        return Cell.of(row, column);
    }

    private void addCell(Cell cell, MotionEvent event) {
        if (!pattern.isEmpty()) {
            // a dot passed over between the last one and this one joins first
            Cell last = pattern.get(pattern.size() - 1);
            // A distance of 0 or 2 on both axes means the line jumps over one dot. For example,
            // (0,0) to (2,2) passes (1,1) and (0,0) to (0,2) passes (0,1), but (0,0) to (2,1)
            // passes none.
            int rowDistance = Math.abs(cell.row - last.row);
            int columnDistance = Math.abs(cell.column - last.column);
            if (rowDistance % 2 == 0 && columnDistance % 2 == 0) {
                Cell between = Cell.of((cell.row + last.row) / 2, (cell.column + last.column) / 2);
                if (!pattern.contains(between)) {
                    // The in-between dot is added before the current cell, so the list keeps the
                    // order the finger actually crossed them.
                    addCell(between, event);
                }
            }
        }
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING vibrates even when the view's own haptic setting is off;
            // only tactileFeedbackEnabled controls it here.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (onPatternListener != null) {
            // The listener receives the live list, which the view keeps changing, unlike the copy
            // sent on detection.
            onPatternListener.onPatternCellAdded(pattern);
            onPatternListener.onPatternCellAdded(pattern, event);
        }
    }

    private void addCellsAt(float x, float y, MotionEvent event) {
        Cell cell = cellAt(x, y);
        // Points off every dot and dots already chosen are ignored, so each dot is added at most
        // once.
        if (cell != null && !pattern.contains(cell)) {
            addCell(cell, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Cell cell = cellAt(event.getX(), event.getY());
                if (cell == null) {
                    // Returning false for a press off the dots means the view receives no further
                    // events from that gesture.
                    return false;
                }
                // A new press silently drops the previous pattern, without calling
                // onPatternCleared.
                pattern.clear();
                patternInProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCell(cell, event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this move are replayed in order before the current one, so a
                // fast swipe does not skip dots.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellsAt(event.getHistoricalX(i), event.getHistoricalY(i), event);
                }
                addCellsAt(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting only ends the trailing line; the finished pattern stays drawn until
                // cleared.
                patternInProgress = false;
                if (onPatternListener != null) {
                    onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot radius is a sixth of a cell's width. For example, width 900 gives radius 50 and a
        // stroke width of 25.
        float radius = getWidth() / 18f;
        pathPaint.setColor(displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN);
        pathPaint.setStrokeWidth(radius / 2);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Chosen dots are drawn in the path color (green, or red in Wrong mode), and the
                // others in light gray.
                canvas.drawCircle(centerX(column), centerY(row), radius,
                        pattern.contains(Cell.of(row, column)) ? pathPaint : dotPaint);
            }
        }
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        // The segment to the finger is drawn only while a gesture is under way.
        if (patternInProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), inProgressX, inProgressY, pathPaint);
        }
    }
}
