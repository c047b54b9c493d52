package quaridor.applockzilla.pattern;

import quaridor.applockzilla.utils.Constants;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern grid. The finger joins cells into a pattern; the listener hears that the old
 * pattern is cleared when a finger goes down, that drawing starts at the first cell, each cell
 * added, and the finished pattern on release. The chosen cells and the path
 * are drawn in the drawing colour, unless the pattern visible setting is off. A disabled view
 * ignores touches.
 */
public class LockPatternView extends View {

	public static class Cell {
		int row, column;

		static Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					sCells[i][j] = new Cell(i, j);
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DrawingColor {
		BLUE(0xff0897e2), RED(0xffe53935);

		final int color;

		DrawingColor(int color) {
			this.color = color;
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/** Paint of the path between the chosen cells. */
	Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** True while a finger is drawing a pattern. */
	boolean mDrawingProfilingStarted = false;

	private OnPatternListener mOnPatternListener;
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private boolean[][] mPatternDrawLookup = new boolean[3][3];
	private float mInProgressX, mInProgressY;
	private boolean mInStealthMode;
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeWidth(6 * density);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mCirclePaint.setColor(Color.parseColor("#b5b9bf"));
		mInStealthMode = !context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0)
				.getBoolean(Constants.PATTERN_VISIBLE_SETTING, true);
		setDrawingColor(DrawingColor.BLUE);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setDrawingColor(DrawingColor drawingColor) {
		mPathPaint.setColor(drawingColor.color);
		mDotPaint.setColor(drawingColor.color);
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		mPatternDrawLookup = new boolean[3][3];
		mDrawingProfilingStarted = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a square as large as the space allows
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			size = width;
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	/**
	 * The cell whose circle holds (x, y), or null.
	 */
	private Cell cellAt(float x, float y) {
		float radius = 0.35f * Math.min(cellWidth(), cellHeight());
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column), dy = y - centerY(row);
				if (dx * dx + dy * dy <= radius * radius)
					return Cell.of(row, column);
			}
		}
		return null;
	}

	/**
	 * Adds the cell at (x, y) if it is new. A cell that lies halfway on the line from the last
	 * cell is added first. Returns whether a cell was added.
	 */
	private boolean addCellAt(float x, float y) {
		Cell cell = cellAt(x, y);
		if (cell == null || mPatternDrawLookup[cell.row][cell.column])
			return false;
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row, dColumn = cell.column - last.column;
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				Cell between = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mPatternDrawLookup[between.row][between.column])
					addCell(between);
			}
		}
		addCell(cell);
		return true;
	}

	private void addCell(Cell cell) {
		if (mPattern.isEmpty() && mOnPatternListener != null)
			mOnPatternListener.onPatternStart();
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null)
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// a new drawing wipes the previous pattern
			clearPattern();
			if (mOnPatternListener != null)
				mOnPatternListener.onPatternCleared();
			mDrawingProfilingStarted = true;
			addCellAt(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDrawingProfilingStarted)
				break;
			// also test the points between the events, so a fast finger adds every cell it crossed
			for (int i = 0; i < event.getHistorySize(); i++)
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			addCellAt(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (!mDrawingProfilingStarted)
				break;
			addCellAt(x, y);
			mDrawingProfilingStarted = false;
			if (!mPattern.isEmpty() && mOnPatternListener != null)
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mOnPatternListener != null)
				mOnPatternListener.onPatternCleared();
			break;
		}
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 0.3f * Math.min(cellWidth(), cellHeight());
		boolean showPattern = !mInStealthMode;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				canvas.drawCircle(centerX(column), centerY(row), radius, mCirclePaint);
				if (showPattern && mPatternDrawLookup[row][column])
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, mDotPaint);
			}
		}
		if (!showPattern || mPattern.isEmpty())
			return;
		for (int i = 1; i < mPattern.size(); i++) {
			Cell from = mPattern.get(i - 1), to = mPattern.get(i);
			canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), mPathPaint);
		}
		if (mDrawingProfilingStarted) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPathPaint);
		}
	}
}
