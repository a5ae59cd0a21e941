package Siteview;

// Creates the runtime representation (AggregateBase) of an object for scripts.
public interface IAggregateFactory
{
	/**
	 * Builds the runtime representation scripts see for the given target object.
	 */
	AggregateBase Create(Object target);
}
