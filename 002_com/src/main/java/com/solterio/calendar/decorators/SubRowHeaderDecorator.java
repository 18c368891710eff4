/*
 * Paints a shape in a header cell beside each sub row of the tracked component and routes input to
 * those cells. doPaint walks the tracked grid's top rows and their deep sub rows and picks a
 * SubRowLevel for each. It places the cell along the rows from the row's grid lines and across
 * from the header's level columns, then lays out and paints the level's shape there. Painted cells
 * go into hitCells, whose interactors processEvent feeds. Cells are cached per row until the
 * header grid changes, and interactor changes come back through propertyChange to repaint one
 * cell.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.view.GridRowInteractionBroker;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridLine;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridRowInteractor;
import com.solterio.calendar.header.AbstractGridHeader;
import com.solterio.calendar.header.HeaderGrid;
import com.solterio.calendar.header.SubRowLevel;
import com.solterio.util.MigUtil;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import javax.swing.JComponent;

public class SubRowHeaderDecorator extends AbstractGridDecorator implements PropertyChangeListener {

    private final SubRowLevel[] levels;
    /**
     * Identity-keyed, so rows match by reference; cleared on grid changes and dispose, which makes
     * interactors be created anew for each row on the next paint.
     */
    private final IdentityHashMap cellByRow = new IdentityHashMap(64);
    /**
     * Rebuilt on each paint with only the cells actually painted; processEvent reaches no other
     * cell.
     */
    private final ArrayList hitCells = new ArrayList(64);
    /**
     * When true, a folder row's cell also spans all deeper rows under it.
     */
    private final boolean skipDeepRows;

    /**
     * Non-null only when the tracked component is a GridContainer; dispose uses it to decide
     * whether to unregister.
     */
    private PropertyChangeListener trackedGridListener = null;

    public SubRowHeaderDecorator(AbstractGridHeader gridContainer, SubRowLevel rowLevel, int layerIndex, boolean skipDeepRows) {
        this(gridContainer, new SubRowLevel[] {rowLevel}, layerIndex, skipDeepRows);
    }

    public SubRowHeaderDecorator(AbstractGridHeader gridContainer, SubRowLevel[] rowLevels, int layerIndex, boolean skipDeepRows) {
        super(gridContainer, layerIndex);
        this.levels = rowLevels;
        this.skipDeepRows = skipDeepRows;

        gridContainer.setCacheWithBackBuffer(false);
        JComponent tc = gridContainer.getTrackedComponent();

        // Changes in the tracked grid must repaint the header, since doPaint takes every cell
        // position from that grid's lines.
        if (tc instanceof GridContainer) {
            trackedGridListener = new HeaderRepaintListener(this);
            ((GridContainer) tc).addGridListener(trackedGridListener, true);
        }
    }

    public void dispose() {
        super.dispose();
        if (trackedGridListener != null) {
            AbstractGridHeader gc = (AbstractGridHeader) getGridContainer();
            if (gc != null)
                ((GridContainer) gc.getTrackedComponent()).removeGridListener(trackedGridListener);
        }
        cellByRow.clear();
        hitCells.clear();
    }

    public void doPaint(Graphics2D g, Rectangle clipBounds) {
        AbstractGridHeader agh = (AbstractGridHeader) getGridContainer();
        HeaderGrid grid = (HeaderGrid) getGrid();

        if (agh == null || grid == null)
            return;

        // The header grid's offset is added to every position read from the tracked grid's lines.
        int offset = grid.getPrimaryDimOffset();

        GridRow[] rows = ((GridContainer) agh.getTrackedComponent()).getGrid().getGridRows(1);

        hitCells.clear();

        // When transposed, pos1 and pos2 run along x; otherwise along y.
        boolean transposed = grid.getPrimaryDimension() == 0;

        for (int i = 0; i < rows.length; i++) {
            GridRow[] subRows = rows[i].getGridRowsDeep();
            GridLine[] rowGridLines = rows[i].getGridLines();

            // A top row without sub rows or grid lines is skipped; the rows after it are painted.
            if (subRows == null || subRows.length == 0 || rowGridLines == null)
                continue;

            for (int r = 0; r < subRows.length; r++) {
                GridRow gr = subRows[r];
                // Levels are shifted down by one, so a level 1 row is matched as level 0 and uses
                // the first header column.
                int level = gr.getLevel() - 1;

                // A row that no level matches gets no cell, no paint and no input.
                SubRowLevel rowLevel = findLevel(level, gr);
                if (rowLevel == null)
                    continue;

                if (rowLevel.getShape() != null){

                    // Grid lines are read with the same index as the deep rows, so the top row's
                    // lines must run parallel to them.
                    int pos1 = rowGridLines[r].getMiddleLo() + offset;

                    // Start one pixel before the middle for the first row
                    if (r == 0)
                        pos1--;

                    // The cell spans from line r to line lastRow; for example, a folder at r = 3
                    // with children at 4 and 5 and a sibling at 6 gives lastRow = 6 when
                    // skipDeepRows is set, covering rows 3 to 5.
                    int lastRow = r + 1;
                    if (skipDeepRows && !gr.isLeaf()) {
                        int parentLevel = gr.getLevel();
                        // Stops at the first row back at the folder's level or above.
                        while (lastRow < subRows.length && subRows[lastRow].getLevel() > parentLevel)
                            lastRow++;
                    }

                    // Skip following rows that have size 0
                    while (lastRow < subRows.length && rowGridLines[lastRow].getSize() == 0 && subRows[lastRow].getSize() == 0)
                        lastRow++;

                    // pos2 is a length, not an end; with offset 5, middleLo 10 at r = 0 and
                    // middleHi 40, pos1 = 14 and pos2 = 31, spanning 14 to 45. Since lastRow can
                    // reach subRows.length, rowGridLines must hold one more line than subRows.
                    int pos2 = rowGridLines[lastRow].getMiddleHi() - pos1 + offset;

                    // Extend the last row by one pixel
                    if (r == subRows.length-1)
                        pos2++;

                    // Reuses the row's cached cell if present and only rewrites its bounds.
                    SubRowCell cell = createCell(grid, gr, rowLevel, level, pos1, pos2, transposed);

                    // The shape is laid out in the whole cell and the graphics clip cuts it; the
                    // clipped part only decides whether the cell is painted.
                    Rectangle visible = cell.bounds.intersection(clipBounds);

                    // A cell whose visible part is at most one pixel wide or high is neither
                    // painted nor made hittable.
                    if (visible.width > 1 && visible.height > 1) {
                        // One shape serves every row of a level, so it must be laid out for this
                        // cell right before painting and before its hit shapes are read.
                        rowLevel.getShape().setReferenceBounds(cell.bounds);
                        rowLevel.getShape().layout();

                        rowLevel.getShape().paint(g, clipBounds);

                        cell.assignHitAreas(rowLevel.getShape().getHitShapes());
                        hitCells.add(cell);
                    }
                }
            }
        }
    }

    /**
     * Levels are tried in array order, and the first one passing both the appliesTo filter and its
     * level rule wins.
     */
    private SubRowLevel findLevel(int grLevel, GridRow gr) {
        for (int i = 0; i < levels.length; i++) {
            SubRowLevel level = levels[i];

            if ((!matchesAppliesTo(gr, level.getAppliesTo())))
                continue;

            if (level.getLevels().appliesTo(grLevel, levels.length))
                return levels[i];
        }
        return null;
    }

    /**
     * Any appliesTo value not listed matches no row.
     */
    private boolean matchesAppliesTo(GridRow gr, int appliesTo) {
        switch (appliesTo) {
            case SubRowLevel.APPLY_TO_ALL : return true;
            case SubRowLevel.APPLY_TO_FOLDERS_ALL : return !gr.isLeaf();
            case SubRowLevel.APPLY_TO_FOLDERS_EXPANDED : return !gr.isLeaf() && !gr.isFolded();
            case SubRowLevel.APPLY_TO_FOLDERS_FOLDED : return !gr.isLeaf() && gr.isFolded();
            case SubRowLevel.APPLY_TO_LEAFS : return gr.isLeaf();
        }
        return false;
    }

    private SubRowCell createCell(Grid grid, GridRow gr, SubRowLevel level, int grLevel, int pos1, int pos2, boolean transposed) {
        RootAShape shape = level.getShape();

        // Interactors are built once per row from the level's shape interactions, then set on the
        // shared shape before each use.
        SubRowCell cell = (SubRowCell) cellByRow.get(gr);
        if (cell == null) {
            cell = new SubRowCell(this, shape);
            cell.interactors = createInteractors(gr, shape.getInteractions());
            cellByRow.put(gr, cell);
        }
        shape.setInteractors(cell.interactors);

        GridLine[] columns = grid.getGridLines(1);
        // Across the rows, the cell starts at the line for this level, clamped to the last line.
        // It ends at the end of the line just after the bounded level-plus-getExpandLevels index.
        int rowPos = columns[Math.min(grLevel, columns.length-1)].getPosition();
        int columnCount = grid.getCellCount(1);
        int rowEnd = columns[MigUtil.toBounds(grLevel + level.getExpandLevels(), grLevel, columnCount-1) + 1].getEnd();

        if (transposed) {
            cell.bounds.setBounds(pos1, rowPos, pos2, rowEnd - rowPos);
        } else {
            cell.bounds.setBounds(rowPos, pos1, rowEnd-rowPos, pos2);
        }

        return cell;
    }


    /**
     * Every hit cell gets every input event, the last painted first. Consumption is checked only
     * after all cells have seen it, and a consumed event stops before the base handler.
     */
    public void processEvent(AWTEvent event) {
        if (event instanceof InputEvent) {

            // Forwards the events to the shapes
            for (int ri = hitCells.size() - 1; ri >= 0; ri--) { // Iterate over cells in reverse order
                SubRowCell c = (SubRowCell) hitCells.get(ri);

                if (c.interactors != null) {
                    for (int i = 0; i < c.interactors.length; i++)
                        c.interactors[i].processEvent((InputEvent) event);
                }
            }

            // If the event was used as input we should not forward it to any listeners
            if (((InputEvent) event).isConsumed())
                return;
        }

        super.processEvent(event);
    }

    /**
     * Returns an array of Interactor instances that can be added to the RootAShape to process input events
     * for a specific grid row. By default a MouseKeyInteractor is returned as element 0 in the array
     * and a GridRowInteractor is returned as element 1.
     *
     * @param row the row for which the return interactors should be associated with
     * @param responseTypes the interactions of the shape
     * @return an array of Interactors for the row.
     */
    protected Interactor[] createInteractors(GridRow row, Collection responseTypes) {
        AbstractGridHeader gc = (AbstractGridHeader) getGridContainer();
        // Both interactors of a row share one broker.
        GridRowInteractionBroker broker = new GridRowInteractionBroker(row, gc, gc);
        MouseKeyInteractor mkGridInteractor = new MouseKeyInteractor(row, broker, responseTypes);
        // propertyChange acts on events whose source is a MouseKeyInteractor, repainting that
        // row's cell.
        mkGridInteractor.addOverrideListener(this, true);
        Interactor rowInteractor = new GridRowInteractor(row, broker, responseTypes);

        return new Interactor[] {mkGridInteractor, rowInteractor};
    }

    /**
     * Only the cell cache is cleared; hitCells keeps the old cells until the next paint.
     */
    public void gridChanged(PropertyChangeEvent pce) {
        cellByRow.clear();
    }


    /**
     * An interactor whose row has no cached cell causes no repaint.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        Object source = pce.getSource();
        if (source instanceof MouseKeyInteractor) {
            MouseKeyInteractor mki = (MouseKeyInteractor) source;

            GridRow interacted = (GridRow) mki.getInteracted();
            SubRowCell subRowCell = (SubRowCell) cellByRow.get(interacted);
            if (subRowCell != null)
                subRowCell.repaintCell();
        }
    }
}
