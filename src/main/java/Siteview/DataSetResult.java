package Siteview;

/** Overall outcome of a query. */
public enum DataSetResult
{
	Uninitialized,
	NotFound,
	Found,
	FoundMultiple,
	Unconstrained
}
