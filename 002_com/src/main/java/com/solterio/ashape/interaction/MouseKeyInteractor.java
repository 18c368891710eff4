package com.solterio.ashape.interaction;

import com.solterio.ashape.shapes.HitArea;
import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the mouse interactions of a shape tree for one interacted object, against the hit areas the
 * tree had when it was last painted for that object. The properties the expressions read are the
 * names of the shapes under the mouse ({@link #PROP_MOUSE_OVER_LIST}) and under the last press
 * ({@link #PROP_MOUSE_PRESS_LIST}), topmost first, the pressed button and the event id.
 * <p>
 * When the shapes under the mouse change, the {@link #MOUSE_ENTER} and {@link #MOUSE_EXIT}
 * interactions are run; a press over a hit area runs the {@link #MOUSE_PRESS} ones and the release
 * after it the {@link #MOUSE_RELEASE} ones; every event over a hit area runs the
 * {@link #MOUSE_EVENT} ones.
 */
public class MouseKeyInteractor extends AbstractInteractor
{
	public static final PropertyKey MOUSE_PRESS = PropertyKey.getKey("MousePress");
	public static final PropertyKey MOUSE_RELEASE = PropertyKey.getKey("MouseRelease");
	public static final PropertyKey MOUSE_ENTER = PropertyKey.getKey("MouseEnter");
	public static final PropertyKey MOUSE_EXIT = PropertyKey.getKey("MouseExit");
	public static final PropertyKey MOUSE_EVENT = PropertyKey.getKey("MouseEvent");

	public static final String PROP_MOUSE_BUTTON = "MouseButton";
	public static final String PROP_MOUSE_PRESS_LIST = "MousePressList";
	public static final String PROP_MOUSE_OVER_LIST = "MouseOverList";
	public static final String PROP_MOUSE_EVENT_ID = "MouseEventId";

	private final Object interacted;
	private final InteractionBroker broker;
	private final HashMap interactionsByTrigger = new HashMap(8);

	private ArrayList hitAreas = null;
	private ListenerSet mouseListeners = null;
	private List overList = Collections.EMPTY_LIST;
	private List pressList = Collections.EMPTY_LIST;
	private Cursor shownCursor = null;

	/**
	 * @param interacted the object interacted with, e.g. a grid row.
	 * @param broker the broker that carries out the commands.
	 * @param interactions the interactions of the shape tree.
	 */
	public MouseKeyInteractor(Object interacted, InteractionBroker broker, Collection interactions)
	{
		this.interacted = interacted;
		this.broker = broker;
		addInteractions(interactions);
	}

	public Object getInteracted()
	{
		return interacted;
	}

	public InteractionBroker getInteractionBroker()
	{
		return broker;
	}

	/**
	 * A {@link #TRIGGER_ONCE} interaction is run at once if its expression holds.
	 */
	public void addInteraction(Interaction anInteraction)
	{
		PropertyKey trigger = anInteraction.getTrigger();
		if (trigger == TRIGGER_ONCE) {
			if (anInteraction.evaluate(this))
				broker.handleCommands(this, anInteraction.getCommandSet(), null);
			return;
		}
		ArrayList list = (ArrayList)interactionsByTrigger.get(trigger);
		if (list == null) {
			list = new ArrayList(4);
			interactionsByTrigger.put(trigger, list);
		}
		list.add(anInteraction);
	}

	/**
	 * @param areas the {@link HitArea}s, in paint order, or <code>null</code> for none.
	 * @param listeners told of the events over the areas, or <code>null</code>.
	 */
	public void setHitAreas(ArrayList areas, ListenerSet listeners)
	{
		this.hitAreas = areas;
		this.mouseListeners = listeners;
	}

	public void processEvent(InputEvent e)
	{
		if (!(e instanceof MouseEvent))
			return;

		MouseEvent me = (MouseEvent)e;
		int id = me.getID();
		List hits = id == MouseEvent.MOUSE_EXITED ? Collections.EMPTY_LIST : getHitNames(me.getX(), me.getY());
		setProperty(PropertyKey.getKey(PROP_MOUSE_EVENT_ID), new Integer(id));

		if (!hits.equals(overList)) {
			overList = hits;
			setProperty(PropertyKey.getKey(PROP_MOUSE_OVER_LIST), hits);
			run(MOUSE_ENTER, me);
			run(MOUSE_EXIT, me);
			updateCursor(me);
		}

		if (id == MouseEvent.MOUSE_PRESSED && !hits.isEmpty()) {
			pressList = hits;
			setProperty(PropertyKey.getKey(PROP_MOUSE_BUTTON), new Integer(me.getButton()));
			setProperty(PropertyKey.getKey(PROP_MOUSE_PRESS_LIST), hits);
			run(MOUSE_PRESS, me);
		} else if (id == MouseEvent.MOUSE_RELEASED && !pressList.isEmpty()) {
			run(MOUSE_RELEASE, me);
			pressList = Collections.EMPTY_LIST;
			setProperty(PropertyKey.getKey(PROP_MOUSE_PRESS_LIST), pressList);
		}

		if (!hits.isEmpty()) {
			run(MOUSE_EVENT, me);
			if (mouseListeners != null)
				mouseListeners.fireEvent(new MouseInteractionEvent(this, me, hits));
		}
	}

	/**
	 * @return the names of the hit areas at the point, topmost (last painted) first.
	 */
	private List getHitNames(int x, int y)
	{
		ArrayList names = new ArrayList(4);
		for (int i = hitAreas != null ? hitAreas.size() - 1 : -1; i >= 0; i--) {
			HitArea ha = (HitArea)hitAreas.get(i);
			if (ha.contains(x, y))
				names.add(ha.getName());
		}
		return names;
	}

	/**
	 * Runs the interactions of the trigger whose expressions hold, in the order added, up to the
	 * first exclusive one that runs.
	 */
	private void run(PropertyKey trigger, MouseEvent e)
	{
		ArrayList list = (ArrayList)interactionsByTrigger.get(trigger);
		for (int i = 0; list != null && i < list.size(); i++) {
			Interaction ia = (Interaction)list.get(i);
			if (ia.evaluate(this)) {
				broker.handleCommands(this, ia.getCommandSet(), e);
				if (ia.isConsume())
					e.consume();
				if (ia.isExclusive())
					break;
			}
		}
	}

	/**
	 * Shows the cursor of the topmost hit area under the mouse that has one, and takes back a cursor
	 * this interactor showed when the mouse leaves its areas.
	 */
	private void updateCursor(MouseEvent e)
	{
		Component c = e.getComponent();
		Cursor cursor = null;
		for (int i = hitAreas != null ? hitAreas.size() - 1 : -1; i >= 0 && cursor == null; i--) {
			HitArea ha = (HitArea)hitAreas.get(i);
			if (ha.getCursor() != null && ha.contains(e.getX(), e.getY()))
				cursor = ha.getCursor();
		}
		if (c == null)
			return;
		if (cursor != null) {
			c.setCursor(cursor);
			shownCursor = cursor;
		} else if (shownCursor != null) {
			if (c.getCursor() == shownCursor)
				c.setCursor(null);
			shownCursor = null;
		}
	}
}
