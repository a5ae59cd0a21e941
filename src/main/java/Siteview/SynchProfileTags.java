package Siteview;

// Values used by synchronization profiles.
public class SynchProfileTags
{
	// which side wins when the same record changed on both sides
	public enum ConflictResolution
	{
		/**
		 * SynchProfilesUtils also uses None for missing or unrecognized text.
		 */
		None,
		ServerWins,
		ClientWins,
		LatestWins
	}
}
