/*
 * Validation status values: Validating, Committing and Done.
 */
package Siteview;

public enum ValidationStatus
{
	Validating,
	Committing,
	Done
}
