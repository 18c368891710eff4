package com.solterio.calendar.header;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.filter.Filter;

import javax.swing.Icon;

class RowImageOverride
  implements OverrideFilter
{
  final DefaultSubRowLevel subRowLevel;

  RowImageOverride(DefaultSubRowLevel defaultsubrowlevel)
  {
    subRowLevel = defaultsubrowlevel;
  }

  /**
   * obj must be a GridRow. For a CategoryFilter the first category, in array order, with a
   * non-null icon wins. Otherwise the leaf or folder image is used.
   */
  public Object getOverride(Object obj, Object obj1)
  {
    GridRow gridrow = (GridRow)obj;
    Filter filter = gridrow.getFilter();
    if (filter instanceof CategoryFilter)
    {
      Category acategory[] = ((CategoryFilter)filter).getCategories();
      for (int j = 0; j < acategory.length; j++)
      {
        Icon icon = (Icon)acategory[j].getProperty(Category.PROP_ICON);
        if (icon != null)
          return icon;
      }

    }
    return gridrow.isLeaf() ? subRowLevel.rowLeafImage : subRowLevel.rowFolderImage;
  }
}
