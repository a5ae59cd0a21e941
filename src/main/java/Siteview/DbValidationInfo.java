/*
 * Holds the naming rules and size limits of one engine and checks identifiers and statement text
 * against them. Every name check runs through IsIdentifierValid. It builds a corrected name,
 * passes the input only when that name equals it, and otherwise adds one High-severity error.
 * Intersect combines two engines into the smaller limit on each count, with engine Unknown. The
 * template methods write starting SQL for procedures and triggers in each engine's form, and the
 * Validate...Syntax methods check a statement's opening words and that it names the expected
 * object.
 */
package Siteview;

import java.util.Locale;
import java.util.TreeSet;

/** Naming rules and size limits of one database engine (or of all of them together). */
public class DbValidationInfo implements IDbValidationInfo
{
	/**
	 * Chooses the template form; Unknown and SqlServer both take the default branch.
	 */
	private DatabaseEngine m_eEngine;
	private int m_nMaxTableNameLength;
	private int m_nMaxColumnNameLength;
	private int m_nMaxIndexNameLength;
	private int m_nMaxKeyNameLength;
	private int m_nMaxBytesInPrimaryKey;
	private int m_nMaxBytesInForeignKey;
	private int m_nMaxBytesInIndex;
	private int m_nMaxBytesPerRow;
	private int m_nMaxColumnsInPrimaryKey;
	private int m_nMaxColumnsInForeignKey;
	private int m_nMaxColumnsInIndex;
	private int m_nMaxColumnsInTable;
	private int m_nMaxInClauseItems;
	private int m_nMaxLengthTextField;
	private int m_nMaxLengthSearchableTextField;
	private int m_nMaxLengthBinaryField;
	private int m_nMaxDigits;
	/**
	 * Words are kept upper-cased with the root locale, so lookups ignore case.
	 */
	private TreeSet<String> m_setReservedWords = new TreeSet<String>();

	public DbValidationInfo(DatabaseEngine eEngine, int nMaxTableNameLength, int nMaxColumnNameLength, int nMaxIndexNameLength,
			int nMaxKeyNameLength, int nMaxBytesInPrimaryKey, int nMaxBytesInForeignKey, int nMaxBytesInIndex, int nMaxBytesPerRow,
			int nMaxColumnsInPrimaryKey, int nMaxColumnsInForeignKey, int nMaxColumnsInIndex, int nMaxColumnsInTable,
			int nMaxInClauseItems, int nMaxLengthTextField, int nMaxLengthSearchableTextField, int nMaxLengthBinaryField,
			int nMaxDigits, String[] astrReservedWords)
	{
		m_eEngine = eEngine;
		m_nMaxTableNameLength = nMaxTableNameLength;
		m_nMaxColumnNameLength = nMaxColumnNameLength;
		m_nMaxIndexNameLength = nMaxIndexNameLength;
		m_nMaxKeyNameLength = nMaxKeyNameLength;
		m_nMaxBytesInPrimaryKey = nMaxBytesInPrimaryKey;
		m_nMaxBytesInForeignKey = nMaxBytesInForeignKey;
		m_nMaxBytesInIndex = nMaxBytesInIndex;
		m_nMaxBytesPerRow = nMaxBytesPerRow;
		m_nMaxColumnsInPrimaryKey = nMaxColumnsInPrimaryKey;
		m_nMaxColumnsInForeignKey = nMaxColumnsInForeignKey;
		m_nMaxColumnsInIndex = nMaxColumnsInIndex;
		m_nMaxColumnsInTable = nMaxColumnsInTable;
		m_nMaxInClauseItems = nMaxInClauseItems;
		m_nMaxLengthTextField = nMaxLengthTextField;
		m_nMaxLengthSearchableTextField = nMaxLengthSearchableTextField;
		m_nMaxLengthBinaryField = nMaxLengthBinaryField;
		m_nMaxDigits = nMaxDigits;
		// The array and each word in it must be non-null. Upper-casing with the root locale keeps
		// the set independent of the default locale.
		for (String str : astrReservedWords)
		{
			m_setReservedWords.add(str.toUpperCase(Locale.ROOT));
		}
	}

