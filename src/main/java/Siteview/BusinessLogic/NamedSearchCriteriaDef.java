/*
 * Holds a reference to a stored query group, made of a scope, owner, linked-to and id, and renders
 * the group's path as plain text. Serialization uses the same core property keys, the same
 * "NamedQueryGroupCriteriaDetails" root and the same "NamedQueryGroup" criteria item name as
 * NamedQueryGroupCriteriaDef. GetQueryGroupDef resolves the group through a definition library,
 * and ToString builds on it. The scope is converted to and from XML through XmlScope and defaults
 * to 16.
 */
package Siteview.BusinessLogic;

import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.IDefinitionLibrary;
import Siteview.QueryGroupDef;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.Xml.XmlScope;

public class NamedSearchCriteriaDef extends CriteriaDef
{
    /**
     * Tag names matching the literal keys used in Serialize and Deserialize.
     */
    private class Tags
    {
        public String CriteriaDef;
        public String NamedQueryGroupCriteriaDetails;
        public String QueryGroupId;
        public String QueryGroupLinkedTo;
        public String QueryGroupOwner;
        public String QueryGroupScope;

        public Tags()
        {
            CriteriaDef = "CriteriaDef";
            NamedQueryGroupCriteriaDetails = "NamedQueryGroupCriteriaDetails";
            QueryGroupId = "QueryGroupId";
            QueryGroupLinkedTo = "QueryGroupLinkedTo";
            QueryGroupOwner = "QueryGroupOwner";
            QueryGroupScope = "QueryGroupScope";
        }
    }

    /**
     * Integer scope category, set to 16 by the constructor and by Deserialize when conversion
     * fails.
     */
    private int m_QueryGroupScope;

    private String m_strQueryGroupId;

    private String m_strQueryGroupLinkedTo;

    private String m_strQueryGroupOwner;

    /**
     * Empty rather than null strings make GetQueryGroupDef skip the library lookup until an id is
     * set.
     */
    public NamedSearchCriteriaDef()
    {
        m_QueryGroupScope = 16;
        m_strQueryGroupId = "";
        m_strQueryGroupLinkedTo = "";
        m_strQueryGroupOwner = "";
    }

    /**
     * Base contents are copied before the four reference fields; a null def leaves those fields
     * unchanged.
     */
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        NamedSearchCriteriaDef namedDef = (NamedSearchCriteriaDef) def;
        if (namedDef != null)
        {
            m_QueryGroupScope = namedDef.get_QueryGroupScope();
            m_strQueryGroupOwner = namedDef.get_QueryGroupOwner();
            m_strQueryGroupLinkedTo = namedDef.get_QueryGroupLinkedTo();
            m_strQueryGroupId = namedDef.get_QueryGroupId();
        }
    }

    /**
     * Each key is read into a new one-element out array, so an unfilled slot yields null instead
     * of the previous key's value.
     */
    public void Deserialize(DefSerializer serial)
    {
        String value = null;
        super.Deserialize(serial);
        String values[] = new String[1];
        serial.GetSpecificCoreProperty("QueryGroupScope", values);
        value = values[0];
        // Any conversion failure of the stored scope text falls back to 16 rather than aborting
        // deserialization.
        try
        {
            m_QueryGroupScope = XmlScope.XmlCategoryToCategory(value);
        }
        catch(Exception exception)
        {
            m_QueryGroupScope = 16;
        }
        values = new String[1];
        serial.GetSpecificCoreProperty("QueryGroupOwner", values);
        value = values[0];
        m_strQueryGroupOwner = value;
        values = new String[1];
        serial.GetSpecificCoreProperty("QueryGroupLinkedTo", values);
        value = values[0];
        m_strQueryGroupLinkedTo = value;
        values = new String[1];
        serial.GetSpecificCoreProperty("QueryGroupId", values);
        value = values[0];
        m_strQueryGroupId = value;
    }

    /**
     * Returns null if the library is null or the id is null or empty, and also when the lookup
     * throws SiteviewException; otherwise it returns the definition found by id with scope, owner
     * and linked-to.
     */
    public QueryGroupDef GetQueryGroupDef(IDefinitionLibrary library)
    {
        QueryGroupDef definition = null;
        if (library != null && m_strQueryGroupId != null && !m_strQueryGroupId.equals(""))
            try
            {
                definition = (QueryGroupDef)library.GetDefinition(DefRequest.ById(m_QueryGroupScope, m_strQueryGroupOwner, m_strQueryGroupLinkedTo, QueryGroupDef.get_ClassName(), m_strQueryGroupId));
            }
            catch(SiteviewException siteviewexception)
            {
                definition = null;
            }
        return definition;
    }

    /**
     * Writes the four values under the keys Deserialize reads, converting the integer scope to its
     * XML category.
     */
    public DefSerializer Serialize(DefSerializer serial)
    {
        serial = super.Serialize(serial);
        serial.SetSpecificCoreProperty("QueryGroupScope", XmlScope.CategoryToXmlCategory(m_QueryGroupScope));
        serial.SetSpecificCoreProperty("QueryGroupOwner", m_strQueryGroupOwner);
        serial.SetSpecificCoreProperty("QueryGroupLinkedTo", m_strQueryGroupLinkedTo);
        serial.SetSpecificCoreProperty("QueryGroupId", m_strQueryGroupId);
        return serial;
    }

    /**
     * Returns only the group's path, with no resource text around it: "Folder\Name" when the
     * folder is non-empty, otherwise the name alone. An unresolved group gives an empty string;
     * folder "Reports" with name "Overdue" gives "Reports\Overdue".
     */
    public String ToString(IDefinitionLibrary library)
    {
        QueryGroupDef querygroupdef = null;
        querygroupdef = GetQueryGroupDef(library);
        String strValue = "";
        if (querygroupdef == null)
            return strValue;
        if (querygroupdef.get_Folder() != null && !querygroupdef.get_Folder().equals(""))
        {
            String args[] = {
                querygroupdef.get_Folder(), querygroupdef.get_Name()
            };
            strValue = String.format("%s\\%s", (Object [])args);
        } else
        {
            strValue = querygroupdef.get_Name();
        }
        return strValue;
    }

    public String get_CriteriaItem()
    {
        return get_SCriteriaItem();
    }

    public String get_QueryGroupId()
    {
        return m_strQueryGroupId;
    }

    public void set_QueryGroupId(String value)
    {
        m_strQueryGroupId = value;
    }

    public String get_QueryGroupLinkedTo()
    {
        return m_strQueryGroupLinkedTo;
    }

    public void set_QueryGroupLinkedTo(String value)
    {
        m_strQueryGroupLinkedTo = value;
    }

    public String get_QueryGroupOwner()
    {
        return m_strQueryGroupOwner;
    }

    public void set_QueryGroupOwner(String value)
    {
        m_strQueryGroupOwner = value;
    }

    public int get_QueryGroupScope()
    {
        return m_QueryGroupScope;
    }

    public void set_QueryGroupScope(int value)
    {
        m_QueryGroupScope = value;
    }

    /**
     * Also returned by get_CriteriaItem, so both forms match.
     */
    public static String get_SCriteriaItem()
    {
        return "NamedQueryGroup";
    }

    public String get_SerializeSpecificPropertyRoot()
    {
        return "NamedQueryGroupCriteriaDetails";
    }
}
