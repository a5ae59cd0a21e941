/*
 * Wraps one Operators value and converts between text and enum: StringToOperators reads symbols,
 * phrases and enum names, ToString writes the symbol form, and get_EnglishOperator gives words.
 * The string constructor relies on StringToOperators and so throws on unknown text; the default
 * constructor means Equals.
 */
package Siteview;

/** An operator of a search criteria expression or a rule, with its text forms. */
public class Operator
{
	private Operators m_eOperator;

	public Operator()
	{
		m_eOperator = Operators.Equals;
	}

	public Operator(Operators eOperator)
	{
		m_eOperator = eOperator;
	}

	public Operator(String strOperator)
	{
		m_eOperator = StringToOperators(strOperator);
	}

	public Operator Clone()
	{
		// Enum constants are shared, so a new wrapper around the same constant is a full copy.
		return new Operator(m_eOperator);
	}

	/** Reads an operator from its symbol ("=", "<>", "LIKE"...) or its name, ignoring case. */
	public static Operators StringToOperators(String strOperator)
	{
		// Null and blank text give None rather than an exception.
		if (strOperator == null)
		{
			return Operators.None;
		}
		String str = strOperator.trim();
		if (str.length() == 0)
		{
			return Operators.None;
		}
		// Upper-casing lets "is null" match "IS NULL"; text not in this switch, such as "like" or
		// "Between", falls through to the enum-name loop.
		switch (str.toUpperCase())
		{
			case "=": case "==": return Operators.Equals;
			case "<>": case "!=": return Operators.NotEqual;
			case ">": return Operators.GreaterThan;
			case ">=": return Operators.GreaterThanOrEqual;
			case "<": return Operators.LessThan;
			case "<=": return Operators.LessThanOrEqual;
			case "NOT LIKE": return Operators.NotLike;
			case "IS NULL": return Operators.Null;
			case "IS NOT NULL": return Operators.NotNull;
			case "IS EMPTY": return Operators.Empty;
			case "IS NOT EMPTY": return Operators.NotEmpty;
			default: break;
		}
		for (Operators op : Operators.values())
		{
			if (op.name().equalsIgnoreCase(str))
			{
				return op;
			}
		}
		throw new SiteviewException("Unknown operator: " + strOperator, "Operator.StringToOperators", null);
	}

	/** The symbol written for an operator in criteria XML. */
	public static String ToString(Operators eOperator)
	{
		switch (eOperator)
		{
			case Equals: return "=";
			case NotEqual: return "<>";
			case GreaterThan: return ">";
			case GreaterThanOrEqual: return ">=";
			case LessThan: return "<";
			case LessThanOrEqual: return "<=";
			case None: return "";
			// Other operators are written as their upper-cased name, e.g. NotLike as "NOTLIKE",
			// which StringToOperators reads back through its name loop.
			default: return eOperator.name().toUpperCase();
		}
	}

	public Operators get_EnumOperator()
	{
		return m_eOperator;
	}

	public String get_EnglishOperator()
	{
		switch (m_eOperator)
		{
			case Equals: return "equal to";
			case NotEqual: return "not equal to";
			case GreaterThan: return "greater than";
			case GreaterThanOrEqual: return "greater than or equal to";
			case LessThan: return "less than";
			case LessThanOrEqual: return "less than or equal to";
			case Like: return "like";
			case NotLike: return "not like";
			case Match: return "matches";
			case Null: return "null";
			case NotNull: return "not null";
			case Empty: return "empty";
			case NotEmpty: return "not empty";
			case And: return "and";
			case Or: return "or";
			case Between: return "between";
			// Only None reaches this default, as each other constant has a case.
			default: return "";
		}
	}
}
