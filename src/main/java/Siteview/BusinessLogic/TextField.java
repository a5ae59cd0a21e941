/*
 * Holds a field's text value, cutting it to the definition's character length and trimming
 * whitespace on every write. When the definition marks the field as a link field, string reads,
 * comparisons, emptiness checks and appending writes go to the "LinkID" sub-field when one exists.
 * GetValue and JustGetData always return the local string. DefineFromDef must run before any
 * write, because the length limit comes from the TextFieldDef it stores. After a successful
 * categorized set, a "siteview/uppercase" sub-field, if present, receives an upper-cased copy of
 * the text.
 */
package Siteview.BusinessLogic;

import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SiteviewValue;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import system.DBNull;

public class TextField extends Field
{
	private String m_strValue;
	private TextFieldDef m_textFieldDef;

	public TextField()
	{
		m_strValue = "";
	}

	public void Clear()
	{
		super.Clear();
		m_strValue = "";
	}

	protected void DefineFromDef(DefinitionObject def)
	{
		super.DefineFromDef(def);
		m_textFieldDef = (TextFieldDef)def;
		// A null def passes the cast unchanged, so this check is what rejects it; a def of another
		// type already fails at the cast.
		ExceptionUtils.ThrowIfNullArgument(m_textFieldDef, "def", "TextFieldDef.DefineFromDef");
	}

	public SiteviewValue GetValue()
	{
		OnDataRequested();
		return new SiteviewValue(m_strValue);
	}

	/**
	 * Both sides are trimmed before comparing, so a stored "abc" against " abc " counts as equal.
	 * A link field with no "LinkID" sub-field always reports a difference.
	 */
	public Boolean IsDataDifferent(SiteviewValue val)
	{
		Boolean result = true;

		if (get_Def().get_IsLinkField())
		{
			Field linkField = GetSubFieldByPurpose("LinkID");
			if (linkField != null)
				result = (StringStaticWrapper.Compare(linkField.GetString().trim(), val.toString().trim()) != 0);
		}
		else
			result = (StringStaticWrapper.Compare(m_strValue.trim(), val.toString().trim()) != 0);
		return result;
	}

	protected Object JustGetData()
	{
		OnDataRequested();
		return m_strValue;
	}

	/**
	 * For a link field the "LinkID" sub-field's string replaces the local value; without that
	 * sub-field the local value is returned.
	 */
	protected String JustGetString()
	{
		OnDataRequested();
		String result = m_strValue;

		if (get_Def().get_IsLinkField())
		{
			Field linkField = GetSubFieldByPurpose("LinkID");
			if (linkField != null)
				result = linkField.GetString();
		}
		return result;
	}

	protected Boolean JustSetData(SiteviewValue val)
	{
		return JustSetString(val.toString());
	}

	protected Boolean JustSetData(Object val)
	{
		// Null and DBNull become an empty string here; the appending overloads call toString()
		// with no such check.
		if (val == null || val == DBNull.Value)
			return JustSetString("");
		else
			return JustSetString(val.toString());
	}

	protected Boolean JustSetData(SiteviewValue val, Boolean bAppend)
	{
		return JustSetString(val.toString(), bAppend);
	}

	protected Boolean JustSetData(Object val, Boolean bAppend)
	{
		return JustSetString(val.toString(), bAppend);
	}

	/**
	 * The text is cut before trimming, so the stored value can end up shorter than the limit: with
	 * a limit of 5, "  abcdef" becomes "  abc" and then "abc". Unlike the appending overload, this
	 * one ignores link fields.
	 */
	protected Boolean JustSetString(String strValue)
	{
		if (strValue.length() > get_DefText().get_TextLength())
		{
			strValue = strValue.substring(0, get_DefText().get_TextLength());
		}

		// The result is not used; end-of-line characters are kept.
		get_DefText().get_AllowEndOfLineChars();

		m_strValue = strValue.trim();
		return true;
	}

	/**
	 * For a link field the whole string goes to the "LinkID" sub-field, bAppend is ignored, and
	 * false comes back when that sub-field is missing. Otherwise appending joins before cutting:
	 * stored "abc", append "defg", limit 5 gives "abcde".
	 */
	protected Boolean JustSetString(String strValue, Boolean bAppend)
	{
		Boolean bSuccess = false;
		if (get_Def().get_IsLinkField())
		{
			Field linkField = GetSubFieldByPurpose("LinkID");
			if (linkField != null)
			{
				linkField.SetString(strValue);
				bSuccess = true;
			}
		}
		else
		{
			String strTemp = strValue;
			if (bAppend.booleanValue())
				strTemp = m_strValue + strValue;
			if (strTemp.length() > get_DefText().get_TextLength())
			{
				strTemp = strTemp.substring(0, get_DefText().get_TextLength());
			}

			// The result is not used; end-of-line characters are kept.
			get_DefText().get_AllowEndOfLineChars();
			bSuccess = true;
			m_strValue = strTemp.trim();
		}
		return bSuccess;
	}

	protected UpdateResult SetDataByCategory(UpdateResult ur, SiteviewValue value, int dataFlags)
	{
		// The sub-field update runs only after the base update succeeds; it reuses the base result
		// and replaces it with the sub-field's own result.
		UpdateResult result = super.SetDataByCategory(ur, value, dataFlags);
		if (result.get_Success())
		{
			Field field = GetSubFieldByPurpose("siteview/uppercase");
			if (field != null)
				result = field.SetData(result, super.GetString().toUpperCase());
		}
		return result;
	}

	public TextFieldDef get_DefText()
	{
		return m_textFieldDef;
	}

	public SiteviewValue get_EmptyValue()
	{
		return SiteviewValue.get_Blank();
	}

	/**
	 * A link field without a "LinkID" sub-field falls back to checking the local string.
	 */
	public  Boolean get_IsEmpty()
	{
		Boolean result = false;
		if (get_Def().get_IsLinkField())
		{
			Field linkField = GetSubFieldByPurpose("LinkID");
			if (linkField != null)
				result = linkField.get_IsEmpty();
			else
				result = m_strValue.equals("");
		}
		else
			result = m_strValue.equals("");
		return result;
	}
}
