package Siteview;

/** A list of business object keys. */
public interface IBusObKeyList
{
}
