/*
 * Describes one level of a roll-up by the name and id of a parent relationship and of a child
 * relationship. The four values are written and read as core properties, and each setter requires
 * edit mode and marks the definition dirty. CorrectNamedReference renames or records
 * relationship-name references. Validation requires the parent relationship name and id and checks
 * through IValidationSources that any set id exists. Messages are enriched with the owning
 * RollUpDef and its parent relationship so errors can be located.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import system.Activator;
import system.ArgumentException;
import system.Type;

public class RollUpLevel extends AggregateDef
{
	private String m_strChildRelationshipId;
	private String m_strChildRelationshipName;
	private String m_strParentRelationshipId;
	private String m_strParentRelationshipName;

	public RollUpLevel()
	{
		this.m_strParentRelationshipName = "";
		this.m_strParentRelationshipId = "";
		this.m_strChildRelationshipName = "";
		this.m_strChildRelationshipId = "";
	}

	public RollUpLevel(BllOrchestrator orch)
	{
		super(orch);
		this.m_strParentRelationshipName = "";
		this.m_strParentRelationshipId = "";
		this.m_strChildRelationshipName = "";
		this.m_strChildRelationshipId = "";
	}

	/**
	 * Adds the message through the base class, then, when rpDef is given, fills the
	 * PARENTCLASSNAME and PARENTNAME tokens and records parent id and name. If rpDef is a
	 * RollUpDef with a parent relationship, PARENTNAME becomes relationship name, dot, roll-up
	 * name ("Rel" and "Totals" give "Rel.Totals") and the grandparent name and id are set;
	 * otherwise PARENTNAME is rpDef's name alone. With a null rpDef the message is returned as the
	 * base class created it.
	 */
	public ErrorInfo AddValidationMessage(Boolean bIsWarning, String strLocation, ErrorSeverity nSeverity, String strMessage, IDefinition rpDef)
	{
		ErrorInfo err = super.AddValidationMessage(bIsWarning, strLocation, nSeverity, strMessage);
		if (rpDef != null)
		{
			err.set_Message(StringUtils.SetToken(err.get_Message(), "PARENTCLASSNAME", rpDef.get_InstanceClassName()));
			RollUpDef rudGrandParent = (rpDef instanceof RollUpDef) ? (RollUpDef)rpDef : null;
			RelationshipDef rlpGrandParent = ((rudGrandParent != null) ? rudGrandParent.get_ParentDef() : null);
			if (rlpGrandParent != null)
			{
				err.set_Message(StringUtils.SetToken(err.get_Message(), "PARENTNAME", rlpGrandParent.get_Name() + "." + rpDef.get_Name()));
				err.set_GrandparentName(rlpGrandParent.get_Name());
				err.set_GrandparentId(rlpGrandParent.get_Id());
			}
			else
			{
				err.set_Message(StringUtils.SetToken(err.get_Message(), "PARENTNAME", rpDef.get_Name()));
			}
			err.set_ParentId(rpDef.get_Id());
			err.set_ParentName(rpDef.get_Name());
		}
		return err;
	}

	public RollUpLevel Clone()
	{
		// Creates an instance of the runtime class through its no-argument constructor, so a
		// subclass clones as its own type.
		RollUpLevel rul = (RollUpLevel)Activator.CreateInstance(Type.GetType(super.getClass().getName()));
		if (rul != null)
		{
			rul.CopyContents(this);
		}
		return rul;
	}

	/**
	 * Copies only the four relationship names and ids.
	 */
	protected void CopyContents(RollUpLevel rupSource)
	{
		this.m_strParentRelationshipName = rupSource.m_strParentRelationshipName;
		this.m_strParentRelationshipId = rupSource.m_strParentRelationshipId;
		this.m_strChildRelationshipName = rupSource.m_strChildRelationshipName;
		this.m_strChildRelationshipId = rupSource.m_strChildRelationshipId;
	}

	/**
	 * Only relationship references are handled. The parent name is checked first, and when it
	 * matches the child name is not examined in the same call. With bJustCollect true the level is
	 * recorded as referencing the old name but not renamed; the ids are never changed here.
	 */
	public void CorrectNamedReference(NamedReferenceCorrection nref, Boolean bJustCollect)
	{
		if (nref.get_TypeOfReference() == Siteview.NamedReferenceCorrection.ReferenceType.Relationship)
		{
			if (this.m_strParentRelationshipName.equals(nref.get_OldValue()))
			{
				nref.AddReferencedDefinition(this);
				if (! bJustCollect)
				{
					this.m_strParentRelationshipName = nref.get_NewValue();
				}
			}
			else if (this.m_strChildRelationshipName.equals(nref.get_OldValue()))
			{
				nref.AddReferencedDefinition(this);
				if (! bJustCollect)
				{
					this.m_strChildRelationshipName = nref.get_NewValue();
				}
			}
		}
	}

	public void Deserialize(DefSerializer dsSrl)
	{
		super.Deserialize(dsSrl);
		// One-element arrays act as out parameters; the property names must match those written in
		// Serialize.
		String[] tmpArr1 = new String[1];
		dsSrl.GetCoreProperty("ParentRelationshipName", tmpArr1);
		this.m_strParentRelationshipName = tmpArr1[0];
		String[] tmpArr2 = new String[1];
		dsSrl.GetCoreProperty("ParentRelationshipID", tmpArr2);
		this.m_strParentRelationshipId = tmpArr2[0];
		String[] tmpArr3 = new String[1];
		dsSrl.GetCoreProperty("ChildRelationshipName", tmpArr3);
		this.m_strChildRelationshipName = tmpArr3[0];
		String[] tmpArr4 = new String[1];
		dsSrl.GetCoreProperty("ChildRelationshipID", tmpArr4);
		this.m_strChildRelationshipId = tmpArr4[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer dsSrl, SerializableDef defBase)
	{
		RollUpLevel rup;
		// Throws unless the serializer carries a BllOrchestrator under "BllOrchestrator".
		if (! (dsSrl.RetrieveCargo("BllOrchestrator") instanceof BllOrchestrator))
		{
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
		}
		rup = new RollUpLevel();
		rup.Deserialize(dsSrl);
		return rup;
	}

	public DefSerializer Serialize(DefSerializer dsSrl)
	{
		super.Serialize(dsSrl);
		dsSrl.SetCoreProperty("ParentRelationshipName", m_strParentRelationshipName);
		dsSrl.SetCoreProperty("ParentRelationshipID", m_strParentRelationshipId);
		dsSrl.SetCoreProperty("ChildRelationshipName", m_strChildRelationshipName);
		dsSrl.SetCoreProperty("ChildRelationshipID", m_strChildRelationshipId);
		return dsSrl;
	}

	/**
	 * Both the parent relationship name and id must be non-empty; each missing value adds a
	 * normal-severity error tied to defParent. The message list is not cleared here, so earlier
	 * messages also count toward the result.
	 */
	protected Boolean Validate(IDefinition defParent)
	{
		String sTmp = "";

		super.Validate(defParent);
		if (StringUtils.IsEmpty(m_strParentRelationshipName))
		{
			sTmp = Res.get_Default().GetString("ValidationErrors.RollUpLevel.ParentRelationshipNameNotSet");
			AddValidationMessage(false, "RollUpLevel.Validate", ErrorSeverity.Normal, sTmp, defParent);
		}
		if (StringUtils.IsEmpty(m_strParentRelationshipId))
		{
			sTmp = Res.get_Default().GetString("ValidationErrors.RollUpLevel.ParentRelationshipIdNotSet");
			AddValidationMessage(false, "RollUpLevel.Validate", ErrorSeverity.Normal, sTmp, defParent);
		}
		return(! super.get_MessageList().get_HasErrorsOrWarnings());
	}

	public Boolean Validate(IDefinition defParent, IValidationSources valSrc)
	{
		// Clearing first means the result reflects only the messages from this call.
		super.get_MessageList().Clear();
		super.Validate(defParent, valSrc);

		String sTmp = "";
		// An id is looked up only when it is set, and the message names the relationship by its
		// stored name; e.g. child id "R9" with name "Owns" that is not found reports "Owns".
		if (!StringUtils.IsEmpty(m_strParentRelationshipId) && !valSrc.DefinitionObjectExistsForId(RelationshipDef.get_ClassName(), m_strParentRelationshipId))
		{
			sTmp = Res.get_Default().GetString("ValidationErrors.RollUpLevel.ParentRelationshipDefNotFoundByName");
			sTmp = StringUtils.SetToken(sTmp, "RELATIONSHIPNAME", m_strParentRelationshipName);
			AddValidationMessage(false, "RollUpLevel.Validate", ErrorSeverity.Normal, sTmp, defParent);
		}
		if (!StringUtils.IsEmpty(m_strChildRelationshipId) && !valSrc.DefinitionObjectExistsForId(RelationshipDef.get_ClassName(), m_strChildRelationshipId))
		{
			sTmp = Res.get_Default().GetString("ValidationErrors.RollUpLevel.ChildRelationshipDefNotFoundByName");
			sTmp = StringUtils.SetToken(sTmp, "RELATIONSHIPNAME", m_strChildRelationshipName);
			AddValidationMessage(false, "RollUpLevel.Validate", ErrorSeverity.Normal, sTmp, defParent);
		}

		return(! super.get_MessageList().get_HasErrorsOrWarnings());
	}

	public String get_ChildRelationshipId() 
	{
		return m_strChildRelationshipId;
	}
	
	/**
	 * Each setter requires edit mode and marks the definition dirty after storing the value.
	 */
	public void set_ChildRelationshipId(String value) 
	{
		ConfirmEditMode();
		m_strChildRelationshipId = value;
		SetDefDirty(true);
	}
	
	public String get_ChildRelationshipName() 
	{
		return m_strChildRelationshipName;
	}
	
	public void set_ChildRelationshipName(String value) 
	{
		ConfirmEditMode();
		m_strChildRelationshipName = value;
		SetDefDirty(true);
	}
	
	public String get_ParentRelationshipId() 
	{
		return m_strParentRelationshipId;
	}
	
	public void set_ParentRelationshipId(String value) 
	{
		ConfirmEditMode();
		m_strParentRelationshipId = value;
		SetDefDirty(true);
	}
	
	public String get_ParentRelationshipName() 
	{
		return m_strParentRelationshipName;
	}
	
	public void set_ParentRelationshipName(String value) 
	{
		ConfirmEditMode();
		m_strParentRelationshipName = value;
		SetDefDirty(true);
	}
	
	public String get_SerializeClassName()
	{
		// Element name each level is written under inside the roll-up's level list.
		return "Level";
	}
	
	/**
	 * Tag names matching the literals used by Serialize, Deserialize and get_SerializeClassName.
	 */
	private class Tags
	{
		public String ChildRelationshipID = "ChildRelationshipID";
		public String ChildRelationshipName = "ChildRelationshipName";
		public String Level = "Level";
		public String ParentRelationshipID = "ParentRelationshipID";
		public String ParentRelationshipName = "ParentRelationshipName";

	}
}
