/*
 * Keeps a header aligned with a component it listens to: a move scrolls the header's viewport
 * opposite to the component's offset, and a resize or move marks the header layout dirty before
 * revalidating and repainting.
 */
package com.solterio.calendar.header;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the header's scroll position in sync with the component it follows.
 */
class HeaderComponentListener extends ComponentAdapter {
    final AbstractGridHeader header;

    HeaderComponentListener(AbstractGridHeader header) {
        this.header = header;
    }

    public void componentResized(ComponentEvent e) {
        header.layoutDirty = true;
        header.revalidate();
        header.repaint();
    }

    public void componentMoved(ComponentEvent e) {
        Point point;
        if (header.horizontal) {
            // A component at x = -120 gives view position 120, while the cross axis stays at 0.
            point = new Point(-e.getComponent().getX(), 0);
        } else {
            point = new Point(0, -e.getComponent().getY());
        }
        header.scrollPane.getViewport().setViewPosition(point);
        header.layoutDirty = true;
        header.revalidate();
        header.repaint();
    }
}
