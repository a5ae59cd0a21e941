package Siteview;

/** A virtual list of keys. */
public interface IVirtualKeyList
{
}
