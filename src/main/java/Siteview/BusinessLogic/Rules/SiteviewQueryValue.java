package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.QueryResult;
import Siteview.BusinessLogic.Res;
import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.QueryGroupDef;
import Siteview.SerializableDef;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.ValueFrom;

import system.ArgumentException;
import system.Type;

/**
 * A literal value whose query is either an inline QueryGroupDef or a reference by query id and
 * name. The setters keep the two forms exclusive, and evaluation yields true only when the query
 * finds at least one item.
 */
public class SiteviewQueryValue extends LiteralValue
{
	//**********************************************************************************************
	//*	Tag helper class
	//**********************************************************************************************

	private class Tags
	{
		/** @member */
		public String SiteviewQueryValue = "SiteviewQueryValue";
		/** @member */
		public String Id = "QueryID";
		/** @member */
		public String Name = "QueryName";
		/** @member */
		public String QueryGroupDef = "QueryGroupDef";
	}	//	private class Tags



	//**********************************************************************************************
	//*	Private Variables
	//**********************************************************************************************
	private QueryGroupDef m_queryDef;		//	Use this when the query is defined inline (as opposed to being a reference to another query def)

	/**
	 * An empty string, not null, means "no reference". get_Query, Serialize and Validate all test
	 * for emptiness, and Serialize writes only the id and name whenever the id is non-empty.
	 */
	private String m_strQueryId = "";		//	Use this when the query is defined as a reference to another query def
	/**
	 * The name does not locate the definition. It is used for validation message text and by
	 * get_IsReferenced.
	 */
	private String m_strQueryName = "";		//	Current name of referenced query def



	//**********************************************************************************************
	//*	constructors
	//**********************************************************************************************

	public SiteviewQueryValue(BllOrchestrator orch)
	{
		super(orch);

	}	//	public SiteviewQueryValue(BllOrchestrator orch)

	public SiteviewQueryValue(BllOrchestrator orch, SiteviewQuery query)
	{
		super(orch);

		//	Initialize for an inline query def
		m_queryDef = new QueryGroupDef();
		// The inline def built here is always editable, whatever this value's own edit mode is.
		m_queryDef.set_EditMode(true);

		// The query is stored in its XML form rather than as the caller's object.
		m_queryDef.set_SiteviewQueryAsXml(query.ToXml());

	}	//	public SiteviewQueryValue(BllOrchestrator orch, SiteviewQuery query)

	public SiteviewQueryValue(BllOrchestrator orch, String strQueryId, String strQueryName)
	{
		super(orch);

		//	Initialize for a reference to another query def.
		//	The query id identifies the target of the reference;
		//	the query name is used in validation messages.

		m_strQueryId = strQueryId;
		m_strQueryName = strQueryName;

	}	//	public SiteviewQueryValue(BllOrchestrator orch, String strQueryId, String strQueryName)



	//**********************************************************************************************
	//*	public static String get_ClassName()
	//**********************************************************************************************

	public static String get_ClassName()
	{
		return "SiteviewQueryValue";

	}	//	public static String get_ClassName()



	//**********************************************************************************************
	//*	public int get_DataType()
	//**********************************************************************************************

	@Override
	public int get_DataType()
	{
		return 16;

	}	//	public int get_DataType()



	//**********************************************************************************************
	//*	public Boolean get_EditMode()
	//**********************************************************************************************

	public Boolean get_EditMode()
	{
		return super.get_EditMode();

	}	//	public Boolean get_EditMode()



	//**********************************************************************************************
	//*	public void set_EditMode(Boolean)
	//**********************************************************************************************

	public void set_EditMode(Boolean value)
	{
		super.set_EditMode(value);
		// Only the inline form has a definition whose edit mode must follow this value. The
		// reference form has none.
		if (m_queryDef != null)
			m_queryDef.set_EditMode(value);

	}	//	public void set_EditMode(Boolean)



	//**********************************************************************************************
	//*	public Boolean get_IsReferenced()
	//**********************************************************************************************

	public Boolean get_IsReferenced()
	{
		// Being referenced is judged by the name, not the id. A value with an id but an empty name
		// reports false.
		return m_queryDef == null && ! StringUtils.IsEmpty(m_strQueryName);

	}	//	public Boolean get_IsReferenced



	//**********************************************************************************************
	//*	public SiteviewQuery get_Query()
	//**********************************************************************************************

