package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.IViewOverrideInfo;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.StringUtils;
import Siteview.ViewOverrideInfo;
import Siteview.Xml.ViewBehavior;
import Siteview.Xml.XmlTargetMedium;
import Siteview.Xml.XmlViewBehavior;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Xml.XmlElement;

/**
 * A perspective holding an ordered list of view overrides plus its default behavior, target medium
 * and culture. Any definition without an override gets the default behavior.
 */
public class PerspectiveDef extends BllDefinitionObject implements IPerspectiveDef, IDefinition
{
	//we need to keep this in an arraylist so that the save to XML will maintain order
	private ArrayList m_alOverriddenViews;

	/**
	 * Given to every definition that has no override here, through MakeDefaultViewOverrideInfo.
	 */
	private ViewBehavior m_DefaultBehavior = ViewBehavior.Base;
	/**
	 * Lock shared by all instances; it guards only the lazy creation of the base perspective.
	 */
	private static Object m_oBasePerspectiveGuard = new Object();
	private String m_strCulture = "";
	/**
	 * Stays 0 when the serialized TargetMedium is empty.
	 */
	private int m_TargetMedium;

	//lazily created base perspective shared by all callers
	private static PerspectiveDef s_defBasePerspective = null;

	public PerspectiveDef(BllOrchestrator orch)
	{
		super(orch);
		m_alOverriddenViews = new ArrayList();
		return;
	}

	/**
	 * Requires edit mode. Duplicates are not checked, so the same definition can end up with two
	 * overrides; lookups then return the first one. Returns the index the override was stored at.
	 */
	public Integer AddOverride(IViewOverrideInfo voi ) 
	{
		ConfirmEditMode();
		//add to our arraylist
		Integer n = m_alOverriddenViews.Add(voi);

		//set dirty
		SetDefDirty(Boolean.valueOf(true));
		return n;
	}

	@Override
	public PerspectiveDef Clone()
	{
		// The copy keeps the same orchestrator; CopyContents then replaces everything else.
		PerspectiveDef def = new PerspectiveDef(super.get_Orchestrator());

		if (def != null)
			def.CopyContents(this);
		return def;
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);

		// A null def passes the cast and is caught by the check below. A def of any other type
		// throws ClassCastException first.
		PerspectiveDef p = (PerspectiveDef) (def);
		ExceptionUtils.ThrowIfNullArgument(p, "def", "PerspectiveDef.CopyContents");

		// Clearing first makes the copy replace, not append to, existing overrides. Each override
		// is cloned so the two perspectives never share override objects.
		m_alOverriddenViews.Clear();
		IEnumerator enumerator = p.m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
			m_alOverriddenViews.Add(((IViewOverrideInfo)(enumerator.get_Current())).Clone());

