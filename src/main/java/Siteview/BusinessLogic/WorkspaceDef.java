package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import system.ArgumentException;

/**
 * A workspace definition that refers by name and id to a business object, an object layout or
 * module, and a dashboard. It also holds an image and a license.
 */
public class WorkspaceDef extends BllDefinitionObject
{
	/**
	 * Every new workspace starts with this license id, so the license check in Validate passes
	 * until the license is cleared or deserialized as empty.
	 */
	private String DefaultLicenseId = "75DE162520594e5bB61F04AF67E90BF1";
	private String m_strAssociatedImage;
	private String m_strAssociatedLicense;
	private String m_strBusinessObjectId = "";
	private String m_strBusinessObjectName = "";
	private String m_strDashboardId;
	private String m_strDashboardName;
	private String m_strModuleId;
	private String m_strModuleName;
	private String m_strObjectLayoutId;
	private String m_strObjectLayoutName;
	
	public WorkspaceDef(BllOrchestrator orchestrator)
	{
		super(orchestrator);
		
		m_strAssociatedImage = "";
		
		m_strAssociatedLicense = DefaultLicenseId;
	}
	
	/**
	   * Clone this def.
	   *
	   * @return Clone of def.
	   */
   @Override
   public WorkspaceDef Clone()
   {
      // The clone shares this def's orchestrator and receives all field values through
      // CopyContents.
      WorkspaceDef defToReturn = new WorkspaceDef(super.get_Orchestrator());

      if (defToReturn != null)
      {
         defToReturn.CopyContents(this);  
      }

      return defToReturn;
   }
   
     /**
      * Copy contents from one def to another.
      *
      * @param defFrom Def to copy contents from.
      * @param defOwner Owner of def.
      */
     @Override
     protected void CopyContents(SerializableDef defFrom, SerializableDef defOwner)
     {
        super.CopyContents(defFrom, defOwner);
        // A source that is not a WorkspaceDef throws ClassCastException here. A null source passes
        // the cast and is rejected on the next line.
        WorkspaceDef defSource = (WorkspaceDef)defFrom;

        ExceptionUtils.ThrowIfNullArgument(defSource, "defFrom", "WorkspaceDef.CopyContents");
        
        // Strings are immutable, so sharing the source's references gives the copy independent
        // values.
        m_strBusinessObjectId = defSource.get_BusinessObjectId();
        m_strBusinessObjectName = defSource.get_BusinessObjectName();
        m_strAssociatedImage = defSource.get_AssociatedImage();
        m_strObjectLayoutId = defSource.get_ObjectLayoutId();
        m_strObjectLayoutName = defSource.get_ObjectLayoutName();
        m_strModuleId = defSource.get_ModuleId();
        m_strModuleName = defSource.get_ModuleName();
        m_strDashboardId = defSource.get_DashboardId();
        m_strDashboardName = defSource.get_DashboardName();
        m_strAssociatedLicense = defSource.get_AssociatedLicense();
     }
    
       /**
      * Collects or corrects references to renamed business objects, layouts and dashboards.
      *
      * @param crid - Reference correction to apply.
      * @param bJustCollect - Only collect referencing defs without changing them.
      */
     @Override
     public void CorrectNamedReference(NamedReferenceCorrection crid, Boolean bJustCollect) 
     { 
     		super.CorrectNamedReference(crid, bJustCollect);
     		
     		// Only names are matched and renamed. The matching ids are left as they are. Each call
     		// handles the single reference type carried by crid.
     		if(crid.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObject)
     		{		
     			if(this.get_BusinessObjectName().equals(crid.get_OldValue()))
     			{
     				// The def is collected on every match, and is renamed only when bJustCollect
     				// is false. The setters call ConfirmEditMode, so a rename needs edit mode.
     				crid.AddReferencedDefinition(this);
     				
     				if(!bJustCollect)
     					this.set_BusinessObjectName(crid.get_NewValue());
     			}
     		}
     		
     		else if(crid.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Layout)
     		{
     			// The match is an exact, case-sensitive comparison of the whole name. A null
     			// layout name never matches.
     			if(this.get_ObjectLayoutName() != null && this.get_ObjectLayoutName().equals(crid.get_OldValue()))
     			{
     				crid.AddReferencedDefinition(this);
     				
     				if(!bJustCollect)
     					this.set_ObjectLayoutName(crid.get_NewValue());
     			}
     		}
     		
     		else if(crid.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Dashboard)
     		{
     			if(this.get_DashboardName() != null && this.get_DashboardName().equals(crid.get_OldValue()))
     			{
     				crid.AddReferencedDefinition(this);
     				
     				if(!bJustCollect)
     					this.set_DashboardName(crid.get_NewValue());
     			}
     		}
     }
     
     
	public static WorkspaceDef Create(BllOrchestrator orchestrator)
	{
		return new WorkspaceDef(orchestrator);
	}
	
