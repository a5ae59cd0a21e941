/*
 * Maps an engine name to a resolver that picks a column type for a field and the number of bytes
 * that column takes. Create reads the name through DatabaseEngineConversion and returns one of
 * three nested resolvers. Each GetDataTypeFor method returns the type text and writes the byte
 * count into slot 0 of a one-element array. The shared base wraps these methods as BytesToStore
 * methods that keep only the count. The base also checks digit counts and adds High-severity
 * errors to a message list it creates on first use.
 */
package Siteview;

/** Creates the data type resolver of a database engine. */
public final class DataTypeResolverFactory
{
	private DataTypeResolverFactory()
	{
	}

	/**
	 * The name is trimmed and matched without regard to case, so " mssql " gives the SQL Server
	 * resolver. A null, empty or unrecognised name maps to Unknown and throws SiteviewException.
	 */
	public static IDataTypeResolver Create(String strEngine)
	{
		switch (DatabaseEngineConversion.StringToDatabaseEngine(strEngine))
		{
			case SqlServer: return new SqlServerResolver();
			case Oracle: return new OracleResolver();
			case DB2: return new Db2Resolver();
			default:
				throw new SiteviewException("No data type resolver for database engine " + strEngine, "DataTypeResolverFactory.Create");
		}
	}

	/** The byte counts come from the chosen column type. */
	private abstract static class Resolver implements IDataTypeResolver
	{
		/**
		 * colMessages must be a non-null array with at least one slot. Slot 0 gets a new list only
		 * when the caller passed none, so messages already there are kept.
		 */
		protected static void AddMessage(MessageInfoList[] colMessages, String strMessage, String strSource)
		{
			if (colMessages[0] == null)
			{
				colMessages[0] = new MessageInfoList();
			}
			colMessages[0].AddError(strMessage, strSource, ErrorSeverity.High);
		}

		protected Boolean CheckNumber(Integer nWholeDigits, Integer nDecimalDigits, MessageInfoList[] colMessages)
		{
			// Negative digit counts fail, and so does a total above the engine's maximum: 30 whole
			// plus 5 decimal fails for DB2 (31) but passes for the other two (38). On failure the
			// callers return an empty type with 0 bytes.
			if (nWholeDigits < 0 || nDecimalDigits < 0 || nWholeDigits + nDecimalDigits > get_MaxDigitsForNumberField())
			{
				AddMessage(colMessages, "A number field can have at most " + get_MaxDigitsForNumberField() + " digits", "DataTypeResolver.GetDataTypeForNumberField");
				return false;
			}
			return true;
		}

		/**
		 * The type name is dropped and only the byte count is returned; the four methods below
		 * work the same way.
		 */
		public Integer BytesToStoreBinaryField(Integer nMaxBytes, Boolean bFixedWidth, MessageInfoList[] colMessages)
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForBinaryField(nMaxBytes, bFixedWidth, nBytes, colMessages);
			return nBytes[0];
		}

