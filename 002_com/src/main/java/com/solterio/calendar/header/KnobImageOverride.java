package com.solterio.calendar.header;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.grid.GridRow;

class KnobImageOverride
  implements OverrideFilter
{
  final DefaultSubRowLevel subRowLevel;

  KnobImageOverride(DefaultSubRowLevel subRowLevel)
  {
    this.subRowLevel = subRowLevel;
  }

  /**
   * subject must be a GridRow. Leaf rows get null, so no knob override; other rows get the image for
   * their fold state.
   */
  public Object getOverride(Object subject, Object value)
  {
    GridRow row = (GridRow)subject;
    if (row.isLeaf())
      return null;
    else
      return row.isFolded() ? subRowLevel.knobFoldedImage : subRowLevel.knobExpandedImage;
  }
}
