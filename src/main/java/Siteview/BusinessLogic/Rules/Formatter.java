package Siteview.BusinessLogic.Rules;

import Siteview.AggregateBase;
import Siteview.AggregateUtils;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.ValueResolver;
import Siteview.IAggregate;
import Siteview.IAggregateFactory;

import clr.System.StringStaticWrapper;

import system.Convert;
import system.DateTime;
import system.Type;
import system.Text.StringBuilder;

/** 
 Provides a collection of methods and objects used in building formatted values.

 The Format rule uses this wrapper class to provide access to values and functionality that 
might be needed in generating the formatted value.
 get_CurBusinessObject returns the Siteview.BusinessLogic.BusinessObject of the 
 evaluation bundle, and get_CurField returns its current Siteview.BusinessLogic.Field; 
 either may be null when not available.

*/

public class Formatter implements IAggregate
{
	/**
	 * The bundle is kept by reference, so later changes to it show through every getter.
	 */
	private EvaluationBundle m_evalBundle;
	private AggregateBase m_aggregate;
	public Formatter(EvaluationBundle evalBundle)
	{
	m_evalBundle = evalBundle;
	// The aggregate is created eagerly, so CreateAggregate builds a new one only after
	// set_Aggregate(null).
	m_aggregate = AggregateUtils.get_AggregateFactory().Create(this);
	}
	/**
	Gets the next value for the named counter.
	This method is provided as a convenience to the FormatRule class.
	
	@param strName The name of the counter.
	
	@return The count value returned as an <B>Integer</B>, 
	or 0 if no orchestrator is available.
	*/

	public Integer Counter(String strName)
	{
	// Without an orchestrator the count is the text "0", giving 0. Counter text must be numeric
	// for Convert.ToInt32.
	String strCount = m_evalBundle.get_Orchestrator() != null ? m_evalBundle.get_Orchestrator().get_CounterService().GetNextCounterValue(strName) : "0";
	return Convert.ToInt32(strCount);
	}
	/**
	Creates an instance for this object.
	
	@param factory The Siteview.IAggregateFactory to use.
	
	@return The Siteview.AggregateBase.
	*/

	public AggregateBase CreateAggregate(IAggregateFactory factory)
	{
	if (m_aggregate == null)
	    m_aggregate = factory.Create(this);
	
	return m_aggregate;
	}
	/**
	Gets the value of the CurrentField.
	
	@return The value, as a String, or an empty string if 
	there is no current field.
	*/

	public String GetFieldValue()
	{
	String value = "";
	if(m_evalBundle.get_CurrentField() != null)
		value = m_evalBundle.get_CurrentField().GetString();
	
	return value;
	}
	/**
	Gets the value of the named field of the current business object.
	
	@param strName The name of the field.
	
	@return The value of the field, or an empty string if no 
	field is found.
	*/

	public String GetFieldValue(String strName)
	{
	String value = "";
	
	// The field is looked up by name alone, without the associated relationship that FieldValue
	// uses.
	Field field = m_evalBundle.get_CurrentBusinessObject() != null ? m_evalBundle.get_CurrentBusinessObject().GetField(strName) : null;
	
	if(field != null)
		value = field.GetString();
	
	return value;
	}
	/**
	Gets a rule with the indicated name.
	This method is provided as a convenience to the FormatRule class.
	
	@param strRuleName The rule name.
	
	@return A Siteview.BusinessLogic.Rules.RuleDef for the specified rule, 
	or null if no orchestrator is available. 
	Note that calling routines must know how to cast the object 
	to its subclass.
	*/

