/*
 * Describes replication settings: whether replication is enabled and a publication name, plus
 * factories that build the concrete subclass from a category or from XML. CreateFromXml accepts
 * either a bare ReplicationDef element or a Siteview root that wraps one. It reads the Category
 * attribute, creates the subclass through Create, and then loads the full element into it.
 * Serialize writes the base definition, minus the perspective, id, alias and storage items, plus
 * the EnableReplication core property, and Deserialize reads that property back. Validate adds a
 * high-severity message when the publication name is blank.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IAggregate;
import Siteview.IDefinition;
import Siteview.IReplicationDef;
import Siteview.MessageInfoList;
import Siteview.PlaceHolder;
import Siteview.SerializableDef;
import Siteview.StringUtils;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

public class ReplicationDef extends DefinitionObject implements IReplicationDef, IAggregate, IValidateDefinition
{
	private class Tags
	{
		public String EnableReplication = "EnableReplication";
		public String ReplicationDef = "ReplicationDef";
	}

	private Boolean m_bEnableReplication=false;

	/**
	 * Orchestrator supplied at construction and exposed to subclasses through get_Orchestrator.
	 */
	private BllOrchestrator m_orch;

	/**
	 * Starts empty, so a new definition fails Validate until a name is set.
	 */
	private String m_strPublicationName = "";

	public String SqlServer = "SQLSERVER";

	ReplicationDef(BllOrchestrator orch)
	{
		m_orch = orch;
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		ReplicationDef o = (ReplicationDef) def;
		ExceptionUtils.ThrowIfNullArgument(o, "defReplication", "ReplicationDef.CopyContents");
		m_bEnableReplication = o.m_bEnableReplication;
		m_strPublicationName = o.m_strPublicationName;
	}

	/**
	 * Every category yields a SqlServerReplicationDef, including strings that
	 * StringToReplicationDefCategory maps by default.
	 */
	public static ReplicationDef Create(BllOrchestrator orch, ReplicationDefCategory category)
	{
		if (category == ReplicationDefCategory.SqlServer)
		{
			return new SqlServerReplicationDef(orch);
		}
		return new SqlServerReplicationDef(orch);
	}

	public static ReplicationDef CreateFromXml(BllOrchestrator orch, String strXml)
	{
		XmlDocument document = new XmlDocument();
		document.LoadXml(strXml);
		return CreateFromXml(orch, document.get_DocumentElement());
	}

	public static ReplicationDef CreateFromXml(BllOrchestrator orch, XmlElement xe)
	{
		String strClassName;
		ReplicationDef def = null;
		String strCategory;
		ExceptionUtils.ThrowIfNullArgument(xe, "xe", "ReplicationDef.CreateFromXml");
		// The name match ignores case; for a Siteview root, its ReplicationDef child replaces xe,
		// and a missing child leaves null, which falls through to the error below.
		if (StringStaticWrapper.Compare(xe.get_Name(),"Siteview",true) == 0)
		{
			strClassName = get_ClassName();
			xe = XmlUtils.GetElementAsElement(xe, strClassName);
		}
		if ((xe != null) && (StringStaticWrapper.Compare(xe.get_Name(),get_ClassName(),true) == 0))
		{
			strCategory = xe.GetAttribute("Category");
			def = Create(orch, StringToReplicationDefCategory(strCategory));
			if (def != null)
			{
				// The whole element is passed to FromXml, so the new instance loads all its
				// serialized properties, not just the category.
				def.FromXml(xe.get_OuterXml());
			}
			return def;
		}
		// Any other element name raises an ArgumentException, and its message has the TAG token
		// replaced by the expected class name.
		strCategory = StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", get_ClassName());
		throw new ArgumentException(strCategory, "xe");
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		Boolean[] bEnableReplication = new Boolean[1];
		serial.GetCoreProperty("EnableReplication", bEnableReplication);
		m_bEnableReplication = bEnableReplication[0];
	}

	@Override
	public MessageInfoList get_MessageList()
	{
		return super.get_MessageList();
	}

	public static String ReplicationDefCategoryToString(ReplicationDefCategory eCategory)
	{
		if (eCategory == ReplicationDefCategory.SqlServer)
		{
			return "SQLSERVER";
		}
		return "SQLSERVER";
	}

	@Override
	public Boolean ReportConflicts(IDefinition def)
	{
		return super.ReportConflicts(def);
	}

	@Override
	public Boolean ReportConflicts(PlaceHolder plHolder)
	{
		return super.ReportConflicts(plHolder);
	}

	@Override
	public Boolean ReportConflicts(IDefinition def, IValidationSources valSource)
	{
		// This overload reports no conflicts, whatever sources are given.
		return false;
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// These base items are excluded before the base serializer runs, so they are left out of
		// the output.
		super.ExcludeSerializeItem(SerializePerspective);
		super.ExcludeSerializeItem(SerializeId);
		super.ExcludeSerializeItem(SerializeAlias);
		super.ExcludeSerializeItem(SerializeStorageName);
		super.ExcludeSerializeItem(SerializeStorageSource);
		serial = super.Serialize(serial);
		serial.SetCoreProperty("EnableReplication", m_bEnableReplication);
		return serial;
	}

	public static ReplicationDefCategory StringToReplicationDefCategory(String strCategory)
	{
		// The comparison ignores case, so "sqlserver" matches; any other string also maps to
		// SqlServer.
		if (StringStaticWrapper.Compare(strCategory, "SQLSERVER", true) == 0)
		{
			return ReplicationDefCategory.SqlServer;
		}
		return ReplicationDefCategory.SqlServer;
	}

	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		Boolean flag = super.Validate(parentDef);
		// trim drops surrounding whitespace, so a name made only of spaces counts as missing;
		// otherwise the base result stands.
		if (get_PublicationName().trim().length() == 0)
		{
			String strMsg = Res.get_Default().GetString("SqlServerReplicationDef.PublicationNameMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate", ErrorSeverity.High, strMsg, parentDef);
			flag = false;
		}
		return flag;
	}

	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		// The validation sources are not consulted; this delegates to the single-argument check.
		return Validate(parentDef);
	}

	public String get_AggregateClassName()
	{
		return "ReplicationDef";
	}

	public static String get_ClassName()
	{
		return "ReplicationDef";
	}

	@Override
	public String get_DefinitionType()
	{
		return "ReplicationDef";
	}

	public Boolean get_EnableReplication()
	{
		return m_bEnableReplication;
	}

	public void set_EnableReplication(Boolean value)
	{
		// Setters here do not check edit mode; they only mark the definition dirty.
		m_bEnableReplication = value;
		SetDefDirty(true);
	}

	protected BllOrchestrator get_Orchestrator()
	{
		return m_orch;
	}

	public String get_PublicationName()
	{
		return m_strPublicationName;
	}

	public void set_PublicationName(String value)
	{
		m_strPublicationName = value;
		SetDefDirty(true);
	}

	public String get_SerializeClassName()
	{
		return "ReplicationDef";
	}

	@Override
	public String get_SerializeGeneralPropertyRoot()
	{
		return "ReplicationDef";
	}
}
