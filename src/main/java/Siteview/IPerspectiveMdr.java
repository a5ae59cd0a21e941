package Siteview;

// A meta data repository that keeps definitions per perspective.
public interface IPerspectiveMdr
{
}