	public RuleDef GetRule(String strRuleName)
	{
	if(m_evalBundle.get_Orchestrator() == null)
		return null;
	else
		return m_evalBundle.get_Orchestrator().get_MetaDataRepository().GetRule(strRuleName);
	}
	/**
	Gets a specified number of characters from the left 
	side of a string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param iLength The number of characters to extract.
	
	@return The left-most iLength characters of 
	strValue as a String object.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String Left(String strValue, Integer iLength)
	{
	// An iLength beyond the string length throws StringIndexOutOfBoundsException. For example,
	// Left("abcd", 2) is "ab".
	return strValue.substring(0, iLength);
	}
	/**
	Gets a String object's length in characters.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	
	@return The number of characters in strValue as an Integer.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static Integer Length(String strValue)
	{
	return strValue.length();
	}
	/**
	Pads the left side of a string with space characters.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param iTotalWidth The total width of the final string, 
	in characters.
	
	@return A copy of strValue, justified to the 
	right by padding spaces on the left. If the value is already 
	longer than iTotalWidth, the entire original string is returned.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String PadLeft(String strValue, Integer iTotalWidth)
	{
	return StringStaticWrapper.PadLeft(strValue, iTotalWidth);
	}
	/**
	Pads the left side of a string with the specified padding character.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param cPaddingChar The character with which to pad.
	@param iTotalWidth The total width of the final string, 
	in characters.
	
	@return A copy of strValue, justified to the 
	right by padding the padding character on the left. If the 
	value is already longer than iTotalWidth, the entire original 
	string is returned.
	*/

	public static String PadLeft(String strValue,char cPaddingChar, Integer iTotalWidth)
	{
	// The wrapper takes the width before the padding character, the reverse of this method's
	// order.
	return StringStaticWrapper.PadLeft(strValue, iTotalWidth, cPaddingChar);
	}
	/**
	Pads the left side of a string with occurrences of the 
	specified padding string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param strPaddingStr The string used as the padding base.
	@param iTotalWidth The total width of the final string, 
	in characters.
	
	@return The right-most iTotalWidth characters of strValue 
	preceded by the padding.
	*/

	public static String PadLeft(String strValue,String strPaddingStr, Integer iTotalWidth)
	{
	// The buffer starts with strValue, gets the padding iTotalWidth times, then strValue again,
	// and the last iTotalWidth characters are kept. For example, PadLeft("42", "0", 5) builds
	// "420000042" and keeps "00042". PadLeft("7", "ab", 4) builds "7abababab7" and keeps "bab7". A
	// longer value is cut from the left: PadLeft("123456", "*", 4) gives "3456".
	StringBuilder strAppendBuf = new StringBuilder(strValue, iTotalWidth * strPaddingStr.length() + strValue.length());
	
	for (Integer i = 0;i < iTotalWidth;i++)
		strAppendBuf.Append(strPaddingStr);

	strAppendBuf.Append(strValue);
	
	return strAppendBuf.ToString(strAppendBuf.get_Length() - iTotalWidth, iTotalWidth);
	}
	/**
	Pads the right side of a string with space characters.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param iTotalWidth The total width of the final string, 
	in characters.
	
	@return A copy of strValue, justified to the 
	left by padding spaces on the right. If the value is already 
	longer than iTotalWidth, the entire original string is returned.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String PadRight(String strValue, Integer iTotalWidth)
	{
	return StringStaticWrapper.PadRight(strValue, iTotalWidth);
	}
	/**
	Pads the right side of a string with the specified padding character.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param cPaddingChar The character with which to pad.
	@param iTotalWidth The total width of the final string, 
	in characters.
	
	@return A copy of strValue, justified to the 
	left by padding the padding character on the right. If the 
	value is already longer than iTotalWidth, the entire original 
	string is returned.
	*/

	public static String PadRight(String strValue,char cPaddingChar, Integer iTotalWidth)
	{
	return StringStaticWrapper.PadRight(strValue, iTotalWidth, cPaddingChar);
	}
	/**
	Pads the right side of a string with occurrences of the 
	specified padding string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param strPaddingStr The string used as the padding base.
	@param iTotalWidth The total width of the final string, 
	in characters.
	
	@return The left-most iTotalWidth characters of strValue 
	followed by the padding.
	*/