	public SiteviewQuery get_Query()
	{
		//	Returns the query described in this value

		SiteviewQuery query = null;

		// An inline def takes precedence over any stored id.
		if (m_queryDef != null)
		{
			query = m_queryDef.get_SiteviewQuery();
		}
		else if (! StringUtils.IsEmpty(m_strQueryId))
		{
			//	Retrieve the query from persistence (via the definition library)

			QueryGroupDef def = (QueryGroupDef)super.get_Orchestrator().
					get_DefLibrary().GetDefinition
					(
					DefRequest.ById(16, "GLOBAL",
						QueryGroupDef.get_ClassName(), m_strQueryId, Boolean.valueOf(false))
					);

			// An id the library cannot resolve leaves the result null. GetSiteviewValue then
			// evaluates to false.
			if (def != null)
			{
				query = def.get_SiteviewQuery();
			}
		}

		return query;

	}	//	public SiteviewQuery get_Query



	//**********************************************************************************************
	//*	public SiteviewQuery get_QueryDef()
	//**********************************************************************************************

	public SiteviewQuery get_QueryDef()
	{
		//	Returns the query described in this value

		SiteviewQuery queryReturn = null;

		if (m_queryDef != null)
			queryReturn = m_queryDef.get_SiteviewQuery();

		return queryReturn;

	}	//	public SiteviewQuery get_QueryDef()



	//**********************************************************************************************
	//*	public void set_QueryDef(SiteviewQuery)
	//**********************************************************************************************

	public void set_QueryDef(SiteviewQuery value)
	{
		// Every setter checks edit mode before changing state, then marks the definition dirty.
		ConfirmEditMode();

		//	Assign definitions
		if (m_queryDef == null)
		{
			// The id and name are cleared when switching to the inline form. Otherwise Serialize,
			// which prefers a non-empty id, would drop the new inline def.
			m_queryDef = new QueryGroupDef();
			m_queryDef.set_EditMode(get_EditMode());

			//	Since a new definition has been created, drop any identifying information
			m_strQueryId = "";
			m_strQueryName = "";
		}

		//	Copy definitions
		m_queryDef.set_SiteviewQueryAsXml(value.ToXml());

		SetDefDirty(Boolean.valueOf(true));

	}	//	public void set_QueryDef(SiteviewQuery)



	//**********************************************************************************************
	//*	public String get_QueryId()
	//**********************************************************************************************

	public String get_QueryId()
	{
		return m_strQueryId;

	}	//	public String get_QueryId()



	//**********************************************************************************************
	//*	public void set_QueryId(String)
	//**********************************************************************************************

	public void set_QueryId(String value)
	{
		ConfirmEditMode();

		m_strQueryId = value;
		// The name is left as it was. Setting an empty id here leaves no query at all, which
		// Validate(IDefinition) reports.
		m_queryDef = null;

		SetDefDirty(Boolean.valueOf(true));

	}	//	public void set_QueryId(String)



	//**********************************************************************************************
	//*	public String get_QueryName()
	//**********************************************************************************************

	public String get_QueryName()
	{
		return m_strQueryName;

	}	//	public String get_QueryName()



	//**********************************************************************************************
	//*	public void set_QueryName(String)
	//**********************************************************************************************

	public void set_QueryName(String value)
	{
		ConfirmEditMode();

		// The id is kept, so a reference needs both set_QueryId and set_QueryName.
		m_strQueryName = value;

		//	A referenced query and an inline query def are mutually exclusive,
		//	so setting the name drops the inline definition

		m_queryDef = null;

		SetDefDirty(Boolean.valueOf(true));

	}	//	public void set_QueryName(String)



	//**********************************************************************************************
	//*	protected void CopyContents(AggregateDef)
	//**********************************************************************************************

	@Override
	protected void CopyContents(AggregateDef ad)
	{
		//	Copies over SiteviewQueryValue definitions in supplied SiteviewQueryValue ad directly into _this_ SiteviewValue.

		super.CopyContents(ad);

		//	Mark ad ref as type SiteviewQueryValue
		SiteviewQueryValue sv = (SiteviewQueryValue)ad;
		ExceptionUtils.ThrowIfNullArgument
		(
				sv,
				"ad",
				"SiteviewQueryValue.CopyContents"
		);

		// The source's query is copied through its XML into a new def, so the two values never
		// share one QueryGroupDef instance.
		if (sv.m_queryDef != null)
		{
			this.m_queryDef = new QueryGroupDef();
			this.m_queryDef.set_EditMode(true);

			m_queryDef.set_SiteviewQueryAsXml(sv.m_queryDef.get_SiteviewQueryAsXml());
		}

		// The id and name are copied even when the source is inline, where both are normally
		// empty.
		this.m_strQueryId = sv.m_strQueryId;
		this.m_strQueryName = sv.m_strQueryName;

	}	//	protected void CopyContents(AggregateDef)



