// Stand-in for .NET System.Text.UTF8Encoding: the UTF-8 encoding.
package system.Text;

import java.nio.charset.StandardCharsets;

public class UTF8Encoding extends Encoding
{
	public UTF8Encoding()
	{
		super(StandardCharsets.UTF_8);
	}
}
