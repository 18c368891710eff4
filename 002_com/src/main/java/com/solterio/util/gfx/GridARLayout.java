package com.solterio.util.gfx;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

/** Similar to {@link java.awt.GridLayout}, but honors the aspect ratio of the first component.
 */
public class GridARLayout implements LayoutManager2, Serializable {

    private int gapX = 0;
	private int gapY = 0;
	private int columns = 0;
    private float layoutAlignmentX;
    private float layoutAlignmentY;
    private boolean flowPages = false;

    /**
     * Creates a layout with one column and no gaps.
     */
    public GridARLayout() {
	    this(1, 0, 0);
    }

    /**
     * Creates a layout with the specified number of columns and no gaps.
     */
    public GridARLayout(int p_columns) {
	this(p_columns, 0, 0);
    }

    /**
     * Creates a layout with the specified number of columns and
     * the specified horizontal and vertical gaps.
     */
    public GridARLayout(int p_columns, int p_gapX, int p_gapY) {
        this.columns = p_columns;
	    this.gapX = p_gapX;
        this.gapY = p_gapY;
    }

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getGapX() {
		return gapX;
	}

	public void setGapX(int p_gapX) {
		this.gapX = p_gapX;
	}

	public int getGapY() {
		return gapY;
	}

	public void setGapY(int p_gapY) {
		this.gapY = p_gapY;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	    // Empty method
    }

    public void setLayoutAlignmentX(float layoutAlignmentX) {
        this.layoutAlignmentX = layoutAlignmentX;
    }

    public float getLayoutAlignmentX(Container target) {
        return layoutAlignmentX;
    }

    public void setLayoutAlignmentY(float layoutAlignmentY) {
        this.layoutAlignmentY = layoutAlignmentY;
    }

    public float getLayoutAlignmentY(Container target) {
        return layoutAlignmentY;
    }

    public boolean getFlowPages() {
		return flowPages;
    }

    public void setFlowPages(boolean flowPages) {
        this.flowPages = flowPages;
    }

    public void invalidateLayout(Container target) {
    }

	public void addLayoutComponent(String name, Component comp) {
	    // Empty method
    }
    public void removeLayoutComponent(Component comp) {
	    // Empty method
    }
    public Dimension minimumLayoutSize(Container target) {
        // The type code is 0 for minimum, 1 for preferred and 2 for maximum, matching the choice
        // made in computeLayoutSize.
        return computeLayoutSize(target, 0);
    }
    public Dimension preferredLayoutSize(Container target) {
        return computeLayoutSize(target, 1);
    }

    public Dimension maximumLayoutSize(Container target) {
        return computeLayoutSize(target, 2);
    }

    /**
     * Figures out the dimensions of the container (grid) needed to fit
     * all the components using the minimum/preferred/maximum component
     * size.
     * @param target the container in which to do the layout
     * @return the dimensions to lay out the subcomponents of the specified container
     */
    private Dimension computeLayoutSize(Container target, int type) {
	    synchronized (target.getTreeLock()) {
		    Insets insets = target.getInsets();
            int totalInsetX = insets.left + insets.right;
            int totalInsetY = insets.top + insets.bottom;

            int ncomponents = target.getComponentCount();
		    // An empty container needs only its insets.
		    if (ncomponents == 0) {
                return new Dimension(totalInsetX, totalInsetY);
		    }

            // The grid is columns wide, capped by the component count; e.g. 5 components in 3
            // columns give a grid of 3 by 2.
            Dimension gridSize = computeGridDimension(target, getColumns());

            Component firstComponent = target.getComponent(0);
            // Every cell is sized like the first component, so the sizes of the other components
            // are ignored.
            Dimension size = type == 1 ? firstComponent.getPreferredSize()
                    : type == 2 ? firstComponent.getMaximumSize() : firstComponent.getMinimumSize();

		    // n cells have n-1 gaps; e.g. 3 columns of width 40 with gapX 5 and no insets give a
		    // width of 130.
		    return new Dimension(totalInsetX + gridSize.width * size.width + (gridSize.width - 1) * gapX,
                                 totalInsetY + gridSize.height * size.height + (gridSize.height - 1) * gapY);
	    }
    }

