package Siteview;

/**
 * The role (and its perspectives and culture) the current user works under.
 */
public interface IRoleManager
{
}
