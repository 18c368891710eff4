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

  RowImageOverride(DefaultSubRowLevel subRowLevel)
  {
    this.subRowLevel = subRowLevel;
  }

  /**
   * subject must be a GridRow. For a CategoryFilter the first category, in array order, with a
   * non-null icon wins. Otherwise the leaf or folder image is used.
   */
  public Object getOverride(Object subject, Object value)
  {
    GridRow row = (GridRow)subject;
    Filter filter = row.getFilter();
    if (filter instanceof CategoryFilter)
    {
      Category[] categories = ((CategoryFilter)filter).getCategories();
      for (int j = 0; j < categories.length; j++)
      {
        Icon icon = (Icon)categories[j].getProperty(Category.PROP_ICON);
        if (icon != null)
          return icon;
      }

    }
    return row.isLeaf() ? subRowLevel.rowLeafImage : subRowLevel.rowFolderImage;
  }
}
