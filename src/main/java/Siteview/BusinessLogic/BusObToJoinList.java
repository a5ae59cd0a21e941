package Siteview.BusinessLogic;

import Siteview.DefRequest;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.XmlQueryJoinCategory;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerable;
import system.Collections.IEnumerator;
import system.Type;

//**************************************************************************
public class BusObToJoinList implements ICollection, IEnumerable
    //**************************************************************************
{
	
	public BusObToJoinList(DefinitionLibrary defLibrary)
    {
        m_DefLibrary = defLibrary;
    }

    //**************************************************************************
    private String AddAliasToHashtableIfNeeded(
        String          strRelatedBusOb,
        QueryJoinCategory queryJoinCategory,
        String          strRelationshipName,
        String          strLinkFieldOrPurpose)
        //*************************************************************************
    {
        String  strAlias = "";

        // If the relationship name is blank, then we aren't joining this object
        // so we don't get an alias.
        if (strRelationshipName.equals(""))
        {
            return "";
        }

        // The key combines base object name, relationship, link field and join category, so a
        // parent and a manager relationship to the same object get distinct aliases.
        String  strAliasKey = MakeAliasKey(queryJoinCategory, strRelatedBusOb,
            strRelationshipName, strLinkFieldOrPurpose);

        // Check to see if we already have an alias for this.
        strAlias = (String)m_htTableAlias.get_Item(strAliasKey);

        // An alias is created only on first use of a key. Later calls return the same string, so
        // field aliases match the alias of the join that created them.
        if (strAlias == null)
        {
            // We don't have an alias for this table. Create a new alias and 
            // add it to the hashtable.
            strAlias = MakeBusObAliasForJoin(strRelatedBusOb);
            m_htTableAlias.set_Item(strAliasKey, strAlias);
        }

        return strAlias;
    }
    
    //**************************************************************************
    // This is used to add a join to an object when the relationship is not specified.
    // The field passed in is a field of the related object that we are completing
    // the join to; its relationship information is used for the join.
    public void AddJoinByField(
            BusinessObjectDef defBusOb,
            BusinessObjectDef defRelatedBusOb,
            String strFieldWithJoinInfo)
    {
    	QueryRequestField field = QueryRequestField.Create(strFieldWithJoinInfo);
    	AddJoinByRelationship(defBusOb, defRelatedBusOb, field.get_QueryRelationshipInfos());
    }
    //**************************************************************************
    public void AddJoinByRelationship(
        BusinessObjectDef       defMainBusOb,
        BusinessObjectDef       defRelatedBusOb,
        QueryRelationshipInfo[] relationshipInfos)
    {
    	// null means there is nothing to join. An empty array is different: it goes through the
    	// checks below and may trigger a relationship lookup.
    	if(relationshipInfos == null)
    		return;
    	
        Boolean                 bRelFound = false;

        // Without relationship information there is nothing to join when the
        // related object is the main object or belongs to the start object's group.
        if (relationshipInfos.length == 0)
        {
            // the main and related object are the same, it doesn't matter how many
            // fields we use or where they pass through
            if (StringStaticWrapper.Compare(defMainBusOb.get_Name(), defRelatedBusOb.get_Name(), true) == 0)
            {
                return;
            }

            if(RelatedObjectIsJustParentOfGroup(defRelatedBusOb.get_Name()))
                return;
            
            if(StartBusObIsGroupAndRelatedBusObInGroup(defRelatedBusOb.get_Name()))
                return;
        }
        
        // The relationship info may be missing or may just be name = ""
        // we should use this case when finding the joins, similar to the 
        // case where we are only calling using busobs
        if(relationshipInfos.length == 0 || (relationshipInfos.length == 1 && "".equals(relationshipInfos[0].get_RelationshipName())))
        {
             // An empty list, or one entry with a blank relationship name, is replaced by a direct
             // relationship between the two objects. If none exists in either direction this
             // throws, so a query is never built with the join silently left out.
             relationshipInfos = FindRelationshipInfos(defMainBusOb,defRelatedBusOb);
             //We must always find a relationship
             if(relationshipInfos.length == 0)
             {
            	throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.NoRelationshipInfo"),
                                                            "SOURCEBUSOB", defMainBusOb.get_Name()),
                                                 "TARGETBUSOB", defRelatedBusOb.get_Name()),
                                                 "BusObToJoinList.AddJoinByRelationship", null); 
             }
        }
        
        BusObToJoin             busObToJoinOwner = null;
        Boolean                 bUseAlias = true;
        BusinessObjectDef targetBusinessObjectDef = null;
        RelationshipDef definition = null;
        // Each entry is one hop of a path, processed in order. For a path A -> B -> C given as two
        // entries, the first hop targets the relationship's own target (B) and the last hop
        // targets defRelatedBusOb (C).
        for (Integer i = 0; i < relationshipInfos.length; i = i + 1)
        {
            QueryRelationshipInfo relInfo = relationshipInfos[i];
            bRelFound = false;

            // Be careful of recursive relationships when validating whether or not this
            // relationship is already in the join collection.
            // My parent can be another employee, my manager can be another employee, and
            // I might want to look at both of those objects.
            // However, I can't put these in the same query at the same level otherwise
            // I would get a join for Employee -> Employee_Parent_Relation -> Employee
            // and then I would also have to join Employee -> Employee_Manager_Relation -> Employee
            // and both of these would use the same alias which is bad SQL. The alias for objects
            // is based on the source object name, link field and relation name.
            IEnumerator enumerator = m_alBusObsToJoin.GetEnumerator();
            while (enumerator.MoveNext())
            {
            	BusObToJoin busObToJoin = (BusObToJoin) enumerator.get_Current();
                // A hop counts as already joined only when relationship name and link field match,
                // ignoring case, and the join type is equal. Two different relationships to the
                // same object therefore become separate joins with separate aliases.
                if (StringStaticWrapper.Compare(relInfo.get_RelationshipName(), busObToJoin.get_QueryRelationshipInfo().get_RelationshipName(), true) == 0 && StringStaticWrapper.Compare(relInfo.get_LinkFieldOrPurpose(), busObToJoin.get_QueryRelationshipInfo().get_LinkFieldOrPurpose(), true) == 0)
                {
                    if (relInfo.get_JoinType() == busObToJoin.get_QueryRelationshipInfo().get_JoinType())
                    {
                        bRelFound = true;
                        // The existing join becomes the owner of the next hop, so a prefix shared
                        // by two paths is joined only once.
                        busObToJoinOwner = busObToJoin;
                        break;
                    }
                }
            }

            if (!bRelFound)
            {
                // If we are building the inner SQL from a subquery and we didn't have a 
                // busObToJoinInfo found in the loop above, then get the busObToJoin where the TargetBusObDef
                // is the same name as the main object.  It may not be in our loop if the relationship isn't the same which it might not be if using
                // relationship info from old queries.
                if (m_bInnerSqlOfCorrelatedSubquery && busObToJoinOwner == null)
                {
                    // Only applies while no owner has been set yet, so only the first missing hop
                    // in a correlated subquery attaches to the main object's existing join.
                    busObToJoinOwner = GetJoinInfoFromBusOb(defMainBusOb.get_Name());
                }

                // On the last time through the loop the target is the related object
                // that was passed in
                if(i != relationshipInfos.length - 1)
                {
                     // Intermediate hops need the relationship definition to learn their target.
                     // An unknown relationship name throws and names the relationship.
                     definition = (RelationshipDef)this.m_DefLibrary.GetDefinition(DefRequest.ByName(RelationshipDef.get_ClassName(), relInfo.get_RelationshipName()));
                     if(definition == null)
                     {
                          throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.NoRelationshipName"),
                                                                     "NAME", relInfo.get_RelationshipName()),
                                                                      "BusObToJoinList.AddJoinByRelationship", null);
              
                     }
                     targetBusinessObjectDef = definition.get_TargetBusinessObjectDef();
                }
                else //we must be last one....
                    targetBusinessObjectDef = defRelatedBusOb;
                
                // We do not already have this join so add it
                BusObToJoin pbusObToJoin = GetBusObToJoin(defMainBusOb, targetBusinessObjectDef, relInfo, busObToJoinOwner, bUseAlias);
                // Joins are appended in path order, so an owner is always earlier in the list than
                // the joins that continue from it.
                m_alBusObsToJoin.Add(pbusObToJoin);

                // and set the owner for the next one 
                busObToJoinOwner = pbusObToJoin;
            }
        }
    }
    
    //**************************************************************************
    private Boolean CheckThatJoinIsAllowed(
            BusinessObjectDef defBusOb, 
            BusinessObjectDef defRelatedBusOb)
    {
        // The first object becomes the start object; later joins must involve
        // the start object's storage name on one side
        Boolean bRetval = true;
        // Has a side effect: the first call records defBusOb as the start object even though the
        // method only answers whether the join is allowed.
        if (m_defStartBusOb == null)
        {
            m_defStartBusOb = defBusOb;
        }
        else
        {
            if (StringStaticWrapper.Compare(m_defStartBusOb.get_StorageName(), defBusOb.get_StorageName(), true) != 0)
            {
                if (StringStaticWrapper.Compare(m_defStartBusOb.get_StorageName(), defRelatedBusOb.get_StorageName(), true) != 0)
                {
                    bRetval = false;
                }
            }
        }
        return bRetval;
    }
        
    //**************************************************************************
    public void Clear()
    {
        // The alias counter restarts, so aliases created after Clear can repeat names handed out
        // before it.
        m_defStartBusOb = null;
        m_nNextAliasNumber = 0;
        m_alBusObsToJoin.Clear();
        m_htTableAlias.Clear();
        m_bInnerSqlOfCorrelatedSubquery = false;
        m_busObCorrelatedSubqueryOwner = null;
    }
    
    //**************************************************************************
    public void CopyBusObAliases(BusObToJoinList lstBusObsToJoin)
    {
        String strKey = "";
        String strValue = "";
        
        // Copy every alias of the other list into this one, overwriting
        // entries with the same key.
        IEnumerator enumerator = lstBusObsToJoin.m_htTableAlias.GetEnumerator();
        // After copying, a lookup here with a key known to the other list returns that list's
        // alias instead of creating a new one. Only the map is copied; m_nNextAliasNumber is not.
        while (enumerator.MoveNext())
        {
        	DictionaryEntry entry = (DictionaryEntry) enumerator.get_Current();
            strKey = (String)entry.get_Key();
            strValue = (String)entry.get_Value();
            // The strKey is built from the related object, if we don't have that name in this list
            // then this key will never be used. It doesn't matter, it shouldn't hurt.
            m_htTableAlias.set_Item(strKey, strValue);
        }
    }

    //**************************************************************************    
    public void CopyTo(Object aCopyTo, int nIndex)
    {
        m_alBusObsToJoin.CopyTo(aCopyTo, nIndex);
    }
    
    //**************************************************************************
    // This is only called if no relationship info objects are passed
    private QueryRelationshipInfo[] FindRelationshipInfos(BusinessObjectDef defBusOb, BusinessObjectDef defRelatedBusOb)
    {
    	// Returns at most one entry with no join category and an empty link field. The
    	// relationship from defBusOb is tried first, then the reverse direction. The result is
    	// empty when neither exists.
    	ArrayList list = new ArrayList();
 
        // Look for a relationship from either side
        RelationshipDef rDef = defBusOb.GetRelationshipToBusOb(defRelatedBusOb.get_Name());
        if(rDef == null)
            rDef = defRelatedBusOb.GetRelationshipToBusOb(defBusOb.get_Name());
        if(rDef != null)
        {
            QueryRelationshipInfo queryRelInfo = new QueryRelationshipInfo(QueryJoinCategory.None, rDef.get_Name(),"");
            list.Add(queryRelInfo);
        }
        
    	  	
        // A typed array is needed so callers can treat the result as QueryRelationshipInfo[].
        return (QueryRelationshipInfo[])list.ToArray(Type.GetType(QueryRelationshipInfo.class.getName()));
    }
    
    //**************************************************************************
    private BusObToJoin GetBusObToJoin( BusinessObjectDef           defMainBusOb, 
                                 BusinessObjectDef                  defRelatedBusOb,
                                 QueryRelationshipInfo              relInfo,
                                 BusObToJoin                        busObToJoinOwner,
                                 Boolean                             bUseAlias)
    {
        BusObToJoin busObToJoin = new BusObToJoin();
        
         RelationshipDef definition = (RelationshipDef)this.m_DefLibrary.GetDefinition(DefRequest.ByName(RelationshipDef.get_ClassName(), relInfo.get_RelationshipName()));
         if(definition == null)
         {
              throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.NoRelationshipName"),
                                                         "NAME", relInfo.get_RelationshipName()),
                                                          "BusObToJoinList.CreateBusObList", null); 
         }
         
          Boolean bIsReflected = false;

          // The join is reflected when the relationship is not self-referencing, is owned by the
          // requested related object and targets the main object. In that case source and target
          // are swapped so the join still runs from the main object toward the related one.
          if (!definition.get_OwnerId().equals(definition.get_TargetBusinessObjectDef().get_Id()))
          {
              if (definition.get_OwnerId().equals(defRelatedBusOb.get_Id()))
              {
                  if (definition.get_TargetBusinessObjectDef().get_Id().equals(defMainBusOb.get_Id()))
                  {
                          bIsReflected = true;
                  }
              }
          }
          
          if(bIsReflected)
          {
              // In the reflected case the new alias goes on the source side and the target side
              // keeps the owner's alias. The normal branch does the opposite, so in both cases
              // consecutive hops share one alias.
              busObToJoin.set_SourceBusObDef(definition.get_TargetBusinessObjectDef()); 
              if (bUseAlias)
            	  busObToJoin.set_SourceBusObAlias(AddAliasToHashtableIfNeeded(busObToJoin.get_SourceBusObDef().get_Name(), relInfo.get_JoinType(), definition.get_Name(), relInfo.get_LinkFieldOrPurpose()));
              busObToJoin.set_TargetBusObDef((BusinessObjectDef)this.m_DefLibrary.GetDefinition(DefRequest.ById(BusinessObjectDef.get_ClassName(), definition.get_OwnerId(),"(Role)")));
              if ((busObToJoinOwner != null) && bUseAlias)
            	  busObToJoin.set_TargetBusObAlias(busObToJoinOwner.get_TargetBusObAlias()); //remember to keep the chain...
          }
          else
          {
              busObToJoin.set_SourceBusObDef((BusinessObjectDef)this.m_DefLibrary.GetDefinition(DefRequest.ById(BusinessObjectDef.get_ClassName(), definition.get_OwnerId(),"(Role)"))); 
              //continue the chain from the previous join's target alias
              if ((busObToJoinOwner != null) && bUseAlias)
            	  busObToJoin.set_SourceBusObAlias(busObToJoinOwner.get_TargetBusObAlias()); 
              busObToJoin.set_TargetBusObDef(definition.get_TargetBusinessObjectDef());
              if (bUseAlias)
            	  busObToJoin.set_TargetBusObAlias(AddAliasToHashtableIfNeeded(busObToJoin.get_TargetBusObDef().get_Name(), relInfo.get_JoinType(), definition.get_Name(), relInfo.get_LinkFieldOrPurpose()));
          }
          
          
        busObToJoin.set_RelationshipDef(definition);   
        busObToJoin.set_QueryRelationshipInfo(relInfo);
        // For intermediate hops this is that hop's target, not the object originally passed to
        // AddJoinByRelationship.
        busObToJoin.set_RequestedTargetBusObDef(defRelatedBusOb);
        
        return busObToJoin;
    }
    
    //**************************************************************************
    public IEnumerator GetEnumerator()
    {
        return m_alBusObsToJoin.GetEnumerator();
    }
    
    //**************************************************************************
    
     public String GetFieldAliasForJoin(
       String strQualifiedFieldName, String strQualifiedFieldStorageName)
    {
       String               strAlias = "";
       
        QueryRequestField field = QueryRequestField.Create(strQualifiedFieldName);
     
        // If the object of the field is the start object OR
        // it represents a relationship which was not joined because recursive
        // end up with simply "ObjName" or "ObjName.Property" and need to 
        // use the start object as the related object, or
        // it is the parent or member of a group where all 3 are on the query,
        // there is a join but we should use the main table's alias
        if(field.get_QueryRelationshipInfos().length == 0 && (m_defStartBusOb == null || field.get_BusObName().length() ==0 || StringStaticWrapper.Compare(field.get_BusObName(), m_defStartBusOb.get_Name(), true) == 0 
              || RelatedObjectIsJustParentOfGroup(field.get_BusObName())|| StartBusObIsGroupAndRelatedBusObInGroup(field.get_BusObName())))
            return strQualifiedFieldStorageName;
        
        QueryRelationshipInfo queryRelationshipInfo = null;
        
        // Only the last hop matters, because the field belongs to the final object of the path.
        if(field.get_QueryRelationshipInfos().length > 0)
            queryRelationshipInfo = (QueryRelationshipInfo)field.get_QueryRelationshipInfos()[field.get_QueryRelationshipInfos().length - 1]; //last one
        else
        {
            //try to use the bus ob name
            queryRelationshipInfo = new QueryRelationshipInfo(QueryJoinCategory.None,"","");
        }


        // If there is no relationship name, then we aren't adding any joins here.
        // We are using the alias of the bus ob that is referred to by the field
        if (queryRelationshipInfo.get_RelationshipName().equals(""))
        {
            //No relationship try to get one from the related bus ob
            BusObToJoin busObToJoin = GetJoinInfoFromBusOb(field.get_BusObName());
            // If no join targets that object, the relationship stays blank and the storage name is
            // returned unchanged.
            if(busObToJoin != null)
            {
                queryRelationshipInfo = busObToJoin.get_QueryRelationshipInfo();
            }
        }

        if (!"".equals(queryRelationshipInfo.get_RelationshipName()))
        {
            // Uses the same key the join used, so the alias matches that join's table. If no such
            // key exists yet, a new alias is created here and the counter advances.
            strAlias = AddAliasToHashtableIfNeeded(field.get_BusObName(), queryRelationshipInfo.get_JoinType(),
                queryRelationshipInfo.get_RelationshipName(), queryRelationshipInfo.get_LinkFieldOrPurpose());

            String strBusOb = "";
            String strField = "";

            String[] __strBusOb_0 = new String[1];
            String[] __strField_1 = new String[1];
            Field.SplitBusObField(strQualifiedFieldStorageName, __strBusOb_0, __strField_1);
            strBusOb = __strBusOb_0[0];
            strField = __strField_1[0];
            
            // The object part of the storage name is replaced by the alias. For example, alias
            // "Contact2" with the field part "Email" gives "Contact2.Email".
            return strAlias + "." + strField;
        }

        return strQualifiedFieldStorageName;
    }
    
    //**************************************************************************
    private BusObToJoin GetJoinInfoFromBusOb(String strBusOb)
    {
    	// Returns the first join whose target name equals strBusOb. If none matches and the name
    	// is derived, it retries with the base name. Returns null if there is still no match.
    	BusObToJoin busObToJoinRet = null;
            IEnumerator enumerator = m_alBusObsToJoin.GetEnumerator();
            while (enumerator.MoveNext())
            {
            	BusObToJoin busObToJoinLoop = (BusObToJoin) enumerator.get_Current();
        		if(StringStaticWrapper.Compare(busObToJoinLoop.get_TargetBusObDef().get_Name(), strBusOb) == 0)
        		  {
        			  busObToJoinRet = busObToJoinLoop;
        			  break;
        		  }
            }
            if(busObToJoinRet == null)
         	  {
         			if(BusinessObjectDef.IsDerivedClass(strBusOb))
         	    	  {
         				  strBusOb = BusinessObjectDef.BaseName(strBusOb);
         				  IEnumerator enumerator1 = m_alBusObsToJoin.GetEnumerator();
         				  while (enumerator1.MoveNext())
                          {
                              BusObToJoin busObToJoin = (BusObToJoin) enumerator1.get_Current();

                              if(StringStaticWrapper.Compare(busObToJoin.get_TargetBusObDef().get_Name(), strBusOb) == 0)
                              {
                                  return busObToJoin;
                              }
                          }
         	    	  }  
         	  }
        	  
            return busObToJoinRet;
    }
    
    //**************************************************************************
    public String GetTableAliasForJoin(String strBusOb)
    {
        String  strAlias = "";
        
        // For a table name, we will either find a join and use an alias
        // or we won't so we will use the table name
        
        BusObToJoin busObToJoin = null;
            
        busObToJoin = GetJoinInfoFromBusOb(strBusOb);
        if(busObToJoin != null)
        {
            // The alias key uses the base name, so a join found through the base-name retry still
            // resolves to that join's alias.
            strAlias = AddAliasToHashtableIfNeeded(strBusOb, busObToJoin.get_QueryRelationshipInfo().get_JoinType(), busObToJoin.get_QueryRelationshipInfo().get_RelationshipName(), busObToJoin.get_QueryRelationshipInfo().get_LinkFieldOrPurpose());
        }
        
        // If we do not use an alias, the SqlStatementBuilder will use the table name.
        
        return strAlias;
    }
    
    //**************************************************************************
    private Boolean IfJoinObjectIsOuterObjectOfCorrelatedSubquery(BusinessObjectDef defRelatedBusOb)
    {
        Boolean bRetVal = false;
        if (get_BuildingInnerSqlForCorrelatedSubquery())
        {
            if (StringStaticWrapper.Compare(defRelatedBusOb.get_Name(), m_busObCorrelatedSubqueryOwner.get_Name(), true) == 0)
            {
                bRetVal = true;
            }
        }
        return bRetVal;
    }

    //**************************************************************************
    private String MakeAliasKey(
        QueryJoinCategory queryJoinCategory,
        String          strRelatedBusObName,
        String         strRelationshipName,
        String          strLinkFieldOrPurpose)
    {
        // Derived names are reduced to their base name, so a derived object and its base share one
        // alias key.
        strRelatedBusObName = BusinessObjectDef.BaseName(strRelatedBusObName);
        
        system.Text.StringBuilder sb = new system.Text.StringBuilder();
        sb.Append(strRelatedBusObName);
        sb.Append("|");
        sb.Append(strRelationshipName);
        sb.Append("|");
        sb.Append(strLinkFieldOrPurpose);
        sb.Append("|");
        sb.Append(XmlQueryJoinCategory.ToString(queryJoinCategory));
        
        // Upper-casing makes the key ignore case. For example, object "Employee", relationship
        // "EmpManager" and an empty link field give "EMPLOYEE|EMPMANAGER||" followed by the
        // upper-cased join category text.
        return sb.toString().toUpperCase();
    }

    //**************************************************************************
    private String MakeBusObAliasForJoin(String strBusOb)
    {
        String  strAlias = "";

        // An empty name returns "" without advancing the counter.
        if ( strBusOb.length() <= 0)
        {
            return strAlias;
        }

        // Take the name of the table
        strAlias = strBusOb;

        // Remove any dots, we want an alias that is only alpha-numeric
        if (strAlias.indexOf(".") > 0)
        {
            strAlias = strAlias.replace(".", "_");
        }

        // Add a number on the end so we can tell which table it is from the alias
        m_nNextAliasNumber = m_nNextAliasNumber + 1;
        // One counter serves every object in the list, so the number alone keeps aliases unique.
        // For example, "Employee" then "Contact" give "Employee1" and "Contact2", and a dotted
        // name "A.B" becomes "A_B3".
        strAlias = strAlias + m_nNextAliasNumber.toString();

        return strAlias;
    }

    //**************************************************************************
    private Boolean RelatedObjectIsJustParentOfGroup(String strRelatedBusObName)
    {
        Boolean bRetVal = false;

        // If this is a group, then we are not supposed to join the objects in the group, just
        // the one parent group. If we get a related object from the starting object that 
        // matches the derived name of the group ob, the join should not be made because we
        // will eventually add a join for the base name.
        if (m_defStartBusOb != null && m_defStartBusOb.get_ChildOfGroup()
            && StringStaticWrapper.Compare(BusinessObjectDef.BaseName(m_defStartBusOb.get_Name()), strRelatedBusObName, true) == 0)
        {
            bRetVal = true;
        }

        return bRetVal;
    }

    // Some relationship fields return specific start data. If the related object
    // is in that group we need to treat it just like there is no relationship
    // in the case of end bus ob relationships, and just use the related object
    //**************************************************************************
    private Boolean StartBusObIsGroupAndRelatedBusObInGroup(String strRelatedBusObName)
    {
        Boolean bRetVal = false;

        // True when the start object stands for a whole group and the related object's base name
        // is that group, ignoring case.
        if (m_defStartBusOb != null && m_defStartBusOb.get_RepresentsEntireGroup()
            && StringStaticWrapper.Compare(m_defStartBusOb.get_Name(), BusinessObjectDef.BaseName(strRelatedBusObName), true) == 0)
        {
            bRetVal = true;
        }

        return bRetVal;
    }
    
    //**************************************************************************
    public Boolean get_BuildingInnerSqlForCorrelatedSubquery()
    {
        return this.m_bInnerSqlOfCorrelatedSubquery;
    }
    public void set_BuildingInnerSqlForCorrelatedSubquery(Boolean value)
    {
        this.m_bInnerSqlOfCorrelatedSubquery = value;
    }

    public BusinessObjectDef get_CorrelatedSubqueryOwnerBusOb()
    {
        return this.m_busObCorrelatedSubqueryOwner;
    }
    public void set_CorrelatedSubqueryOwnerBusOb(BusinessObjectDef value)
    {
        this.m_busObCorrelatedSubqueryOwner = value;
    }

    //**************************************************************************
    public int get_Count()
    {
        return m_alBusObsToJoin.get_Count();
    }

    //**************************************************************************
    public void set_Count(Integer value)
    {
    }
    
    //**************************************************************************
    public boolean get_IsSynchronized()
    {
        return false;
    }

    //**************************************************************************
    public void set_IsSynchronized(Boolean value)
    {
    }
    
    //**************************************************************************
    public BusinessObjectDef get_StartingBusObForJoin()
    {
        return this.m_defStartBusOb;
    }
    public void set_StartingBusObForJoin(BusinessObjectDef value)
    {
        this.m_defStartBusOb = value;
    }

    //**************************************************************************
    public Object get_SyncRoot()
    {
        return null;
    }

    //**************************************************************************
    public void set_SyncRoot(Object value)
    {
    }
    
    //**************************************************************************
    private ArrayList m_alBusObsToJoin = new ArrayList();
    
    /**
     * Set by callers through set_BuildingInnerSqlForCorrelatedSubquery and reset to false by
     * Clear.
     */
    private Boolean m_bInnerSqlOfCorrelatedSubquery = false;
    private BusinessObjectDef m_busObCorrelatedSubqueryOwner;
    private DefinitionLibrary m_DefLibrary;
    private BusinessObjectDef m_defStartBusOb;
    /**
     * Maps keys from MakeAliasKey to aliases from MakeBusObAliasForJoin.
     */
    private Hashtable m_htTableAlias = new Hashtable();
    /**
     * Last alias number used; 0 means no alias has been made yet.
     */
    private Integer m_nNextAliasNumber = 0;
    
}