		m_DefaultBehavior = p.m_DefaultBehavior;
		m_TargetMedium = p.m_TargetMedium;
		m_strCulture = p.m_strCulture;
	}

	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{

		// Only business object renames are handled; other reference types leave this perspective
		// untouched.
		if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObject)
		{
			IViewOverrideInfo voi = GetViewForDefinition(BusinessObjectDef.get_ClassName(), correction.get_OldValue());

			// This match is case-sensitive, unlike the case-insensitive name matches in the loop
			// below.
			if ((voi != null) && (StringStaticWrapper.Compare(voi.get_Perspective(), get_Name(), false) == 0))
			{
				//add this definition to the list -- even if just to collect, we will be using the new name as the pace-holder
				correction.AddReferencedDefinition(this);

				//don't do the work if we're just collecting
				if (!bJustCollect)
				{
					//for now, just take the new name and use it as the link name
					voi.set_DefName(correction.get_NewValue());
				}
			}

			//collect any overrides under this perspective that also reference to this
			IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
			// Renames every override whose base name equals the old name and keeps its derived
			// part. If that part is "Sub", old "A" and new "B" give "B.Sub". In collect mode
			// nothing changes and no reference is added.
			while (enumerator.MoveNext())
			{
				voi = (IViewOverrideInfo)(enumerator.get_Current());

				//get base name
				String strName = BusinessObjectDef.BaseName(voi.get_DefName());
				if (StringStaticWrapper.Compare(strName, correction.get_OldValue(), true) == 0)
				{
					String str = correction.get_NewValue() + "." + BusinessObjectDef.DerivedPartOfName(voi.get_DefName());
					if (!bJustCollect)
					{
						voi.set_DefName(str);
						SetDefDirty(Boolean.valueOf(true));
					}
				}
			}
		}
	}

	public static PerspectiveDef Create(BllOrchestrator orch )
	{
		return new PerspectiveDef(orch);
	}

	/**
	 * The element name must be PerspectiveDef, in any case. A null or other element throws
	 * ArgumentException.
	 */
	public static PerspectiveDef CreateFromXml(BllOrchestrator orch, XmlElement xe)
	{

		PerspectiveDef defPerspective = null;

		if ((xe != null) && (StringStaticWrapper.Compare(xe.get_Name(), "PerspectiveDef", true) == 0))
		{
			defPerspective = PerspectiveDef.Create(orch);
			if (defPerspective != null)
				defPerspective.FromXml(xe.get_OuterXml());
			return defPerspective;
		}
		else
		{
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "PerspectiveDef"), "xe");
		}
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{

		DefSerializer subSerializer = null;
		String strBehavior = "";
		String strViewDefName = "";
		String strViewDefId = "";
		String strViewDefType = "";
		String strViewBehavior = "";
		String strLinkviewPerspective = "";
		String strLinkViewDefName = "";
		String strLinkViewDefId = "";
		String strTarget = "";
		IViewOverrideInfo voi = null;

		// Overrides are cleared first so a reused object does not keep the list from an earlier
		// load.
		m_alOverriddenViews.Clear();

		// Must run before the loop below, because each override takes get_Name() as its
		// perspective.
		super.Deserialize(serial);

		//Get the default behavior
			String[] tempVar = new String[1];
			serial.GetGeneralProperty("ViewOverrideList", "Default", tempVar);
			strBehavior = tempVar[0];
		m_DefaultBehavior = XmlViewBehavior.StringToViewBehavior(strBehavior);

		//Get the target medium
			String[] tempVar2 = new String[1];
			serial.GetGeneralProperty("TargetMedium", tempVar2);
			strTarget = tempVar2[0];
		// An empty attribute maps to 0 instead of being parsed.
		if (!strTarget.equals(""))
			m_TargetMedium = XmlTargetMedium.StringToTargetMedium(strTarget);
		else
			m_TargetMedium = 0;

		//Get the list of view overriddes
			DefSerializer[] tempVar3 = new DefSerializer[1];
			serial.GetGeneralListSubSerializer("ViewOverrideList", tempVar3);
			subSerializer = tempVar3[0];
		// Overrides are added in document order, so saving again keeps the same order.
		while (subSerializer.NextChild())
		{
			//get the overriding view's name and behavior
				String[] tempVar4 = new String[1];
				subSerializer.GetCoreProperty("Name", tempVar4);
				strViewDefName = tempVar4[0];
				String[] tempVar5 = new String[1];
				subSerializer.GetCoreProperty("ID", tempVar5);
				strViewDefId = tempVar5[0];
				String[] tempVar6 = new String[1];
				subSerializer.GetCoreProperty("Type", tempVar6);
				strViewDefType = tempVar6[0];
				String[] tempVar7 = new String[1];
				subSerializer.GetCoreProperty("Behavior", tempVar7);
				strViewBehavior = tempVar7[0];
			ViewBehavior behavior = XmlViewBehavior.StringToViewBehavior(strViewBehavior);

			//if the overriding view is just a link to another into this perspective
			//get the name of the (underlying) view
			if (behavior == ViewBehavior.LinkToAnotherDef)
			{
				String[] tempVar8 = new String[1];
				subSerializer.GetGeneralProperty("LinkInfo", "Perspective", tempVar8);
				strLinkviewPerspective = tempVar8[0];
				String[] tempVar9 = new String[1];
				subSerializer.GetGeneralProperty("LinkInfo", "Name", tempVar9);
				strLinkViewDefName = tempVar9[0];
				String[] tempVar10 = new String[1];
				subSerializer.GetGeneralProperty("LinkInfo", "ID", tempVar10);
				strLinkViewDefId = tempVar10[0];
			}
			else
			{
				// The link variables are reused across children, so non-links reset them.
				// Otherwise a link's target would leak into the next entry.
				strLinkviewPerspective = "";
				strLinkViewDefName = "";
				strLinkViewDefId = "";
			}

			//add it to our arraylist
			voi = new ViewOverrideInfo(get_Name(), strViewDefName, strViewDefId, strViewDefType, behavior, strLinkviewPerspective, strLinkViewDefName, strLinkViewDefId);
			m_alOverriddenViews.Add(voi);
		}

		//culture of base perspective
		String[] tempVar11 = new String[1];
		// Read last, matching Serialize, which writes it last.
		serial.GetGeneralProperty("Culture", tempVar11);
		m_strCulture = tempVar11[0];
	}

	/**
	 * The serializer must carry the orchestrator as cargo under "BllOrchestrator"; without it this
	 * throws ArgumentException.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent )
	{
		BllOrchestrator orch;
		PerspectiveDef defPerspective = null;

		//the orchestrator has to be the cargo of the serializer
		orch = (BllOrchestrator) (serial.RetrieveCargo("BllOrchestrator"));
		if (orch == null)
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial", null);

		//create this from scratch via this process
		defPerspective = PerspectiveDef.Create(orch);
		defPerspective.Deserialize(serial);

		return defPerspective;
	}

	/**
	 * Lazily builds one shared "(Base)" perspective with no orchestrator. Repeat calls return the
	 * same instance.
	 */
	public static PerspectiveDef GetBasePerspective()
	{
		if (PerspectiveDef.s_defBasePerspective == null)
		{
			synchronized (m_oBasePerspectiveGuard)
			{
				//check again in case it changed before it could get the lock
				if (PerspectiveDef.s_defBasePerspective == null)
				{
					PerspectiveDef pt = new PerspectiveDef(null);

					// The name, id and perspective are set inside edit mode. Edit mode is switched
					// off again before the instance is published.
					pt.set_EditMode(true);

					pt.set_Name("(Base)");
					pt.set_Id("ACDFD7F3A5404652803DA9389DAE8659");
					pt.set_Perspective("(Base)");

					pt.m_DefaultBehavior = ViewBehavior.Base;

					pt.set_EditMode(false);

					// Assigned only after the instance is fully set up.
					PerspectiveDef.s_defBasePerspective = pt;
				}
			}
		}
		return s_defBasePerspective;
	}

	/**
	 * Keyed by definition id; for a repeated key the first override wins. With the flag set, a
	 * link is also keyed by its target id unless that key is already taken. Type matching ignores
	 * case, but Hashtable keys do not.
	 */
	public IDictionary GetIdViewListForDefinitionType(String strDefType, Boolean bAlsoAddLinksUnderLinkId )
	{
		//we key off of the definition ID.. so the ID becomes handy
		//however the view also has a definition id (probably the same)
		//but this gives us a double-index for links
		Hashtable ht = new Hashtable();

		IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
		{
			//if the view for the override is of our type..
			IViewOverrideInfo voi = (IViewOverrideInfo)(enumerator.get_Current());
			if (StringStaticWrapper.Compare(strDefType, voi.get_DefType(), true) == 0)
			{

				//add them to the list!
				if (!ht.ContainsKey(voi.get_DefId()))
					ht.Add(voi.get_DefId(), voi);

				//if we're being asked to double index links, and this is a link, add the link target, too.
				if (bAlsoAddLinksUnderLinkId && (voi.get_ViewBehavior() == ViewBehavior.LinkToAnotherDef) && !ht.ContainsKey(voi.get_LinkDefId()))
					ht.Add(voi.get_LinkDefId(), voi);
			}
		}
		return ht;
	}

	/**
	 * Name and type match without regard to case, and the first match wins. This never returns
	 * null. With no match, a default override is made up with an empty id and this perspective's
	 * default behavior; it is not added to the list.
	 */
	public IViewOverrideInfo GetViewForDefinition(String strDefType, String strDefName)
	{
		IViewOverrideInfo voi = null;

		IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
		{
			//if the view for the override is of our type..
			IViewOverrideInfo voiCurr = (IViewOverrideInfo)(enumerator.get_Current());
			if ((StringStaticWrapper.Compare(strDefName, voiCurr.get_DefName(), true) == 0) && (StringStaticWrapper.Compare(strDefType, voiCurr.get_DefType(), true) == 0))
			{

				voi = voiCurr;
				break;
			}
		}

		//if we didn't find one here..
		if (voi == null)
		{
			//make up one with this perspective's default behavior
			voi = MakeDefaultViewOverrideInfo(strDefName, "", strDefType);
		}

		return voi;
	}

	/**
	 * Same as the name lookup, but matched by id; a made-up default has an empty name.
	 */
	public IViewOverrideInfo GetViewForDefinitionById(String strDefType, String strDefId )
	{
		//a view is neither "base" nor at "particular" perspective.
		//it is defined *on* a particular perspective
		IViewOverrideInfo ov = null;

		IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
		{
			//if the view for the override is of our type..
			IViewOverrideInfo voiCurr = (IViewOverrideInfo)(enumerator.get_Current());
			if ((StringStaticWrapper.Compare(strDefId, voiCurr.get_DefId(), true) == 0) && (StringStaticWrapper.Compare(strDefType, voiCurr.get_DefType(), true) == 0))
			{

				ov = voiCurr;
				break;
			}
		}

		if (ov == null)
		{
			//not defined on this perspective, so we need to make up a default one
			ov = MakeDefaultViewOverrideInfo("", strDefId, strDefType);
		}

		return ov;
	}

	/**
	 * strName is both input and output. For a link it is replaced with the target name, while the
	 * perspective still comes from the override. For a non-link it is left unchanged.
	 */
	public void GetViewInfoForDefinition(String strType, String[] strName, String[] strPerspective, ViewBehavior[] behavior )
	{
		IViewOverrideInfo voi = this.GetViewForDefinition(strType, strName[0]);

		behavior[0] = voi.get_ViewBehavior();
		strPerspective[0] = voi.get_Perspective();

		//if it is a link, set the name to be the target name
		//(leave the perspective alone
		if (behavior[0] == ViewBehavior.LinkToAnotherDef)
		{
			strName[0] = voi.get_LinkDefName();
		}
	}

	/**
	 * strId is both input and output. For a link it is replaced with the target id.
	 */
	public void GetViewInfoForDefinitionById(String strType, String[] strId, String[] strPerspective, ViewBehavior[] behavior )
	{
		IViewOverrideInfo voi = this.GetViewForDefinitionById(strType, strId[0]);

		behavior[0] = voi.get_ViewBehavior();
		strPerspective[0] = voi.get_Perspective();

		//if it is a link, set the ID to be the target id
		//(leave the perspective alone
		if (behavior[0] == ViewBehavior.LinkToAnotherDef)
		{
			strId[0] = voi.get_LinkDefId();
		}
	}

	/**
	 * Returns clones, so changes made by the caller do not reach this perspective.
	 */
	public ICollection GetViewsForDefinitionType(String strDefType)
	{
		ArrayList alRetList = new ArrayList();

		//we need to clone these views and return the new collection to the caller
		IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
		{
			IViewOverrideInfo voi = (IViewOverrideInfo)(enumerator.get_Current());

			if (StringStaticWrapper.Compare(voi.get_DefType(), strDefType, true) == 0)
				alRetList.Add(voi.Clone());
		}
		return alRetList;
	}

	//This fills in the blanks for a definition object that has no override on this perspective
	private IViewOverrideInfo MakeDefaultViewOverrideInfo(String strDefName, String strDefId, String strDefType)
	{
		//We can safely assume that when we need to fill this in, we're overriding an object inside
		//the current perspective by defaulting to default behavior of the perspective

		return new ViewOverrideInfo(get_Name(), strDefName, strDefId, strDefType, get_DefaultBehavior(), "", "", "");
	}

	/**
	 * Marks the perspective dirty even when the list was already empty.
	 */
	public void RemoveAllOverrides()
	{
		ConfirmEditMode();
		m_alOverriddenViews.Clear();

		//set dirty
		this.SetDefDirty(Boolean.valueOf(true));
	}

	/**
	 * Matches by name, type and id, all ignoring case, rather than by object identity. Only the
	 * first match is removed. With no match the dirty flag is not touched.
	 */
	public void RemoveOverride(IViewOverrideInfo voiToDelete )
	{

		ConfirmEditMode();

		IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
		{
			IViewOverrideInfo voiCurrent = (IViewOverrideInfo)(enumerator.get_Current());
			if (StringStaticWrapper.Compare(voiToDelete.get_DefName(), voiCurrent.get_DefName(), true) == 0 && StringStaticWrapper.Compare(voiToDelete.get_DefType(), voiCurrent.get_DefType(), true) == 0 && StringStaticWrapper.Compare(voiToDelete.get_DefId(), voiCurrent.get_DefId(), true) == 0)
			{
				m_alOverriddenViews.Remove(voiCurrent);

				//Set dirty
				this.SetDefDirty(Boolean.valueOf(true));
				// Leaving right after Remove is needed, because the enumerator is invalid once the
				// list changes.
				break;
			}
		}
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)

	{

		//leave out parent items that a perspective does not store
		super.ExcludeSerializeItem(SerializePerspective);
		super.ExcludeSerializeItem(SerializeAlias);
		super.ExcludeSerializeItem(SerializeStorageName);
		super.ExcludeSerializeItem(SerializeStorageSource);

		// The exclusions above must be registered before this call for the parent to skip them.
		super.Serialize(serial);

		DefSerializer subSerializer = null;

		//Store the default behavior
		serial.SetGeneralProperty("ViewOverrideList", "Default", XmlViewBehavior.ViewBehaviorToString(m_DefaultBehavior));

		//Store the target medium
		serial.SetGeneralProperty("TargetMedium", XmlTargetMedium.TargetMediumToString(m_TargetMedium));

		//Open a space to store the view overrides
		DefSerializer[] tempVar = new DefSerializer[1];
		serial.GetGeneralListSubSerializer("ViewOverrideList", tempVar);
		subSerializer = tempVar[0];

		//Hierarchy is as follows:
		//Tag: View Override List
		//  Tag: View Definition
		//      Attribute: name
		//      Attribute: id
		//      Attribute: type
		//      Attribute: behavior
		//      Link info (links only): perspective, name, id

		//Save the body of the views
		IEnumerator enumerator = m_alOverriddenViews.GetEnumerator();
		while (enumerator.MoveNext())
		{
			IViewOverrideInfo voi = (IViewOverrideInfo)(enumerator.get_Current());

			subSerializer.CreateNewChild("ViewDef");

			//View name, id & type
			subSerializer.SetCoreProperty("Name", voi.get_DefName());
			subSerializer.SetCoreProperty("ID", voi.get_DefId());
			subSerializer.SetCoreProperty("Type", voi.get_DefType());

			//Behavior
			subSerializer.SetCoreProperty("Behavior", XmlViewBehavior.ViewBehaviorToString(voi.get_ViewBehavior()));

			//The behavior tells you whether to use the information in this part or not
			if (voi.get_ViewBehavior() == ViewBehavior.LinkToAnotherDef)
			{

				//Helpful information about the target view
				subSerializer.SetGeneralProperty("LinkInfo", "Perspective", voi.get_Perspective());
				subSerializer.SetGeneralProperty("LinkInfo", "Name", voi.get_LinkDefName());
				subSerializer.SetGeneralProperty("LinkInfo", "ID", voi.get_LinkDefId());
			}
		}

		//culture of base perspective
		serial.SetGeneralProperty("Culture", m_strCulture);

		return serial;
	}

	public static String get_ClassName()
	{
		return "PerspectiveDef";
	}

	public String get_Culture()
	{
		return m_strCulture;
	}
	public void set_Culture(String value)
	{
		m_strCulture = value;
	}

	public ViewBehavior get_DefaultBehavior()
	{
		return m_DefaultBehavior;
	}
	public void set_DefaultBehavior(ViewBehavior value)
	{
		m_DefaultBehavior = value;
	}

	/**
	 * Returns the live internal list. Changes made through it bypass edit mode and the dirty flag.
	 */
	public ICollection get_OverriddenViewCollection()
	{
		return m_alOverriddenViews;
	}

	public String get_SerializeClassName()
	{
		return "PerspectiveDef";
	}

	@Override
	public String get_SerializeGeneralPropertyRoot()
	{
		return "PerspectiveDef";
	}

	/**
	 * 0 when no target medium was stored.
	 */
	public int get_Target()
	{
		return m_TargetMedium;
	}
	public void set_Target(int value)
	{
		m_TargetMedium = value;
	}

	/**
	 * Serialize and Deserialize write these tag strings as literals, so renaming a tag here alone
	 * does not change the XML.
	 */
	private class Tags {

		//base perspective tags
		public String PerspectiveDef = "PerspectiveDef";
		public String Name = "Name";
		public String Id = "ID";
		public String Perspective = "Perspective";
		public String TargetMedium = "TargetMedium";

		//view override tags
		public String ViewOverrideList = "ViewOverrideList";
		public String Default = "Default";
		public String ViewDef = "ViewDef";
		public String Type = "Type";
		public String Behavior = "Behavior";
		public String LinkInfo = "LinkInfo";

		public String Culture = "Culture";

	}
}
