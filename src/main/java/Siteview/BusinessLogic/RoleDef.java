/*
 * Defines a user role: whether new modules are added automatically, its extension modules, Windows
 * and web perspective names, allowed workspaces and a default one, a license list and a target
 * medium. Mutators call ConfirmEditMode before changing state and then mark the definition dirty,
 * so edit mode must be on first. Serialize and Deserialize map each field to a core or general
 * property or string list. On reading, empty perspectives become "(Base)" and an empty target
 * medium becomes "Standard". A shared Core role is built lazily once, and Validate reports
 * critical errors when there are no workspaces or no default workspace.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

public class RoleDef extends BllDefinitionObject
{
	private class Tags
	{
		public String AddNewModules = "AddNewModules";
		public String DefaultWorkspace = "DefaultWorkspace";
		public String Extension = "Extension";
		public String ExtensionList = "ExtensionList";
		public String Id = "ID";
		public String License = "License";
		public String LicenseList = "LicenseList";
		public String Name = "Name";
		public String PerspectiveDef = "PerspectiveDef";
		public String RoleDef = "RoleDef";
		public String TargetMedium = "TargetMedium";
		public String Type = "Type";
		public String ViewOverrideList = "ViewOverrideList";
		public String WebPerspectiveDef = "WebPerspectiveDef";
		public String WinPerspectiveDef = "WinPerspectiveDef";
		public String Workspace = "Workspace";
		public String WorkspaceList = "WorkspaceList";
	}

	/**
	 * Extension module names: created by the constructor, refilled in place by CopyContents, and
	 * replaced by the list that Deserialize reads.
	 */
	private ArrayList m_alExtensions=null;

	private ArrayList m_alLicenseList=null;

	private ArrayList m_alWorkspaceList=null;

	private Boolean m_bAddNewModules=false;

	private String m_strDefaultWorkspace=null;

	/**
	 * Target medium; it defaults to Standard here and again when Deserialize reads an empty value.
	 */
	private String m_strTarget="Standard";

	private String m_WebPerspective=null;

	private String m_WinPerspective=null;

	/**
	 * Lock object for the one-time construction of s_defCoreRole in CoreRole.
	 */
	private static Object m_oCoreGuard;

	private static RoleDef s_defCoreRole;

	public RoleDef(BllOrchestrator orch)
	{
		super(orch);
		m_bAddNewModules = true;
		m_alExtensions = new ArrayList();
		m_WebPerspective = "(Base)";
		m_WinPerspective = "(Base)";
		m_alWorkspaceList = new ArrayList();
		m_strDefaultWorkspace = "";
		m_alLicenseList = new ArrayList();
	}

	/**
	 * Returns the index the ArrayList gave the new entry; duplicate names are not rejected.
	 */
	public Integer AddExtension(String sExtMod)
	{
		ConfirmEditMode();
		Integer num = m_alExtensions.Add(sExtMod);
		SetDefDirty(true);
		return num;
	}

	@Override
	public RoleDef Clone()
	{
		// The clone shares this role's orchestrator and then takes its contents from this role.
		RoleDef def = new RoleDef(super.get_Orchestrator());
		if (def != null)
		{
			def.CopyContents(this);
		}
		return def;
	}

	@Override
	protected void CopyContents(SerializableDef defFrom, SerializableDef defOwner)
	{
		super.CopyContents(defFrom, defOwner);
		RoleDef o = (RoleDef) defFrom;
		ExceptionUtils.ThrowIfNullArgument(o, "defFrom", "RoleDef.CopyContents");
		// Scalars are read through the getters; the workspace and license list objects end up
		// shared with the source rather than copied.
		m_bAddNewModules = o.get_AddNewModules();
		m_WinPerspective = o.get_WinPerspective();
		m_WebPerspective = o.get_WebPerspective();
		m_strTarget = o.get_TargetMedium();
		m_alWorkspaceList = o.get_WorkspaceList();
		m_alLicenseList = o.get_LicenseList();
		m_strDefaultWorkspace = o.get_DefaultWorkSpace();
		// Extensions are copied one by one into this role's own list, which is cleared first so
		// that no old entries remain.
		m_alExtensions.Clear();
		IEnumerator it1 = o.get_ExtensionModules().GetEnumerator();
		while (it1.MoveNext())
		{
			String str = (String) it1.get_Current();
			m_alExtensions.Add(str);
		}
	}

	static
	{
		m_oCoreGuard = new Object();
		s_defCoreRole = null;
	}

	public static RoleDef CoreRole()
	{
		// Double-checked lock: the unsynchronized test skips locking once the role exists, and the
		// inner test stops two threads that both saw null from each building a role.
		if (s_defCoreRole == null)
		{
			synchronized (m_oCoreGuard)
			{
				if (s_defCoreRole == null)
				{
					// The Core role has no orchestrator; edit mode is on only while its properties
					// are set, and it is switched off before the role is published.
					RoleDef def = new RoleDef(null);
					def.set_EditMode(true);
					def.set_Name("Core");
					def.set_AddNewModules(true);
					def.set_WebPerspective("(Base)");
					def.set_WinPerspective("(Base)");
					def.set_EditMode(false);
					s_defCoreRole = def;
				}
			}
		}
		return s_defCoreRole;
	}

	public static RoleDef Create(BllOrchestrator orch)
	{
		return new RoleDef(orch);
	}

	public static RoleDef CreateFromXml(BllOrchestrator orch, String xe)
	{
		RoleDef def = null;
		// Create returns a fresh instance, so FromXml runs on it here; xe holds XML text.
		def = Create(orch);
		if (def != null)
		{
			def.FromXml(xe);
		}
		return def;
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		Boolean[] bAddNewModules = new Boolean[1];
		serial.GetCoreProperty("AddNewModules", bAddNewModules);
		m_bAddNewModules = bAddNewModules[0];
		ArrayList[] alExtensions = new ArrayList[1];
		serial.GetGeneralStringList("ExtensionList", "Extension", alExtensions);
		m_alExtensions = alExtensions[0];
		String str = "";
		String[] winPerspectiveDef = new String[1];
		serial.GetGeneralProperty("WinPerspectiveDef", winPerspectiveDef);
		str = winPerspectiveDef[0];
		// An empty Windows perspective becomes (Base); the web perspective below follows the same
		// rule.
		if (!str.equals(""))
		{
			m_WinPerspective = str;
		}
		else
		{
			m_WinPerspective = "(Base)";
		}
		String[] webPerspectiveDef = new String[1];
		serial.GetGeneralProperty("WebPerspectiveDef", webPerspectiveDef);
		str = webPerspectiveDef[0];
		if (!str.equals(""))
		{
			m_WebPerspective = str;
		}
		else
		{
			m_WebPerspective = "(Base)";
		}
		ArrayList[] alWorkspaceList = new ArrayList[1];
		serial.GetGeneralStringList("WorkspaceList", "Workspace", alWorkspaceList);
		m_alWorkspaceList = alWorkspaceList[0];
		String[] strDefaultWorkspace = new String[1];
		serial.GetGeneralProperty("DefaultWorkspace", strDefaultWorkspace);
		m_strDefaultWorkspace = strDefaultWorkspace[0];
		ArrayList[] alLicenseList = new ArrayList[1];
		serial.GetGeneralStringList("LicenseList", "License", alLicenseList);
		m_alLicenseList = alLicenseList[0];
		String[] strTarget = new String[1];
		serial.GetGeneralProperty("TargetMedium", strTarget);
		m_strTarget = strTarget[0];
		// Example: a stored TargetMedium of empty text is read back as Standard, matching the
		// field's default.
		if (m_strTarget.equals(""))
		{
			m_strTarget = "Standard";
		}
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		// The orchestrator must already be on the serializer as cargo under the BllOrchestrator
		// key; without it, creation fails with an ArgumentException.
		BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
		if (orch == null)
		{
			String strMsg = Res.get_Default().GetString("SerializationError.OrchestratorNotFound");
			throw new ArgumentException(strMsg, "serial", null);
		}
		RoleDef def = Create(orch);
		def.Deserialize(serial);
		return def;
	}

	public void RemoveAllExtensions()
	{
		ConfirmEditMode();
		m_alExtensions.Clear();
		SetDefDirty(true);
	}

	public void RemoveExtension(String sExt)
	{
		// Edit mode is confirmed only when the extension is present, so removing an absent name
		// does nothing and leaves the dirty flag alone.
		if (m_alExtensions.Contains(sExt))
		{
			ConfirmEditMode();
			m_alExtensions.Remove(sExt);
			SetDefDirty(true);
		}
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// Unlike ReplicationDef, the id stays in the output; only the perspective, alias and
		// storage items are excluded.
		super.ExcludeSerializeItem(SerializePerspective);
		super.ExcludeSerializeItem(SerializeAlias);
		super.ExcludeSerializeItem(SerializeStorageName);
		super.ExcludeSerializeItem(SerializeStorageSource);
		// The base result is not reassigned; the properties below are written to the same serial
		// that is returned.
		super.Serialize(serial);
		serial.SetCoreProperty("AddNewModules", m_bAddNewModules);
		serial.SetGeneralStringList("ExtensionList", "Extension", m_alExtensions);
		serial.SetGeneralProperty("WinPerspectiveDef", m_WinPerspective);
		serial.SetGeneralProperty("WebPerspectiveDef", m_WebPerspective);
		serial.SetGeneralStringList("WorkspaceList", "Workspace", m_alWorkspaceList);
		serial.SetGeneralProperty("DefaultWorkspace", m_strDefaultWorkspace);
		serial.SetGeneralStringList("LicenseList", "License", m_alLicenseList);
		serial.SetGeneralProperty("TargetMedium", m_strTarget);
		return serial;
	}

	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		String strMsg = "";
		// The base result is discarded; the final answer comes from the message list, so errors or
		// warnings from the base also make the role invalid.
		super.Validate(parentDef);
		// A null or empty workspace list and a missing default each add their own critical
		// message, with the Role token set to this role's name, so both can be reported.
		if ((m_alWorkspaceList == null) || (m_alWorkspaceList.get_Count() == 0))
		{
			strMsg = Res.get_Default().GetString("RoleDef.ValidationErrors.NoWorkspaces");
			strMsg = StringUtils.SetToken(strMsg, "Role", get_Name());
			AddValidationMessage(false, "RoleDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
		}
		if ((m_strDefaultWorkspace == null) || (m_strDefaultWorkspace.equals("")))
		{
			strMsg = Res.get_Default().GetString("RoleDef.ValidationErrors.NoWorkspaceDefault");
			strMsg = StringUtils.SetToken(strMsg, "Role", get_Name());
			AddValidationMessage(false, "RoleDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
		}
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	public Boolean get_AddNewModules()
	{
		return m_bAddNewModules;
	}

	public void set_AddNewModules(Boolean value)
	{
		ConfirmEditMode();
		m_bAddNewModules = value;
		SetDefDirty(true);
	}

	public static String get_ClassName()
	{
		return "RoleDef";
	}

	public String get_DefaultWorkSpace()
	{
		return m_strDefaultWorkspace;
	}

	public void set_DefaultWorkSpace(String value)
	{
		ConfirmEditMode();
		m_strDefaultWorkspace = value;
		SetDefDirty(true);
	}

	public ICollection get_ExtensionModules()
	{
		// Returns the internal list itself, so changes made through it skip ConfirmEditMode and do
		// not mark the role dirty.
		return m_alExtensions;
	}

	public ArrayList get_LicenseList()
	{
		return m_alLicenseList;
	}

	public void set_LicenseList(ArrayList value)
	{
		ConfirmEditMode();
		m_alLicenseList = value;
		SetDefDirty(true);
	}

	public String get_SerializeClassName()
	{
		return "RoleDef";
	}

	@Override
	public String get_SerializeGeneralPropertyRoot()
	{
		return "RoleDef";
	}

	public String get_TargetMedium()
	{
		return m_strTarget;
	}

	public void set_TargetMedium(String value)
	{
		ConfirmEditMode();
		m_strTarget = value;
		SetDefDirty(true);
	}

	public String get_WebPerspective()
	{
		return m_WebPerspective;
	}

	public void set_WebPerspective(String value)
	{
		ConfirmEditMode();
		m_WebPerspective = value;
		SetDefDirty(true);
	}

	public String get_WinPerspective()
	{
		return m_WinPerspective;
	}

	public void set_WinPerspective(String value)
	{
		ConfirmEditMode();
		m_WinPerspective = value;
		SetDefDirty(true);
	}

	public ArrayList get_WorkspaceList()
	{
		return m_alWorkspaceList;
	}

	public void set_WorkspaceList(ArrayList value)
	{
		ConfirmEditMode();
		// The list reference is stored as given, so the caller and the role share it from then on.
		m_alWorkspaceList = value;
		SetDefDirty(true);
	}
}