	//**********************************************************************************************
	//*	public void Deserialize(DefSerializer)
	//**********************************************************************************************

	@Override
	public void Deserialize(DefSerializer serial)
	{
		String[] strValueHolder;
		Boolean blnGot;

		//	Past serial to current item
		DefSerializer serialItem = null;
		DefSerializer[] serialItemHolder = new DefSerializer[1];
		// The one-element arrays act as out parameters for the serializer.
		blnGot =
				serial.GetGeneralSubSerializer(this.new Tags().SiteviewQueryValue, serialItemHolder);
		serialItem = serialItemHolder[0];

		// With no SiteviewQueryValue element, every field keeps its current value.
		if (!blnGot)
			return;

		//	Query name
		strValueHolder = new String[1];
		serialItem.GetCoreProperty(this.new Tags().Name, strValueHolder);
		m_strQueryName = strValueHolder[0];

		//	Query Id
		strValueHolder = new String[1];
		serialItem.GetCoreProperty(this.new Tags().Id, strValueHolder);
		m_strQueryId = strValueHolder[0];

		//	QueryGroupDef - property not present if we got a QueryId
		if (StringUtils.IsEmpty(m_strQueryId))
		{
			m_queryDef = (QueryGroupDef)serialItem.GetGeneralChildProperty
			(
					this.new Tags().QueryGroupDef,
					Type.GetType(QueryGroupDef.class.getName()),
					this
			);
		}

	}	//	Deserialize

	//**********************************************************************************************
	//*	public static SerializableDef DeserializeCreate(DefSerializer, SerializableDef)
	//**********************************************************************************************

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		//	Get current orchestrator
		BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
		// The orchestrator must have been placed in the serializer's cargo under
		// "BllOrchestrator". Without it, creation fails with ArgumentException.
		if (orch == null)
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");

