package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.AbstractGridHeader;
import com.solterio.util.command.Command;
import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;

import javax.swing.JComponent;

/**
 * The broker of a grid row's header cell: besides the override and fire event commands it folds
 * and expands the row on {@link #CMD_TOGGLE_GRID_ROW_FOLDING}.
 */
public class GridRowInteractionBroker extends DefaultInteractionBroker
{
	public static final String CMD_TOGGLE_GRID_ROW_FOLDING = "toggleGridRowFolding";

	private final GridRow row;
	private final AbstractGridHeader header;

	/**
	 * @param row the row of the cell.
	 * @param header the header the cell is in.
	 * @param source the source of the interaction events.
	 */
	public GridRowInteractionBroker(GridRow row, AbstractGridHeader header, AbstractGridHeader source)
	{
		super(source, null);
		this.row = row;
		this.header = header;
	}

	/**
	 * A leaf row has nothing to fold, so the toggle leaves it as it is.
	 */
	protected boolean handleCommand(Interactor interactor, Command command, InputEvent sourceEvent)
	{
		if (command instanceof DefaultCommand && CMD_TOGGLE_GRID_ROW_FOLDING.equals(((DefaultCommand)command).getCommand())) {
			if (!row.isLeaf()) {
				row.setFolded(!row.isFolded());
				JComponent tracked = header.getTrackedComponent();
				tracked.revalidate();
				tracked.repaint();
				header.repaint();
			}
			return true;
		}
		return super.handleCommand(interactor, command, sourceEvent);
	}

	public GridRow getGridRow()
	{
		return row;
	}
}
