package com.solterio.calendar.category;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;
import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Carries out on the category what its shapes ask for: a "checkClicked" event (a left button
 * press on the check box) toggles the category's {@link CategoryTreeBean#CHECK_SELECTED_KEY}, and
 * a folder gives its new state to all categories below it. A half-selected folder becomes
 * selected. Put before the broker that tells the interaction listeners, they see the new state.
 */
public class CategoryInteractionBroker implements InteractionBroker
{
	private final Object categoryId;

	public CategoryInteractionBroker(Object categoryId)
	{
		this.categoryId = categoryId;
	}

	public boolean handleCommands(Interactor interactor, CommandSet commands, InputEvent sourceEvent)
	{
		boolean handled = false;
		Command[] cmds = commands.getCommands();
		for (int i = 0; i < cmds.length; i++) {
			if (cmds[i] instanceof DefaultCommand && DefaultInteractionBroker.CMD_FIRE_EVENT.equals(((DefaultCommand) cmds[i]).getCommand())
					&& "checkClicked".equals(((DefaultCommand) cmds[i]).getValue())
					&& sourceEvent instanceof MouseEvent && ((MouseEvent) sourceEvent).getButton() == MouseEvent.BUTTON1)
				handled |= toggleChecked();
		}
		return handled;
	}

	private boolean toggleChecked()
	{
		Category category = CategoryDepository.getCategory(categoryId);
		if (category == null)
			return false;

		Boolean state = Boolean.valueOf(!Boolean.TRUE.equals(CategoryTreeBean.getCheckedState(CategoryTreeBean.CHECK_SELECTED_KEY, category)));
		category.setProperty(CategoryTreeBean.CHECK_SELECTED_KEY, state, Boolean.FALSE);
		for (Iterator it = category.getChildrenDeep().iterator(); it.hasNext();)
			((Category) it.next()).setProperty(CategoryTreeBean.CHECK_SELECTED_KEY, state, Boolean.FALSE);
		return true;
	}
}
