/*
 * Immutable pair of a function name and its value type, built only through Create, which rejects a
 * null or empty name and stores a null type as Unknown.
 */
package Siteview;

// A built-in system function: its name and the kind of value it gives.
public class SystemFunctionDef implements ISystemFunction
{
	private final String m_strName;
	private final SystemFunctionValueType m_type;

	private SystemFunctionDef(String strName, SystemFunctionValueType type)
	{
		m_strName = strName;
		m_type = type;
	}

	public static SystemFunctionDef Create(String strName, SystemFunctionValueType type)
	{
		ExceptionUtils.ThrowIfNullOrEmptyArgument(strName, "strName", "SystemFunctionDef.Create");
		// The name is stored trimmed, so " ABC " is kept as "ABC".
		return new SystemFunctionDef(strName.trim(), (type == null) ? SystemFunctionValueType.Unknown : type);
	}

	public String get_Name()
	{
		return m_strName;
	}

	public SystemFunctionValueType get_DataType()
	{
		return m_type;
	}
}
