/*
 * Base class for commit-action definitions, tracking a category that defaults to AddData.
 * Instances come from Create, which builds an AddDataCommitActionDef only for the AddData
 * category, or from DeserializeCreate, which takes the orchestrator from the serializer's cargo
 * and then deserializes into the new object. Clone builds a fresh instance of the runtime class
 * and copies the contents over. Copying and deserializing both run the base behavior first and
 * then set the category.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.Xml.CommitActionCategory;
import Siteview.Xml.XmlCommitActionCategory;

import system.Activator;
import system.Type;

public abstract class CommitActionDef extends BllDefinitionObject {

	/**
	 * Set by Create, Deserialize and DoCopy; get_IsAddData and get_CategoryAsString read it.
	 */
	private CommitActionCategory m_CommitActionCategory = CommitActionCategory.AddData;
	
    public CommitActionDef(BllOrchestrator orch) {
        super(orch);
    }
    
    @Override
    public CommitActionDef Clone() {
        return Clone((DefinitionObject) null);
    }
    
    public CommitActionDef Clone(DefinitionObject defOwner) {
        // Creates an instance of the runtime class with a null orchestrator argument
        CommitActionDef cadef = (AddDataCommitActionDef) Activator.CreateInstance(Type.GetType(this.getClass().getName()), new Object[1]);
        // Contents are copied only when instance creation returned an object; otherwise null is
        // returned.
        if (cadef != null) {
            cadef.CopyContents(this, defOwner);
        }
        return cadef;
    }
    
    @Override
    protected void CopyContents(SerializableDef cda, SerializableDef defOwner) {
        DoCopy(cda, defOwner);
    }
    
    public static CommitActionDef Create(BllOrchestrator orch, CommitActionCategory category) {
        CommitActionDef cad = null;

        // Any category other than AddData leaves cad null, so Create returns null.
        if (category == CommitActionCategory.AddData) {
            cad = new AddDataCommitActionDef(orch);
        }

        if (cad != null) {
            cad.m_CommitActionCategory = category;
        }

        return cad;
    }
    
    @Override
    public void Deserialize(DefSerializer serial) {

        super.Deserialize(serial);

        // The category comes from the serializer's category string, the inverse of the mapping in
        // get_CategoryAsString.
        m_CommitActionCategory = XmlCommitActionCategory.XmlCategoryToCategory(serial.get_Category());
    }
    
    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent) {
        SerializableDef def = null;
        CommitActionCategory commitActionCategory = XmlCommitActionCategory.XmlCategoryToCategory(serial.get_Category());
        // The orchestrator must have been stored as cargo under "BllOrchestrator" before
        // deserialization starts.
        BllOrchestrator orch = (BllOrchestrator) serial.RetrieveCargo("BllOrchestrator");
        if (orch == null) {
            throw new SiteviewException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "CommitActionDef.DeserializeCreate", null);
        }
        CommitActionDef commitAction = Create(orch, commitActionCategory);
        commitAction.Deserialize(serial);
        def = commitAction;
        return def;
    }

    protected void DoCopy(SerializableDef def, SerializableDef defOwner) {
        // The base contents are copied before the category, so the base copy cannot overwrite it.
        super.CopyContents(def, defOwner);

        CommitActionDef toCopy = (CommitActionDef) def;
        ExceptionUtils.ThrowIfNullArgument(toCopy, "def", "CommitActionDef.CopyContents");
        m_CommitActionCategory = toCopy.m_CommitActionCategory;
    }

    @Override
    public DefSerializer Serialize(DefSerializer serializer) {
        // The description is excluded before the base serializer runs, so it is not written out.
        super.ExcludeSerializeItem(SerializeDescription);
        DefSerializer serial = super.Serialize(serializer);
        return serial;
    }

    @Override
    public String get_CategoryAsString() {
        return XmlCommitActionCategory.CategoryToXmlCategory(m_CommitActionCategory);
    }

    public static String get_ClassName() {
        return "CommitActionDef";
    }

    public Boolean get_IsAddData() {
        return m_CommitActionCategory == CommitActionCategory.AddData;
    }

    public String get_SerializeClassName() {
        return "CommitAction";
    }
        
    
    private class Tags {

        public String CommitAction = "CommitAction";
    }
}
