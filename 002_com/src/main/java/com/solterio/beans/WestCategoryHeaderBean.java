/*
 * Category header bean preset for the west side. It installs a single DefaultSubRowLevel with a
 * fixed size of 25 and dark gray colour, a vertical gradient background and a hand knob cursor,
 * and it reports itself as not horizontal.
 */
package com.solterio.beans;

import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;

import javax.swing.UIManager;

public class WestCategoryHeaderBean extends CategoryHeaderBean {

    public WestCategoryHeaderBean() {
        super();

        setHeaderLevels(new DefaultSubRowLevel[] {
                new DefaultSubRowLevel("$gridRowName$", new AtFixed(25),
                    AbsRect.FILL, null, Color.DARK_GRAY, null,
                    999, UIManager.getFont("Label.font"), null, new AtStart(3), AtFraction.CENTER,
                    1, 0
                )}
        );
        // The gradient darkens from (235,235,235) at y=0 to (214,214,214) at y=100.
        setBackgroundPaint(new GradientPaint(0, 0, new Color(235, 235, 235), 0, 100, new Color(214, 214, 214)));
        setKnobCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    protected boolean isHorizontal() {
        return false;
    }
}
