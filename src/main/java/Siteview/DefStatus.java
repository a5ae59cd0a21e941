package Siteview;

// Where a definition referenced during validation stands against the definitions being validated.
public enum DefStatus
{
	/**
	 * Ordinals follow declaration order, so NotFound is ordinal zero.
	 */
	NotFound,
	Existing,
	New,
	Modified,
	Renamed,
	Deleted
}