		public Integer BytesToStoreDateTimeField(Boolean bJustDate, Boolean bJustTime)
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForDateTimeField(bJustDate, bJustTime, nBytes);
			return nBytes[0];
		}

		public Integer BytesToStoreLogicalField()
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForLogicalField(nBytes);
			return nBytes[0];
		}

		public Integer BytesToStoreNumberField(Integer nWholeDigits, Integer nDecimalDigits, MessageInfoList[] colMessages)
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForNumberField(nWholeDigits, nDecimalDigits, nBytes, colMessages);
			return nBytes[0];
		}

		public Integer BytesToStoreTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, MessageInfoList[] colMessages)
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForTextField(nLength, bFixedWidth, bUseUnicode, strEncoding, bAllowEol, nBytes, colMessages);
			return nBytes[0];
		}
	}

	private static class SqlServerResolver extends Resolver
	{
		public String GetDataTypeForBinaryField(Integer nMaxBytes, Boolean bFixedWidth, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			// Sizes outside 1..8000, including 0, fall back to image at a fixed 16 bytes.
			if (nMaxBytes <= 0 || nMaxBytes > 8000)
			{
				nBytesToStore[0] = 16;
				return "image";
			}
			// Variable width costs two more bytes: 10 bytes gives binary(10) at 10 bytes, or
			// varbinary(10) at 12.
			nBytesToStore[0] = bFixedWidth ? nMaxBytes : nMaxBytes + 2;
			return (bFixedWidth ? "binary(" : "varbinary(") + nMaxBytes + ")";
		}

		public String GetDataTypeForDateTimeField(Boolean bJustDate, Boolean bJustTime, Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 8;
			return "datetime";
		}

		public String GetDataTypeForLogicalField(Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 1;
			return "bit";
		}

		public String GetDataTypeForNumberField(Integer nWholeDigits, Integer nDecimalDigits, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			if (!CheckNumber(nWholeDigits, nDecimalDigits, colMessages))
			{
				nBytesToStore[0] = 0;
				return "";
			}
			// Precision is kept at least 1, so 0 whole and 0 decimal digits give decimal(1,0).
			int nPrecision = Math.max(1, nWholeDigits + nDecimalDigits);
			// Bytes step with precision: 1-9 gives 5, 10-19 gives 9, 20-28 gives 13 and 29-38
			// gives 17. For example, 12 whole plus 2 decimal is precision 14, which takes 9 bytes.
			nBytesToStore[0] = nPrecision <= 9 ? 5 : nPrecision <= 19 ? 9 : nPrecision <= 28 ? 13 : 17;
			return "decimal(" + nPrecision + "," + nDecimalDigits + ")";
		}

		public String GetDataTypeForTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			// The limit here counts characters, and a field beyond it or with length 0 becomes
			// ntext or text at 16 bytes.
			int nMax = bUseUnicode ? 4000 : 8000;
			if (nLength <= 0 || nLength > nMax)
			{
				nBytesToStore[0] = 16;
				return bUseUnicode ? "ntext" : "text";
			}
			// Unicode doubles the bytes and variable width adds two: 100 Unicode characters at
			// variable width give nvarchar(100) at 202 bytes.
			int nBytes = bUseUnicode ? nLength * 2 : nLength;
			nBytesToStore[0] = bFixedWidth ? nBytes : nBytes + 2;
			return (bUseUnicode ? "n" : "") + (bFixedWidth ? "char(" : "varchar(") + nLength + ")";
		}

		public Integer get_MaxDigitsForNumberField()
		{
			return 38;
		}
	}

	private static class OracleResolver extends Resolver
	{
		public String GetDataTypeForBinaryField(Integer nMaxBytes, Boolean bFixedWidth, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			// Sizes over 2000 or not positive become BLOB counted at 4000 bytes. Any other size
			// gives RAW for both widths, with no length overhead.
			if (nMaxBytes <= 0 || nMaxBytes > 2000)
			{
				nBytesToStore[0] = 4000;
				return "BLOB";
			}
			nBytesToStore[0] = nMaxBytes;
			return "RAW(" + nMaxBytes + ")";
		}

		public String GetDataTypeForDateTimeField(Boolean bJustDate, Boolean bJustTime, Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 7;
			return "DATE";
		}

		public String GetDataTypeForLogicalField(Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 2;
			return "NUMBER(1)";
		}

		public String GetDataTypeForNumberField(Integer nWholeDigits, Integer nDecimalDigits, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			if (!CheckNumber(nWholeDigits, nDecimalDigits, colMessages))
			{
				nBytesToStore[0] = 0;
				return "";
			}
			int nPrecision = Math.max(1, nWholeDigits + nDecimalDigits);
			// Half the precision, rounded up, plus two: precision 14 gives 15 / 2 = 7, plus 2,
			// which is 9.
			nBytesToStore[0] = (nPrecision + 1) / 2 + 2;
			return "NUMBER(" + nPrecision + "," + nDecimalDigits + ")";
		}

		public String GetDataTypeForTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			// The limit is on bytes after Unicode doubling and depends on width. For example, 1500
			// Unicode characters take 3000 bytes, which fits NVARCHAR2(1500); a fixed-width
			// request for the same field exceeds 2000 and becomes NCLOB.
			int nMax = bFixedWidth ? 2000 : 4000;
			int nBytes = bUseUnicode ? nLength * 2 : nLength;
			if (nLength <= 0 || nBytes > nMax)
			{
				nBytesToStore[0] = 4000;
				return bUseUnicode ? "NCLOB" : "CLOB";
			}
			nBytesToStore[0] = nBytes;
			return (bUseUnicode ? "N" : "") + (bFixedWidth ? "CHAR(" : "VARCHAR2(") + nLength + ")";
		}

		public Integer get_MaxDigitsForNumberField()
		{
			return 38;
		}
	}

	private static class Db2Resolver extends Resolver
	{
		public String GetDataTypeForBinaryField(Integer nMaxBytes, Boolean bFixedWidth, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			// Sizes up to 32672 give a bit-data VARCHAR with two bytes of overhead for both
			// widths. Larger or non-positive sizes become BLOB at 72 bytes.
			if (nMaxBytes <= 0 || nMaxBytes > 32672)
			{
				nBytesToStore[0] = 72;
				return "BLOB";
			}
			nBytesToStore[0] = nMaxBytes + 2;
			return "VARCHAR(" + nMaxBytes + ") FOR BIT DATA";
		}

		public String GetDataTypeForDateTimeField(Boolean bJustDate, Boolean bJustTime, Integer[] nBytesToStore)
		{
			// Only a single flag picks DATE (4 bytes) or TIME (3 bytes); both flags or neither
			// give TIMESTAMP at 10 bytes.
			if (bJustDate && !bJustTime)
			{
				nBytesToStore[0] = 4;
				return "DATE";
			}
			if (bJustTime && !bJustDate)
			{
				nBytesToStore[0] = 3;
				return "TIME";
			}
			nBytesToStore[0] = 10;
			return "TIMESTAMP";
		}

		public String GetDataTypeForLogicalField(Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 2;
			return "SMALLINT";
		}

		public String GetDataTypeForNumberField(Integer nWholeDigits, Integer nDecimalDigits, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			if (!CheckNumber(nWholeDigits, nDecimalDigits, colMessages))
			{
				nBytesToStore[0] = 0;
				return "";
			}
			int nPrecision = Math.max(1, nWholeDigits + nDecimalDigits);
			// Half the precision, rounded down, plus one: precision 14 gives 8 bytes, and the
			// maximum of 31 gives 16.
			nBytesToStore[0] = nPrecision / 2 + 1;
			return "DECIMAL(" + nPrecision + "," + nDecimalDigits + ")";
		}

		public String GetDataTypeForTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			int nBytes = bUseUnicode ? nLength * 2 : nLength;
			if (nLength <= 0 || nBytes > 32672)
			{
				nBytesToStore[0] = 72;
				return bUseUnicode ? "DBCLOB" : "CLOB";
			}
			// Fixed width is kept only up to 254 bytes. For example, 200 Unicode characters at
			// fixed width take 400 bytes, so they still become VARGRAPHIC(200) at 402 bytes.
			if (bFixedWidth && nBytes <= 254)
			{
				nBytesToStore[0] = nBytes;
				return (bUseUnicode ? "GRAPHIC(" : "CHAR(") + nLength + ")";
			}
			nBytesToStore[0] = nBytes + 2;
			return (bUseUnicode ? "VARGRAPHIC(" : "VARCHAR(") + nLength + ")";
		}

		public Integer get_MaxDigitsForNumberField()
		{
			return 31;
		}
	}
}