	     /**
      * Create a WorkspaceDef object from xml.
      *
      * @param orchestrator - Orchestrator.
      * @param strXml - Xml string.
      *
      * @return Created WorkspaceDef.
      */
     public static WorkspaceDef CreateFromXml(BllOrchestrator orchestrator, String strXml)
     {
        WorkspaceDef workspace = null;

        workspace = WorkspaceDef.Create(orchestrator);

        if (workspace != null)
        {
           // The def is created first and then filled from the xml, so any field missing from the
           // xml keeps its constructor default.
           workspace.FromXml(strXml);
        }

        return workspace;
     }
   
     /**
      * Deserialize the object using the passed serializer.
      *
      * @param definput Deserializer.
      */
     @Override
     public void Deserialize(DefSerializer definput)
     {
        super.Deserialize(definput);
        // Each read uses a new one-element array. If the serializer leaves the slot unset, the
        // field becomes null rather than keeping the value from the previous read.
        String[] strValue1 = new String[1];

        definput.GetGeneralProperty("BusinessObjectDef", strValue1);
        m_strBusinessObjectName = strValue1[0];
        
        strValue1 = new String[1];
        // The tag and "ID" attribute pairs read here must match those written in Serialize, or ids
        // will not survive a round trip.
        definput.GetGeneralProperty("BusinessObjectDef", "ID", strValue1);
        m_strBusinessObjectId = strValue1[0];
        
        strValue1 = new String[1];
        definput.GetGeneralProperty("AssociatedImage", strValue1);
        m_strAssociatedImage = strValue1[0];
        
        strValue1 = new String[1];
        definput.GetGeneralProperty("ObjectLayoutDef", strValue1);
        m_strObjectLayoutName = strValue1[0];
        
        strValue1 = new String[1];
        definput.GetGeneralProperty("ObjectLayoutDef", "ID", strValue1);
        m_strObjectLayoutId = strValue1[0];

        strValue1 = new String[1];
        definput.GetGeneralProperty("ModuleDef", strValue1);
        m_strModuleName = strValue1[0];
        
        strValue1 = new String[1];
        definput.GetGeneralProperty("ModuleDef", "ID", strValue1);
        m_strModuleId = strValue1[0];

        strValue1 = new String[1];
        definput.GetGeneralProperty("DashboardDef", strValue1);
        m_strDashboardName = strValue1[0];
        
        strValue1 = new String[1];
        definput.GetGeneralProperty("DashboardDef", "ID", strValue1);
        m_strDashboardId = strValue1[0];

        strValue1 = new String[1];
        definput.GetGeneralProperty("AssociatedLicense", strValue1);
        // A definition without an AssociatedLicense entry can replace the constructor's default
        // license with null, which Validate then reports as missing.
        m_strAssociatedLicense = strValue1[0];
     }
     
