/*
 * Runnable that sets the date picker's text caret to the model position under the stored mouse
 * event's point.
 */
package com.solterio.calendar;

import java.awt.event.MouseEvent;

class CaretAtPointTask implements Runnable {

    final DatePicker picker;
    final MouseEvent e;

    CaretAtPointTask(DatePicker picker, MouseEvent e) {
        this.picker = picker;
        this.e = e;
    }

    @Override
    public void run() {
        picker.textField.setCaretPosition(picker.textField.viewToModel(e.getPoint()));
    }
}
