// Part of the System.Data stand-in: parses and evaluates the ADO.NET expression language used by
// DataTable.Select filters and sorts and by DataTable.Compute (a recursive-descent parser over the row values).
package system.Data;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import system.DBNull;
import system.DateTime;

final class DataExpression
{
	// an evaluated piece of an expression; null stands for DBNull (and for "unknown" in logical terms)
	abstract static class Node
	{
		abstract Object Eval(DataRow row, List<DataRow> rows);
	}

	private enum Kind { NUMBER, STRING, NAME, OP, END }

	private static final class Token
	{
		final Kind kind;
		final String text;
		final boolean bracketed;

		Token(Kind kind, String text, boolean bracketed)
		{
			this.kind = kind;
			this.text = text;
			this.bracketed = bracketed;
		}
	}

	private final String m_strExpression;
	private final DataTable m_table;
	private final List<Token> m_tokens = new ArrayList<Token>();
	private int m_pos;

	private DataExpression(String expression, DataTable table)
	{
		m_strExpression = expression;
		m_table = table;
		Tokenize();
	}

	static Node Parse(String expression, DataTable table)
	{
		DataExpression parser = new DataExpression(expression, table);
		Node node = parser.ParseOr();
		if (parser.Peek().kind != Kind.END)
		{
			throw parser.Error("Syntax error: unexpected '" + parser.Peek().text + "'");
		}
		return node;
	}

	// true when the filter holds for the row (DBNull/unknown counts as false)
	static boolean IsTrue(Node filter, DataRow row, List<DataRow> rows, String expression)
	{
		Object result = filter.Eval(row, rows);
		if (result == null)
		{
			return false;
		}
		if (!(result instanceof Boolean))
		{
			throw new EvaluateException("Filter expression '" + expression + "' does not evaluate to a Boolean term.");
		}
		return (Boolean)result;
	}

	private EvaluateException Error(String message)
	{
		return new EvaluateException(message + " in the expression '" + m_strExpression + "'.");
	}

	// ---------------------------------------------------------------- tokens

