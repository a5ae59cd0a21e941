/*
 * Declares, for each kind of field (binary, date/time, logical, number, text), the column type
 * name a database engine uses and the bytes that column takes, plus the engine's largest number
 * precision. Number, text and binary sizing also take a MessageInfoList[] next to their inputs.
 */
package Siteview;

/** Chooses the column type of a field for a database engine and says how many bytes it takes. */
public interface IDataTypeResolver
{
	Integer BytesToStoreBinaryField(Integer nMaxBytes, Boolean bFixedWidth, MessageInfoList[] colMessages);
	Integer BytesToStoreDateTimeField(Boolean bJustDate, Boolean bJustTime);
	Integer BytesToStoreLogicalField();
	Integer BytesToStoreNumberField(Integer nWholeDigits, Integer nDecimalDigits, MessageInfoList[] colMessages);
	Integer BytesToStoreTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, MessageInfoList[] colMessages);
	/**
	 * Each GetDataTypeFor method repeats the inputs of the matching BytesToStore method and adds
	 * an Integer[] nBytesToStore parameter next to the type name it returns.
	 */
	String GetDataTypeForBinaryField(Integer nMaxBytes, Boolean bFixedWidth, Integer[] nBytesToStore, MessageInfoList[] colMessages);
	String GetDataTypeForDateTimeField(Boolean bJustDate, Boolean bJustTime, Integer[] nBytesToStore);
	String GetDataTypeForLogicalField(Integer[] nBytesToStore);
	String GetDataTypeForNumberField(Integer nWholeDigits, Integer nDecimalDigits, Integer[] nBytesToStore, MessageInfoList[] colMessages);
	String GetDataTypeForTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, Integer[] nBytesToStore, MessageInfoList[] colMessages);
	Integer get_MaxDigitsForNumberField();
}
