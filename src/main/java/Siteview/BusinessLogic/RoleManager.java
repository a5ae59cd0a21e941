/*
 * Keeps the current role definition, perspective and culture in static fields, so every
 * RoleManager instance reads and writes the same state. SetCurrentRole with a target string stores
 * the role and picks its Win or Web perspective, and SetCulture stores the culture. The query
 * methods derive their results from that state, with GetCurrentRole and GetCurrentRoleName storing
 * RoleDef.CoreRole() when no role has been set. The perspective-name helpers treat the text after
 * a dot as a culture suffix.
 */
package Siteview.BusinessLogic;

import Siteview.IDefinition;
import Siteview.IRoleManager;
import Siteview.Xml.XmlTargetMedium;

import clr.System.StringStaticWrapper;

public class RoleManager implements IRoleManager
{
	private static IDefinition m_rdCurrentRoleDef;
	private static String m_strCurrentPerspective;
	private static String m_strCurrentRoleCulture;


	public RoleManager()
	{
	}

	/**
	 * Returns the stored culture, or an empty string when none is set or it equals "ENU" ignoring
	 * case; e.g. "DEU" gives "DEU", "enu" gives "".
	 */
	public String CurrentCulture()
	{
		String strCulture = "";
		if ((get_CurrentRoleCulture() != null) && (get_CurrentRoleCulture().length() > 0))
		{
			if (StringStaticWrapper.Compare(get_CurrentRoleCulture(), "ENU", true) != 0)
			{
				strCulture = get_CurrentRoleCulture();
			}
		}
		return strCulture;
	}

	public IDefinition GetCurrentRole()
	{
		// The stored definition is cast to RoleDef, so anything passed to SetCurrentRole must be a
		// RoleDef for this to succeed.
		RoleDef rdEffectiveRole = (RoleDef)get_CurrentRoleDef();
		if (rdEffectiveRole == null)
		{
			set_CurrentRoleDef(RoleDef.CoreRole());
			rdEffectiveRole = RoleDef.CoreRole();
		}
		return rdEffectiveRole;
	}

	public String GetCurrentRoleName()
	{
		String strRoleName = "";
		RoleDef rdEffectiveRole = (RoleDef)get_CurrentRoleDef();
		if (rdEffectiveRole == null)
		{
			set_CurrentRoleDef(RoleDef.CoreRole());
			rdEffectiveRole = RoleDef.CoreRole();
		}
		strRoleName = rdEffectiveRole.get_Name();
		return strRoleName;
	}

	/**
	 * Returns the piece after the first dot, or "" when there is no dot; e.g. "Main.DEU" gives
	 * "DEU", while PerspectiveNameWithoutCulture gives "Main".
	 */
	public String PerspectiveCulture(String sPersp)
	{
		String strCulture = "";
		//If sPersp contaings a dot, then
		if (sPersp.indexOf(".") > -1)
		{
			String[] delim = new String[1];
			// split takes a regular expression, so the dot is escaped to match a literal dot.
			delim[0] = "\\.";
			String[] s = sPersp.split(delim[0]);
			strCulture = s[1];
		}
		return strCulture;
	}

	public String PerspectiveFromRole()
	{
		String strPerspective = "(Base)";
		if ((get_CurrentPerspective() != null) && (get_CurrentPerspective().length() > 0))
		{
			strPerspective = get_CurrentPerspective();
		}
		return strPerspective;
	}

	/**
	 * Appends a dot and the stored culture; e.g. "Main" with culture "DEU" gives "Main.DEU", and a
	 * null or empty culture returns the input unchanged.
	 */
	public String PerspectiveNameforCulture(String sPersp)
	{
		String strCulture = "";
		if ((get_CurrentRoleCulture() != null) && (get_CurrentRoleCulture().length() > 0))
		{
			strCulture = get_CurrentRoleCulture();
			sPersp += "." + strCulture;
		}
		return sPersp;
	}

	public String PerspectiveNameWithoutCulture(String sPersp)
	{
		//If sPersp contaings a dot, then
		if (sPersp.indexOf(".") > -1)
		{
			String[] delim = new String[1];
			delim[0] = "\\.";
			String[] s = sPersp.split(delim[0]);
			sPersp = s[0];
		}
		return sPersp;
	}

	public void SetCulture(String sLang)
	{
		set_CurrentRoleCulture(sLang);
	}

	public void SetCurrentRole(IDefinition rDef)
	{
		set_CurrentRoleDef(rDef);
	}
	
	/**
	 * A null role changes nothing. An empty sTarget makes the role's own target medium decide, and
	 * when neither supplies a value nTarget stays 0.
	 */
	public void SetCurrentRole(IDefinition rDef, String sTarget)
	{
		int nTarget = 0;
		String sTargetMedium = "";
		RoleDef rle = (RoleDef)rDef;
		if (rle != null)
		{
			if (sTarget.length() == 0)
			{
				sTargetMedium = rle.get_TargetMedium();
				if ((sTargetMedium != null) && (sTargetMedium.length() > 0))
				{
					nTarget = XmlTargetMedium.StringToTargetMedium(sTargetMedium);
				}
			}
			else
			{
				nTarget = XmlTargetMedium.StringToTargetMedium(sTarget);
			}
				set_CurrentRoleDef(rle);
			// A target-medium code of 0 selects the role's Win perspective; any other code selects
			// its Web perspective.
			if (nTarget == 0)
			{
				set_CurrentPerspective(rle.get_WinPerspective());
			}
			else
			{
				set_CurrentPerspective(rle.get_WebPerspective());
			}
		}
	}

	public static String get_CurrentPerspective() 
	{
		return m_strCurrentPerspective;
	}
	
	public static void set_CurrentPerspective(String value) 
	{
		m_strCurrentPerspective = value;
	}
	
	public static String get_CurrentRoleCulture() 
	{
		return m_strCurrentRoleCulture;
	}
	
	public static void set_CurrentRoleCulture(String value) 
	{
		m_strCurrentRoleCulture = value;
	}
	
	public static IDefinition get_CurrentRoleDef() 
	{
		return m_rdCurrentRoleDef;
	}
	
	public static void set_CurrentRoleDef(IDefinition value) 
	{
		m_rdCurrentRoleDef = value;
	}
}
