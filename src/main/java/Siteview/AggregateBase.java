package Siteview;

import groovy.lang.GroovyInterceptable;
import groovy.lang.GroovyObjectSupport;
import groovy.lang.MetaMethod;

import org.codehaus.groovy.runtime.InvokerHelper;

// The runtime representation of an object handed to a script: every method call and property
// access the script makes on it goes to the wrapped object.
public class AggregateBase extends GroovyObjectSupport implements GroovyInterceptable
{
	private final Object m_target;

	public AggregateBase(Object target)
	{
		// A wrapper without a target is rejected, so every forwarded call has an object to land
		// on.
		ExceptionUtils.ThrowIfNullArgument(target, "target", "AggregateBase");
		m_target = target;
	}

	@Override
	public Object invokeMethod(String strName, Object args)
	{
		// As a GroovyInterceptable, every call made on the wrapper arrives here, including calls
		// to methods the wrapper itself has.
		return InvokerHelper.invokeMethod(m_target, strName, args);
	}

	// a property of the wrapped object is read through its get_ accessor when it has one
	@Override
	public Object getProperty(String strName)
	{
		// The get_ accessor wins over Groovy's own lookup, so a script reading "Name" calls
		// get_Name().
		MetaMethod getter = InvokerHelper.getMetaClass(m_target).getMetaMethod("get_" + strName, new Object[0]);
		if (getter != null)
			return getter.invoke(m_target, new Object[0]);
		return InvokerHelper.getProperty(m_target, strName);
	}

	// and written through its set_ accessor when it has one
	@Override
	public void setProperty(String strName, Object value)
	{
		// A set_ accessor is used only when one accepts the value's type; otherwise the plain
		// property is set.
		if (!InvokerHelper.getMetaClass(m_target).respondsTo(m_target, "set_" + strName, new Object[] {value}).isEmpty())
			InvokerHelper.invokeMethod(m_target, "set_" + strName, value);
		else
			InvokerHelper.setProperty(m_target, strName, value);
	}
}
