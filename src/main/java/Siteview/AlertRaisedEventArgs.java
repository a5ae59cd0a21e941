/*
 * Carries an alert's type and its exception as event data; both are set once at construction and
 * only read afterwards.
 */
package Siteview;

import system.EventArgs;

public class AlertRaisedEventArgs extends EventArgs
{
	private final AlertType m_alertType;
	private final Throwable m_exception;

	public AlertRaisedEventArgs(AlertType alertType, Throwable exception)
	{
		m_alertType = alertType;
		m_exception = exception;
	}

	public AlertType get_AlertType()
	{
		return m_alertType;
	}

	public Throwable get_Exception()
	{
		return m_exception;
	}
}
