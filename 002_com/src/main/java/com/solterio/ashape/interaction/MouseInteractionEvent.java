package com.solterio.ashape.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

/**
 * A mouse event over the hit areas of a shape tree.
 */
public class MouseInteractionEvent extends EventObject
{
	private final MouseEvent mouseEvent;
	private final List hitNames;

	/**
	 * @param source the interactor.
	 * @param hitNames the names of the shapes hit, topmost first.
	 */
	public MouseInteractionEvent(MouseKeyInteractor source, MouseEvent mouseEvent, List hitNames)
	{
		super(source);
		this.mouseEvent = mouseEvent;
		this.hitNames = hitNames;
	}

	public MouseEvent getMouseEvent()
	{
		return mouseEvent;
	}

	public List getHitNames()
	{
		return hitNames;
	}
}
