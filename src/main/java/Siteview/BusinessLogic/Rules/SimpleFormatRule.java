package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.FormattingDirection;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.XmlFormattingDirection;

import system.Type;

/**
 * Rule whose value is the text of a literal source value, first padded and then split with a
 * separator as configured. When no source is set it evaluates to an empty string.
 */
public class SimpleFormatRule extends RuleDef
{

	/** 
	 Character used for padding output
	*/
	private char m_cPadChar = ' ';
	
	/** 
	 The direction padding takes place
	*/
	private FormattingDirection m_padDirection = FormattingDirection.None;
	
	/**
	 * Defaults to 1. Validate flags a width of zero or less only when a pad direction other than
	 * None is set.
	 */
	private Integer m_nPadWidth = 1;
	
	public SimpleFormatRule(BllOrchestrator orch)
	{
		super(orch);
		super.set_SetCategory(RuleCategory.SimpleFormat);
	}
	public SimpleFormatRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.SimpleFormat);
	}
	
	/** 
	 Copy the contents of the passed object into this one.
	 
	 
	 @param def Object to be copied
	 
	 @param defOwner Parent of the new object
	*/
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		// make sure base is copied before its added objects
		super.CopyContents(def, defOwner);
	
		// A null def passes through the cast and reaches the null-argument check. A def of another
		// type fails at the cast instead.
		SimpleFormatRule o = (SimpleFormatRule)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "SimpleFormatRule.CopyContents");
		m_padDirection = o.m_padDirection;
		m_nPadWidth = o.m_nPadWidth;
		m_cPadChar = o.m_cPadChar;
		m_splitDirection = o.m_splitDirection;
		m_nSplitInterval = o.m_nSplitInterval;
		m_strSplitChar = o.m_strSplitChar;
		// The source value is cloned with this rule's orchestrator rather than shared with the
		// copied rule. A null source stays null.
		m_sourceValue = o.m_sourceValue == null ? null : (LiteralValue)(o.m_sourceValue.Clone(super.get_Orchestrator())); 
	
	}

	
	/** 
	 Used to update all references to an element contained in this object,
	 when its referenced name is changed.
	 
	 
	 @param correction NamedReferenceCorrection object, containing the old name and
	 the new.
	 
	 @param bJustCollect TRUE if corrections should not be applied, but simply
	 collected
	*/
	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		if (m_sourceValue != null)
		{
			m_sourceValue.CorrectNamedReference(correction, bJustCollect);
		}
	}
	
	
	
	/** 
	 Unmarshall the settings and data of this simple calculation from the passed
	 serializer (which represents this object in a file or stream).
	 
	 
	 @param serial Serializer containing required reading functions for this object 
	*/
	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
	
		String strValue = "";
		DefSerializer serializer = null;
		DefSerializer[] padHolder = new DefSerializer[1];
		// Pad settings are read only when the serializer supplies a "Pad" element. Otherwise the
		// current values are kept, which are ' ', None and 1 on a new rule.
		Boolean hasPad = serial.GetSpecificSubSerializer("Pad", padHolder);
		serializer = padHolder[0];
		if (hasPad)
		{
			String[] directionHolder = new String[1];
			serializer.GetCoreProperty("Direction", directionHolder); 
			strValue = directionHolder[0];
			m_padDirection = XmlFormattingDirection.ToCategory(strValue);
	
			Integer[] widthHolder = new Integer[1];
			serializer.GetCoreProperty("Width", widthHolder);
			m_nPadWidth = widthHolder[0];
			
	
	
			// read the character as a string because we cannot be sure serialize will write a single character
			String charValue = "";
			String[] characterHolder = new String[1];
			serializer.GetCoreProperty("Character", characterHolder);
			charValue = characterHolder[0];
			// An empty stored character falls back to a space, and only the first character is
			// kept, so "*-" gives '*'.
			m_cPadChar = charValue.length() > 0 ? charValue.charAt(0) : ' ' ;
		}
		
		DefSerializer[] splitHolder = new DefSerializer[1];
		Boolean hasSplit = serial.GetSpecificSubSerializer("Split",splitHolder);
		serializer = splitHolder[0];
		if (hasSplit)
		{
			String[] splitDirectionHolder = new String[1];
			serializer.GetCoreProperty("Direction", splitDirectionHolder);
			strValue = splitDirectionHolder[0];
			m_splitDirection = XmlFormattingDirection.ToCategory(strValue);
			Integer[] intervalHolder = new Integer[1];
			serializer.GetCoreProperty("Interval", intervalHolder);
			m_nSplitInterval = intervalHolder[0];
			
			String[] splitCharHolder = new String[1];
			serializer.GetCoreProperty("Character", splitCharHolder);
			// The split separator is kept as a whole string, unlike the single pad character.
			m_strSplitChar = splitCharHolder[0];
		}
	
		DefSerializer[] sourceHolder = new DefSerializer[1];
		Boolean hasSource = serial.GetSpecificSubSerializer("SourceValue", sourceHolder);
		serializer = sourceHolder[0];
		if (hasSource)
		{
			// The source is read as a LiteralValue child owned by this rule. Without a
			// "SourceValue" element the current source is left as it is.
			m_sourceValue = (LiteralValue)serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
		}
	}
	
	
	
	/** 
	 Evaluate the object: pad and split the source value as configured.
	 
	 @param evalBundle Bundle for passing evaluation parameters
	*/
	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// Stays empty when no source is set, so the rule then yields an empty string.
		String strValue = "";
	
		if (m_sourceValue != null)
		{
			strValue = m_sourceValue.GetSiteviewValue(evalBundle).toString();
			// Padding runs before splitting, so the pad width counts only source characters and
			// separators go into the padded text. Swapping the two steps changes the output. Any
			// direction other than Left or Right skips that step.
			if (m_padDirection == FormattingDirection.Left)
			{
				strValue = Formatter.PadLeft(strValue, m_cPadChar, m_nPadWidth);
			}
			else if (m_padDirection == FormattingDirection.Right)
			{
				strValue = Formatter.PadRight(strValue, m_cPadChar, m_nPadWidth);
			}
			
			if (m_splitDirection == FormattingDirection.Left)
			{
				strValue = Formatter.SplitLeft(strValue, m_strSplitChar, m_nSplitInterval);
			}
			else if (m_splitDirection == FormattingDirection.Right)
			{
				strValue = Formatter.SplitRight(strValue, m_strSplitChar, m_nSplitInterval);
			}
		}
		return new SiteviewValue(strValue); 
	}
	
	
	
	/** 
	 Register for notifications (if necessary) by passing the request on to the
	 source value.
	 
	 @param strCategory Notification categories this definition is interested in
	 
	 @param strTarget Notification targets for the category
	 
	 @param strDetails Details for the target
	 
	 @param sourceDef Source definition
	*/
	@Override
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
		if (m_sourceValue != null)
		{
			m_sourceValue.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef); 
		}
	}
	
	
	private class Tags
	{
		public String Pad = "Pad";
		public String Split = "Split";
		public String SourceValue = "SourceValue";
		public String SimpleCalculationRule = "SimpleFormatRule";
		public String Direction = "Direction";
		public String Width = "Width";
		public String Character = "Character";
		public String Value = "Value";
		public String Interval = "Interval";
	}
	
	
	
	/** 
	 Marshall the settings and data of this simple calculation to the passed
	 serializer (which represents this object in a file or stream).
	 
	 @param serial Serializer containing required writing functions for this
	 object
	 
	 @return The passed serializer
	*/
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);

		DefSerializer serializer = null;
		DefSerializer[] padHolder = new DefSerializer[1];
		// Element and property names must match the ones Deserialize reads. Each group is written
		// only when the serializer supplies its element.
		Boolean hasPad = serial.GetSpecificSubSerializer("Pad", padHolder);
		serializer = padHolder[0];
		if (hasPad)
		{
			serializer.SetCoreProperty("Direction", XmlFormattingDirection.ToString(m_padDirection));
			serializer.SetCoreProperty("Width", m_nPadWidth);
			// Written as a single character; Deserialize reads it back as a string and keeps its
			// first character.
			serializer.SetCoreProperty("Character", m_cPadChar);
		}
		
		DefSerializer[] splitHolder = new DefSerializer[1];
		Boolean hasSplit = serial.GetSpecificSubSerializer("Split", splitHolder);
		serializer = splitHolder[0];
		if (hasSplit)
		{
			serializer.SetCoreProperty("Direction", XmlFormattingDirection.ToString(m_splitDirection));
			serializer.SetCoreProperty("Interval", m_nSplitInterval);
			serializer.SetCoreProperty("Character", m_strSplitChar);
		}
		
		DefSerializer[] sourceHolder = new DefSerializer[1];
		Boolean hasSource = serial.GetSpecificSubSerializer("SourceValue", sourceHolder);
		serializer = sourceHolder[0];
		if (hasSource)
		{
			serializer.SetGeneralChildProperty(m_sourceValue, Type.GetType(LiteralValue.class.getName()));
		}
	
		return serial;
	}
	
	
	
	/** 
	 Validate the padding, splitting and source settings of this rule.
	 */
	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		// The base result is not used directly. Its messages land in the same message list, which
		// decides the return value.
		super.Validate(parentDef);
	
		String strMsg = "";
		// The width is checked only while padding is active. A non-null parentDef selects the
		// InLine wording of each message.
		if (m_padDirection != FormattingDirection.None && m_nPadWidth <= 0)
		{
			if (parentDef != null)
			{
				strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.InLine.PadWidthNotSet"); 
			}
			else
			{
				strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.PadWidthNotSet");
			}
			AddValidationMessage(false, "SimpleFormatRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
		// Interval and separator are checked only while splitting is active. An empty separator is
		// accepted when splitting is off.
		if (m_splitDirection != FormattingDirection.None)
		{
			if (m_nSplitInterval <= 0)
			{
				if (parentDef != null)
				{
					strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.InLine.SplitIntervalNotSet"); 
				}
				else
				{
					strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.SplitIntervalNotSet");
				}
				AddValidationMessage(false, "SimpleFormatRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
			}
			
			if (m_strSplitChar.equals(""))
			{
				if (parentDef != null)
				{
					strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.InLine.SplitCharacterNotSet"); 
				}
				else
				{
					strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.SplitCharacterNotSet");
				}
				AddValidationMessage(false, "SimpleFormatRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
			}
		}
	
		if (m_sourceValue == null)
		{
			if (parentDef != null)
			{
				strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.InLine.SourceValueNotSet"); 
			}
			else
			{
				strMsg = (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.SourceValueNotSet");
			}
			AddValidationMessage(false, "SimpleFormatRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
	
		// False if this rule or its base recorded any error or warning.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
	
	
	/** 
	 Validate the object and all values it references.
	 
	 @param parentDef Parent of this object (NULL for no parent)
	 
	 @param valSource Preferences/settings for the validation process
	*/
	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		
		// An unnamed rule reports its source's messages against the parent definition. The
		// rule-type cargo is set only while the source is validated and is cleared afterwards.
		IDefinition definition = StringUtils.IsEmpty(get_Name()) ? parentDef : this;
		definition.SetCargo(RuleTypeCargo, (Res.get_Default()).GetString("ValidationErrors.SimpleFormatRule.Name"));
		
		super.Validate(m_sourceValue, definition, valSource);
		definition.ClearCargo(RuleTypeCargo);
		
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
	
	
	/** 
	 General flag for whether object is in edit mode or not (useful to simplify
	 calls to ConfirmEditMode() method. Setting this flag has the additional
	 function of also extending edit mode to subordinate objects.
	*/
	@Override
	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}
	@Override
	public void set_EditMode(Boolean value)
	{
		// Edit mode is passed on to the source value so it can be edited together with the rule.
		super.set_EditMode(value);
		
		if (m_sourceValue != null)
		{
			m_sourceValue.set_EditMode(value);
		}
	}
	
	
	
	/** 
	 Updatable character used for padding output
	*/
	public char get_PadCharacter()
	{
		return m_cPadChar;
	}
	public void set_PadCharacter(char value)
	{
		// Every setter needs edit mode before changing a value, and marks the definition dirty
		// afterwards.
		ConfirmEditMode();
		m_cPadChar = value;
		SetDefDirty(true);
	}
	
	
	
	/** 
	 Updatable direction that padding takes place in
	*/
	public FormattingDirection get_PadDirection()
	{
		return m_padDirection;
	}
	public void set_PadDirection(FormattingDirection value)
	{
		ConfirmEditMode();
		m_padDirection = value;
		SetDefDirty(true);
	}
	
	
	
	/** 
	 Updatable width used for padding
	*/
	public Integer get_PadWidth()
	{
		return m_nPadWidth;
	}
	public void set_PadWidth(Integer value)
	{
		ConfirmEditMode();
		m_nPadWidth = value;
		SetDefDirty(true);
	}
	
	
	
	/** 
	 Tag used for serialization of this object
	*/
	@Override
	public String get_SerializeSpecificPropertyRoot()
	{
		return "SimpleFormatRule";
	}
	
	
	
	/** 
	 Updatable source to be formatted by this rule.
	*/
	public LiteralValue get_SourceValue()
	{
		return m_sourceValue;
	}
	public void set_SourceValue(LiteralValue value)
	{
		ConfirmEditMode();
		m_sourceValue = value;
		SetDefDirty(true);
	}
	
	
	
	/** 
	 Updatable string to be used as splitting character
	*/
	public String get_SplitCharacter()
	{
		return m_strSplitChar;
	}
	public void set_SplitCharacter(String value)
	{
		ConfirmEditMode();
		m_strSplitChar = value;
		SetDefDirty(true);
	}
	
	
	
	/** 
	 Updatable direction that splitting takes place in
	*/
	public FormattingDirection get_SplitDirection()
	{
		return m_splitDirection;
	}
	public void set_SplitDirection(FormattingDirection value)
	{
		ConfirmEditMode();
		m_splitDirection = value;
		SetDefDirty(true);
	}
	
	
	
	/** 
	 Updatable position in source string from this rule's defined direction to
	 insert a splitting character
	*/
	public Integer get_SplitInterval()
	{
		return m_nSplitInterval;
	}
	public void set_SplitInterval(Integer value)
	{
		ConfirmEditMode();
		m_nSplitInterval = value;
		SetDefDirty(true);
	}

	/**
	 * Splitting is off by default, with interval 1 and no separator.
	 */
	private FormattingDirection m_splitDirection = FormattingDirection.None;
	private Integer m_nSplitInterval = 1;
	private String m_strSplitChar = "";
	
	/** 
	 Simple source for content to be formatted
	*/
	private LiteralValue m_sourceValue;
}
