package Siteview;

// The business logic meta data repository as the core sees it.
public interface IBllMdr
{
}
