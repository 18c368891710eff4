package com.solterio.dbconnect;

final class DynamicActivitySQLExpression extends SQLExpression {

	final String activityKey;
	final String subscriptionSource;
	final String subscriptionFilter;

	DynamicActivitySQLExpression(String idOfActivity, String subscriptionColumnName, String filterDataTypeName) {

		activityKey = idOfActivity;
		subscriptionSource = subscriptionColumnName;
		subscriptionFilter = filterDataTypeName;
	}

	@Override
	public String getSQL() {
		// Fetched anew on every call rather than cached; the constructor arguments are passed
		// through unchanged.
		SQLExpression e = DBUtil.getStaticActivitySubscriptionsSQLExpression(activityKey, subscriptionSource, subscriptionFilter);

		return e.getSQL();
	}
}
