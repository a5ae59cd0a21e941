/*
 * Declares how queries are resolved: a collection of queries, optionally flagged as registered or
 * continuous, or a single query that may use cached data.
 */
package Siteview.BusinessLogic;

import Siteview.SiteviewQuery;

import system.Collections.ICollection;

public interface IQueryLiaison
{
	ICollection ResolveQueries(ICollection queryList);
	ICollection ResolveQueries(ICollection queryList, Boolean isRegistered);
	ICollection ResolveQueries(ICollection queryList, Boolean isRegistered, Boolean isContinuousQuery);
	QueryResult ResolveQuery(SiteviewQuery query, Boolean useCachedData);
}
