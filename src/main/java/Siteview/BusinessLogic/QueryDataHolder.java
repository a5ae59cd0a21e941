/*
 * Abstract holder for query data: subclasses read field values by record ID, remove records and
 * resolve queries, and a shared overload builds qualified field names.
 */
package Siteview.BusinessLogic;

import Siteview.DataHolder;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;

abstract class QueryDataHolder extends DataHolder
{


	public QueryDataHolder()
	{
		super();
	}

	public QueryDataHolder(Integer TimeToLive)
	{
		super(TimeToLive);
	}

	public abstract Boolean GetFieldValue(String strRecId, String strFieldName, SiteviewValue[] fv);

	/**
	 * Joins the business object and field with a dot, so "Order" and "Total" become "Order.Total",
	 * then calls the abstract overload and copies its out value into fv[0].
	 */
	public Boolean GetFieldValue(String strRecId, String strBusOb, String strField, SiteviewValue[] fv )
	{
		Boolean blnRetVal = null;
		system.Text.StringBuilder builderFieldName = new system.Text.StringBuilder();
		builderFieldName.AppendFormat("{0}.{1}", strBusOb, strField);

		SiteviewValue[] tempVar = new SiteviewValue[1];
		blnRetVal = GetFieldValue(strRecId, builderFieldName.toString(), tempVar);
		fv[0] = tempVar[0];
		return blnRetVal;
	}

	public abstract Boolean RemoveRecord(String strRecId);
	public abstract QueryResult ResolveQuery(SiteviewQuery query);
}
