package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A flexible 2D grid layout.<p>
 *
 * Each activity can have a fixed cell width and/or cell height, which you can set using
 * <code>setCellWidth(...)</code> and <code>setCellHeight(...)</code>.<p>
 *
 * The wrap location can be defined using <code>setWrapGeometry(...)</code>.<p>
 *
 * Each cell rectangle can be adjusted using the <code>placeRect</code> property.
 */

public class FlexGridLayout extends ActivityLayout {

    private transient AtRefRangeNumber startX;
    private transient AtRefRangeNumber startY;
    private transient boolean goRight;
    private transient boolean goDown;
    private transient Number wrapGeometry;
    private transient Integer cellWidth;
    private transient Integer cellHeight;
    private transient int horizontalGap;
    private transient int verticalGap;
    private transient PlaceRect placeRect;

    /**
     * True places a view only in the cell of its start; false places it in every cell from start
     * to end inclusive, one rectangle per cell.
     */
    private transient boolean matchStartOnly = true;

    /**
     * Rectangles per view for the current pass; replaced at the start of each layout call and read
     * back at its end.
     */
    private HashMap viewRectangles;

    public FlexGridLayout() {
        // Defaults: goRight false, goDown true, null wrap geometry (one line), fixed 16 x 16
        // cells, 2 pixel gaps and no PlaceRect.
        this(new AtEnd(0.0F), new AtStart(0.0F), false, true, null, 16, 16, 2, 2, null);
    }

    public FlexGridLayout(AtRefRangeNumber startX, AtRefRangeNumber startY, boolean goRight, boolean goDown, Number wrapGeometry, Integer cellWidth, Integer cellHeight, int horizontalGap, int verticalGap, PlaceRect placeRect) {
        this(startX, startY, goRight, goDown, wrapGeometry, cellWidth, cellHeight, horizontalGap, verticalGap, placeRect, null);
    }

    public FlexGridLayout(AtRefRangeNumber startX, AtRefRangeNumber startY, boolean goRight, boolean goDown, Number wrapGeometry, Integer cellWidth, Integer cellHeight, int horizontalGap, int verticalGap, PlaceRect placeRect, String[] layoutContexts) {
        setWrapGeometry(wrapGeometry);
        setStartX(startX);
        setStartY(startY);
        setGoRight(goRight);
        setGoDown(goDown);
        setHorizontalGap(horizontalGap);
        setVerticalGap(verticalGap);
        setCellWidth(cellWidth);
        setCellHeight(cellHeight);
        setPlaceRect(placeRect);

        // Null keeps the contexts set by the ActivityLayout field initializer.
        if (layoutContexts != null)
            setLayoutContexts(layoutContexts);
    }

    /**
     * Returns the priority that this layout can handle the activity passed in.
     *
     * @param activityView The activity view to investigate
     * @return The priority that this layout can handle the activity view.
     */
    public int getLayoutPriority(ActivityView activityView) {
        // A view naming one of this layout's contexts gets 20; otherwise a view whose range does
        // not span time gets 5, and a spanning one is declined with -1.
        String context = activityView.getModel().getLayoutContext();

        if (isInContexts(context))
            return 20;
        else if (!activityView.getDateRangeForReading().isSpanningTime())
            return 5;
        else
            return -1;
    }

    public String[] getDefaultContexts() {
        return new String[]{"FlexGrid"};
    }

