/*
 * Severity levels, ordered from least to most serious.
 */
package Siteview;

public enum ErrorSeverity
{
	Low,
	Normal,
	High,
	Critical
}