    	/**
      * Create workspace def instance and deserialize it from the passed serializer. 
      *
      * @param definput Serializer.
      * @param defProposedParent Def's parent.
      *
      * @return Workspace def.
      */
     public static SerializableDef DeserializeCreate(DefSerializer definput, SerializableDef defProposedParent)
     {
        //  Normally the parent def passed in serves to determine
        //  the owner of the def item to be deserialized.  WorkspaceDefs are for the most part,
        //  not children of other defs, so we simply create a default instance
        //  of the WorkspaceDef, then deserialize its contents.

        BllOrchestrator orchestrator;

        // Callers must put the orchestrator into the serializer's cargo under this key before
        // deserializing, because the new def cannot be built without it.
        orchestrator = (BllOrchestrator)definput.RetrieveCargo("BllOrchestrator");

        if (orchestrator == null)
        {
           throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), 
                                        "serial", null);
        }

        // Now deserialize the def.
        WorkspaceDef workspace = WorkspaceDef.Create(orchestrator);
        workspace.Deserialize(definput);

        return workspace;
     }
   
     /**
      * Serialize this def to an xml serializer.
      *
      * @param serializer Serializer.
      *
      * @return input serializer.
      */
     @Override
     public DefSerializer Serialize(DefSerializer serializer)
     {
        // exclude these base items from serialization
        super.ExcludeSerializeItem(SerializeAlias);
        // The exclusions must be registered before super.Serialize runs, or those base items would
        // still be written.
        super.ExcludeSerializeItem(SerializeStorageName);
        super.ExcludeSerializeItem(SerializeStorageSource);
        
        super.Serialize(serializer);

        // Names and ids are written under the same tag, with the id as the "ID" attribute.
        // Deserialize reads them back in the same pairs.
        serializer.SetGeneralProperty("BusinessObjectDef", m_strBusinessObjectName);
        serializer.SetGeneralProperty("BusinessObjectDef", "ID", m_strBusinessObjectId);
        serializer.SetGeneralProperty("AssociatedImage", m_strAssociatedImage);
        serializer.SetGeneralProperty("ObjectLayoutDef", m_strObjectLayoutName);
        serializer.SetGeneralProperty("ObjectLayoutDef", "ID", m_strObjectLayoutId);
        serializer.SetGeneralProperty("ModuleDef", m_strModuleName);
        serializer.SetGeneralProperty("ModuleDef", "ID", m_strModuleId);
        serializer.SetGeneralProperty("DashboardDef", m_strDashboardName);
        serializer.SetGeneralProperty("DashboardDef", "ID", m_strDashboardId);
        serializer.SetGeneralProperty("AssociatedLicense", m_strAssociatedLicense);        

        return serializer;
     }
     
     @Override
     public Boolean Validate(IDefinition defParent, IValidationSources action)
     {
        super.Validate(defParent, action);
        String strMsg = "";

        // Null and empty fail alike. Each check runs on its own, so one call can add several
        // Critical messages.
        if ( !(this.get_BusinessObjectName() != null && !this.get_BusinessObjectName().equals("")) )
        {
     	   strMsg = StringUtils.SetToken(Res.get_Default().GetString("WorkspaceDef.ValidationErrors.PrimaryBOMissing"),
     		         "WORKSPACE", this.get_Name());
     	   AddValidationMessage(false, 
     	         "WorkspaceDef.Validate", 
     	         ErrorSeverity.Critical, strMsg);
        }
        if ( !(this.get_DashboardName() != null && !this.get_DashboardName().equals("")) )
        {
     	   strMsg = StringUtils.SetToken(Res.get_Default().GetString("WorkspaceDef.ValidationErrors.WorkbenchMissing"),
     		         "WORKSPACE", this.get_Name());
     	   AddValidationMessage(false, 
     	         "WorkspaceDef.Validate", 
     	         ErrorSeverity.Critical, strMsg);
        }
        // LAYOUT OR MODULE MUST BE DEFINED
        if ( !(this.get_ObjectLayoutName() != null && !this.get_ObjectLayoutName().equals("")) &&
              !(this.get_ModuleName() != null && !this.get_ModuleName().equals(""))
              )
        {
     	   strMsg = StringUtils.SetToken(Res.get_Default().GetString("WorkspaceDef.ValidationErrors.LayoutMissing"),
     		         "WORKSPACE", this.get_Name());
     	   AddValidationMessage(false, 
     	         "WorkspaceDef.Validate", 
     	         ErrorSeverity.Critical, strMsg);
        }
        // LICENSE MUST BE DEFINED
        if (!(this.get_AssociatedLicense() != null && this.get_AssociatedLicense().length() != 0)
              )
        {
     	   strMsg = StringUtils.SetToken(Res.get_Default().GetString("WorkspaceDef.ValidationErrors.LicenseMissing"),
     		         "WORKSPACE", this.get_Name());
     	   AddValidationMessage(false, 
     	         "WorkspaceDef.Validate", 
     	         ErrorSeverity.Critical, strMsg);
        }
        // The result reflects the whole message list, including messages added by super.Validate.
        // Warnings also make it false.
        return !(super.get_MessageList().get_HasErrorsOrWarnings());
     }
     
     
	//holds the image associated with this workspace
	public String get_AssociatedImage()
	{
		return m_strAssociatedImage;
	}
	
	public void set_AssociatedImage(String value)
	{
		// Every setter confirms edit mode before changing the field and marks the def dirty
		// afterwards.
		ConfirmEditMode();
		
		// Only the image is trimmed. The other setters store the value exactly as given, including
		// null.
		if(value != null)
			value = value.trim();
			
		m_strAssociatedImage = value;
		
		super.SetDefDirty();
	}
	
	//holds the license associated with this workspace
    public String get_AssociatedLicense()
    {
    	return m_strAssociatedLicense;
    }
    
    public void set_AssociatedLicense(String value)
    {
    	ConfirmEditMode();
    	m_strAssociatedLicense = value;
    	this.SetDefDirty(true);
    }
    
	//defines the id of the business object that most
	//closely corresponds to this workspace.
    public String get_BusinessObjectId()
    {
    	return m_strBusinessObjectId;
    }
    
    public void set_BusinessObjectId(String value)
    {
    	ConfirmEditMode();
    	m_strBusinessObjectId = value;
    	
    	this.SetDefDirty(true);
    }    
	
	//defines the name of the business object that most
	//closely corresponds to this workspace.
    public String get_BusinessObjectName()
    {
    	return m_strBusinessObjectName;
    }
    
    public void set_BusinessObjectName(String value)
    {
    	ConfirmEditMode();
    	m_strBusinessObjectName = value;
    	this.SetDefDirty(true);
    }
	
    public static String get_ClassName() 
    {
      return "WorkspaceDef";
    }
	
	// this is the dashboard object id associated with this
	// WorkspaceDef
	public String get_DashboardId()
	{
		return m_strDashboardId;
	}
	public void set_DashboardId(String strValue)
	{
		ConfirmEditMode();	
		m_strDashboardId = strValue;
		this.SetDefDirty(true);
	}
	// this is the dashboard object name associated with this
	// WorkspaceDef
	public String get_DashboardName()
	{
		return m_strDashboardName;
	}
	public void set_DashboardName(String strValue)
	{
		ConfirmEditMode();	
		m_strDashboardName = strValue;
		this.SetDefDirty(true);
	}

	//defines the id of this workspace's corresponding module
    public String get_ModuleId()
    {
    	return m_strModuleId;
    }
    
    public void set_ModuleId(String value)
    {
    	ConfirmEditMode();
    	m_strModuleId = value;
    	this.SetDefDirty(true);
    }
	
	//defines the name of this workspace's corresponding Module
    public String get_ModuleName()
    {
    	return m_strModuleName;
    }
    
    public void set_ModuleName(String value)
    {
    	ConfirmEditMode();
    	m_strModuleName = value;
    	this.SetDefDirty(true);
    }
    
	//defines the id of this workspace's corresponding object layout
    public String get_ObjectLayoutId()
    {
    	return m_strObjectLayoutId;
    }
    
    public void set_ObjectLayoutId(String value)
    {
    	ConfirmEditMode();
    	m_strObjectLayoutId = value;
    	this.SetDefDirty(true);
    }
	
	//defines the name of this workspace's corresponding object layout
    public String get_ObjectLayoutName()
    {
    	return m_strObjectLayoutName;
    }
    
    public void set_ObjectLayoutName(String value)
    {
    	ConfirmEditMode();
    	m_strObjectLayoutName = value;
    	this.SetDefDirty(true);
    }
	
	 /**
    * Get the class name used in de/serialization and in messaging.
    *
    * @return Serialize class name.
    */
   public String get_SerializeClassName()
   {
      return "WorkspaceDef";
   }
   
	  /**
   * Get the name that is prepended to the names of tags in the whitelist and blacklist.
   *
   * @return Tag name.
   */
  @Override
  public String get_SerializeGeneralPropertyRoot()
  {
     return "WorkspaceDef";
  }
  
     /**
      * Serialization support.
      */
     private class Tags
     {
        public String AssociatedImage = "AssociatedImage";
        public String AssociatedLicense = "AssociatedLicense";
        public String BusinessObjectDef = "BusinessObjectDef";
        public String DashboardDef = "DashboardDef";
        public String Id = "ID";
        public String ModuleDef = "ModuleDef";
        public String Name = "Name";
        public String ObjectLayoutDef = "ObjectLayoutDef";
        public String Show ="Show";
        public String WorkspaceDef = "WorkspaceDef";
     }

}
