// Stand-in for .NET System.Data.DataSet: a set of in-memory DataTables, written to and read from XML
// in the DataSet's plain layout (<NewDataSet><Table><Column>value</Column></Table>...</NewDataSet>).
package system.Data;

import java.io.IOException;
import java.util.ArrayList;

import system.DBNull;
import system.DateTime;
import system.IO.StringReader;
import system.IO.StringWriter;
import system.Xml.XmlAttribute;
import system.Xml.XmlAttributeCollection;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlException;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;
import system.Xml.XmlTextReader;
import system.Xml.XmlTextWriter;

public class DataSet
{
	// .NET XmlReadMode.IgnoreSchema: only the tables and columns the DataSet already has are read
	private static final int IgnoreSchema = 2;
	// .NET XmlNodeType.Element
	private static final int ElementNode = 1;

	private String m_strDataSetName = "NewDataSet";
	private final DataTableCollection m_tables = new DataTableCollection(this);
	private int m_remotingFormat;

	public DataTableCollection get_Tables()
	{
		return m_tables;
	}

	public void AcceptChanges()
	{
		for (DataTable table : new ArrayList<DataTable>(m_tables.m_tables))
		{
			table.AcceptChanges();
		}
	}

	// removes the rows of every table
	public void Clear()
	{
		for (DataTable table : m_tables.m_tables)
		{
			table.get_Rows().Clear();
		}
	}

	public void Dispose()
	{
	}

	// binary or XML serialization of the set: only kept, the set is never remoted here
	public void set_RemotingFormat(int value)
	{
		m_remotingFormat = value;
	}

	// ---------------------------------------------------------------- XML

	public void WriteXml(StringWriter writer)
	{
		try
		{
			writer.write(ToXml().get_OuterXml());
			writer.flush();
		}
		catch (IOException e)
		{
			throw new XmlException(e.getMessage());
		}
	}

	// mode: .NET XmlWriteMode; the schema is never written
	public void WriteXml(XmlTextWriter writer, int mode)
	{
		ToXml().Save(writer);
	}

	public void ReadXml(StringReader reader)
	{
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[8192];
		try
		{
			int n;
			while ((n = reader.read(buffer)) > 0)
			{
				sb.append(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			throw new XmlException(e.getMessage());
		}
		XmlDocument doc = new XmlDocument();
		doc.LoadXml(sb.toString());
		FromXml(doc, false);
	}

	// mode: .NET XmlReadMode; with IgnoreSchema (2) only the existing tables and columns take data
	public void ReadXml(XmlTextReader reader, int mode)
	{
		XmlDocument doc = new XmlDocument();
		doc.Load(reader);
		FromXml(doc, mode == IgnoreSchema);
	}

	private XmlDocument ToXml()
	{
		XmlDocument doc = new XmlDocument();
		XmlElement root = doc.CreateElement(EncodeName(m_strDataSetName));
		doc.AppendChild(root);
		for (DataTable table : m_tables.m_tables)
		{
			String tableName = EncodeName(table.get_TableName());
			int count = table.get_Columns().get_Count();
			for (DataRow row : table.get_Rows().m_rows)
			{
				if (row.m_state == DataRow.Deleted)
				{
					continue;
				}
				XmlElement rowElement = doc.CreateElement(tableName);
				root.AppendChild(rowElement);
				for (int i = 0; i < count; i++)
				{
					Object value = row.get_Item(i);
					if (value instanceof DBNull)
					{
						continue;
					}
					XmlElement cell = doc.CreateElement(EncodeName(table.get_Columns().get_Item(i).get_ColumnName()));
					cell.set_InnerText(ValueToXml(value));
					rowElement.AppendChild(cell);
				}
			}
		}
		return doc;
	}

	private void FromXml(XmlDocument doc, boolean existingOnly)
	{
		XmlElement root = doc.get_DocumentElement();
		if (root == null)
		{
			return;
		}
		if (!existingOnly)
		{
			m_strDataSetName = DecodeName(root.get_LocalName());
		}
		XmlNodeList rowNodes = root.get_ChildNodes();
		for (int r = 0; r < rowNodes.get_Count(); r++)
		{
			XmlNode rowNode = rowNodes.Item(r);
			if (rowNode.get_NodeType() != ElementNode)
			{
				continue;
			}
			String tableName = DecodeName(rowNode.get_LocalName());
			DataTable table = m_tables.get_Item(tableName);
			if (table == null)
			{
				if (existingOnly)
				{
					continue;
				}
				table = m_tables.Add(tableName);
			}
			DataRow row = table.NewRow();
			XmlAttributeCollection attrs = rowNode.get_Attributes();
			for (int i = 0; i < attrs.get_Count(); i++)
			{
				XmlAttribute attr = attrs.get_ItemOf(i);
				if (!attr.get_Name().equals("xmlns") && !attr.get_Name().startsWith("xmlns:"))
				{
					SetCell(table, row, DecodeName(attr.get_LocalName()), attr.get_Value(), existingOnly);
				}
			}
			XmlNodeList cells = rowNode.get_ChildNodes();
			for (int c = 0; c < cells.get_Count(); c++)
			{
				XmlNode cell = cells.Item(c);
				if (cell.get_NodeType() == ElementNode)
				{
					SetCell(table, row, DecodeName(cell.get_LocalName()), cell.get_InnerText(), existingOnly);
				}
			}
			table.get_Rows().Add(row);
		}
	}

	private static void SetCell(DataTable table, DataRow row, String columnName, String text, boolean existingOnly)
	{
		DataColumn column = table.get_Columns().get_Item(columnName);
		if (column == null)
		{
			if (existingOnly)
			{
				return;
			}
			column = table.get_Columns().Add(columnName);
		}
		row.set_Item(column, text);
	}

	private static String ValueToXml(Object value)
	{
		if (value instanceof DateTime)
		{
			DateTime dt = (DateTime)value;
			// .NET writes a DateTime column's value with its local time zone offset and up to
			// seven fraction digits; here no offset is written and anything below a millisecond is
			// dropped.
			String s = String.format("%04d-%02d-%02dT%02d:%02d:%02d", dt.get_Year(), dt.get_Month(), dt.get_Day(), dt.get_Hour(), dt.get_Minute(), dt.get_Second());
			return (dt.get_Millisecond() != 0) ? s + String.format(".%03d", dt.get_Millisecond()) : s;
		}
		if (value instanceof Boolean)
		{
			return ((Boolean)value) ? "true" : "false";
		}
		return value.toString();
	}

	// names that are no XML names are written with _xHHHH_ escapes, as .NET's XmlConvert.EncodeLocalName does
	private static String EncodeName(String name)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			boolean ok = (i == 0) ? (Character.isLetter(c) || c == '_') : (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.');
			// Every underscore followed by x is escaped here, while .NET's EncodeLocalName escapes
			// it only where it starts an _xHHHH_ sequence, so a name such as _xy is written
			// differently.
			if (c == '_' && i + 1 < name.length() && name.charAt(i + 1) == 'x')
			{
				ok = false;
			}
			if (ok)
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("_x%04X_", (int)c));
			}
		}
		return sb.toString();
	}

	private static String DecodeName(String name)
	{
		// Only the four-digit form is decoded here, unlike .NET's XmlConvert.DecodeName, which
		// also decodes the eight-digit _xHHHHHHHH_ form.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_x([0-9A-Fa-f]{4})_").matcher(name);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(String.valueOf((char)Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
