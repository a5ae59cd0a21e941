/*
 * Evaluates a calculation string in which references written as {$[Category]text$} are replaced by
 * runtime values. ParseExpression turns the raw text into a composite format string with {0}, {1}…
 * placeholders and a matching list of LiteralValue objects. It is rerun whenever the raw text
 * changes through the setter, CopyContents or Deserialize, or lazily in Evaluate. Evaluate formats
 * each value's text into the string and hands the result to DataTable.Compute. Serialization
 * stores only the raw calculation text.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlValueFromCategory;

import clr.System.ArrayStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Data.DataTable;

public class SimpleCalculationRule extends RuleDef
{
	/**
	 * Single column "dd" and one row; it exists only so Compute has a table to evaluate the
	 * expression against.
	 */
	private DataTable m_dataTable;

	private ArrayList m_listReferences;

	private String m_strCalculation;
	/**
	 * Composite format string whose {n} placeholders index m_listReferences, so both are always
	 * replaced together.
	 */
	private String m_strParsedExpression;

	/**
	 * Both constructors build the same one-row helper table and set the category; this one passes
	 * no in-line flag to the base.
	 */
	public SimpleCalculationRule(BllOrchestrator orch)
	{
		super(orch);

		m_strCalculation = "";
		m_strParsedExpression = "";
		m_listReferences = new ArrayList();

		m_dataTable = new DataTable();
		m_dataTable.get_Columns().Add("dd");
		m_dataTable.get_Rows().Add(m_dataTable.NewRow());

		super.set_SetCategory(RuleCategory.SimpleCalculation);
	}

	public SimpleCalculationRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);

		m_strCalculation = "";
		m_strParsedExpression = "";
		m_listReferences = new ArrayList();

		m_dataTable = new DataTable();
		m_dataTable.get_Columns().Add("dd");
		m_dataTable.get_Rows().Add(m_dataTable.NewRow());

			super.set_SetCategory(RuleCategory.SimpleCalculation);
	}

	/**
	 * Copies only the raw calculation and reparses it, so the reference objects are new ones
	 * created with this rule's orchestrator rather than shared with the source.
	 */
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);

		SimpleCalculationRule o = (SimpleCalculationRule) def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "SimpleCalculationRule.CopyContents");

		m_strCalculation = o.get_Calculation();

		String[] refstring = new String[1];
		ArrayList[] refarray = new ArrayList[1];
		ParseExpression(refstring, refarray);
		m_strParsedExpression = refstring[0];
		m_listReferences = refarray[0];
	}

	/**
	 * For each reference, the old value text is captured before correction and every "]old$}" in
	 * the raw text is replaced with the new value. For example, "{$[Field]Cost$}" becomes
	 * "{$[Field]Price$}" after a rename to Price. The parsed expression needs no rebuild because
	 * its placeholders point at the same corrected objects.
	 */
	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		IEnumerator enumerator = m_listReferences.GetEnumerator();
		while (enumerator.MoveNext())
		{
			LiteralValue lv = (LiteralValue) enumerator.get_Current();
			String strOld = lv.get_Value().ToText();
			lv.set_EditMode(get_EditMode());
			lv.CorrectNamedReference(correction, bJustCollect);
			m_strCalculation = m_strCalculation.replace("]" + strOld + "$}", "]" + lv.get_Value().ToText() + "$}");
		}
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);

		String[] refstring1 = new String[1];
		serial.GetGeneralRawProperty("SimpleCalculationRule", refstring1);
		m_strCalculation = refstring1[0];

		String[] refstring2 = new String[1];
		ArrayList[] refarray = new ArrayList[1];
		ParseExpression(refstring2, refarray);
		m_strParsedExpression = refstring2[0];
		m_listReferences = refarray[0];
	}

	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		if (m_strParsedExpression.equals(""))
		{
			String[] refstring = new String[1];
			ArrayList[] refarray = new ArrayList[1];
			ParseExpression(refstring, refarray);
			m_strParsedExpression = refstring[0];
			m_listReferences = refarray[0];
		}

		system.Text.StringBuilder sbCalc = new system.Text.StringBuilder();
		Object[] arArgs = new Object[m_listReferences.get_Count()];
		Integer iLoopIndex = 0;
		IEnumerator enumerator = m_listReferences.GetEnumerator();
		while (enumerator.MoveNext())
		{
			LiteralValue lv = (LiteralValue) enumerator.get_Current();
			SiteviewValue value = lv.GetSiteviewValue(evalBundle);
			// Values are trimmed and single quotes doubled, so a value written inside quotes in
			// the calculation stays one string literal for Compute; O'Brien becomes O''Brien.
			String strValue = value.ToText(evalBundle.get_CultureInfo()).trim().replace("'", "''");
			ArrayStaticWrapper.SetValue(arArgs, strValue, iLoopIndex++);
		}

		// Fills {n} with arArgs[n]. For example, "{$[Field]Qty$} * 2" parses to "{0} * 2", and
		// with Qty 3 it becomes "3 * 2", which Compute turns into 6.
		sbCalc.AppendFormat(m_strParsedExpression, arArgs);

		String calculation = sbCalc.toString();
		Object objResult;
		try
		{
			// Compute errors are not thrown; the result becomes a localized message followed by
			// the exception text, wrapped as a normal value.
			objResult = m_dataTable.Compute(calculation, "");
		} catch (system.Exception e)
		{
			objResult = Res.get_Default().GetString("ValidationErrors.SimpleCalculationRule.InvalidCalculation") + e.toString();
		}
		return new SiteviewValue(objResult);
	}

	/**
	 * Single-pass scanner that returns its two results through one-element arrays. "{$" opens a
	 * reference, and "$}" closes it only while one is open. A reference that parses becomes the
	 * next {n} placeholder. One that does not is written back as "{{$text$}}", so AppendFormat
	 * later prints its braces literally.
	 */
	private void ParseExpression(String[] strNewExpression, ArrayList[] listReferences)
	{
		strNewExpression[0] = "";
		listReferences[0] = new ArrayList();

		system.Text.StringBuilder sbRef = new system.Text.StringBuilder();
		system.Text.StringBuilder sbNewExpr = new system.Text.StringBuilder();
		Boolean bInStart = false;
		Integer iReferenceCount = 0;

		Integer i = 0;
		while (i < m_strCalculation.length())
		{
			char c = (char) m_strCalculation.charAt(i);
			Boolean bAppend = true;

			if (c == '$')
			{// check for end
				// A "$" not followed by "}", or seen while no reference is open, falls through and
				// is kept as ordinary text.
				if (i + 1 < m_strCalculation.length() && m_strCalculation.charAt(i + 1) == '}' && bInStart)
				{
					bInStart = false;
					LiteralValue lv = ParseReference(sbRef.toString());
					if (lv != null)
					{
						// add to reference collection
						listReferences[0].Add(lv);

						// append placeholder for reference in expression
						sbNewExpr.Append("{");
						sbNewExpr.Append((iReferenceCount++).toString());
						sbNewExpr.Append("}");
					} else
					{
						// failed to parse reference - keep the original text in the expression
						sbNewExpr.Append("{{$");
						sbNewExpr.Append(sbRef.toString());
						sbNewExpr.Append("$}}");
					}

					// Skips the "}" of "$}" so it is not copied into the expression.
					i++; // skip over the next character
					sbRef.set_Length(0);
					bAppend = false;
				}
			} else if (c == '{')
			{ // check for start
				if (i + 1 < m_strCalculation.length() && m_strCalculation.charAt(i + 1) == '$')
				{
					// A second "{$" before a close gives up on the first one and writes back its
					// text without a closing "$}".
					if (bInStart)
					{
						// if we're starting a new literal value without ending the last one,
						// assume the previously started one was a false start
						sbNewExpr.Append("{{$");
						sbNewExpr.Append(sbRef.toString());
						sbRef.set_Length(0);
					}

					bInStart = true;
					i++; // skip over the next character
					bAppend = false;
				}
			}

			if (bAppend)
			{
				if (bInStart)
				{
					sbRef.Append(c);
				} else
				{
					sbNewExpr.Append(c);
				}
			}

			i++;
		}

		// if we finished with having started a literal value, assume that it was a false start
		if (sbRef.get_Length() > 0 && bInStart)
		{
			sbNewExpr.Append("{{$");
			sbNewExpr.Append(sbRef.toString());
		}

		strNewExpression[0] = sbNewExpr.toString();
	}

	/**
	 * The first [...] group is taken as the category name, and all other characters become the
	 * reference text. Brackets after the name has closed, and a "]" with no open name, stay in
	 * that text. For example, "[Field]Cost" gives name "Field" and text "Cost". An unknown name
	 * makes ToCategory throw ArgumentException, which falls back to ValueFrom.None.
	 */
	private LiteralValue ParseReference(String strRef)
	{
		system.Text.StringBuilder sbName = new system.Text.StringBuilder(strRef.length());
		system.Text.StringBuilder sbOther = new system.Text.StringBuilder(strRef.length());

		Boolean bNameTerminated = false;
		Boolean bInName = false;
		for (Integer i = 0; i < strRef.length(); i++)
		{
			char c = strRef.charAt(i);
			Boolean bOutsideReference = true;

			if (c == '[')
			{
				if (!bNameTerminated)
				{
					bInName = true;
					bOutsideReference = false;
				}
			} else if (c == ']')
			{
				if (bInName)
				{
					bNameTerminated = true;
					bInName = false;
					bOutsideReference = false;
				}
			}

			if (bOutsideReference)
			{
				if (bInName)
				{
					sbName.Append(c);
				} else
				{
					sbOther.Append(c);
				}
			}
		}

		ValueFrom valueFrom = ValueFrom.None;
		try
		{
			valueFrom = XmlValueFromCategory.ToCategory(sbName.toString());
		} catch (ArgumentException ae)
		{
			valueFrom = ValueFrom.None;
		}

		return LiteralValue.Create(super.get_Orchestrator(), valueFrom, sbOther.toString());
	}

	/**
	 * Forwards the registration to every parsed reference so each can watch its own source.
	 */
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
		IEnumerator enumerator = m_listReferences.GetEnumerator();

		while (enumerator.MoveNext())
		{
			LiteralValue lv = (LiteralValue) enumerator.get_Current();
			lv.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		}
	}

	/**
	 * Only the raw calculation is saved under the property key; Deserialize rebuilds the parsed
	 * form from it.
	 */
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);

		serial.SetGeneralRawProperty("SimpleCalculationRule", m_strCalculation);
		return serial;
	}

	/**
	 * An empty calculation adds a validation message. The result is false if the message list
	 * holds any errors or warnings, including those added by the base Validate.
	 */
	protected Boolean Validate(IDefinition parentDef)
	{
		super.Validate(parentDef);

		String strMsg = "";
		String strSource = "";

		if (m_strCalculation.equals(""))
		{
			strSource = "SimpleCalculationRule.Validate";
			strMsg = Res.get_Default().GetString("ValidationErrors.SimpleCalculationRule.CalculationNotDefined");
			AddValidationMessage(false, strSource, ErrorSeverity.Normal, strMsg, parentDef);
		}
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	public String get_Calculation()
	{
		return m_strCalculation;
	}

	/**
	 * ConfirmEditMode runs before any state changes; the new text is reparsed at once and the
	 * definition marked dirty.
	 */
	public void set_Calculation(String value)
	{
		ConfirmEditMode();

		m_strCalculation = value;

		String[] refstring2 = new String[1];
		ArrayList[] alReferences = new ArrayList[1];
		ParseExpression(refstring2, alReferences);
		m_strParsedExpression = refstring2[0];
		m_listReferences = alReferences[0];

		SetDefDirty(true);
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "SimpleCalculationRule";
	}

	private class Tags
	{
    	
		/**
		 * Same key string used by Serialize, Deserialize and get_SerializeSpecificPropertyRoot.
		 */
		public String SimpleCalculationRule = "SimpleCalculationRule";
	}}