	private void Tokenize()
	{
		String s = m_strExpression;
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (c == '\'')
			{
				StringBuilder sb = new StringBuilder();
				i++;
				while (true)
				{
					if (i >= s.length())
					{
						throw Error("The string literal is not closed");
					}
					char d = s.charAt(i++);
					if (d == '\'')
					{
						if (i < s.length() && s.charAt(i) == '\'')
						{
							sb.append('\'');
							i++;
							continue;
						}
						break;
					}
					sb.append(d);
				}
				m_tokens.add(new Token(Kind.STRING, sb.toString(), false));
			}
			else if (c == '[')
			{
				StringBuilder sb = new StringBuilder();
				i++;
				while (true)
				{
					if (i >= s.length())
					{
						throw Error("The column name is not closed with ']'");
					}
					char d = s.charAt(i++);
					if (d == '\\' && i < s.length())
					{
						sb.append(s.charAt(i++));
						continue;
					}
					if (d == ']')
					{
						break;
					}
					sb.append(d);
				}
				m_tokens.add(new Token(Kind.NAME, sb.toString(), true));
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))))
			{
				int start = i;
				while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
				{
					i++;
				}
				if (i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E'))
				{
					int j = i + 1;
					if (j < s.length() && (s.charAt(j) == '+' || s.charAt(j) == '-'))
					{
						j++;
					}
					if (j < s.length() && Character.isDigit(s.charAt(j)))
					{
						i = j;
						while (i < s.length() && Character.isDigit(s.charAt(i)))
						{
							i++;
						}
					}
				}
				m_tokens.add(new Token(Kind.NUMBER, s.substring(start, i), false));
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int start = i;
				while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.' || s.charAt(i) == '$'))
				{
					i++;
				}
				m_tokens.add(new Token(Kind.NAME, s.substring(start, i), false));
			}
			else if (c == '<' || c == '>')
			{
				if (i + 1 < s.length() && (s.charAt(i + 1) == '=' || (c == '<' && s.charAt(i + 1) == '>')))
				{
					m_tokens.add(new Token(Kind.OP, s.substring(i, i + 2), false));
					i += 2;
				}
				else
				{
					m_tokens.add(new Token(Kind.OP, String.valueOf(c), false));
					i++;
				}
			}
			else if ("=+-*/%(),".indexOf(c) >= 0)
			{
				m_tokens.add(new Token(Kind.OP, String.valueOf(c), false));
				i++;
			}
			else
			{
				// '#' lands here, so the #...# date literals that .NET accepts raise an
				// EvaluateException in this stub.
				throw Error("Cannot interpret token '" + c + "' at position " + (i + 1));
			}
		}
		m_tokens.add(new Token(Kind.END, "", false));
	}

	private Token Peek()
	{
		return m_tokens.get(m_pos);
	}

	private Token PeekAt(int offset)
	{
		int p = Math.min(m_pos + offset, m_tokens.size() - 1);
		return m_tokens.get(p);
	}

	private boolean IsKeyword(Token t, String keyword)
	{
		return t.kind == Kind.NAME && !t.bracketed && t.text.equalsIgnoreCase(keyword);
	}

	private boolean AcceptKeyword(String keyword)
	{
		if (IsKeyword(Peek(), keyword))
		{
			m_pos++;
			return true;
		}
		return false;
	}

	private boolean AcceptOp(String op)
	{
		if (Peek().kind == Kind.OP && Peek().text.equals(op))
		{
			m_pos++;
			return true;
		}
		return false;
	}

	private void ExpectOp(String op)
	{
		if (!AcceptOp(op))
		{
			throw Error("Syntax error: '" + op + "' expected before '" + Peek().text + "'");
		}
	}

	// ---------------------------------------------------------------- grammar

	private Node ParseOr()
	{
		Node left = ParseAnd();
		while (AcceptKeyword("OR"))
		{
			final Node l = left;
			final Node r = ParseAnd();
			left = new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Boolean a = AsLogical(l.Eval(row, rows));
					if (a != null && a)
					{
						return Boolean.TRUE;
					}
					Boolean b = AsLogical(r.Eval(row, rows));
					if (b != null && b)
					{
						return Boolean.TRUE;
					}
					return (a == null || b == null) ? null : Boolean.FALSE;
				}
			};
		}
		return left;
	}

	private Node ParseAnd()
	{
		Node left = ParseNot();
		while (AcceptKeyword("AND"))
		{
			final Node l = left;
			final Node r = ParseNot();
			left = new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Boolean a = AsLogical(l.Eval(row, rows));
					if (a != null && !a)
					{
						return Boolean.FALSE;
					}
					Boolean b = AsLogical(r.Eval(row, rows));
					if (b != null && !b)
					{
						return Boolean.FALSE;
					}
					return (a == null || b == null) ? null : Boolean.TRUE;
				}
			};
		}
		return left;
	}

	private Node ParseNot()
	{
		if (AcceptKeyword("NOT"))
		{
			return Not(ParseNot());
		}
		return ParsePredicate();
	}

	private static Node Not(final Node inner)
	{
		return new Node()
		{
			Object Eval(DataRow row, List<DataRow> rows)
			{
				Boolean b = AsLogical(inner.Eval(row, rows));
				return (b == null) ? null : Boolean.valueOf(!b);
			}
		};
	}

	private Node ParsePredicate()
	{
		final Node left = ParseAdditive();
		Token t = Peek();
		if (t.kind == Kind.OP && (t.text.equals("=") || t.text.equals("<>") || t.text.equals("<") || t.text.equals(">") || t.text.equals("<=") || t.text.equals(">=")))
		{
			m_pos++;
			final String op = t.text;
			final Node right = ParseAdditive();
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Integer cmp = CompareValues(left.Eval(row, rows), right.Eval(row, rows));
					if (cmp == null)
					{
						return null;
					}
					switch (op)
					{
						case "=":
							return cmp == 0;
						case "<>":
							return cmp != 0;
						case "<":
							return cmp < 0;
						case ">":
							return cmp > 0;
						case "<=":
							return cmp <= 0;
						default:
							return cmp >= 0;
					}
				}
			};
		}
		boolean negate = false;
		if (IsKeyword(t, "NOT") && (IsKeyword(PeekAt(1), "LIKE") || IsKeyword(PeekAt(1), "IN") || IsKeyword(PeekAt(1), "BETWEEN")))
		{
			m_pos++;
			negate = true;
		}
		Node result = null;
		if (AcceptKeyword("LIKE"))
		{
			result = Like(left, ParseAdditive());
		}
		else if (AcceptKeyword("IN"))
		{
			ExpectOp("(");
			final List<Node> items = new ArrayList<Node>();
			do
			{
				items.add(ParseAdditive());
			}
			while (AcceptOp(","));
			ExpectOp(")");
			result = new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Object value = left.Eval(row, rows);
					if (value == null)
					{
						return null;
					}
					for (Node item : items)
					{
						Integer cmp = CompareValues(value, item.Eval(row, rows));
						if (cmp != null && cmp == 0)
						{
							return Boolean.TRUE;
						}
					}
					return Boolean.FALSE;
				}
			};
		}
		else if (AcceptKeyword("BETWEEN"))
		{
			final Node low = ParseAdditive();
			if (!AcceptKeyword("AND"))
			{
				throw Error("Syntax error: AND expected after BETWEEN");
			}
			final Node high = ParseAdditive();
			result = new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Object value = left.Eval(row, rows);
					Integer c1 = CompareValues(value, low.Eval(row, rows));
					Integer c2 = CompareValues(value, high.Eval(row, rows));
					if (c1 == null || c2 == null)
					{
						return null;
					}
					return c1 >= 0 && c2 <= 0;
				}
			};
		}
		else if (!negate && AcceptKeyword("IS"))
		{
			final boolean isNot = AcceptKeyword("NOT");
			if (!AcceptKeyword("NULL"))
			{
				throw Error("Syntax error: NULL expected after IS");
			}
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					return (left.Eval(row, rows) == null) != isNot;
				}
			};
		}
		else
		{
			return left;
		}
		return negate ? Not(result) : result;
	}

	private Node ParseAdditive()
	{
		Node left = ParseMultiplicative();
		while (Peek().kind == Kind.OP && (Peek().text.equals("+") || Peek().text.equals("-")))
		{
			char op = Peek().text.charAt(0);
			m_pos++;
			left = ArithmeticNode(op, left, ParseMultiplicative());
		}
		return left;
	}

	private Node ParseMultiplicative()
	{
		Node left = ParseUnary();
		while (Peek().kind == Kind.OP && (Peek().text.equals("*") || Peek().text.equals("/") || Peek().text.equals("%")))
		{
			char op = Peek().text.charAt(0);
			m_pos++;
			left = ArithmeticNode(op, left, ParseUnary());
		}
		return left;
	}

	private static Node ArithmeticNode(final char op, final Node l, final Node r)
	{
		return new Node()
		{
			Object Eval(DataRow row, List<DataRow> rows)
			{
				return Arithmetic(op, l.Eval(row, rows), r.Eval(row, rows));
			}
		};
	}

	private Node ParseUnary()
	{
		if (AcceptOp("-"))
		{
			final Node inner = ParseUnary();
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					return Arithmetic('-', Integer.valueOf(0), inner.Eval(row, rows));
				}
			};
		}
		if (AcceptOp("+"))
		{
			return ParseUnary();
		}
		return ParsePrimary();
	}

	private Node ParsePrimary()
	{
		Token t = Peek();
		switch (t.kind)
		{
			case NUMBER:
				m_pos++;
				return Constant(ParseNumber(t.text));
			case STRING:
				m_pos++;
				return Constant(t.text);
			case OP:
				if (AcceptOp("("))
				{
					Node inner = ParseOr();
					ExpectOp(")");
					return inner;
				}
				throw Error("Syntax error: unexpected '" + t.text + "'");
			case NAME:
				m_pos++;
				if (!t.bracketed)
				{
					if (t.text.equalsIgnoreCase("TRUE"))
					{
						return Constant(Boolean.TRUE);
					}
					if (t.text.equalsIgnoreCase("FALSE"))
					{
						return Constant(Boolean.FALSE);
					}
					if (t.text.equalsIgnoreCase("NULL"))
					{
						return Constant(null);
					}
					if (Peek().kind == Kind.OP && Peek().text.equals("("))
					{
						return ParseFunction(t.text);
					}
				}
				// A dotted name such as Parent.Price is looked up here as one column name, and
				// Child(...) goes to ParseFunction and fails; .NET resolves Parent and Child
				// references through the table's relations.
				return Column(t.text);
			default:
				throw Error("Syntax error: the expression ends unexpectedly");
		}
	}

	private Node ParseFunction(String name)
	{
		ExpectOp("(");
		String fn = name.toUpperCase();
		// STDEV and VAR, which .NET supports as aggregates, are not in this list, so they fall
		// through to the scalar functions and end in the EvaluateException below.
		if (fn.equals("COUNT") || fn.equals("SUM") || fn.equals("AVG") || fn.equals("MIN") || fn.equals("MAX"))
		{
			Node arg;
			if (AcceptOp("*"))
			{
				arg = null;
			}
			else
			{
				Token col = Peek();
				if (col.kind != Kind.NAME)
				{
					throw Error("Syntax error: the aggregate " + name + " needs a column");
				}
				m_pos++;
				arg = Column(col.text);
			}
			ExpectOp(")");
			return Aggregate(fn, arg);
		}
		final List<Node> args = new ArrayList<Node>();
		if (!AcceptOp(")"))
		{
			do
			{
				args.add(ParseOr());
			}
			while (AcceptOp(","));
			ExpectOp(")");
		}
		if (fn.equals("SUBSTRING") && args.size() == 3)
		{
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Object value = args.get(0).Eval(row, rows);
					if (value == null)
					{
						return null;
					}
					String s = value.toString();
					int start = ToNumber(args.get(1).Eval(row, rows)).intValue() - 1;
					int length = ToNumber(args.get(2).Eval(row, rows)).intValue();
					if (start < 0 || length < 0)
					{
						throw new EvaluateException("SUBSTRING: the start and the length must be positive.");
					}
					if (start >= s.length())
					{
						return "";
					}
					return s.substring(start, Math.min(s.length(), start + length));
				}
			};
		}
		if (fn.equals("TRIM") && args.size() == 1)
		{
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Object value = args.get(0).Eval(row, rows);
					return (value == null) ? null : value.toString().trim();
				}
			};
		}
		if (fn.equals("LEN") && args.size() == 1)
		{
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Object value = args.get(0).Eval(row, rows);
					return (value == null) ? null : Integer.valueOf(value.toString().length());
				}
			};
		}
		if (fn.equals("IIF") && args.size() == 3)
		{
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Boolean condition = AsLogical(args.get(0).Eval(row, rows));
					return args.get((condition != null && condition) ? 1 : 2).Eval(row, rows);
				}
			};
		}
		if (fn.equals("ISNULL") && args.size() == 2)
		{
			return new Node()
			{
				Object Eval(DataRow row, List<DataRow> rows)
				{
					Object value = args.get(0).Eval(row, rows);
					return (value != null) ? value : args.get(1).Eval(row, rows);
				}
			};
		}
		// Only SUBSTRING, TRIM, LEN, IIF and ISNULL, each with its fixed argument count, get a
		// node; CONVERT, which .NET supports, ends here with an EvaluateException.
		throw Error("The function " + name + " with " + args.size() + " argument(s) is not supported");
	}

	private Node Column(String name)
	{
		final DataColumn column = (m_table != null) ? m_table.get_Columns().get_Item(name) : null;
		if (column == null)
		{
			throw new EvaluateException("Cannot find column [" + name + "].");
		}
		return new Node()
		{
			Object Eval(DataRow row, List<DataRow> rows)
			{
				if (row == null)
				{
					throw new EvaluateException("Cannot evaluate the column [" + column.get_ColumnName() + "] outside of a row; use an aggregate.");
				}
				Object value = row.get_Item(column);
				return (value instanceof DBNull) ? null : value;
			}
		};
	}

	private static Node Constant(final Object value)
	{
		return new Node()
		{
			Object Eval(DataRow row, List<DataRow> rows)
			{
				return value;
			}
		};
	}

	private static Node Aggregate(final String fn, final Node arg)
	{
		return new Node()
		{
			Object Eval(DataRow row, List<DataRow> rows)
			{
				int count = 0;
				Object best = null;
				Object sum = null;
				for (DataRow r : rows)
				{
					Object value = (arg == null) ? Boolean.TRUE : arg.Eval(r, rows);
					if (value == null)
					{
						continue;
					}
					count++;
					if (fn.equals("SUM") || fn.equals("AVG"))
					{
						sum = (sum == null) ? ToNumber(value) : Arithmetic('+', sum, ToNumber(value));
					}
					else if (fn.equals("MIN") || fn.equals("MAX"))
					{
						if (best == null)
						{
							best = value;
						}
						else
						{
							int cmp = CompareValues(value, best);
							if (fn.equals("MIN") ? cmp < 0 : cmp > 0)
							{
								best = value;
							}
						}
					}
				}
				switch (fn)
				{
					case "COUNT":
						return Integer.valueOf(count);
					case "SUM":
						return sum;
					case "AVG":
						return (count == 0) ? null : Arithmetic('/', sum, Integer.valueOf(count));
					default:
						return best;
				}
			}
		};
	}

	private Node Like(final Node value, final Node pattern)
	{
		return new Node()
		{
			private String m_strLastPattern;
			private Pattern m_regex;

			Object Eval(DataRow row, List<DataRow> rows)
			{
				Object v = value.Eval(row, rows);
				Object p = pattern.Eval(row, rows);
				if (v == null || p == null)
				{
					return null;
				}
				String strPattern = p.toString();
				if (!strPattern.equals(m_strLastPattern))
				{
					m_regex = LikeToRegex(strPattern);
					m_strLastPattern = strPattern;
				}
				return m_regex.matcher(v.toString()).matches();
			}
		};
	}

	// '%' and '*' match any run of characters; "[x]" stands for x itself
	private static Pattern LikeToRegex(String pattern)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < pattern.length())
		{
			char c = pattern.charAt(i);
			// Wildcards are accepted anywhere in the pattern here; .NET allows them only at the
			// start and the end and rejects a pattern with one in the middle.
			if (c == '%' || c == '*')
			{
				sb.append(".*");
				i++;
			}
			else if (c == '[')
			{
				int end = pattern.indexOf(']', i + 1);
				if (end < 0)
				{
					throw new EvaluateException("Error in Like operator: the string pattern '" + pattern + "' is invalid.");
				}
				sb.append(Pattern.quote(pattern.substring(i + 1, end)));
				i = end + 1;
			}
			else
			{
				sb.append(Pattern.quote(String.valueOf(c)));
				i++;
			}
		}
		// Matching here always ignores case; .NET follows the table's CaseSensitive setting, which
		// is false by default.
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}

	// ---------------------------------------------------------------- values

	private static Object ParseNumber(String text)
	{
		if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0)
		{
			BigInteger n = new BigInteger(text);
			if (n.bitLength() < 32)
			{
				return Integer.valueOf(n.intValue());
			}
			if (n.bitLength() < 64)
			{
				return Long.valueOf(n.longValue());
			}
			return new BigDecimal(n);
		}
		return Double.valueOf(text);
	}

	private static Boolean AsLogical(Object value)
	{
		if (value == null || value instanceof Boolean)
		{
			return (Boolean)value;
		}
		throw new EvaluateException("Cannot interpret the value '" + value + "' as a Boolean.");
	}

	private static boolean IsIntegral(Object o)
	{
		return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
	}

	private static BigDecimal ToDecimal(Number n)
	{
		if (n instanceof BigDecimal)
		{
			return (BigDecimal)n;
		}
		if (IsIntegral(n))
		{
			return BigDecimal.valueOf(n.longValue());
		}
		if (n instanceof BigInteger)
		{
			return new BigDecimal((BigInteger)n);
		}
		return BigDecimal.valueOf(n.doubleValue());
	}

	// a number from a number or from the text of one
	static Number ToNumber(Object value)
	{
		if (value instanceof Number)
		{
			return (Number)value;
		}
		if (value instanceof Boolean)
		{
			return ((Boolean)value) ? 1 : 0;
		}
		try
		{
			return new BigDecimal(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			throw new EvaluateException("Cannot convert '" + value + "' to a number.");
		}
	}

	static Object Arithmetic(char op, Object a, Object b)
	{
		if (a == null || b == null)
		{
			return null;
		}
		if (op == '+' && (a instanceof String || b instanceof String))
		{
			return a.toString() + b.toString();
		}
		Number x = ToNumber(a);
		Number y = ToNumber(b);
		if (IsIntegral(x) && IsIntegral(y) && op != '/')
		{
			long l = x.longValue();
			long r = y.longValue();
			long result;
			try
			{
				switch (op)
				{
					case '+':
						result = Math.addExact(l, r);
						break;
					case '-':
						result = Math.subtractExact(l, r);
						break;
					case '*':
						result = Math.multiplyExact(l, r);
						break;
					default:
						if (r == 0)
						{
							throw new EvaluateException("Attempted to divide by zero.");
						}
						result = l % r;
						break;
				}
			}
			catch (ArithmeticException e)
			{
				return Arithmetic(op, ToDecimal(x), ToDecimal(y));
			}
			if (x instanceof Long || y instanceof Long || result != (int)result)
			{
				return Long.valueOf(result);
			}
			return Integer.valueOf((int)result);
		}
		if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float || op == '/' && IsIntegral(x) && IsIntegral(y))
		{
			double l = x.doubleValue();
			double r = y.doubleValue();
			switch (op)
			{
				case '+':
					return l + r;
				case '-':
					return l - r;
				case '*':
					return l * r;
				case '/':
					return l / r;
				default:
					return l % r;
			}
		}
		BigDecimal l = ToDecimal(x);
		BigDecimal r = ToDecimal(y);
		switch (op)
		{
			case '+':
				return l.add(r);
			case '-':
				return l.subtract(r);
			case '*':
				return l.multiply(r);
			default:
				if (r.signum() == 0)
				{
					throw new EvaluateException("Attempted to divide by zero.");
				}
				return (op == '/') ? l.divide(r, MathContext.DECIMAL128) : l.remainder(r);
		}
	}

	// compares two values the way a filter does: null when either is DBNull; the literal side takes the other side's type
	// (a date column against '...' compares as dates); text compares ignoring case
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Integer CompareValues(Object a, Object b)
	{
		if (a instanceof DBNull)
		{
			a = null;
		}
		if (b instanceof DBNull)
		{
			b = null;
		}
		if (a == null || b == null)
		{
			return null;
		}
		if (a instanceof DateTime || b instanceof DateTime)
		{
			DateTime x = (a instanceof DateTime) ? (DateTime)a : DateTime.Parse(a.toString());
			DateTime y = (b instanceof DateTime) ? (DateTime)b : DateTime.Parse(b.toString());
			return Integer.signum(x.CompareTo(y));
		}
		if (a instanceof Boolean || b instanceof Boolean)
		{
			Boolean x = ToBoolean(a);
			Boolean y = ToBoolean(b);
			if (x != null && y != null)
			{
				return Boolean.compare(x, y);
			}
		}
		else if (a instanceof Number || b instanceof Number)
		{
			try
			{
				BigDecimal x = ToDecimal(ToNumber(a));
				BigDecimal y = ToDecimal(ToNumber(b));
				return x.compareTo(y);
			}
			catch (EvaluateException e)
			{
				// text that is no number compares as text
			}
			catch (NumberFormatException e)
			{
				// NaN or infinite values compare as text
			}
		}
		else if (!(a instanceof String) && a.getClass() == b.getClass() && a instanceof Comparable)
		{
			return Integer.signum(((Comparable)a).compareTo(b));
		}
		// Text always compares ignoring case in this stub; .NET uses the table's CaseSensitive
		// setting.
		return Integer.signum(String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString()));
	}

	private static Boolean ToBoolean(Object o)
	{
		if (o instanceof Boolean)
		{
			return (Boolean)o;
		}
		if (o instanceof Number)
		{
			return ((Number)o).doubleValue() != 0;
		}
		String s = o.toString().trim();
		if (s.equalsIgnoreCase("true"))
		{
			return Boolean.TRUE;
		}
		if (s.equalsIgnoreCase("false"))
		{
			return Boolean.FALSE;
		}
		return null;
	}

	// ---------------------------------------------------------------- sort

	static final class SortKey
	{
		final DataColumn column;
		final boolean descending;

		SortKey(DataColumn column, boolean descending)
		{
			this.column = column;
			this.descending = descending;
		}
	}

	// "col [ASC|DESC], ..." with plain or [bracketed] column names
	static List<SortKey> ParseSort(String sort, DataTable table)
	{
		List<SortKey> keys = new ArrayList<SortKey>();
		if (sort == null || sort.trim().length() == 0)
		{
			return keys;
		}
		DataExpression parser = new DataExpression(sort, table);
		while (true)
		{
			Token t = parser.Peek();
			if (t.kind != Kind.NAME)
			{
				throw parser.Error("Syntax error in the sort: column name expected");
			}
			parser.m_pos++;
			DataColumn column = table.get_Columns().get_Item(t.text);
			if (column == null)
			{
				throw new EvaluateException("Cannot find column " + t.text + ".");
			}
			boolean descending = false;
			if (parser.AcceptKeyword("DESC"))
			{
				descending = true;
			}
			else
			{
				parser.AcceptKeyword("ASC");
			}
			keys.add(new SortKey(column, descending));
			if (parser.Peek().kind == Kind.END)
			{
				break;
			}
			parser.ExpectOp(",");
		}
		return keys;
	}

	// DBNull sorts first
	static int CompareForSort(Object a, Object b)
	{
		boolean aNull = (a == null || a instanceof DBNull);
		boolean bNull = (b == null || b instanceof DBNull);
		if (aNull || bNull)
		{
			return (aNull == bNull) ? 0 : (aNull ? -1 : 1);
		}
		return CompareValues(a, b);
	}
}
