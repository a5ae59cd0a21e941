// Stand-in for .NET System.Text.StringBuilder, over java.lang.StringBuilder (AppendFormat takes {n} placeholders).
package system.Text;

import system.FormatException;

public class StringBuilder
{
	private final java.lang.StringBuilder m_sb;

	public StringBuilder()
	{
		m_sb = new java.lang.StringBuilder();
	}

	public StringBuilder(int capacity)
	{
		m_sb = new java.lang.StringBuilder(capacity);
	}

	public StringBuilder(String value, int capacity)
	{
		m_sb = new java.lang.StringBuilder(Math.max(capacity, value == null ? 0 : value.length()));
		m_sb.append(value == null ? "" : value);
	}

	public StringBuilder Append(String value)
	{
		if (value != null)
			m_sb.append(value);
		return this;
	}

	public StringBuilder Append(Object value)
	{
		if (value != null)
			m_sb.append(value.toString());
		return this;
	}

	public StringBuilder Append(char value)
	{
		m_sb.append(value);
		return this;
	}

	// .NET composite formatting: {index} is replaced by the argument, {{ and }} stand for braces
	public StringBuilder AppendFormat(String format, Object... args)
	{
		int i = 0;
		int len = format.length();
		while (i < len)
		{
			char c = format.charAt(i);
			if (c == '{' && i + 1 < len && format.charAt(i + 1) == '{')
			{
				m_sb.append('{');
				i += 2;
			}
			else if (c == '}' && i + 1 < len && format.charAt(i + 1) == '}')
			{
				m_sb.append('}');
				i += 2;
			}
			else if (c == '{')
			{
				int end = format.indexOf('}', i);
				int index;
				try
				{
					// Alignment or format parts like {0,5} or {0:N2} throw FormatException here;
					// .NET applies them.
					index = Integer.parseInt(format.substring(i + 1, end < 0 ? i + 1 : end).trim());
				}
				catch (NumberFormatException e)
				{
					throw new FormatException("Input string was not in a correct format.");
				}
				// An index past args gives ArrayIndexOutOfBoundsException here, FormatException in
				// .NET.
				Object arg = args[index];
				if (arg != null)
					m_sb.append(arg.toString());
				i = end + 1;
			}
			else
			{
				// A lone } is copied as is, where .NET throws FormatException.
				m_sb.append(c);
				i++;
			}
		}
		return this;
	}

	public StringBuilder Insert(int index, String value)
	{
		m_sb.insert(index, value == null ? "" : value);
		return this;
	}

	public String ToString(int startIndex, int length)
	{
		return m_sb.substring(startIndex, startIndex + length);
	}

	public int get_Length()
	{
		return m_sb.length();
	}

	public void set_Length(int value)
	{
		m_sb.setLength(value);
	}

	@Override
	public String toString()
	{
		return m_sb.toString();
	}
}
