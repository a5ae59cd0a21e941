/*
 * Holds a token definition made of a data-type category and a string value, persisted through
 * DefSerializer. Serialize writes DataType as a core property, with the int category turned into
 * its XML form, and Value as a general property. Deserialize reads both back the same way. The
 * setters mark the definition dirty, and Clone and CopyContents copy both fields on top of what
 * the base class copies.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;
import Siteview.XmlFieldCategory;

public class TokenDef extends DefinitionObject
{
    private int m_FieldDataType;
    private String m_strValue;

    public TokenDef Clone()
    {
        TokenDef def = Create();
        // Clone builds a fresh instance through Create, then overwrites its defaults with this
        // object's base and token fields.
        def.CopyContents(this, null);
        return def;
    }

    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        // Base fields are copied first. The cast then throws ClassCastException if def is not a
        // TokenDef.
        super.CopyContents(def, defOwner);
        TokenDef o = (TokenDef) def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "TokenDef.CopyContents");
        m_FieldDataType = o.m_FieldDataType;
        m_strValue = o.m_strValue;
    }

    public static TokenDef Create()
    {
        return new TokenDef();
    }

    public void Deserialize(DefSerializer serial)
    {
    	super.Deserialize(serial);
    	String str = "";
        String[] dataTypeOut = new String[1];
        // The serializer fills the one-element array as an out parameter, and the XML category
        // string is then mapped to the int category.
        serial.GetCoreProperty("DataType", dataTypeOut);
        str = dataTypeOut[0];
        m_FieldDataType = XmlFieldCategory.XmlCategoryToCategory(str);        
        String[] strOut = new String[1];
        serial.GetGeneralProperty("Value",strOut);
        m_strValue = strOut[0];
    }

    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
    {
        TokenDef def = new TokenDef();
        def.Deserialize(serial);
        
        return def;
    }

    public static IDefinition DeserializeCreateNewForEditing(String strSubType)
    {
        TokenDef def = new TokenDef();
        def.set_EditMode(true);
        return def;
    }

    public DefSerializer Serialize(DefSerializer serial)
    {
        // Alias, storage name and storage source are left out of base serialization, so a token's
        // XML carries the remaining base items plus DataType and Value.
        super.ExcludeSerializeItem(SerializeAlias | SerializeStorageName | SerializeStorageSource);
        serial = super.Serialize(serial);
        serial.SetCoreProperty("DataType", XmlFieldCategory.CategoryToXmlCategory(m_FieldDataType));
        serial.SetGeneralProperty("Value", m_strValue);
        return serial;
    }

    public static String get_ClassName()
    {
        return "TokenDef";
    }

    public int get_DataType()
    {
        return m_FieldDataType;
    }

    public void set_DataType(int value)
    {
        m_FieldDataType = value;
        // Every setter in this class calls SetDefDirty(true) after storing the new value.
        SetDefDirty(true);
    }

    public String get_DataTypeAsString()
    {
        return XmlFieldCategory.CategoryToXmlCategory(m_FieldDataType);
    }

    public void set_DataTypeAsString(String value)
    {
        m_FieldDataType = XmlFieldCategory.XmlCategoryToCategory(value);
        SetDefDirty(true);
    }

    public String get_SerializeClassName()
    {
        return "Token";
    }

    public String get_TokenValue()
    {
        return m_strValue;
    }

    public void set_TokenValue(String value)
    {
        m_strValue = value;
        SetDefDirty(true);
    }

    //嵌套类
    private class Tags
    {
        public String DataType = "DataType";
        public String Token = "Token";
        public String TokenDef = "TokenDef";
        public String Value = "Value";
    }

    public TokenDef()
    {
        // The defaults are category 4 and an empty value, which Deserialize or the setters
        // replace.
        m_FieldDataType = 4;
        m_strValue = "";
    }
}
