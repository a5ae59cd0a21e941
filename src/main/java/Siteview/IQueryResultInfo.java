package Siteview;

/** What is known about the rows a query returned. */
public interface IQueryResultInfo
{
	String get_BusinessObjectName();
	Integer get_Found();
	PagingInfo get_PagingInfo();
	String get_RecIdColumn();
	DataSetResult get_Result();
	/**
	 * True when the rows were read through a link-based relationship.
	 */
	Boolean get_ResultFromLinkBasedRelationship();
	Integer get_Returned();
	String get_RowPositionXml();
	int get_TypeOfDataHeld();
}