	/** Rules that satisfy both this and the other engine. */
	DbValidationInfo Intersect(DbValidationInfo o)
	{
		// Each limit is the smaller of the two, so column names of 30 and 128 give 30. Reserved
		// words are the union of both sets. With engine Unknown, templates built from the result
		// use the default form.
		DbValidationInfo info = new DbValidationInfo(DatabaseEngine.Unknown,
				Math.min(m_nMaxTableNameLength, o.m_nMaxTableNameLength), Math.min(m_nMaxColumnNameLength, o.m_nMaxColumnNameLength),
				Math.min(m_nMaxIndexNameLength, o.m_nMaxIndexNameLength), Math.min(m_nMaxKeyNameLength, o.m_nMaxKeyNameLength),
				Math.min(m_nMaxBytesInPrimaryKey, o.m_nMaxBytesInPrimaryKey), Math.min(m_nMaxBytesInForeignKey, o.m_nMaxBytesInForeignKey),
				Math.min(m_nMaxBytesInIndex, o.m_nMaxBytesInIndex), Math.min(m_nMaxBytesPerRow, o.m_nMaxBytesPerRow),
				Math.min(m_nMaxColumnsInPrimaryKey, o.m_nMaxColumnsInPrimaryKey), Math.min(m_nMaxColumnsInForeignKey, o.m_nMaxColumnsInForeignKey),
				Math.min(m_nMaxColumnsInIndex, o.m_nMaxColumnsInIndex), Math.min(m_nMaxColumnsInTable, o.m_nMaxColumnsInTable),
				Math.min(m_nMaxInClauseItems, o.m_nMaxInClauseItems), Math.min(m_nMaxLengthTextField, o.m_nMaxLengthTextField),
				Math.min(m_nMaxLengthSearchableTextField, o.m_nMaxLengthSearchableTextField),
				Math.min(m_nMaxLengthBinaryField, o.m_nMaxLengthBinaryField), Math.min(m_nMaxDigits, o.m_nMaxDigits), new String[0]);
		info.m_setReservedWords.addAll(m_setReservedWords);
		info.m_setReservedWords.addAll(o.m_setReservedWords);
		return info;
	}

	/**
	 * Checks a database identifier: it starts with a letter, holds only letters, digits and underscores,
	 * is not a reserved word and is not longer than nMaxLength (0: no limit). strValid gets a name that passes.
	 */
	private Boolean IsIdentifierValid(String strName, int nMaxLength, String strWhat, MessageInfoList[] colMessages, String[] strValid)
	{
		String str = (strName == null) ? "" : strName;
		StringBuilder sb = new StringBuilder();
		// Any character that is not an ASCII letter, ASCII digit or underscore becomes an
		// underscore, so "Order-Date" becomes "Order_Date".
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			sb.append((Character.isLetterOrDigit(c) && c < 128) || c == '_' ? c : '_');
		}
		// A leading digit or underscore, or an empty name, gets an X prefix: "2nd" becomes "X2nd",
		// and "" becomes "X".
		if (sb.length() == 0 || !Character.isLetter(sb.charAt(0)))
		{
			sb.insert(0, 'X');
		}
		// Truncation comes after the prefix, which can push a name over the limit: with limit 5,
		// "12345" becomes "X12345" and then "X1234".
		if (nMaxLength > 0 && sb.length() > nMaxLength)
		{
			sb.setLength(nMaxLength);
		}
		// The reserved-word test runs after truncation. A reserved result gets a trailing
		// underscore, dropping one character first when it is at the limit. For example, with
		// limit 6 and SELECT reserved, "SELECT" becomes "SELEC_".
		if (m_setReservedWords.contains(sb.toString().toUpperCase(Locale.ROOT)))
		{
			if (nMaxLength > 0 && sb.length() >= nMaxLength)
			{
				sb.setLength(nMaxLength - 1);
			}
			sb.append('_');
		}
		strValid[0] = sb.toString();

