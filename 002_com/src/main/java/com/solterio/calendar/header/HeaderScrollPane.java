package com.solterio.calendar.header;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that takes its sizes from the header it belongs to.
 */
class HeaderScrollPane extends JScrollPane
{
  final com.solterio.calendar.header.AbstractGridHeader header;

  HeaderScrollPane(com.solterio.calendar.header.AbstractGridHeader theViewImpl, Component c, int i, int j)
  {
    super(c, i, j);
    header = theViewImpl;
  }

  /**
   * All three sizes come from the header, never from the viewport content, so the pane is always
   * exactly as large as the header reports.
   */
  public Dimension getMinimumSize()
  {
    return header.getMinimumSize();
  }

  public Dimension getPreferredSize()
  {
    return header.getPreferredSize();
  }

  public Dimension getMaximumSize()
  {
    return header.getMaximumSize();
  }
}
