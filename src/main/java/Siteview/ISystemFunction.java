package Siteview;

// A system function (CurrentDate, CurrentUserName...) or prompt usable in rules and queries.
public interface ISystemFunction
{
	String get_Name();

	/**
	 * Type of value the function or prompt yields.
	 */
	SystemFunctionValueType get_DataType();
}
