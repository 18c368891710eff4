/*
 * Joins the SQL text of several child expressions into one string, with the separator placed
 * between the non-empty parts.
 */
package com.solterio.dbconnect;

public class CompositeSQLExpression extends SQLExpression
{
    private final SQLExpression[] expressions;
    private final String separator;
    /**
     * Buffer size guess for the next getSQL call, reset to the length of the last result.
     */
    private transient int sqlLengthHint = 54;

    public CompositeSQLExpression(SQLExpression expression0, String separator, SQLExpression expression1)
    {
        this(new SQLExpression[] {expression0, expression1}, separator);
    }

    public CompositeSQLExpression(SQLExpression[] expressions, String separator)
    {
        this.expressions = expressions;
        // The separator is trimmed so that getSQL can put exactly one space on each side of it.
        this.separator = separator.trim();
    }

    public String getSQL()
    {
        StringBuffer sbTmp = new StringBuffer(sqlLengthHint + 10);

        SQLExpression actual;
        String sql;
		for(int i=0, n = expressions.length; i < n; i++)
		{
			actual = expressions[i];

			sql = actual != null ? actual.getSQL() : null;
			
			// Null children and empty SQL are skipped, so no separator is ever doubled; for
			// example parts "a", null, "b" with " AND " give "a AND b".
			if(sql != null && sql.length() > 0)
			{
				if(separator != null && sbTmp.length() > 0)
				{
					sbTmp.append(' ');
					sbTmp.append(separator);
					sbTmp.append(' ');
				}
				sbTmp.append(sql);
			}
		}

        sqlLengthHint = sbTmp.length();

        return sbTmp.toString();
    }
}
