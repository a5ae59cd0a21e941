/*
 * Declares a database engine's checks for alias, column, index, key, table and general names, each
 * returning a Boolean. It also declares whether a number precision is available and the engine's
 * limits on lengths, byte counts and column counts for tables, keys, indexes and IN clauses.
 */
package Siteview;

/** Naming rules and size limits of a database engine. */
public interface IDbValidationInfo
{
	/**
	 * Every IsXValid check takes the name together with a MessageInfoList[] and a String[]
	 * parameter, and returns its verdict as a Boolean.
	 */
	Boolean IsAliasValid(String strAlias, MessageInfoList[] colMessages, String[] strValidAlias);
	Boolean IsColumnNameValid(String strColumn, MessageInfoList[] colMessages, String[] strValidColumnName);
	Boolean IsIndexNameValid(String strIndex, MessageInfoList[] colMessages, String[] strValidIndexName);
	Boolean IsKeyNameValid(String strKey, MessageInfoList[] colMessages, String[] strValidKeyName);
	Boolean IsNameValid(String strName, MessageInfoList[] colMessages, String[] strValidName);
	Boolean IsNumberTypeAvailable(Integer nWholeDigits, Integer nDecimalDigits);
	Boolean IsTableNameValid(String strTable, MessageInfoList[] colMessages, String[] strValidTableName);
	String ValidColumnNameInfo();
	String ValidIndexNameInfo();
	String ValidKeyNameInfo();
	String ValidTableNameInfo();
	/**
	 * The limits are returned as Integer objects, one getter per limit.
	 */
	Integer get_MaxBytesInForeignKey();
	Integer get_MaxBytesInIndex();
	Integer get_MaxBytesInPrimaryKey();
	Integer get_MaxBytesPerRow();
	Integer get_MaxColumnNameLength();
	Integer get_MaxColumnsInForeignKey();
	Integer get_MaxColumnsInIndex();
	Integer get_MaxColumnsInPrimaryKey();
	Integer get_MaxColumnsInTable();
	Integer get_MaxInClauseItems();
	Integer get_MaxIndexNameLength();
	Integer get_MaxKeyNameLength();
	Integer get_MaxLengthBinaryField();
	Integer get_MaxLengthSearchableTextField();
	Integer get_MaxLengthTextField();
	Integer get_MaxTableNameLength();
}