    /**
     * Lays out the activity views in the cells of the grid.
     *
     * @param grid   The date grid.
     * @param activityList The activitys to lay out.
     * @param occupied   An ArrayList with Rectangles for the occupied areas in the grid base comp space.
     * @param dateRange The area that the flat list <code>activityList</code> is guaranteed not to leak outside.
     *                  May be <code>null</code>.
     * @return The date ranges of the activitys that could not be placed. Never <code>null</code>
     */
    public TimeSpanList layout(DateGrid grid, TimeSpanList activityList,
                               ArrayList occupied, ImmutableDateRange dateRange) {

        // With a range the list is narrowed to the activities overlapping its cell-trimmed form;
        // with null the whole list is used.
        if (dateRange != null)
            activityList = activityList.getOverlapCluster(grid.getCellTrimmedDateRange(dateRange), false, false);

        // Primary dimension 0 means horizontal; horz then decides whether the primary row index
        // comes from x or y.
        final boolean horz = grid.getPrimaryDimension() == 0;

        final ImmutableDateRange gridDateRange = grid.getDateRange();

        // Match the activitys with cells.
        final LinkedHashMap cellActivityMap = new LinkedHashMap(256);
        // A cell maps to a single ActivityView, or to an ArrayList once a second view lands in it.
        // The LinkedHashMap keeps cells in first-seen order, which fixes the order views are
        // placed in.
        for (int tsIx = 0, tsSize = activityList.size(); tsIx < tsSize; tsIx++) {
            ActivityView av = (ActivityView) activityList.get(tsIx);

            DateRangeI avDR = av.getViewDateRange();
            // Views reaching outside the grid are cut to it; if the cut range is no longer sorted
            // nothing of the view lies in the grid, so it gets null bounds and is skipped.
            if (!gridDateRange.isContaining(avDR)) {
                avDR = new DateRange(avDR).cut(gridDateRange);
                if (!avDR.isSorted()) {
                    av.setBounds(null);
                    continue;
                }
            }

            TimeZone tz = avDR.getTimeZone();

            int startCellIx = grid.getCellNumber(grid.getCell(avDR.getStartMillis(), tz, false));
            int endCellIx = matchStartOnly ? startCellIx : grid.getCellNumber(grid.getCell(avDR.getEndMillis(), tz, false));

            for (int i = startCellIx; i <= endCellIx; i++) {
                Point cellPoint = grid.getCell(i);

                Object cellAVs = cellActivityMap.get(cellPoint);
                if (cellAVs == null)
                    cellActivityMap.put(cellPoint, av);
                else if (cellAVs instanceof ActivityView) {
                    ArrayList l = new ArrayList(10);
                    l.add(cellAVs);
                    l.add(av);
                    cellActivityMap.put(cellPoint, l);
                } else if (cellAVs instanceof ArrayList) {
                    ((ArrayList) cellAVs).add(av);
                }
            }
        }

        final TimeSpanList relegated = new TimeSpanList();

        viewRectangles = new HashMap(activityList.size() << 1);

        for (Iterator it = cellActivityMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();

            Point point = (Point) entry.getKey();
            Object cellAVs = entry.getValue();

            // Primary row index is point.x for a horizontal grid and point.y otherwise; the
            // secondary row takes the other coordinate.
            GridRow primRow = grid.getGridRows(0)[horz ? point.x : point.y];
            GridRow secRow = grid.getGridRows(1)[horz ? point.y : point.x];
            // A secondary row without sub rows counts as its own single sub row, so each cell is
            // laid out once per sub row with only the views that sub row accepts.
            GridRow secRows [] = secRow.getGridRows();
            if (secRows == null)
                secRows = new GridRow[] {secRow};

            for (int subIx = 0; subIx < secRows.length; subIx++) {

                GridRow subRow = secRows[subIx];
                GridRow xRow = horz ? primRow : subRow;
                GridRow yRow = horz ? subRow : primRow;

		        Object rowAVs = filterForRow(subRow, cellAVs);
                Rectangle cellRect = new Rectangle(xRow.getStart(), yRow.getStart(), xRow.getSize(), yRow.getSize());

		        if (placeRect != null)
			        cellRect = placeRect.getRect(cellRect);

		        // Cells for which cutRect returns -1 are skipped; their views are neither placed
		        // nor relegated here.
		        if (GfxUtil.cutRect(cellRect, occupied, 0) != -1) {
		            if (rowAVs instanceof ActivityView)
		                layoutView((ActivityView) rowAVs, cellRect, relegated);
		            else if (rowAVs instanceof List)   // Can be an ArrayList and filterForRow can return null
		                layoutViews((ArrayList) rowAVs, cellRect, relegated, horz);
		        }
            }
        }

        // Set the result to the activitys here.
        for (int tsIx = 0, tsSize = activityList.size(); tsIx < tsSize; tsIx++) {
            ActivityView av = (ActivityView) activityList.get(tsIx);

            // Views never placed get null bounds, hiding them. Each placed rectangle is copied
            // into occupied so later layouts avoid it.
            Rectangle[] bounds = (Rectangle[]) viewRectangles.get(av);
            av.setBounds(bounds);

            if (bounds != null)
                for (int i = 0; i < bounds.length; i++)
                    occupied.add(new Rectangle(bounds[i]));
        }

        // Holds only views that did not fit a cell; views cut out of the grid or in skipped cells
        // are not in it.
        return relegated;
    }