	public static String PadRight(String strValue,String strPaddingStr, Integer iTotalWidth)
	{
	// The buffer starts empty and takes the padding iTotalWidth times. Then strValue goes in front
	// and the first iTotalWidth characters are kept. For example, PadRight("ab", "-", 4) gives
	// "ab--", and PadRight("abcdef", "-", 4) gives "abcd".
	StringBuilder strAppendBuf = new StringBuilder(iTotalWidth * strPaddingStr.length() + strValue.length());
	
	for(Integer i = 0;i < iTotalWidth;i++)
		strAppendBuf.Append(strPaddingStr);

	strAppendBuf.Insert(0, strValue);
	
	return strAppendBuf.ToString(0, iTotalWidth);
	}
	/**
	Gets a specified number of characters from the right 
	side of a string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param iLength The number of characters to extract.
	
	@return The right-most iLength characters of 
	strValue as a String object.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String Right(String strValue, Integer iLength)
	{
	// An iLength greater than the length gives a negative index and throws. For example,
	// Right("abcd", 2) is "cd".
	return strValue.substring(strValue.length() - iLength);
	}
	/**
	Inserts a character between every iInterval characters, 
	counting from the left side of the string (same as SplitRight).
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param cInsertChar The character to insert into the string.
	@param iInterval The number of characters between 
	insertions.
	
	@return A copy of strValue with the insertion character 
	added to it. If the interval is not less than the original 
	string length, or is zero or negative, the original string 
	is returned.
	*/

	public static String Split(String strValue, char cInsertChar,Integer iInterval)
	{
	// Split groups from the left, the same as SplitRight.
	return SplitRight(strValue, cInsertChar, iInterval);
	}
	/**
	Inserts a string between every iInterval characters, 
	counting from the left side of the string (same as SplitRight).
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param strInsertChars The string to insert into 
	the string.
	@param iInterval The number of characters between 
	insertions. 
	
	@return A copy of strValue with the insertion 
	string added to it. If the interval is not less than the 
	original string length, or is zero or negative, the original 
	string is returned.
	*/

	public static String Split(String strValue, String strInsertChars,Integer iInterval)
	{
	return SplitRight(strValue, strInsertChars, iInterval);
	}
	/**
	Inserts a character between every iInterval characters, 
	counting from the right side of the string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param cInsertChar The character to insert into the string.
	@param iInterval The number of characters between 
	insertions. 
	
	@return A copy of strValue with the insertion 
	character added to it. If the interval is not less than the 
	original string length, or is zero or negative, the original 
	string is returned.
	
	If the length of the string is not an even multiple of 
	the interval, there will be a single substring at the left 
	side of the string that is less then iInterval long.
	*/

	public static String SplitLeft(String strValue, char cInsertChar,Integer iInterval)
	{
	return SplitLeft(strValue, String.valueOf(cInsertChar), iInterval);
	}
	/**
	Inserts a string between every iInterval characters, 
	counting from the right side of the string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param strInsertChars The string to insert into 
	the string.
	@param iInterval The number of characters between 
	insertions. 
	
	@return A copy of strValue with the insertion 
	string added to it. If the interval is not less than the 
	original string length, or is zero or negative, the original 
	string is returned.
	
	If the length of the string is not an even multiple of 
	the interval, there will be a single substring at the left 
	side of the string that is less then iInterval long.
	*/

	public static String SplitLeft(String strValue, String strInsertChars,Integer iInterval)
	{
	String sReturn = "";
	
	// An interval of zero or less, or one not shorter than the string, returns strValue unchanged.
	// For example, SplitLeft("123", ',', 3) is "123".
	if (!(iInterval <= 0 || iInterval >= strValue.length()))
	{
	StringBuilder sFormat = new StringBuilder(strValue.length());
	Integer nLeft = strValue.length(); // characters to process
	
	
	// Groups are taken from the right end. For example, in SplitLeft("1234567", ',', 3), nLeft
	// goes 7 to 4 and inserts ",567", then 4 to 1 and inserts ",234". The remaining "1" then gives
	// "1,234,567".
	while(nLeft - iInterval > 0)
	{
	nLeft -= iInterval;
	
	sFormat.Insert(0, strValue.substring(nLeft, nLeft + iInterval));
	
	sFormat.Insert(0, strInsertChars);
	}
	
	// The guard makes the loop run at least once and stop with nLeft between 1 and iInterval, so
	// this branch always runs once the guard passed.
	if(nLeft > 0)
	{
	sFormat.Insert(0, strValue.substring(0, nLeft));
	sReturn = sFormat.toString();
	}
	}
	else
		sReturn = strValue;
	
	return sReturn;
	}
	/**
	Inserts a character between every iInterval characters, 
	counting from the left side of the string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param cInsertChar The character to insert into the string.
	@param iInterval The number of characters between 
	insertions.
	
	@return A copy of strValue with the insertion 
	character added to it. If the interval is not less than the 
	original string length, or is zero or negative, the original 
	string is returned.
	
	If the length of the string is not an even multiple of 
	the interval, there will be a single substring at the right 
	side of the string that is less then iInterval long.
	*/

