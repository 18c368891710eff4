/*
 * Expression that ignores the provider and returns the sub-row level's knob fold-on-press setting,
 * read anew on each evaluation so later changes apply.
 */
package com.solterio.calendar.header;

import com.solterio.util.PropertyProvider;
import com.solterio.util.expression.Expression;

class KnobPressCondition
  implements Expression
{
  final DefaultSubRowLevel subRowLevel;

  KnobPressCondition(DefaultSubRowLevel subRowLevel)
  {
    this.subRowLevel = subRowLevel;
  }

  public boolean evaluate(PropertyProvider provider)
  {
    return subRowLevel.getKnobFoldOnPress();
  }
}
