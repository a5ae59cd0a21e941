package Siteview;

import groovy.lang.GroovyInterceptable;
import groovy.lang.GroovyObjectSupport;

import org.codehaus.groovy.runtime.InvokerHelper;

// The runtime representation of an object handed to a script: every method call and property
// access the script makes on it goes to the wrapped object.
public class AggregateBase extends GroovyObjectSupport implements GroovyInterceptable
{
	private final Object m_target;

	public AggregateBase(Object target)
	{
		ExceptionUtils.ThrowIfNullArgument(target, "target", "AggregateBase");
		m_target = target;
	}

	@Override
	public Object invokeMethod(String strName, Object args)
	{
		return InvokerHelper.invokeMethod(m_target, strName, args);
	}

	@Override
	public Object getProperty(String strName)
	{
		return InvokerHelper.getProperty(m_target, strName);
	}

	@Override
	public void setProperty(String strName, Object value)
	{
		InvokerHelper.setProperty(m_target, strName, value);
	}
}
