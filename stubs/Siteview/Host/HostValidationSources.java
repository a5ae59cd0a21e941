// Stand-in for the caller's validation sources (Siteview.BusinessLogic.IValidationSources): the definitions a
// validation refers to, looked up in the definition library and among the definitions being validated with it
// (New, or Modified when the library has its id; Renamed when one being validated has the id of the library's
// definition under another name); the table, key and index names from the data store service.
package Siteview.Host;

import java.util.ArrayList;
import java.util.List;

import Siteview.DefRequest;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.FieldUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.FieldDefContainer;
import Siteview.BusinessLogic.IValidationSources;

import system.NotSupportedException;
import system.Collections.IDictionary;

public class HostValidationSources implements IValidationSources
{
	private final DefinitionLibrary m_defLib;
	private final List<IDefinition> m_validated = new ArrayList<IDefinition>();

	public HostValidationSources(DefinitionLibrary defLib)
	{
		m_defLib = defLib;
	}

	public void AddValidateObject(SerializableDef definition)
	{
		if (definition instanceof IDefinition && !m_validated.contains(definition))
		{
			m_validated.add((IDefinition)definition);
		}
	}

	// the callers pass the definition type first, then the id
	public Boolean DefinitionObjectExistsForId(String strDefType, String strId)
	{
		return GetDefinitionStatusById(strDefType, strId).get_Status() != DefStatus.NotFound;
	}

	public DefinitionStatus GetDefinitionStatusById(String strDefType, String strId)
	{
		return Status(strDefType, m_defLib.GetDefinition(DefRequest.ById(strDefType, strId)), Validated(strDefType, strId, true));
	}

	public DefinitionStatus GetDefinitionStatusByName(String strDefType, String strName)
	{
		IDefinition defLib = m_defLib.GetDefinition(DefRequest.ByName(strDefType, strName));
		IDefinition defValidated = Validated(strDefType, strName, false);
		if (defLib != null && defValidated == null)
		{
			IDefinition defSameId = Validated(strDefType, defLib.get_Id(), true);
			if (defSameId != null)
			{
				return new DefinitionStatus(DefStatus.Renamed, defSameId, null);
			}
		}
		return Status(strDefType, defLib, defValidated);
	}

	// a field named "BusOb.Field": its status, with the status of its business object as parent
	public DefinitionStatus GetFieldStatus(String strQualifiedName)
	{
		String[] strBusOb = new String[1];
		String[] strField = new String[1];
		FieldUtils.SplitBusObField(strQualifiedName, strBusOb, strField);
		DefinitionStatus parent = GetDefinitionStatusByName(BusinessObjectDef.get_ClassName(), strBusOb[0]);
		IDefinition field = null;
		if (parent.get_Definition() instanceof FieldDefContainer)
		{
			field = ((FieldDefContainer)parent.get_Definition()).GetFieldOrSubfield(strField[0]);
		}
		DefStatus status = (field == null) ? DefStatus.NotFound : (parent.get_Status() == DefStatus.New) ? DefStatus.New : DefStatus.Existing;
		return new DefinitionStatus(status, field, parent);
	}

	public IDictionary get_AllTableKeyIndexNames()
	{
		return get_Orchestrator().get_DataStoreService().GetAllTableKeyIndexNames("Internal");
	}

	public BllOrchestrator get_Orchestrator()
	{
		return m_defLib.get_Orchestrator();
	}

	private DefinitionStatus Status(String strDefType, IDefinition defLib, IDefinition defValidated)
	{
		if (defValidated != null)
		{
			boolean bInLibrary = m_defLib.GetDefinition(DefRequest.ById(strDefType, defValidated.get_Id())) != null;
			return new DefinitionStatus(bInLibrary ? DefStatus.Modified : DefStatus.New, defValidated, null);
		}
		return new DefinitionStatus((defLib == null) ? DefStatus.NotFound : DefStatus.Existing, defLib, null);
	}

	private IDefinition Validated(String strDefType, String strMatch, boolean bById)
	{
		for (IDefinition def : m_validated)
		{
			String str = bById ? def.get_Id() : def.get_Name();
			if (def.get_DefinitionType().equalsIgnoreCase(strDefType) && str != null && str.equalsIgnoreCase(strMatch))
			{
				return def;
			}
		}
		return null;
	}

	public Boolean DefinitionObjectExistsForId(String id, String idFieldName, String objectName) { throw new NotSupportedException(); }
	public Boolean DefinitionObjectExistsForName(String value, String objectName) { throw new NotSupportedException(); }
	public Boolean DefinitionObjectExistsForName(String value, String objectName, String property) { throw new NotSupportedException(); }
	public DefinitionStatus GetAdrDefinitionStatusById(int adrType, String id, String idFieldName, String objectName, Boolean useNewIfExists) { throw new NotSupportedException(); }
	public DefinitionStatus GetAdrDefinitionStatusByName(int adrType, String name, String nameFieldName, String objectName, Boolean useNewIfExists) { throw new NotSupportedException(); }
	public DefinitionStatus GetDefinitionStatusById(String id, String idFieldName, String objectName) { throw new NotSupportedException(); }
	public DefinitionStatus GetDefinitionStatusByName(String name, String nameFieldName, String objectName) { throw new NotSupportedException(); }
	public DefinitionStatus GetFieldStatus(String name, String tableName) { throw new NotSupportedException(); }
}
