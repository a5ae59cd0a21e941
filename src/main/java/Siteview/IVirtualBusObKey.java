package Siteview;

/** The key of a business object held in a virtual key list. */
public interface IVirtualBusObKey
{
	IVirtualBusObKey Clone();
	/**
	 * Id of the business object this key refers to.
	 */
	String get_Id();
}
