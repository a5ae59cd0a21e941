package Siteview;

/** A list of business object keys read page by page. */
public interface IVirtualBusObKeyList
{
}
