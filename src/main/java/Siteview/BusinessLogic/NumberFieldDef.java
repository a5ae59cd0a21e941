/*
 * Holds the settings of a numeric field definition: whole and decimal digit counts, sign and
 * decimal rules, currency display, exchange-rate basis and display culture. Deserialize reads each
 * setting back from a DefSerializer and Serialize writes it, both using the nested Tags names, so
 * the two methods must stay paired property by property. Every setter calls ConfirmEditMode before
 * the change and SetDefDirty after it. Range rules are not enforced on assignment; Deserialize and
 * Validate report negative or both-zero digit counts as messages instead.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;

import clr.System.StringStaticWrapper;

import system.Globalization.CultureInfo;

public class NumberFieldDef extends FieldDef {
	
	public static String get_ClassName() {
		return "NumberFieldDef";
	}
	private  Boolean m_bAllowDecimals = false;
	private  Boolean m_bAllowEmpty = false;
	private  Boolean m_bAllowNegative = false;
	private  Boolean m_bBaseExchangeRateOnFieldDate = false;
	private  Boolean m_bIsMultiCurrency = false;
	private  Boolean m_bObeySystemSettings = false;
	private  Boolean m_bShowCurrency = false;
	private  Boolean m_bShowSeparator = false;
	private  Boolean m_bUseCurrencySymbol = false;
	private CultureInfo m_CultureInfo;
	private Integer m_nDecimalDigits = 0;
	private Integer m_nWholeDigits = 0;
	private String m_strCurrencySymbol;
	private String m_strFieldNameExchangeRateBasis;
	
	/**
	 * Apart from what the base constructor sets, a new definition allows decimals, shows
	 * separators and has empty currency symbol and exchange-rate field name, while both digit
	 * counts stay 0. Validate therefore reports the both-zero case until at least one count is
	 * set.
	 */
	public NumberFieldDef(BllOrchestrator orch)
	{
		super(orch);
		m_bAllowDecimals = true;
		m_strCurrencySymbol = "";
		m_bShowSeparator = true;
		m_strFieldNameExchangeRateBasis = "";
	}
	
	/**
	 * The base class copies its part first. def is then cast and null-checked, and every setting
	 * except m_bAllowEmpty is taken over field by field. The CultureInfo reference is shared, not
	 * cloned.
	 */
	protected void CopyContents(SerializableDef def, SerializableDef defOwner) {
		
		super.CopyContents(def,defOwner);
		final String strMethodName = get_ClassName() + ".CopyContents";
		 NumberFieldDef numDefRHS = (NumberFieldDef) def;
		ExceptionUtils.ThrowIfNullArgument(numDefRHS, "def", strMethodName);
		m_nWholeDigits = numDefRHS.m_nWholeDigits;
		m_nDecimalDigits = numDefRHS.m_nDecimalDigits;
		m_bAllowDecimals = numDefRHS.m_bAllowDecimals;
		m_bAllowNegative = numDefRHS.m_bAllowNegative;
		m_strCurrencySymbol = numDefRHS.m_strCurrencySymbol;
		m_CultureInfo = numDefRHS.m_CultureInfo;
		m_bShowSeparator = numDefRHS.m_bShowSeparator;
		m_bShowCurrency = numDefRHS.m_bShowCurrency;
		m_bIsMultiCurrency = numDefRHS.m_bIsMultiCurrency;
		m_bObeySystemSettings = numDefRHS.m_bObeySystemSettings;
		m_bUseCurrencySymbol = numDefRHS.m_bUseCurrencySymbol;
		m_bBaseExchangeRateOnFieldDate = numDefRHS.m_bBaseExchangeRateOnFieldDate;
		m_strFieldNameExchangeRateBasis = numDefRHS.m_strFieldNameExchangeRateBasis;
		
	}
	
	/**
	 * Each read uses a fresh one-element array as an out parameter, so a value left in one array
	 * cannot carry over into the next property.
	 */
	public void Deserialize(DefSerializer serial) {

		super.Deserialize(serial);
		Integer[] valArr= 	new Integer[1];
		serial.GetSpecificProperty(Tags.Digits, Tags.Whole, valArr);
		m_nWholeDigits = valArr[0];
		valArr = new Integer[1];
		serial.GetSpecificProperty(Tags.Digits, Tags.Decimal, valArr);
		m_nDecimalDigits = valArr[0];
		Boolean[] boolValArr= 	new Boolean[1];
		serial.GetSpecificProperty(Tags.AllowDecimals, Tags.Value, boolValArr);
		m_bAllowDecimals = boolValArr[0];
		String[] strValArr= 	new String[1];
		serial.GetSpecificProperty(Tags.CurrencySymbol, Tags.Value, strValArr);
		m_strCurrencySymbol = strValArr[0];
		boolValArr = new Boolean[1];
		serial.GetSpecificProperty(Tags.AllowNegative, Tags.Value, boolValArr);
		m_bAllowNegative = boolValArr[0];
		
		// The language read sits in its own try block so that an unknown culture name only adds a
		// message and the remaining properties are still read.
		try {
			String strValue = null;
			strValArr = new String[1];
			serial.GetSpecificProperty(Tags.Language, Tags.Value, strValArr);
			strValue = strValArr[0];
			// An empty value or "Default" (any case) leaves m_CultureInfo unchanged, which matches
			// Serialize writing "Default" for a null culture. A name such as "fr-FR" builds that
			// culture, and get_Name writes it back on the next Serialize.
			if (StringStaticWrapper.Compare(strValue, "") != 0 && StringStaticWrapper.Compare(strValue, "Default", true) != 0) {
				m_CultureInfo = new CultureInfo(strValue);
			}
		}
		catch (  system.Exception exception) {
			super.AddMessage(false, exception.getMessage(), get_ClassName() + ".Deserialize", ErrorSeverity.Normal);
		}
		// ShowCurrency and IsMultiCurrency must both be read before the money-field check below
		// can use them.
		boolValArr = new Boolean[1];
		serial.GetSpecificProperty(Tags.ShowCurrency, Tags.Value, boolValArr);
		m_bShowCurrency = boolValArr[0];
		boolValArr = new Boolean[1];
		serial.GetSpecificProperty(Tags.IsMultiCurrency, Tags.Value, boolValArr);
		m_bIsMultiCurrency = boolValArr[0];
		// A money field that shows a currency is always treated as multi-currency
		if (m_bShowCurrency && !m_bIsMultiCurrency && (super.HasAnnotation("MoneyField")))
		{
			m_bIsMultiCurrency = true;
		}
		boolValArr = new Boolean[1];
		serial.GetSpecificProperty(Tags.ShowSeparator, Tags.Value, boolValArr);
		m_bShowSeparator = boolValArr[0];
		boolValArr = new Boolean[1];
		// These four properties are read without the Value sub-tag, matching the two-argument
		// SetSpecificProperty calls in Serialize; changing one side alone would break the round
		// trip.
		serial.GetSpecificProperty(Tags.ObeySystemSettings,  boolValArr);
		m_bObeySystemSettings = boolValArr[0];
		boolValArr = new Boolean[1];
		serial.GetSpecificProperty(Tags.UseCurrencySymbol,  boolValArr);
		m_bUseCurrencySymbol = boolValArr[0];
		boolValArr = new Boolean[1];
		serial.GetSpecificProperty(Tags.BaseExchangeRateOnFieldDate,  boolValArr);
		m_bBaseExchangeRateOnFieldDate = boolValArr[0];
		strValArr = new String[1];
		serial.GetSpecificProperty(Tags.FieldNameExchangeRateBasis,  strValArr);
		m_strFieldNameExchangeRateBasis = strValArr[0];
		// A negative count is still stored as read; it is only reported here, and Validate reports
		// it again later.
		if(m_nWholeDigits.intValue()   < 0) {

			String strMsg = Res.get_Default().GetString("SerializationError.IllegalWholeDigits");
			  Boolean localBoolean = Boolean.valueOf(false);
			  super.AddValidationMessage(localBoolean, get_ClassName() + ".Deserialize", ErrorSeverity.Normal, strMsg);
		}
		if (m_nDecimalDigits.intValue() < 0) {

			String strMsg = Res.get_Default().GetString("SerializationError.IllegalDecimalDigits");
			  Boolean localBoolean = Boolean.valueOf(false);
			  super.AddValidationMessage(localBoolean, get_ClassName() + ".Deserialize", ErrorSeverity.Normal, strMsg);
		}
	}
	
	/**
	 * The base class writes its part first, and the returned serializer is reused for the number
	 * settings.
	 */
	public DefSerializer Serialize(DefSerializer serial) {
		serial = super.Serialize(serial);
		serial.SetSpecificProperty(Tags.Digits, Tags.Whole, m_nWholeDigits);
		serial.SetSpecificProperty(Tags.Digits, Tags.Decimal, m_nDecimalDigits);
		serial.SetSpecificProperty(Tags.AllowDecimals, Tags.Value, m_bAllowDecimals);
		// The currency symbol is trimmed in place, so a stored " $ " becomes "$" in this object as
		// well. A symbol that is empty after trimming is not written at all, and reading it back
		// then depends on the serializer's default.
		m_strCurrencySymbol  = m_strCurrencySymbol.trim();
		if (m_strCurrencySymbol.length() > 0) {
			serial.SetSpecificProperty(Tags.CurrencySymbol, Tags.Value, m_strCurrencySymbol);
		}
		serial.SetSpecificProperty(Tags.AllowNegative, Tags.Value, m_bAllowNegative);
		String strValue = (m_CultureInfo != null) ? m_CultureInfo.get_Name() : "Default";
		serial.SetSpecificProperty(Tags.Language, Tags.Value, strValue);
		serial.SetSpecificProperty(Tags.ShowCurrency, Tags.Value, m_bShowCurrency);
		serial.SetSpecificProperty(Tags.IsMultiCurrency, Tags.Value, m_bIsMultiCurrency);
		serial.SetSpecificProperty(Tags.ShowSeparator, Tags.Value, m_bShowSeparator);
		serial.SetSpecificProperty(Tags.ObeySystemSettings, m_bObeySystemSettings);
		serial.SetSpecificProperty(Tags.UseCurrencySymbol, m_bUseCurrencySymbol);
		serial.SetSpecificProperty(Tags.BaseExchangeRateOnFieldDate, m_bBaseExchangeRateOnFieldDate);
		serial.SetSpecificProperty(Tags.FieldNameExchangeRateBasis, m_strFieldNameExchangeRateBasis);
		return serial;
	}
	/**
	 * Each failed rule adds its own message. For example, whole -1 and decimal 0 adds only the
	 * negative message, while 0 and 0 adds only the both-zero message. The result is false
	 * whenever the message list holds any error or warning, including messages added by
	 * super.Validate.
	 */
	protected  Boolean Validate(IDefinition parentDef) {
		 super.Validate(parentDef);
		String strMsg = "";
		if(m_nWholeDigits.intValue() < 0) {

			strMsg = Res.get_Default().GetString("ValidationErrors.NumberField.WholeDigitsZeroOrGreater");
			AddValidationMessage(false, get_ClassName() + ".Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
		if(m_nDecimalDigits.intValue() < 0) {

			strMsg = Res.get_Default().GetString("ValidationErrors.NumberField.DecimalDigitsZeroOrGreater");
			AddValidationMessage(false, get_ClassName() + ".Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
		if(m_nWholeDigits.intValue() == 0 && m_nDecimalDigits.intValue() == 0) {

			strMsg = Res.get_Default().GetString("ValidationErrors.NumberField.DecimalAndWholeDigitsBothZero");
			AddValidationMessage(false, get_ClassName() + ".Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
	public Boolean get_AllowDecimal() {
		return m_bAllowDecimals;
	
	}
	/**
	 * The flag is only stored and persisted; nothing in this class checks it against
	 * m_nDecimalDigits.
	 */
	public void set_AllowDecimal(Boolean value) {
		ConfirmEditMode();
		m_bAllowDecimals = value;
		SetDefDirty(true);
		
	}

	
	 public  Boolean get_AllowEmpty() {
	
		return m_bAllowEmpty;
	
	}
	public void set_AllowEmpty(Boolean value) {
		
		ConfirmEditMode();
		m_bAllowEmpty = value;
		SetDefDirty(true);
	}
	public Boolean get_AllowNegative() {

		return m_bAllowNegative;
	}
	public void set_AllowNegative(Boolean value) {
		ConfirmEditMode();
		m_bAllowNegative = value;
		SetDefDirty(true);
	}

	public Boolean get_BaseExchangeRateOnFieldDate() {
		return m_bBaseExchangeRateOnFieldDate;

	}
	public void set_BaseExchangeRateOnFieldDate(Boolean value) {
		ConfirmEditMode();
		m_bBaseExchangeRateOnFieldDate = value;
		SetDefDirty(true);

	}
	public String get_CurrencySymbol() {

		return m_strCurrencySymbol;
	}
	public void set_CurrencySymbol(String value) {
		ConfirmEditMode();
		m_strCurrencySymbol = value;
		SetDefDirty(true);
	}

	public Integer get_DecimalDigits() {
	
		return m_nDecimalDigits;
	}
	/**
	 * Any Integer is accepted, including negatives; only Validate flags them.
	 */
	public void set_DecimalDigits(Integer value) {
		ConfirmEditMode();
		m_nDecimalDigits = value;
		SetDefDirty(true);
	}

	public String get_FieldNameExchangeRateBasis() {
		return m_strFieldNameExchangeRateBasis;
	}
	public void set_FieldNameExchangeRateBasis(String value) {
		ConfirmEditMode();
		m_strFieldNameExchangeRateBasis = value;
		SetDefDirty(true);
	}
	public CultureInfo get_Language() {

		return m_CultureInfo;
	}
	public void set_Language( CultureInfo value) {
		ConfirmEditMode();
		m_CultureInfo = value;
		SetDefDirty(true);
	}
	/**
	 * The limit comes from the orchestrator's data store service for this field's data store, so
	 * it can differ between stores and is not derived from the digit counts.
	 */
	public  Integer get_MaximumAllowedLength() {

		return super.get_Orchestrator().get_DataStoreService().GetMaxDigitsForNumberField(get_DataStore());
	}
	public Boolean get_MultiCurrency() {
	
		return m_bIsMultiCurrency;
	}
	public void set_MultiCurrency(Boolean value) {
		ConfirmEditMode();
		m_bIsMultiCurrency = value;
		SetDefDirty(true);
	}
	public Boolean get_ObeySystemSettings() {
	
		return m_bObeySystemSettings;
	}
	public void set_ObeySystemSettings(Boolean value) {
		ConfirmEditMode();
		m_bObeySystemSettings = value;
		SetDefDirty(true);
	}

	/**
	 * Number definitions serialize under the generic field element name; the number-specific
	 * settings sit under the root returned below.
	 */
	public String get_SerializeClassName() {

		return Tags.Field;
	}

	public String get_SerializeSpecificPropertyRoot() {

		return Tags.NumberDetails;
	}
	public Boolean get_ShowCurrency() {

		return m_bShowCurrency;
	}
	public void set_ShowCurrency(Boolean value) {
		ConfirmEditMode();
		m_bShowCurrency = value;
		SetDefDirty(true);
	}
	public Boolean get_ShowSeparator() {

		return m_bShowSeparator;
	}
	public void set_ShowSeparator(Boolean value) {
		ConfirmEditMode();
		m_bShowSeparator = value;
		SetDefDirty(true);
	}
	 /**
	  * A fixed 16 regardless of the whole and decimal digit counts.
	  */
	 protected  Integer get_SizeInBytes() {

		return 16;
	}
	public Boolean get_UseCurrencySymbol() {

		return m_bUseCurrencySymbol;
	}
	public void set_UseCurrencySymbol(Boolean value) {
		ConfirmEditMode();
		m_bUseCurrencySymbol = value;
		SetDefDirty(true);
	}

	public Integer get_WholeDigits() {

		return m_nWholeDigits;
	}
	/**
	 * As with set_DecimalDigits, there is no range check here; Validate reports negative values
	 * and the 0 and 0 combination.
	 */
	public void set_WholeDigits(Integer value) {
		ConfirmEditMode();
		m_nWholeDigits = value;
		SetDefDirty(true);
	}

	/**
	 * These are the element and attribute names that Serialize and Deserialize share; renaming a
	 * constant changes the stored format and stops existing definitions from reading back.
	 */
	private class Tags {
		public static final String AllowDecimals = "AllowDecimals";
		public static final String AllowEmpty = "AllowEmpty";
		public static final String AllowNegative = "AllowNegative";
		public static final String BaseExchangeRateOnFieldDate = "BaseExchangeRateOnFieldDate";
		public static final String CurrencySymbol = "CurrencySymbol";
		public static final String Decimal = "Decimal";
		public static final String Digits = "Digits";
		public static final String Field = "Field";
		public static final String FieldNameExchangeRateBasis = "FieldNameExchangeRateBasis";
		public static final String IsMultiCurrency = "IsMultiCurrency";
		public static final String Language = "Language";
		public static final String NumberDetails = "NumberDetails";
		public static final String ObeySystemSettings = "ObeySystemSettings";
		public static final String ShowCurrency = "ShowCurrency";
		public static final String ShowSeparator = "ShowSeparator";
		public static final String UseCurrencySymbol = "UseCurrencySymbol";
		public static final String Value = "Value";
		public static final String Whole = "Whole";

		private Tags() {
		}

	}

}
