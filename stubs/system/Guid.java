// Stand-in for .NET System.Guid, over java.util.UUID.
package system;

import java.util.UUID;

public final class Guid
{
	public static final Guid Empty = new Guid(new UUID(0L, 0L));

	private final UUID m_uuid;

	private Guid(UUID uuid)
	{
		m_uuid = uuid;
	}

	public static Guid NewGuid()
	{
		return new Guid(UUID.randomUUID());
	}

	// .NET format specifiers: N = 32 digits, D = hyphenated, B = in braces, P = in parentheses
	public String ToString(String format)
	{
		String d = m_uuid.toString();
		if (format == null || format.isEmpty() || format.equalsIgnoreCase("D"))
		{
			return d;
		}
		switch (format.toUpperCase())
		{
			case "N":
				return d.replace("-", "");
			case "B":
				return "{" + d + "}";
			case "P":
				return "(" + d + ")";
			default:
				// An "X" format throws here, unlike .NET, which accepts it and writes hexadecimal
				// fields in braces.
				throw new FormatException("Format string can be only \"D\", \"d\", \"N\", \"n\", \"P\", \"p\", \"B\" or \"b\".");
		}
	}

	@Override
	public String toString()
	{
		return m_uuid.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Guid) && ((Guid)o).m_uuid.equals(m_uuid);
	}

	@Override
	public int hashCode()
	{
		return m_uuid.hashCode();
	}
}
