/*
 * Runnable that selects all text in the given picker's text field.
 */
package com.solterio.calendar;

class SelectAllTask implements Runnable {

    final DatePicker picker;

    SelectAllTask(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        picker.textField.selectAll();
    }
}