    /**
     * For a single view, returns it or null if the row rejects it; for a list, returns a new,
     * possibly empty, list of the accepted views. Callers tell the cases apart by type.
     */
    private Object filterForRow(GridRow gridRow, Object cellAVs) {

	    if (cellAVs instanceof ActivityView) {
		    return gridRow.accept(((ActivityView) cellAVs).getModel()) ? cellAVs : null;
	    }

        ArrayList avList = (ArrayList) cellAVs;
        ArrayList ret = new ArrayList(avList.size());

        for (int j = 0, size = avList.size(); j < size; j++) {
            Object view = avList.get(j);
            if (gridRow.accept((((ActivityView)view).getModel())))
                ret.add(view);
        }
        return ret;
    }

    /**
     * The standard layout method for a single activity using the defaults of this FlexGrid.
     *
     * @param view The view to add.
     * @param cellBounds The bounds of the cell.
     * @param relegated Receives the date range of the view if it does not fit.
     */
    protected void layoutView(ActivityView view, Rectangle cellBounds, TimeSpanList relegated) {
        // A fixed cell size must fit in the cell; without one any cell of at least 1 x 1
        // qualifies.
        int cellW = this.cellWidth != null ? this.cellWidth.intValue() : 1;
        int cellH = this.cellHeight != null ? this.cellHeight.intValue() : 1;

        if (cellBounds.height < cellH || cellBounds.width < cellW) {
            relegated.add(view.getViewDateRange().getImmutable());
            return;
        }

        int aw = this.cellWidth != null ? this.cellWidth.intValue() : cellBounds.width;
        int ah = this.cellHeight != null ? this.cellHeight.intValue() : cellBounds.height;

        // The coordinate lies between the cell start and the last position where the view still
        // fits; a 40 wide cell at x = 100 with aw = 16 gives 100 to 124.
        int x = startX.getIntValue(cellBounds.x, cellBounds.x + cellBounds.width - aw);
        int y = startY.getIntValue(cellBounds.y, cellBounds.y + cellBounds.height - ah);

        addViewRectangle(view, new Rectangle(x, y, aw, ah));
    }

