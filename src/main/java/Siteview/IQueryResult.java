/*
 * Declares the rows a query returned as a DataTable, the row lookup by id, the relationship tables
 * and their query result info, and counts and paging position.
 */
package Siteview;

import system.Data.DataRow;
import system.Data.DataTable;

/** The rows a query returned, with the tables of the relationships it read. */
public interface IQueryResult
{
	DataRow GetBusObDataRow(String strId);
	DataTable GetLinkedBusinessObjectTable(String strOwnerBusObId, String strRelationshipName, String strRelatedBusObName);
	DataTable GetRelationshipDataTable(String strOwnerBusObId, String strRelationshipName);
	IQueryResultInfo GetRelationshipQueryResultInfo(String strBusObId, String strRelationshipName);
	DataTable get_BusObDataTable();
	String get_BusObNameColumn();
	String get_BusinessObjectName();
	Integer get_Found();
	IQueryResultInfo get_QueryResultInfo();
	String get_RecIdColumn();
	DataSetResult get_Result();
	String get_RowPositionXml();
}
