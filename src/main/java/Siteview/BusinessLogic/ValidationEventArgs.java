/*
 * Carries the context of one field validation (the business object, field, candidate value and
 * rule) along with outcome slots that handlers can set: whether the value was helpful, whether to
 * try again, a close match, multiple-record matches and an update result. Both constructors start
 * with the combo flag on, a blank value and an empty record id. The four-argument constructor then
 * stores its arguments, so its value replaces the blank.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.SiteviewValue;
import Siteview.UpdateResult;

import system.EventArgs;

public class ValidationEventArgs extends EventArgs
{
	// Fields
	private Boolean m_bHelpful = false;
	private Boolean m_bMultipleRecords = false;
	private Boolean m_bTryAgain = false;
	private BusinessObject m_BusinessObject;
	private BusinessObject m_CloseMatch;
	private Field m_Field;
	private Boolean m_IsCombo = false;
	private RuleDef m_RuleDef;
	private String m_strValueRecId;
	private UpdateResult m_UpdateResult;
	private SiteviewValue m_Value;

	// Methods
	public ValidationEventArgs()
	{
		// The field initializer sets this to false, so any instance built through either
		// constructor starts with it true.
		m_IsCombo = true;
		m_Value = SiteviewValue.get_Blank();
		m_strValueRecId = "";
	}

	public ValidationEventArgs(final BusinessObject busObValidating, final Field fieldValidating, final SiteviewValue valueValidating, final RuleDef rule)
	{
		m_IsCombo = true;
		m_Value = SiteviewValue.get_Blank();
		m_strValueRecId = "";
		m_BusinessObject = busObValidating;
		m_Field = fieldValidating;
		// Overwrites the blank set above, so a null argument is stored as null rather than falling
		// back to blank.
		m_Value = valueValidating;
		m_RuleDef = rule;
	}

	// Properties
	public BusinessObject get_BusOb() { return m_BusinessObject; }
	public void set_BusOb(final BusinessObject value) { m_BusinessObject = value; }
	public BusinessObject get_CloseMatch() { return m_CloseMatch; }
	public void set_CloseMatch(final BusinessObject value) { m_CloseMatch = value; }
	public Field get_Field() { return m_Field; }
	public void set_Field(final Field value) { m_Field = value; }
	/**
	 * These flags are boxed Booleans, so the setters accept null and the getters then return null.
	 */
	public Boolean get_Helpful() { return m_bHelpful; }
	public void set_Helpful(final Boolean value) { m_bHelpful = value; }
	public Boolean get_IsCombo() { return m_IsCombo; }
	public void set_IsCombo(final Boolean value) { m_IsCombo = value; }
	public Boolean get_MultipleRecords() { return m_bMultipleRecords; }
	public void set_MultipleRecords(final Boolean value) { m_bMultipleRecords = value; }
	public RuleDef get_Rule() { return m_RuleDef; }
	public void set_Rule(final RuleDef value) { m_RuleDef = value; }
	public Boolean get_TryAgain() { return m_bTryAgain; }
	public void set_TryAgain(final Boolean value) { m_bTryAgain = value; }
	public UpdateResult get_UpdateResult() { return m_UpdateResult; }
	public void set_UpdateResult(final UpdateResult value) { m_UpdateResult = value; }
	public SiteviewValue get_Value() { return m_Value; }
	public void set_Value(final SiteviewValue value) { m_Value = value; }
	public String get_ValueRecId() { return m_strValueRecId; }
	public void set_ValueRecId(final String value) { m_strValueRecId = value; }
}