		//	Return created object
		SiteviewQueryValue value = new SiteviewQueryValue(orch);
		value.Deserialize(serial);
		return value;

	}	//	DeserializeCreate



	//**********************************************************************************************
	//*	SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	//**********************************************************************************************

	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		//	Get query to run
		SiteviewQuery query = get_Query();
		// No inline def, an empty id, or an id that no longer resolves all evaluate to false
		// rather than raising an error.
		if (query == null)
			return new SiteviewValue
			(
					Boolean.valueOf(false)
			);

		//	Run included query
		query.set_InfoToGet(8);
		// A null result counts as false, as does a Found count of zero.
		QueryResult result = super.get_Orchestrator().get_QueryResolver().ResolveQuery(query);
		return new SiteviewValue
		(
				Boolean.valueOf
				(
						result != null &&
						result.get_Found().intValue() > 0
				)
		);

	}	//	GetSiteviewValue



	//**********************************************************************************************
	//*	public DefSerializer Serialize(DefSerializer)
	//**********************************************************************************************

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		//	Serialize query by name and id, if we have it
		if (! StringUtils.IsEmpty(m_strQueryId))
		{
			//	Name
			serial.SetCoreProperty(this.new Tags().Name, m_strQueryName);

			//	Id
			serial.SetCoreProperty(this.new Tags().Id, m_strQueryId);
		}
		else
		{
			//	If there is no query id, serialize inline query def
			serial.SetGeneralChildProperty(m_queryDef, Type.GetType(QueryGroupDef.class.getName()));
		}

		return serial;

	}	//	public DefSerializer Serialize(DefSerializer serial)



	//**********************************************************************************************
	//*	protected Boolean Validate(IDefinition)
	//**********************************************************************************************

	protected Boolean Validate(IDefinition parentDef)
	{
		// The base result is not used directly. The return value below reflects every message
		// gathered so far, including the base class's.
		super.Validate(parentDef);
		String strMsg = "";

		//	Complain if no query defined
		if (m_queryDef == null && StringUtils.IsEmpty(m_strQueryId))
		{
			// The message key depends on whether the value stands alone (parentDef null) or sits
			// inline inside a parent definition.
			strMsg = (parentDef == null)
			?
			Res.get_Default().GetString("ValidationErrors.SiteviewQueryValue.NoQueryDefined")
			:
			Res.get_Default().GetString("ValidationErrors.SiteviewQueryValue.InLine.NoQueryDefined");

			//	Complain if no value specified
			this.AddValidationMessage
			(
					Boolean.valueOf(false),
					"SiteviewQueryValue.Validate",
					ErrorSeverity.High,
					strMsg,
					parentDef
			);
		}

		return ! super.get_MessageList().get_HasErrorsOrWarnings();

	}	//	protected Boolean Validate(IDefinition parentDef)



	//**********************************************************************************************
	//*	public Boolean Validate(IDefinition, IValidationSources)
	//**********************************************************************************************

	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);

		// Only the reference form is checked against the validation sources. An empty id produces
		// no message here; that case is reported by Validate(IDefinition).
		if (m_queryDef == null)
		{
			//	Look for query (id has been specified)
			DefinitionStatus defStatus = null;
			String strValue = "";
			if (! StringUtils.IsEmpty(m_strQueryId))
			{
				defStatus = valSource.GetAdrDefinitionStatusById
				(
					16,
					"GLOBAL",
					QueryGroupDef.get_ClassName(),
					m_strQueryId,
					false
				);

				// A missing definition object counts as not found, whatever its status. Deleted is
				// checked only when a definition is present.
				if (defStatus.get_Definition() == null || defStatus.get_Status() == DefStatus.NotFound)
				{
					//	Query Def can no longer be found
					strValue = (parentDef == null)
					?
					Res.get_Default().GetString("ValidationErrors.SiteviewQueryValue.QueryDefNotFound")
					:
					Res.get_Default().GetString("ValidationErrors.SiteviewQueryValue.InLine.QueryDefNotFound");
				}
				else if (defStatus.get_Status() == DefStatus.Deleted)
				{
					//	Query Def has been deleted
					strValue = (parentDef == null)
					?
					Res.get_Default().GetString("ValidationErrors.SiteviewQueryValue.QueryDefDeleted")
					:
					Res.get_Default().GetString("ValidationErrors.SiteviewQueryValue.InLine.QueryDefDeleted");
				}
			}

			// strValue stays empty when the referenced def exists and is not deleted, so no
			// message is added.
			if (! StringUtils.IsEmpty(strValue))
			{
				//	Complain
				if (parentDef != null)
					strValue = StringUtils.SetToken(strValue, "DEFNAME", parentDef.get_Name());
				strValue = StringUtils.SetToken(strValue, "NAME", m_strQueryName);
				// The rule type comes only from the parent's cargo. Without it, the RULETYPE token
				// is left in the text.
				String strRuleType = (parentDef == null) ? null : (String)parentDef.GetCargo(RuleDef.RuleTypeCargo);
				if (! StringUtils.IsEmpty(strRuleType))
				{
					strValue = StringUtils.SetToken(strValue, "RULETYPE", strRuleType);
				}
				this.AddValidationMessage
				(
						Boolean.valueOf(false),
						"SiteviewQueryValue.Validate",
						ErrorSeverity.High,
						strValue,
						parentDef
				);
			}
		}

		return ! super.get_MessageList().get_HasErrorsOrWarnings();

	}	//	public Boolean Validate(IDefinition, IValidationSources)



	//**********************************************************************************************
	//*	public String get_SerializeClassName()
	//**********************************************************************************************

	@Override
	public String get_SerializeClassName()
	{
		//	Return tag
		return this.new Tags().SiteviewQueryValue;

	}	//	public String get_SerializeClassName()



	//**********************************************************************************************
	//*	public String get_SerializeGeneralPropertyRoot()
	//**********************************************************************************************

	@Override
	public String get_SerializeGeneralPropertyRoot()
	{
		//	Return tag, not from
		return this.new Tags().SiteviewQueryValue;

	}	//	public String get_SerializeGeneralPropertyRoot()



	//**********************************************************************************************
	//*	public ValueFrom get_ValueType()
	//**********************************************************************************************

	@Override
	public ValueFrom get_ValueType()
	{
		return ValueFrom.SiteviewQuery;

	}	//	public ValueFrom get_ValueType()


}	//	public class SiteviewQueryValue