    /**
     * Lays out the specified container using this layout.
     */
    public void layoutContainer(Container target) {
        if (target.getComponentCount() == 0) {
            return;
        }

        // Flow mode picks the column count itself, while grid mode uses the fixed columns setting.
        if (getFlowPages()) {
            layoutContainerFlow(target);
        } else {
            layoutContainerGrid(target);
        }
    }

	public void layoutContainerGrid(Container target) {
	    synchronized (target.getTreeLock()) {
		    Insets insets = target.getInsets();
		    int ncomponents = target.getComponentCount();

		    Dimension gridSize = computeGridDimension(target, getColumns());
            // Only the gaps between cells count, so there are width-1 of them horizontally and
            // height-1 vertically.
            Dimension layoutGaps = new Dimension((gridSize.width - 1) * getGapX(), (gridSize.height - 1) * getGapY());

            Dimension totalSize = new Dimension(target.getWidth() - insets.left - insets.right - layoutGaps.width,
                                                target.getHeight() - insets.top - insets.bottom - layoutGaps.height);

            Dimension itemSize = target.getComponent(0).getPreferredSize();

            // A container of zero height gives an infinite or NaN ratio here, and there is no
            // guard against it.
            float layoutAR = totalSize.width / (float) totalSize.height;
            float itemAR = itemSize.width / (float) itemSize.height;

            // When the area is wider than the grid's combined ratio, height limits the cell size;
            // otherwise width does.
            if (layoutAR > (itemAR * gridSize.width / gridSize.height)) {
                itemSize.height = totalSize.height / gridSize.height;
                // The second side follows from the first component's aspect ratio, truncated to an
                // int.
                itemSize.width = (int) (itemSize.height * itemAR);
            } else {
                itemSize.width = totalSize.width / gridSize.width;
                itemSize.height = (int) (itemSize.width / itemAR);
            }

            // Clamping can override the aspect-fitted size, which can make the grid overflow the
            // container.
            clampToComponentSize(target, itemSize);

            // Leftover space is split by the alignment; e.g. 100 px spare at 0.5 shifts the grid
            // by 50.
            int layoutPosX = Math.round((target.getWidth() - insets.left - insets.right - layoutGaps.width - itemSize.width * gridSize.width) * getLayoutAlignmentX(target));
            int layoutPosY = Math.round((target.getHeight() - insets.top - insets.bottom - layoutGaps.height - itemSize.height * gridSize.height) * getLayoutAlignmentY(target));

            int x = insets.left + layoutPosX;
            int y = insets.top + layoutPosY;
		    for (int i = 0; i < ncomponents; i ++) {
                Component child = target.getComponent(i);
                child.setBounds(x, y, itemSize.width, itemSize.height);

                // Always add the container's horizontal gap to the current x position:
                x += itemSize.width + getGapX();

                // After a full row of columns, go back to the left inset
                // and update the y for the next row:
                if ((i + 1) % gridSize.width == 0) {
                    x = insets.left + layoutPosX;
                    y += itemSize.height + getGapY();
                }
            }
	    }
	}

