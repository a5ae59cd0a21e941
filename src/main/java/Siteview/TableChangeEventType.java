/*
 * Three table change event kinds: Create, Upgrade and Remove.
 */
package Siteview;

public enum TableChangeEventType
{
	Create,
	Upgrade,
	Remove
}