    protected void layoutViews(ArrayList activityViews, Rectangle cellBounds, TimeSpanList relegated, boolean horz) {
        int size = activityViews.size();

        int cellW = this.cellWidth != null ? this.cellWidth.intValue() : 1;
        int cellH = this.cellHeight != null ? this.cellHeight.intValue() : 1;

        if (cellBounds.height < cellH || cellBounds.width < cellW) {
            for (int i = 0; i < size; i++) {
                relegated.add(((ActivityView) activityViews.get(i)).getViewDateRange().getImmutable());
            }
            return;
        }

        int primaryCount = size;
        int secondaryCount = 1;

        // An Integer is the count per line; any other Number is a factor: 9 views with 1.0f give
        // (int)(3 + 0.5) = 3 per line. Counts below 1 become 1 so the divisions below never divide
        // by zero.
        if (wrapGeometry != null) {
            if (wrapGeometry instanceof Integer)
                primaryCount = wrapGeometry.intValue();
            else
                primaryCount = (int) (Math.sqrt(size * wrapGeometry.floatValue()) + 0.5);

            if (primaryCount < 1)
                primaryCount = 1;

            // Ceiling division: 7 views at 3 per line give 6 / 3 + 1 = 3 lines. An empty list
            // gives 1 line and places nothing.
            secondaryCount = ((size-1) / primaryCount) + 1;
        }

        int primaryStart;
        int primaryEnd;
        int secondaryStart;
        int secondaryEnd;

        if (horz) {
            primaryStart = cellBounds.x;
            primaryEnd = primaryStart + cellBounds.width;
            secondaryStart = cellBounds.y;
            secondaryEnd = secondaryStart + cellBounds.height;
        } else {
            primaryStart = cellBounds.y;
            primaryEnd = primaryStart + cellBounds.height;
            secondaryStart = cellBounds.x;
            secondaryEnd = secondaryStart + cellBounds.width;
        }

        int primaryGap = horz ? horizontalGap : verticalGap;
        int secondaryGap = horz ? verticalGap : horizontalGap;

        AtRefRangeNumber primaryStartAt = horz ? startX : startY;
        AtRefRangeNumber secondaryStartAt = horz ? startY : startX;

        Integer primaryCellDim = horz ? cellWidth : cellHeight;
        Integer secondaryCellDim = horz ? cellHeight : cellWidth;

        boolean primaryGoForward = horz ? goRight : goDown;
        boolean secondaryGoForward = horz ? goDown : goRight;

        // Start coordinates are resolved against the whole cell span, not the span less the view
        // size as in layoutView.
        int primaryStartCoord = primaryStartAt.getIntValue(primaryStart, primaryEnd);
        int secondaryStartCoord = secondaryStartAt.getIntValue(secondaryStart, secondaryEnd);
        // Without a fixed size the span is shared after the gaps: 100 pixels, 3 per line, gap 2
        // give (100 - 4) / 3 = 32, the remainder dropped.
        int primaryCalcDim = primaryCellDim != null ? primaryCellDim.intValue() : ((primaryEnd - primaryStart) - (primaryGap * (primaryCount - 1))) / primaryCount;
        int secondaryCalcDim = secondaryCellDim != null ? secondaryCellDim.intValue() : ((secondaryEnd - secondaryStart) - (secondaryGap * (secondaryCount - 1))) / secondaryCount;

        int width = horz ? primaryCalcDim : secondaryCalcDim;
        int height = horz ? secondaryCalcDim : primaryCalcDim;

        // Negative when laying out toward the start of the axis.
        int primaryNextOff = primaryGoForward ? (primaryCalcDim + primaryGap) : -(primaryCalcDim + primaryGap);
        int secondaryNextOff = secondaryGoForward ? (secondaryCalcDim + secondaryGap) : -(secondaryCalcDim + secondaryGap);

        int aIx = 0;
        int primaryNextCoord = primaryStartCoord;
        int secondaryNextCoord = secondaryStartCoord;

        // s0 is reset to 0 on a wrap so the loop increment brings it back to 1.
        for (int s0 = 1; aIx < size; s0++) { // s0 is the position within the current primary line, starting at 1
            ActivityView av = (ActivityView) activityViews.get(aIx);

            // Going backwards the coordinate marks the trailing edge, so the view starts one
            // dimension before it.
            int primaryLayoutStart = primaryNextCoord - (primaryGoForward ? 0 : primaryCalcDim);

            int secondaryLayoutStart = secondaryNextCoord - (secondaryGoForward ? 0 : secondaryCalcDim);

            // Once a line falls outside the secondary span, this and all remaining views are
            // relegated; views already placed keep their rectangles.
            if (secondaryLayoutStart < secondaryStart || (secondaryLayoutStart + secondaryCalcDim) > secondaryEnd) {
                for (; aIx < size; aIx++)
                    relegated.add(((ActivityView) activityViews.get(aIx)).getViewDateRange().getImmutable());
                return;
            }

            addViewRectangle(av, new Rectangle(horz ? primaryLayoutStart : secondaryLayoutStart, horz ? secondaryLayoutStart : primaryLayoutStart, width, height));

            // Wrap when the line holds primaryCount views or the next view would leave the primary
            // span; a wrap returns to the primary start and moves one line along the secondary
            // axis.
            int nextP = primaryNextCoord + primaryNextOff - (primaryGoForward ? 0 : primaryCalcDim);

            if (s0 < primaryCount && !(nextP < primaryStart || (nextP + primaryCalcDim) > primaryEnd)) {
                primaryNextCoord = primaryNextCoord + primaryNextOff;
            } else {
                primaryNextCoord = primaryStartCoord;
                secondaryNextCoord = secondaryNextCoord + secondaryNextOff;
                s0 = 0;
            }

            aIx++;
        }
    }

