package Siteview;

// An object that can be handed to scripts through its runtime representation (AggregateBase).
public interface IAggregate
{
	/**
	 * The runtime representation scripts see for this object.
	 */
	AggregateBase get_Aggregate();

	void set_Aggregate(AggregateBase value);

	/**
	 * Name of the aggregate class that represents this object to scripts.
	 */
	String get_AggregateClassName();
}
