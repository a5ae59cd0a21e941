// Stand-in for .NET System.MulticastDelegate: a list of (target, method) pairs, invoked in order.
package system;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import clr.compiler.ITypeable;
import system.Reflection.MethodInfo;

public abstract class MulticastDelegate
{
	private static final class Target
	{
		final Object m_target;
		final MethodInfo m_method;

		Target(Object target, MethodInfo method)
		{
			m_target = target;
			m_method = method;
		}

		@Override
		public boolean equals(Object o)
		{
			return (o instanceof Target) && ((Target)o).m_target == m_target && ((Target)o).m_method.equals(m_method);
		}

		@Override
		public int hashCode()
		{
			return System.identityHashCode(m_target) * 31 + m_method.hashCode();
		}
	}

	private final List<Target> m_invocationList;

	// a delegate over the same invocation list as another delegate
	protected MulticastDelegate(ITypeable target)
	{
		if (!(target instanceof MulticastDelegate))
		{
			throw new ArgumentException("Delegate to an instance method cannot have null 'this'.", "target");
		}
		m_invocationList = ((MulticastDelegate)target).m_invocationList;
	}

	// a delegate over a static method
	protected MulticastDelegate(MethodInfo method)
	{
		this(null, method);
	}

	protected MulticastDelegate(Object target, MethodInfo method)
	{
		if (method == null)
		{
			throw new ArgumentException("Value cannot be null.", "method");
		}
		m_invocationList = Collections.singletonList(new Target(target, method));
	}

	// calls every target in order; returns what the last one returns
	public Object DynamicInvoke(Object[] args)
	{
		Object result = null;
		for (Target t : m_invocationList)
		{
			// Exceptions from a target come out unwrapped here; .NET wraps them in
			// TargetInvocationException.
			result = t.m_method.Invoke(t.m_target, args);
		}
		return result;
	}

	// runs DynamicInvoke on a new thread (which inherits the caller's principal); callback, if any, is given the result
	public Future<Object> BeginInvoke(Object[] args, MulticastDelegate callback, Object state)
	{
		FutureTask<Object> task = new FutureTask<Object>(() -> DynamicInvoke(args))
		{
			@Override
			protected void done()
			{
				if (callback != null)
				{
					callback.DynamicInvoke(new Object[] { this });
				}
			}
		};
		// A new thread per call, where .NET Framework uses the thread pool.
		Thread thread = new Thread(task, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	// equal when both call the same methods on the same targets
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof MulticastDelegate) && o.getClass() == getClass()
			&& ((MulticastDelegate)o).m_invocationList.equals(m_invocationList);
	}

	@Override
	public int hashCode()
	{
		return m_invocationList.hashCode();
	}
}
