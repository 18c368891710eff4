/*
 * Category header bean preset for the north side. It installs a single DefaultSubRowLevel with a
 * fixed size of 25, a gray line cell border, a light vertical gradient background and a hand
 * cursor for the knobs. It also turns on folder overlap of children.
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
import javax.swing.border.LineBorder;

public class NorthCategoryHeaderBean extends CategoryHeaderBean {

    public NorthCategoryHeaderBean() {
        super();

        // The two alignment arguments here are AtFraction.CENTER then AtStart(6), the reverse
        // order of the West bean's AtStart(3) then AtFraction.CENTER.
        setHeaderLevels(new DefaultSubRowLevel[] {
                new DefaultSubRowLevel("$gridRowName$", new AtFixed(25),
                    AbsRect.FILL, null, Color.BLACK, null,
                    999, UIManager.getFont("Label.font"), null, AtFraction.CENTER, new AtStart(6),
                    1, 0
                )}
        );
        setCellBorder(new LineBorder(Color.GRAY));
        // The gradient runs from y=0 to y=70, so it blends from (204,204,204) to (230,230,230)
        // over the first 70 pixels of the header.
        setBackgroundPaint(new GradientPaint(0, 0, new Color(204, 204, 204), 0, 70, new Color(230, 230, 230)));
        setFolderOverlapChildren(true);
        setKnobCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
