package Siteview;

// Converts the conflict resolution of a synchronization profile to and from its XML text.
public class SynchProfilesUtils
{
	public static SynchProfileTags.ConflictResolution GetConfResolutionForString(String strValue)
	{
		// Matching ignores case and surrounding spaces. Null, blank or unknown text gives None.
		String str = (strValue == null) ? "" : strValue.trim();
		for (SynchProfileTags.ConflictResolution res : SynchProfileTags.ConflictResolution.values())
			if (res.name().equalsIgnoreCase(str))
				return res;
		return SynchProfileTags.ConflictResolution.None;
	}

	public static String GetStringForConfResolution(SynchProfileTags.ConflictResolution res)
	{
		// Null is written as None.
		return (res == null) ? SynchProfileTags.ConflictResolution.None.name() : res.name();
	}
}