    /**
     * A view placed in several cells or sub rows gets one rectangle per placement, in placement
     * order.
     */
    private final void addViewRectangle(ActivityView av, Rectangle rect) {
        Rectangle[] oldBounds = (Rectangle[]) viewRectangles.get(av);

        if (oldBounds == null)
            viewRectangles.put(av, new Rectangle[] {rect});
        else {
            Rectangle[] newBounds = new Rectangle[oldBounds.length + 1];
            System.arraycopy(oldBounds, 0, newBounds, 0, oldBounds.length);
            newBounds[oldBounds.length] = rect;
            viewRectangles.put(av, newBounds);
        }
    }

    public boolean isMatchStartOnly() {
        return matchStartOnly;
    }

    public void setMatchStartOnly(boolean matchStartOnly) {
        this.matchStartOnly = matchStartOnly;
    }

    /**
     * Returns the x coordinate of the cell's rectangle to start at.
     *
     * @return the x coordinate of the cell's rectangle to start at.
     */
    public AtRefRangeNumber getStartX() {
        return startX;
    }

    /**
     * Sets the x coordinate of the cell's rectangle to start at.
     *
     * @param startX The new x coordinate of the cell's rectangle to start at.
     */
    public void setStartX(AtRefRangeNumber startX) {
        this.startX = startX;
    }

    /**
     * Returns the y coordinate of the cell's rectangle to start at.
     *
     * @return the y coordinate of the cell's rectangle to start at.
     */
    public AtRefRangeNumber getStartY() {
        return startY;
    }

    /**
     * Sets the y coordinate of the cell's rectangle to start at.
     *
     * @param startY The new y coordinate of the cell's rectangle to start at.
     */
    public void setStartY(AtRefRangeNumber startY) {
        this.startY = startY;
    }

    /**
     * If true then the views are placed horizontally towards the right. If false towards the left.
     *
     * @return If true then the views are placed horizontally towards the right. If false towards the left.
     */
    public boolean isGoRight() {
        return goRight;
    }

    /**
     * If true then the views are placed horizontally towards the right. If false towards the left.
     *
     * @param goRight The new value of if the views are placed horizontally towards the right.
     */
    public void setGoRight(boolean goRight) {
        this.goRight = goRight;
    }

    /**
     * If true then the views are placed vertically downwards. If false upwards.
     *
     * @return If true then the views are placed vertically downwards. If false upwards.
     */
    public boolean isGoDown() {
        return goDown;
    }

    /**
     * If true then the views are placed vertically downwards. If false upwards.
     *
     * @param goDown The new value of if the views are placed vertically downwards.
     */
    public void setGoDown(boolean goDown) {
        this.goDown = goDown;
    }

    /**
     * The way to wrap the activitys. Null means just put them in a single line. An Integer is the number of views
     * in each line along the primary dimension. Any other Number is a factor; the number of views in each line is then
     * the square root of the view count times the factor, rounded.
     *
     * @return The way to wrap the activitys.
     * @see DateGrid#getPrimaryDimension
     */
    public Number getWrapGeometry() {
        return wrapGeometry;
    }