    public void layoutContainerFlow(Container target) {
	    synchronized (target.getTreeLock()) {
		    Insets insets = target.getInsets();
		    int ncomponents = target.getComponentCount();

            Dimension totalSize = new Dimension(target.getWidth() - insets.left - insets.right,
                                                target.getHeight() - insets.top - insets.bottom);

            Dimension itemSize = target.getComponent(0).getPreferredSize();

            Dimension gridSize = null;
            Dimension layoutGaps = null;
            float layoutAR = totalSize.width / (float) totalSize.height;
            float itemAR = itemSize.width / (float) itemSize.height;
            // Tries column counts 1, 2 and so on, and stops at the first grid that is wider than
            // the area's ratio; that grid is then limited by width.
            for (int i = 1; i <= ncomponents; i++) {
                gridSize = computeGridDimension(target, i);
                layoutGaps = new Dimension((gridSize.width - 1) * getGapX(), (gridSize.height - 1) * getGapY());

                // The pixel ratio of the grid with its cells fitted to the width, gaps included.
                float gridAR = totalSize.width / (gridSize.height * (totalSize.width - layoutGaps.width) / (gridSize.width * itemAR) + layoutGaps.height);
                if (gridAR > layoutAR) {
                    itemSize.width = (totalSize.width - layoutGaps.width) / gridSize.width;
                    itemSize.height = (int) (itemSize.width / itemAR);
                    break;
                } else if (i == ncomponents) {
                    itemSize.height = (totalSize.height - layoutGaps.height) / gridSize.height;
                    itemSize.width = (int) (itemSize.height * itemAR);
                    break;
                }
            }

            clampToComponentSize(target, itemSize);


            // The loop runs at least once because the component count is positive, so gridSize and
            // layoutGaps are set by this point.
            int layoutPosX = Math.round((target.getWidth() - insets.left - insets.right - layoutGaps.width - itemSize.width * gridSize.width) * getLayoutAlignmentX(target));
            int layoutPosY = Math.round((target.getHeight() - insets.top - insets.bottom - layoutGaps.height - itemSize.height * gridSize.height) * getLayoutAlignmentY(target));

            int x = insets.left + layoutPosX;
            int y = insets.top + layoutPosY;
		    for (int i = 0; i < ncomponents; i ++) {
                Component child = target.getComponent(i);
                child.setBounds(x, y, itemSize.width, itemSize.height);

                // Always add the container's horizontal gap to the current x position:
                x += itemSize.width + getGapX();

                // If the next position exceeds the right inset of the container,
                // make this x position the left inset and update the y for the next row:
                if (x + itemSize.width > target.getWidth() - insets.right) {
                    x = insets.left + layoutPosX;
                    y += itemSize.height + getGapY();
                }
            }
	    }
	}

    /**
     * The minimum is applied first and the maximum second, so the maximum wins when the two
     * conflict; either one replaces both dimensions.
     */
    private void clampToComponentSize(Container target, Dimension itemSize) {
        Component c = target.getComponent(0);

        Dimension min = c.getMinimumSize();
        if (min != null && (itemSize.width < min.width || itemSize.height < min.height)) {
            itemSize.setSize(min);
        }

        Dimension max = c.getMaximumSize();
        if (max != null && (itemSize.width > max.width || itemSize.height > max.height)) {
            itemSize.setSize(max);
        }
    }

    /**
     * Width is the requested column count capped by the component count, and height is the
     * rounded-up number of rows; e.g. 7 components in 3 columns give 3 by 3.
     */
    private static Dimension computeGridDimension(Container p_target, int columnCount) {
        int ncomponents = p_target.getComponentCount();
        return new Dimension(ncomponents < columnCount ? ncomponents : columnCount,
                             (int) Math.ceil(ncomponents / (double) columnCount));
    }

	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GridARLayout that = (GridARLayout) o;

        // Alignment and flowPages are not part of equality.
        if (columns != that.columns) return false;
        if (gapX != that.gapX) return false;
        if (gapY != that.gapY) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash is consistent with equals, but it puts every instance in the same hash
        // bucket.
        return 0;
    }

	/**
	 * Returns the string representation of this grid layout's values.
	 * @return  a string representation of this grid layout.
	 */
    @Override
    public String toString() {
	    return getClass().getName() + "[hgap=" + gapX + ",vgap=" + gapY +
	        ",cols=" + columns + "]";
    }
}
