package Siteview;

// The system functions a host offers.
public interface ISystemFunctions
{
}
