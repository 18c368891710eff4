/*
 * Mouse listener for the color swatch in CalendarDataDialog; each click goes to the dialog's
 * chooseColor, which opens the color chooser.
 */
package com.solterio.googledemo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorClickListener extends MouseAdapter
{
    final CalendarDataDialog dialog;

    ColorClickListener(CalendarDataDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent me)
    {
        dialog.chooseColor(me);
    }
}
