package Siteview.BusinessLogic;

/**
 * A perspective: a named view of the definitions that overrides some of them.
 */
public interface IPerspectiveDef
{
}
