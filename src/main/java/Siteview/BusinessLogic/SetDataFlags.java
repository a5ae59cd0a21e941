/*
 * Bit-flag constants for data-setting calls, each a distinct bit so flags combine with bitwise OR.
 */
package Siteview.BusinessLogic;

public interface SetDataFlags
{
	//no special flags.
	public final static int None = 0x0001;
	public final static int IgnoreReadOnly = 0x0002;
	public final static int Append = 0x0004;
	public final static int Scuff = 0x0010;
	public final static int IgnoreDuplicateCheck = 0x0020;
}
