/*
 * Listens to interaction events on displayed events and, only for a command whose value is
 * "clicked", shows an informational message over the main frame; other commands do nothing.
 * Calling equals on the literal also copes with a null command value.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;

import javax.swing.JOptionPane;

class EventClickListener implements InteractionListener
{
    final MainFrame frame;

    EventClickListener (MainFrame mainFrame)
    {
        this.frame = mainFrame;
    }

    @Override
    public void interactionOccured(InteractionEvent ia)
    {
        if ("clicked".equals(ia.getCommand().getValue())) {
            JOptionPane.showMessageDialog(frame, "If this was a real application, you would be able to change event details here...");
        }
    }
}
