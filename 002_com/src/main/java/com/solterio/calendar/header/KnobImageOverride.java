package com.solterio.calendar.header;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.grid.GridRow;

class KnobImageOverride
  implements OverrideFilter
{
  final DefaultSubRowLevel subRowLevel;

  KnobImageOverride(DefaultSubRowLevel defaultsubrowlevel)
  {
    subRowLevel = defaultsubrowlevel;
  }

  /**
   * obj must be a GridRow. Leaf rows get null, so no knob override; other rows get the image for
   * their fold state.
   */
  public Object getOverride(Object obj, Object obj1)
  {
    GridRow gridrow = (GridRow)obj;
    if (gridrow.isLeaf())
      return null;
    else
      return gridrow.isFolded() ? subRowLevel.knobFoldedImage : subRowLevel.knobExpandedImage;
  }
}
