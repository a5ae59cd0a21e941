package Siteview.BusinessLogic;

import Siteview.SiteviewValue;
import Siteview.UpdateResult;

public class SecureUtils
{
	// Writes the login id into the business object's current-user-name field, even if it is read-only.
	public static void SetCurrentUserNameOnBusOb(BusinessObject busOb, String strLoginId)
	{
		// A null business object or a missing CurrentUserName field makes this a no-op, and the
		// UpdateResult is discarded.
		if (busOb != null)
		{
			Field fldTmp = busOb.GetAnnotatedField("CurrentUserName");
			if (fldTmp != null)
			{
				fldTmp.SetDataSkipReadOnly(new UpdateResult(), new SiteviewValue(strLoginId));
			}
		}
	}
}
