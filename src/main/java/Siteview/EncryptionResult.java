/*
 * Outcome of an encryption attempt: success, bad configuration, or failure.
 */
package Siteview;

public enum EncryptionResult
{
	Success,
	InvalidConfiguration,
	Failure
}
