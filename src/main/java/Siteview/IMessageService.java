package Siteview;

/**
 * Turns an error description (resource id and parameters) into its display text.
 */
public interface IMessageService
{
	/**
	 * Words the message from the resource id and parameters of errorInfo.
	 */
	String GetMessage(ErrorInfo errorInfo);
}