		String strError = null;
		// The input passes only when it equals the corrected name. The reason is chosen in a fixed
		// order: length, then reserved word, then characters. So with limit 5, "12345" is reported
		// for its characters, and a name that is too long and has bad characters is reported only
		// for its length.
		if (str.length() == 0)
		{
			strError = strWhat + " is empty";
		}
		else if (!str.equals(strValid[0]))
		{
			if (nMaxLength > 0 && str.length() > nMaxLength)
			{
				strError = strWhat + " \"" + str + "\" is longer than " + nMaxLength + " characters";
			}
			else if (m_setReservedWords.contains(str.toUpperCase(Locale.ROOT)))
			{
				strError = strWhat + " \"" + str + "\" is a reserved word";
			}
			else
			{
				strError = strWhat + " \"" + str + "\" must start with a letter and hold only letters, digits and underscores";
			}
		}
		if (strError == null)
		{
			return true;
		}
		// The list in slot 0 is created only when absent, and every kind of name reports under the
		// same source text.
		if (colMessages[0] == null)
		{
			colMessages[0] = new MessageInfoList();
		}
		colMessages[0].AddError(strError, "DbValidationInfo.IsNameValid", ErrorSeverity.High);
		return false;
	}

	private String RuleInfo(String strWhat, int nMaxLength)
	{
		return strWhat + " must start with a letter, hold only letters, digits and underscores, not be a reserved word"
				+ " and be at most " + nMaxLength + " characters long.";
	}

	public Boolean IsAliasValid(String strAlias, MessageInfoList[] colMessages, String[] strValidAlias)
	{
		// Aliases share the column name length limit.
		return IsIdentifierValid(strAlias, m_nMaxColumnNameLength, "Alias", colMessages, strValidAlias);
	}

	public Boolean IsColumnNameValid(String strColumn, MessageInfoList[] colMessages, String[] strValidColumnName)
	{
		return IsIdentifierValid(strColumn, m_nMaxColumnNameLength, "Column name", colMessages, strValidColumnName);
	}

	public Boolean IsIndexNameValid(String strIndex, MessageInfoList[] colMessages, String[] strValidIndexName)
	{
		return IsIdentifierValid(strIndex, m_nMaxIndexNameLength, "Index name", colMessages, strValidIndexName);
	}

	public Boolean IsKeyNameValid(String strKey, MessageInfoList[] colMessages, String[] strValidKeyName)
	{
		return IsIdentifierValid(strKey, m_nMaxKeyNameLength, "Key name", colMessages, strValidKeyName);
	}

	public Boolean IsNameValid(String strName, MessageInfoList[] colMessages, String[] strValidName)
	{
		// A limit of 0 turns off the length check, so only characters and reserved words are
		// tested.
		return IsIdentifierValid(strName, 0, "Name", colMessages, strValidName);
	}

	public Boolean IsNumberTypeAvailable(Integer nWholeDigits, Integer nDecimalDigits)
	{
		// The same test as the resolvers' CheckNumber, but against this object's digit limit and
		// with no message. Null arguments throw when unboxed.
		return nWholeDigits >= 0 && nDecimalDigits >= 0 && nWholeDigits + nDecimalDigits <= m_nMaxDigits;
	}

	public Boolean IsTableNameValid(String strTable, MessageInfoList[] colMessages, String[] strValidTableName)
	{
		return IsIdentifierValid(strTable, m_nMaxTableNameLength, "Table name", colMessages, strValidTableName);
	}

	public String ValidColumnNameInfo()
	{
		return RuleInfo("A column name", m_nMaxColumnNameLength);
	}

	public String ValidIndexNameInfo()
	{
		return RuleInfo("An index name", m_nMaxIndexNameLength);
	}

	public String ValidKeyNameInfo()
	{
		return RuleInfo("A key name", m_nMaxKeyNameLength);
	}

	public String ValidTableNameInfo()
	{
		return RuleInfo("A table name", m_nMaxTableNameLength);
	}

	private String QualifiedName(String strName, String strOwnerName)
	{
		// An empty or null owner leaves the name bare; otherwise "sales" and "P1" give "sales.P1".
		return (strOwnerName == null || strOwnerName.length() == 0) ? strName : strOwnerName + "." + strName;
	}

	public String CreateStoredProcedureTemplate(String strProcName, String strOwnerName)
	{
		String strName = QualifiedName(strProcName, strOwnerName);
		// Oracle and DB2 get their own forms; every other engine, including Unknown from
		// Intersect, gets the default body.
		switch (m_eEngine)
		{
			case Oracle: return "CREATE OR REPLACE PROCEDURE " + strName + "\nAS\nBEGIN\n\tNULL;\nEND;";
			case DB2: return "CREATE PROCEDURE " + strName + " ()\nLANGUAGE SQL\nBEGIN\nEND";
			default: return "CREATE PROCEDURE " + strName + "\nAS\nBEGIN\n\tRETURN\nEND";
		}
	}

	public String CreateTriggerTemplate(String strTriggerName, String strBusObStorageName, String strOwnerName)
	{
		String strName = QualifiedName(strTriggerName, strOwnerName);
		// The table is qualified with the same owner as the trigger.
		String strTable = QualifiedName(strBusObStorageName, strOwnerName);
		switch (m_eEngine)
		{
			case Oracle: return "CREATE OR REPLACE TRIGGER " + strName + "\nAFTER INSERT OR UPDATE OR DELETE ON " + strTable + "\nFOR EACH ROW\nBEGIN\n\tNULL;\nEND;";
			// This form fires after insert only, while the other two forms fire on insert, update
			// and delete.
			case DB2: return "CREATE TRIGGER " + strName + "\nAFTER INSERT ON " + strTable + "\nFOR EACH ROW MODE DB2SQL\nBEGIN ATOMIC\nEND";
			default: return "CREATE TRIGGER " + strName + " ON " + strTable + "\nFOR INSERT, UPDATE, DELETE\nAS\nBEGIN\n\tRETURN\nEND";
		}
	}

	public String DropStoredProcedureTemplate(String strProcName, String strOwnerName)
	{
		// Drop statements are the same for every engine.
		return "DROP PROCEDURE " + QualifiedName(strProcName, strOwnerName);
	}

	public String DropTriggerTemplate(String strTriggerName, String strOwnerName)
	{
		return "DROP TRIGGER " + QualifiedName(strTriggerName, strOwnerName);
	}

	/** The statement must be of the expected kind and name the expected object. */
	private Boolean ValidateSyntax(String strExpectedStart, String strName, String strText, String[] strMessage)
	{
		strMessage[0] = "";
		// Runs of whitespace collapse to one space and case is dropped before matching, so
		// "create\n  procedure p1" compares as "CREATE PROCEDURE P1".
		String strNormal = (strText == null) ? "" : strText.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
		String strStart = strExpectedStart.toUpperCase(Locale.ROOT);
		// The OR REPLACE form matters only for CREATE starts. For DROP, the replace leaves the
		// string unchanged, so the second test repeats the first.
		if (!strNormal.startsWith(strStart) && !strNormal.startsWith(strStart.replace("CREATE ", "CREATE OR REPLACE ")))
		{
			strMessage[0] = "The statement must start with " + strExpectedStart;
			return false;
		}
		String strUpperName = (strName == null) ? "" : strName.toUpperCase(Locale.ROOT);
		// The name is quoted, so its characters match literally, and it must stand as a whole word
		// anywhere in the text: P1 is found in "... PROCEDURE P1 AS" but not in "... P10". An
		// empty name skips this check.
		if (strUpperName.length() > 0 && !strNormal.matches(".*\\b" + java.util.regex.Pattern.quote(strUpperName) + "\\b.*"))
		{
			strMessage[0] = "The statement does not name " + strName;
			return false;
		}
		return true;
	}

	public Boolean ValidateCreateStoredProcedureSyntax(String strProcName, String strProcText, String[] strMessage)
	{
		return ValidateSyntax("CREATE PROCEDURE", strProcName, strProcText, strMessage);
	}

	public Boolean ValidateCreateTriggerSyntax(String strTriggerName, String strTriggerText, String[] strMessage)
	{
		return ValidateSyntax("CREATE TRIGGER", strTriggerName, strTriggerText, strMessage);
	}

	public Boolean ValidateDropStoredProcedureSyntax(String strProcName, String strProcText, String[] strMessage)
	{
		return ValidateSyntax("DROP PROCEDURE", strProcName, strProcText, strMessage);
	}

	public Boolean ValidateDropTriggerSyntax(String strTriggerName, String strTriggerText, String[] strMessage)
	{
		return ValidateSyntax("DROP TRIGGER", strTriggerName, strTriggerText, strMessage);
	}

	/**
	 * These return, boxed, the limits set in the constructor or computed by Intersect.
	 */
	public Integer get_MaxBytesInForeignKey() { return m_nMaxBytesInForeignKey; }
	public Integer get_MaxBytesInIndex() { return m_nMaxBytesInIndex; }
	public Integer get_MaxBytesInPrimaryKey() { return m_nMaxBytesInPrimaryKey; }
	public Integer get_MaxBytesPerRow() { return m_nMaxBytesPerRow; }
	public Integer get_MaxColumnNameLength() { return m_nMaxColumnNameLength; }
	public Integer get_MaxColumnsInForeignKey() { return m_nMaxColumnsInForeignKey; }
	public Integer get_MaxColumnsInIndex() { return m_nMaxColumnsInIndex; }
	public Integer get_MaxColumnsInPrimaryKey() { return m_nMaxColumnsInPrimaryKey; }
	public Integer get_MaxColumnsInTable() { return m_nMaxColumnsInTable; }
	public Integer get_MaxInClauseItems() { return m_nMaxInClauseItems; }
	public Integer get_MaxIndexNameLength() { return m_nMaxIndexNameLength; }
	public Integer get_MaxKeyNameLength() { return m_nMaxKeyNameLength; }
	public Integer get_MaxLengthBinaryField() { return m_nMaxLengthBinaryField; }
	public Integer get_MaxLengthSearchableTextField() { return m_nMaxLengthSearchableTextField; }
	public Integer get_MaxLengthTextField() { return m_nMaxLengthTextField; }
	public Integer get_MaxTableNameLength() { return m_nMaxTableNameLength; }
}