	public static String SplitRight(String strValue, char cInsertChar,Integer iInterval)
	{
	return SplitRight(strValue, String.valueOf(cInsertChar), iInterval);
	}
	/**
	Inserts a string between every iInterval characters, 
	counting from the left side of the string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param strInsertChars The string to insert into 
	the string.
	@param iInterval The number of characters between 
	insertions.
	
	@return A copy of strValue with the insertion 
	string added to it. If the interval is not less than the 
	original string length, or is zero or negative, the original 
	string is returned.
	
	If the length of the string is not an even multiple of 
	the interval, there will be a single substring at the right 
	side of the string that is less then iInterval long.
	*/

	public static String SplitRight(String strValue, String strInsertChars,Integer iInterval)
	{
	String sReturn = "";
	
	if (!(iInterval <= 0 || iInterval >= strValue.length()))
	{
	Integer nMorphed = 0; // characters processed
	StringBuilder sFormat = new StringBuilder(strValue.length());
	
	
	// Groups are taken from the left. For example, SplitRight("1234567", '-', 3) appends "123-"
	// and "456-", then the tail "7" gives "123-456-7".
	while(nMorphed + iInterval < strValue.length())
	{
	sFormat.Append(strValue.substring(nMorphed, nMorphed + iInterval));
	
	sFormat.Append(strInsertChars);
	
	nMorphed += iInterval;
	}
	
	// The loop stops with 1 to iInterval characters left, so this branch always runs once the
	// guard passed.
	if(nMorphed < strValue.length())
	{
	sFormat.Append(strValue.substring(nMorphed));
	sReturn = sFormat.toString();
	}
	}
	else
		sReturn = strValue;
	
	return sReturn;
	}
	/**
	Gets a substring from a string, starting with a specified 
	location and continuing to the end of the string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param iStartAt A zero- based position where the substring 
	is to start.
	
	@return The string starting with the starting character 
	position.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String Substring(String strValue, Integer iStartAt)
	{
	// An iStartAt past the end throws; an iStartAt equal to the length gives "".
	return strValue.substring(iStartAt);
	}
	/**
	Gets a substring from a string.
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to manipulate.
	@param iStartAt The starting character position.
	@param iLength The number of characters to fetch.
	
	@return The specified substring of strValue.
	*/

	public static String Substring(String strValue, Integer iStartAt, Integer iLength)
	{
	// The third argument is a length, turned into an end index for Java's substring. For example,
	// Substring("abcdef", 1, 3) is "bcd".
	return strValue.substring(iStartAt, iStartAt + iLength);
	}
	/**
	Gets the value of the named system function. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strName The name of the system function.
	
	@return The value of the system function as a string.
	
	The system function is resolved through the 
	Siteview.BusinessLogic.ValueResolver class.
	*/

	public String SystemFunction(String strName)
	{
	String strValue = "";
	
	String[] temp_out = new String[1];
	// The result slot starts as null, so if the resolver leaves it unset the method returns null,
	// not "".
	ValueResolver.get_Singleton().ResolveSystemFunctionAsString(strName, temp_out);
	strValue = temp_out[0];
	
	return strValue;
	}
	/**
	Gets the value of the named token. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strName The name of the token.
	
	@return The value of the token as a string.
	
	The token is resolved through the 
	Siteview.BusinessLogic.ValueResolver class.
	*/

