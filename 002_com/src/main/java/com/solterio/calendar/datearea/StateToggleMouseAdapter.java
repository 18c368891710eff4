/*
 * Toggles a state on a weakly held StateHandler from left mouse presses and releases. A press sets
 * state 31 on the handler. A release walks every observable the handler lists for state 31 and
 * clears each of its masked states whose type is 1. Both steps pass whether the key sequence is
 * down at that moment.
 */
package com.solterio.calendar.datearea;

import com.solterio.util.KeyEventSequencer;
import com.solterio.util.KeySequence;
import com.solterio.util.states.StateHandler;
import com.solterio.util.states.StateObservable;
import com.solterio.util.states.States;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.ListIterator;

import javax.swing.SwingUtilities;

class StateToggleMouseAdapter extends MouseAdapter {
    /**
     * Held weakly so this adapter does not keep the handler reachable; once it is collected, both
     * mouse methods return at once.
     */
    private final WeakReference handlerRef;
    private final KeySequence keySequence;

    public StateToggleMouseAdapter(StateHandler sh, KeySequence keySequence) {
        handlerRef = new WeakReference(sh);
        this.keySequence = keySequence;
    }

    public void mousePressed(MouseEvent mouseEvent) {
        if (!SwingUtilities.isLeftMouseButton(mouseEvent))
            return;

        StateHandler sh = (StateHandler) handlerRef.get();
        if (sh == null)
            return;

        // The key flag is false whenever no key sequence was given, so the handler then always
        // sees the state as set without keys held.
        sh.setState(31, true, null, keySequence != null && KeyEventSequencer.isDown(keySequence.getKeyList(), true));
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        if (!SwingUtilities.isLeftMouseButton(mouseEvent))
            return;

        StateHandler sh = (StateHandler) handlerRef.get();
        if (sh == null)
            return;

        ListIterator itr = sh.getList(31, false, null).listIterator();
        Boolean isKeyDown = keySequence != null && KeyEventSequencer.isDown(keySequence.getKeyList(), true);

        while (itr.hasNext()) {
            StateObservable so = (StateObservable) itr.next();
            // Only state bits inside the 0x1e mask are split out here, so no other bit is ever
            // cleared on release.
            int[] sets = States.splitStates(so.getStates().getStatesSet() & 0x1e);

            for (int i = 0; i < sets.length; i++) {
                if (so.getStateType(sets[i]) == 1)
                    sh.setState(sets[i], false, so, isKeyDown);
            }
        }
    }
}
