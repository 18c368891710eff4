package com.solterio.calendar.header;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that takes its sizes from the header it belongs to.
 */
class HeaderScrollPane extends JScrollPane
{
  final AbstractGridHeader header;

  HeaderScrollPane(AbstractGridHeader header, Component view, int vsbPolicy, int hsbPolicy)
  {
    super(view, vsbPolicy, hsbPolicy);
    this.header = header;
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
