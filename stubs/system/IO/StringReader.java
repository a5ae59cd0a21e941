// Stand-in for .NET System.IO.StringReader: a text reader over a string, as java.io.StringReader.
package system.IO;

public class StringReader extends java.io.StringReader
{
	public StringReader(String s)
	{
		super(s);
	}
}
