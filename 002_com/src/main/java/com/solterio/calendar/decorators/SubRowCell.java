/*
 * Holds one header cell per grid row: bounds the decorator rewrites on each paint, plus
 * interactors created once per row. repaintCell repaints only those bounds, widened by the shape's
 * repaint padding. assignHitAreas hands the shape's current hit shapes to the MouseKeyInteractors,
 * so it must run after the shape is laid out for this cell.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.header.AbstractGridHeader;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Rectangle;
import java.util.ArrayList;

final class SubRowCell {

    private final RootAShape shape;
    final Rectangle bounds;
    /**
     * Set by the decorator right after construction; assignHitAreas needs it non-null.
     */
    Interactor[] interactors;

    final SubRowHeaderDecorator decorator;

    public SubRowCell(SubRowHeaderDecorator decorator, RootAShape shape) {
        this.decorator = decorator;
        this.bounds = new Rectangle();
        this.shape = shape;
    }

    final void repaintCell() {
        AbstractGridHeader gh = (AbstractGridHeader) decorator.getGridContainer();
        if (gh != null && bounds != null)
            gh.repaint(GfxUtil.getResizedRect(bounds, shape.getRepaintPadding(), false));
    }

    final void assignHitAreas(ArrayList areas) {
        for (int i = 0; i < interactors.length; i++) {
            if (interactors[i] instanceof MouseKeyInteractor) {
                ((MouseKeyInteractor) interactors[i]).setHitAreas(areas, shape.getMouseInteractionListeners());
            }
        }
    }
}