    /**
     * The way to wrap the activitys. Null means just put them in a single line. An Integer is the number of views
     * in each line along the primary dimension. Any other Number is a factor; the number of views in each line is then
     * the square root of the view count times the factor, rounded.
     *
     * @param wrapGeometry The new value of the way to wrap the activitys.
     * @see DateGrid#getPrimaryDimension
     */
    public void setWrapGeometry(Number wrapGeometry) {
        this.wrapGeometry = wrapGeometry;
    }

    /**
     * The fixed width of each cell, or null to share the available width. If the grid cell can
     * not fit this width, the activity will be relegated.
     *
     * @return The fixed width of each cell. May be null.
     */
    public Integer getCellWidth() {
        return cellWidth;
    }

    /**
     * The fixed width of each cell, or null to share the available width. If the grid cell can
     * not fit this width, the activity will be relegated.
     *
     * @param cellWidth The fixed width of each cell. May be null.
     */
    public void setCellWidth(Integer cellWidth) {
        this.cellWidth = cellWidth;
    }

    /**
     * The fixed height of each cell, or null to share the available height. If the grid cell can
     * not fit this height, the activity will be relegated.
     *
     * @return The fixed height of each cell. May be null.
     */
    public Integer getCellHeight() {
        return cellHeight;
    }

    /**
     * The fixed height of each cell, or null to share the available height. If the grid cell can
     * not fit this height, the activity will be relegated.
     *
     * @param cellHeight The fixed height of each cell. May be null.
     */
    public void setCellHeight(Integer cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * Returns the horizontal gap between each cell in pixels.
     *
     * @return the horizontal gap between each cell in pixels.
     */
    public int getHorizontalGap() {
        return horizontalGap;
    }

    /**
     * Sets the horizontal gap between each cell in pixels.
     *
     * @param horizontalGap the horizontal gap between each cell in pixels.
     */
    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    /**
     * Returns the vertical gap between each cell in pixels.
     *
     * @return the vertical gap between each cell in pixels.
     */
    public int getVerticalGap() {
        return verticalGap;
    }

    /**
     * Sets the vertical gap between each cell in pixels.
     *
     * @param verticalGap the vertical gap between each cell in pixels.
     */
    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    /**
     * Returns the <code>PlaceRect</code> that adjusts the cell rectangle before the views are placed in it.
     * Null means the cell rectangle is used as is.
     *
     * @return the <code>PlaceRect</code>. May be null.
     */
    public PlaceRect getPlaceRect() {
        return placeRect;
    }

    /**
     * Sets the <code>PlaceRect</code> that adjusts the cell rectangle before the views are placed in it.
     * Null means the cell rectangle is used as is.
     *
     * @param placeRect the <code>PlaceRect</code>. May be null.
     */
    public void setPlaceRect(PlaceRect placeRect) {
        this.placeRect = placeRect;
    }

    /**
     * Compares the layout properties of this layout with another <code>FlexGridLayout</code>.
     *
     * @param o The other object to compare against.
     * @return Returns true if the other layout is "equal to" this one.
     */
    public boolean equals(Object o) {
        // Compares layout properties only; the layout contexts and the per-pass rectangles take no
        // part.
        if (this == o) return true;
        if (!(o instanceof FlexGridLayout)) return false;

        final FlexGridLayout other = (FlexGridLayout) o;

        return verticalGap == other.verticalGap &&
                horizontalGap == other.horizontalGap &&
                goRight == other.goRight &&
                goDown == other.goDown &&
                matchStartOnly == other.matchStartOnly &&
                MigUtil.equals(startX, other.startX) &&
                MigUtil.equals(startY, other.startY) &&
                MigUtil.equals(wrapGeometry, other.wrapGeometry) &&
                MigUtil.equals(cellWidth, other.cellWidth) &&
                MigUtil.equals(cellHeight, other.cellHeight) &&
                MigUtil.equals(placeRect, other.placeRect);
    }

    public int hashCode() {
        // Only the gaps and the directions, a part of what equals compares.
        return 31 * (31 * horizontalGap + verticalGap) + (goRight ? 2 : 0) + (goDown ? 1 : 0);
    }


}
