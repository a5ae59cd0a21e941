/*
 * Holds one currency's code, names, symbols, country and formatting options. The fields are read
 * and written through get_/set_ pairs that store or return the value with no check or conversion.
 * Four fields start with defaults: two decimal places, six whole digits, locale convention off and
 * symbol shown as prefix. All other fields start null.
 */
package Siteview.BusinessLogic;

public class MultiCurrencyObject
{
    // private members
    private String m_strRecId;
    private String m_strCurrDesc;
    private String m_strCurrCode;
    private String m_strCurrName;
    private String m_strCurrSymbol;
    /**
     * Starts at 2; set_DecimalPlaces can replace it with any Integer, including a negative value
     * or null.
     */
    private Integer m_nDecimalPlaces = 2;
    private String m_strDecimalSymbol;
    private String m_strGroupingSymbol;
    private String m_strIssuingCountry;
    private Integer m_nWholeDigits = 6;
    private Boolean m_bUseLocaleConvention = false;
    /**
     * Held as a binary Double, so decimal amounts such as 0.01 are stored only approximately.
     */
    private Double m_decUnitOfCurrency;
    private Double m_decSmallestDenomination;
    private Boolean m_bShowCurrSymbolAsPrefix = true;


    public String get_CurrCode(){
	return m_strCurrCode;
    }

    public void set_CurrCode(String value){
	m_strCurrCode = value;
    }


    public String get_CurrDesc(){
	return m_strCurrDesc;
    }

    public void set_CurrDesc(String value){
	m_strCurrDesc = value;
    }


    public String get_CurrName(){
	return m_strCurrName;
    }

    public void set_CurrName(String value){
	m_strCurrName = value;
    }


    public String get_CurrSymbol(){
	return m_strCurrSymbol;
    }

    public void set_CurrSymbol(String value){
	m_strCurrSymbol = value;
    }

    public Integer get_DecimalPlaces(){
	return m_nDecimalPlaces;
    }

    /**
     * No range check is made. A null passed here comes back from get_DecimalPlaces, and unboxing
     * it into an int throws NullPointerException.
     */
    public void set_DecimalPlaces(Integer value){
	m_nDecimalPlaces = value;
    }


    public String get_DecimalSymbol(){
	return m_strDecimalSymbol;
    }

    public void set_DecimalSymbol(String value){
	m_strDecimalSymbol = value;
    }


    public String get_GroupingSymbol(){
	return m_strGroupingSymbol;
    }

    public void set_GroupingSymbol(String value){
	m_strGroupingSymbol = value;
    }


    public String get_IssuingCountry(){
	return m_strIssuingCountry;
    }

    public void set_IssuingCountry(String value){
	m_strIssuingCountry = value;
    }


    public Boolean get_ShowCurrSymbolAsPrefix(){
	return m_bShowCurrSymbolAsPrefix;
    }

    /**
     * Accepts null, which replaces the default of true.
     */
    public void set_ShowCurrSymbolAsPrefix(Boolean value){
	m_bShowCurrSymbolAsPrefix = value;
    }


    public Double get_SmallestDenomination(){
	return m_decSmallestDenomination;
    }

    public void set_SmallestDenomination(Double value){
	m_decSmallestDenomination = value;
    }


    public Double get_UnitOfCurrency(){
	return m_decUnitOfCurrency;
    }

    public void set_UnitOfCurrency(Double value){
	m_decUnitOfCurrency = value;
    }


    /**
     * Returns false until set_UseLocaleConvention changes it.
     */
    public Boolean get_UseLocaleConvention(){
	return m_bUseLocaleConvention;
    }

    public void set_UseLocaleConvention(Boolean value){
	m_bUseLocaleConvention = value;
    }


    public Integer get_WholeDigits(){
	return m_nWholeDigits;
    }

    /**
     * No limit check; any Integer, including zero or null, replaces the default of 6.
     */
    public void set_WholeDigits(Integer value){
	m_nWholeDigits = value;
    }


}