	public String Token(String strName)
	{
	String strValue = "";
	
	String[] temp_out = new String[1];
	// As in SystemFunction, the result is whatever the resolver leaves in the slot, null if unset.
	ValueResolver.get_Singleton().ResolveTokenAsString(strName, temp_out);
	strValue = temp_out[0];
	
	return strValue;
	}
	/**
	Converts a string to lowercase. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to convert to lowercase.
	
	@return A copy of the string in lowercase.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String ToLower(String strValue)
	{
	// toLowerCase uses the default locale, so results can differ between systems.
	return strValue.toLowerCase();
	}
	/**
	Converts a boolean value into a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param bValue The value to be converted to a string.
	
	@return A string representation of the boolean.
	*/

	public static String ToString(Boolean bValue)
	{
	return bValue.toString();
	}
	/**
	Converts a date-time value into a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param dtValue The value to be converted to a string.
	
	@return The date converted into a string.
	*/

	public static String ToString(DateTime dtValue)
	{
	return dtValue.toString();
	}
	/**
	Converts a double value into a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param dValue The value to be converted to a string.
	
	@return A string representation of the double.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String ToString(Double dValue)
	{
	return dValue.toString();
	}

	/**
	 * The primitive overload lets a plain double match without boxing. Unlike the Double overload,
	 * it cannot be handed null.
	 */
	public static String ToString(double dValue)
	{
	return String.valueOf(dValue);
	}

	/**
	Converts an integer value into a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param iValue The value to be converted to a string.
	
	@return A string representation of the given integer.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String ToString(Integer iValue)
	{
	return iValue.toString();
	}
	/**
	Converts a string to uppercase. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to convert to uppercase.
	
	@return A copy of the string in uppercase.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String ToUpper(String strValue)
	{
	return strValue.toUpperCase();
	}
	/**
	Trims the leading and trailing spaces from a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to trim.
	
	@return A copy of the string with leading and trailing spaces removed.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String Trim(String strValue)
	{
	// trim removes every character up to U+0020, not only spaces, unlike TrimEnd and TrimStart.
	return strValue.trim();
	}
	/**
	Trims the trailing spaces from a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to trim.
	
	@return A copy of the string with trailing spaces removed.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String TrimEnd(String strValue)
	{
	// Only ' ' is removed; tabs and line breaks stay.
	return StringStaticWrapper.TrimEnd(strValue, new char[] {' '});
	}
	/**
	Trims the leading spaces from a string. 
	This method is provided as a convenience to the FormatRule class.
	
	@param strValue The string to trim.
	
	@return A copy of the string with leading spaces removed.
	
	Do not use this method where possible; 
	use the equivalent language functions if support is available.
	*/

	public static String TrimStart(String strValue)
	{
	return StringStaticWrapper.TrimStart(strValue, new char[] {' '});
	}
	/**
		Required as part of IAggregate implementation;
		application code should never need to call this method.
	
		@return The Siteview.AggregateBase that holds a
			reference to "this".
	*/
	public AggregateBase get_Aggregate()
	{
	return m_aggregate;
	}
	public void set_Aggregate(AggregateBase value)
	{
	// This replaces the instance that CreateAggregate and get_Aggregate return.
	m_aggregate = value;
	}
	/**
		Required as part of IAggregate implementation;
		application code should never need to call this method.
	
		@return The name of the class this interface 
			is representing.
	*/
	public String get_AggregateClassName()
	{
	// super.getClass() returns the runtime class, the same as getClass(), so a subclass reports
	// its own name.
	return Type.GetType(super.getClass().getName()).get_Name();
	}
	/**
	Gets the BusinessObject to which the current rule belongs.
	
	@return A Siteview.BusinessLogic.BusinessObject, 
	or null in contexts where the CurrentBusinessObject 
	is not available.
	*/
	public BusinessObject get_CurBusinessObject()
	{
	return m_evalBundle.get_CurrentBusinessObject();
	}
	/**
	Gets the Field to which the current rule belongs.
	
	@return A Siteview.BusinessLogic.Field, or null 
	in contexts where the CurrentField is not available.
	*/
	public Field get_CurField()
	{
	return m_evalBundle.get_CurrentField();
	}
}
