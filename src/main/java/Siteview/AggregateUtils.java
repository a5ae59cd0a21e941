package Siteview;

// The factory that wraps business objects, fields and the rest for scripts.
public class AggregateUtils
{
	private static final IAggregateFactory s_factory = new IAggregateFactory()
	{
		public AggregateBase Create(Object target)
		{
			AggregateBase aggregate = new AggregateBase(target);
			// A target remembers the first wrapper made for it. Later wrappers are returned but
			// never replace it.
			if (target instanceof IAggregate && ((IAggregate)target).get_Aggregate() == null)
				((IAggregate)target).set_Aggregate(aggregate);
			return aggregate;
		}
	};

	public static IAggregateFactory get_AggregateFactory()
	{
		return s_factory;
	}
}
