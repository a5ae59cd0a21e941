package Siteview;

/** The key of a business object: its id and the name of its business object. */
public interface IBusObKey
{
}
