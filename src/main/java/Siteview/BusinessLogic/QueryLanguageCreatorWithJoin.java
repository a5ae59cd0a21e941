package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.JoinLocation;
import Siteview.QueryRelationshipInfo;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import system.Collections.IEnumerator;
import system.Type;

public abstract class QueryLanguageCreatorWithJoin extends QueryLanguageCreator
{
	private BusinessObjectDef			m_defBusObToJoinTo;
	private BusObToJoinList				m_lstBusObsToJoin;
	private system.Collections.ArrayList	m_arrCorrelatedSubqueries;
	private Integer						m_nNextSiteviewLinkAliasNumber;
	
	public QueryLanguageCreatorWithJoin(BllOrchestrator orch) 
	{
		super(orch);
		
		// Starting at zero gives the first link join the unsuffixed table name.
		m_nNextSiteviewLinkAliasNumber = 0;
		
		m_lstBusObsToJoin = new BusObToJoinList(orch.get_DefLibrary());
		m_arrCorrelatedSubqueries = new system.Collections.ArrayList();
	}
	  
	public QueryLanguageCreatorWithJoin(BllOrchestrator orch, BusinessObjectDef defBusObToJoinTo) 
	{
		super(orch);
		
		m_nNextSiteviewLinkAliasNumber = 0;
		
		m_defBusObToJoinTo = defBusObToJoinTo;
		
		m_lstBusObsToJoin = new BusObToJoinList(orch.get_DefLibrary());
		m_arrCorrelatedSubqueries = new system.Collections.ArrayList();
		// Only this constructor sets a starting business object for the join list.
		m_lstBusObsToJoin.set_StartingBusObForJoin(defBusObToJoinTo);
	}
	
	/*===========================================*/
	/* Properties                                */
	/*===========================================*/	  
	public BusObToJoinList get_BusinessObjectsToJoin()
	{
		return m_lstBusObsToJoin;
	}

	public BusinessObjectDef get_BusinessObjectToJoinTo() 
	{
		return m_defBusObToJoinTo;
	}

	public void set_BusinessObjectToJoinTo(BusinessObjectDef value) 
	{
		m_defBusObToJoinTo = value;
	}
	
	/**
	 * The subclass decides whether joins go in the FROM clause as explicit JOIN syntax or in the
	 * WHERE clause as conditions.
	 */
	public abstract JoinLocation get_JoinClauseLocation();
	public abstract Integer get_MaxJoinTables();

	protected Boolean get_UseJoins() 
	{
		return true;
	}

		
	/*===========================================*/
	/* Public Interface                          */
	/*===========================================*/
	  	 
	/**
	 * Add a join to another business object where you use a field defined
	 * for the purpose of the join.
	 * 
	 * @param defBusOb
	 * @param defRelatedBusOb
	 * @param strFieldWithJoinInfo
	 */
	public void AddJoinByField(BusinessObjectDef defBusOb, BusinessObjectDef defRelatedBusOb, String strFieldWithJoinInfo) 
	{
		m_lstBusObsToJoin.AddJoinByField(defBusOb, defRelatedBusOb, strFieldWithJoinInfo);
	}

	/**
	 * Add a join to another business object for each relationship info
	 * that has a relationship name.
	 * 
	 * @param defBusOb
	 * @param defRelatedBusOb
	 * @param arrRelation
	 */
	public void AddJoinByRelationship(BusinessObjectDef defBusOb, BusinessObjectDef defRelatedBusOb, QueryRelationshipInfo[] arrRelation)
	{
		system.Collections.ArrayList list = new system.Collections.ArrayList();
		
		for (QueryRelationshipInfo relation : arrRelation)
		{
			// Relationship infos with an empty name are dropped, so the list passed on may be
			// empty.
			if ("".compareTo(relation.get_RelationshipName()) != 0)
				list.Add(relation);
		}

		// A typed array is requested so that the cast to QueryRelationshipInfo[] succeeds.
		QueryRelationshipInfo[] arr = (QueryRelationshipInfo[]) list.ToArray(Type.GetType(QueryRelationshipInfo.class.getName()));

		m_lstBusObsToJoin.AddJoinByRelationship(defBusOb, defRelatedBusOb, arr);
	}
	 
	public void Clear()
	{
		m_lstBusObsToJoin.Clear();
		
		m_arrCorrelatedSubqueries.Clear();
		
		// Resetting the counter makes the next query's first link join use the bare SiteviewLink
		// name again.
		m_nNextSiteviewLinkAliasNumber = 0;
	}
	  
	/**
	 * Clone this query creator for a correlated subquery.
	 * 
	 * The owner business object becomes the starting business object
	 * of the join list and is used for correlation.
	 * 
	 * @param defOwnerBusOb
	 * @return
	 */
	public IQueryLanguageCreator CloneForCorrelatedSubquery(BusinessObjectDef defOwnerBusOb)
	{
		// The clone keeps this query's business object aliases, so the subquery refers to outer
		// tables by the same names.
		QueryLanguageCreatorWithJoin creatorSubquery = (QueryLanguageCreatorWithJoin) CloneForSubquery();

		creatorSubquery.set_CorrelatedSubquery(true);
		// A new correlated subquery does not start out joined. It is recorded below so that, once
		// marked as joined, its tables are pulled into this query's joins.
		creatorSubquery.set_JoinedSubquery(false);
		
		creatorSubquery.set_CorrelatedSubqueryOwnerTable(defOwnerBusOb.get_StorageName());
		
		// The owner business object starts the subquery's join chain, and the join list is told it
		// is building correlated inner SQL for that owner.
		creatorSubquery.m_lstBusObsToJoin.set_StartingBusObForJoin(defOwnerBusOb);
		creatorSubquery.m_lstBusObsToJoin.set_BuildingInnerSqlForCorrelatedSubquery(true);
		creatorSubquery.m_lstBusObsToJoin.set_CorrelatedSubqueryOwnerBusOb(defOwnerBusOb);

		m_arrCorrelatedSubqueries.Add(creatorSubquery);
		
		return creatorSubquery;
	}
	
	/**
	 * Clone this query creator but keep the business object aliases.
	 * 
	 * @return
	 */
	public IQueryLanguageCreator CloneForSubquery()
	{
		QueryLanguageCreatorWithJoin creatorSubquery = (QueryLanguageCreatorWithJoin) CloneForNewQuery();
		
		creatorSubquery.m_lstBusObsToJoin.CopyBusObAliases(m_lstBusObsToJoin);

		return creatorSubquery;
	}
		
	@Override
	protected void CopyForNewQuery(QueryLanguageCreator queryCreator) 
	{
		// A null creator leaves this copy unchanged.
		if (queryCreator != null)
			super.CopyForNewQuery(queryCreator);
	}
		
	/**
	 * Create a join clause from each join element in the collection.
	 * with the keyword AND between each.
	 * 
	 * @param arrJoinFields
	 * @return
	 */
	protected String CreateJoinExpressions(FieldJoinInfo[] arrJoinFields)
	{
		system.Text.StringBuilder sbExpression = new system.Text.StringBuilder();
		
		String strSourceField = "";
		String strTargetField = "";
		
		// Add the expression for each object upon which to join
		for (FieldJoinInfo join : arrJoinFields)
		{
			// Literal values are wrapped in single quotes; other values are used as field
			// expressions. For example, a source field A.Name, operator equals and literal target
			// X give "A.Name = 'X'".
			strSourceField = (join.get_SourceFieldValueSource() == ValueSources.Literal) ? "'" + join.get_SourceField() + "'" : join.get_SourceField();
			strTargetField = (join.get_TargetFieldValueSource() == ValueSources.Literal) ? "'" + join.get_TargetField() + "'" : join.get_TargetField();
			
			// AND goes only between expressions. An empty array gives an empty string.
			if (sbExpression.get_Length() > 0)
				sbExpression.Append(" AND "); 
	
			sbExpression.Append(strSourceField + " " + OperatorEnumToQueryOperator(join.get_Operator()) + " " + strTargetField);
		}
		
		return sbExpression.toString();
	}

	/**
	 * Create the join SQL for each related object we need to access
	 * for this query, including the joins of joined correlated subqueries.
	 * 
	 * @param defBusOb
	 * @param arrJoinFrom
	 * @param arrJoin
	 * @param arrWhere
	 */
	@Override
	protected void CreateNeededJoins(BusinessObjectDef defBusOb, String[] arrJoinFrom, String[] arrJoin, String[] arrWhere)
	{
		String strRelWhere = "";
		
		// Outputs are reset first so they come back empty when nothing needs joining.
		arrJoinFrom[0] = "";
		arrWhere[0] = "";
		arrJoin[0] = "";
		
		system.Collections.ArrayList arrTableJoinInfo = new system.Collections.ArrayList();

		String[] arrRelWhere = new String[1];
		arrRelWhere[0] = strRelWhere;
		
		// Create the TableJoinInfo objects for each table join
		CreateTableJoinInfo(defBusOb, "", new system.Collections.ArrayList[]{arrTableJoinInfo}, arrRelWhere);
		
		strRelWhere = arrRelWhere[0];
		
		if (arrTableJoinInfo.get_Count() > 0)
		{
			// Make sure not too many table joins
			if (arrTableJoinInfo.get_Count() > get_MaxJoinTables())
				throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.MaxJoinsExceeded"), "MAX", get_MaxJoinTables()), "ACTUAL", Integer.valueOf(m_lstBusObsToJoin.get_Count())), "QueryLanguageCreatorWithJoin.CreateNeededJoin", null);

			// Build the table join clause
			String[] arrJoinClause = new String[1];
			String[] arrThisJoin = new String[1];
			String[] arrThisWhere = new String[1];
						
			// Generate the from or where clause depending on the query language
			GetTableJoinClause(defBusOb, arrTableJoinInfo, arrJoinClause, arrThisJoin, arrThisWhere);
			
			arrJoinFrom[0] = arrJoinClause[0];
			arrJoin[0] = arrThisJoin[0];
			arrWhere[0] = arrThisWhere[0];
			
			// The relationship WHERE text is ANDed after the join conditions. With no table joins,
			// all outputs stay empty.
			if (strRelWhere.trim().length() > 0)
				arrWhere[0] = super.AndWhereClauses(arrWhere[0], strRelWhere);
		}
	}
	  
	/**
	 * Loop through each business object we need to join to and add the
	 * table join info for it: a link table join, a join using a purpose,
	 * a join using a link field or a join using the relationship constraints.
	 * Afterwards the table join info of each joined correlated subquery is added.
	 */
	protected void CreateTableJoinInfo(BusinessObjectDef defBusOb, String strSourceAlias, system.Collections.ArrayList[] arrTableJoinInfo, String[] arrRelWhere)
	{
		// Create a join for each member of BusObsToJoin
		IEnumerator iterJoinInfo = m_lstBusObsToJoin.GetEnumerator();
		
		while (iterJoinInfo.MoveNext())
		{ 
			BusObToJoin joinInfo = (BusObToJoin) iterJoinInfo.get_Current();
			
			// Link-based relationships always join through the link table, even when a link field
			// or purpose is set.
			if (joinInfo.get_RelationshipDef().get_LinkBased())
			{
				// Add a SiteviewLink as needed
				AddLinkTableJoin(joinInfo, arrTableJoinInfo);						
			}
			else 
			{
				// Use the relationship information from the query def to build the join
				if (joinInfo.get_QueryRelationshipInfo().get_LinkFieldOrPurpose().length() > 0)
				{
					// Look for links from the purpose that is defined
					if (QueryRelationshipInfo.LinkFieldIsPurpose(joinInfo.get_QueryRelationshipInfo().get_LinkFieldOrPurpose()))
					{
						AddJoinUsingPurpose(joinInfo, arrTableJoinInfo);								
					}
					else
					{
						// Link field that was set in query definition
						AddJoinUsingLinkField(joinInfo, arrTableJoinInfo);								
					}
				}
				else
				{
					// Join using the constraints of the relationship
					AddTableJoinInfoWithConstrains(joinInfo, arrTableJoinInfo, null);
				}
			}
		}
		
		/* Add joined subqueries as a join to the table of the outer query */
		BusinessObjectDef defOutBusOb;
		String strOuterAlias;
		
		// Only subqueries marked as joined add tables here. Their join info goes into the same
		// list and counts toward the outer query's join limit.
		for (int i = 0; i < m_arrCorrelatedSubqueries.get_Count(); ++i)
		{
			QueryLanguageCreatorWithJoin creatorSubquery = (QueryLanguageCreatorWithJoin) m_arrCorrelatedSubqueries.get_Item(i);
			
			if (creatorSubquery.get_JoinedSubquery())
			{
				// Get outer business object
				defOutBusOb = creatorSubquery.m_lstBusObsToJoin.get_StartingBusObForJoin();

				// Look through the join list for the outer business object for
				// the correlated subquery. May not be beginning table in query.
				strOuterAlias = "";
				
				IEnumerator iterJoin = m_lstBusObsToJoin.GetEnumerator();
				
				while (iterJoin.MoveNext())
				{
					BusObToJoin join = (BusObToJoin) iterJoin.get_Current();
					
					if (StringStaticWrapper.Equals(join.get_TargetBusObDef().get_Id(), defOutBusOb.get_Id()))
					{
						strOuterAlias = join.get_TargetBusObAlias();
						
						break;
					}
				}
							
				// The subquery walks its own join list and its own correlated subqueries, so
				// nested joined subqueries are added recursively.
				creatorSubquery.CreateTableJoinInfo(defOutBusOb, strOuterAlias, arrTableJoinInfo, arrRelWhere);				
			}
		}
	}

	/**
	 * Returns a join clause that could be used to join two different
	 * business objects based on an existing relationship that is defined
	 * in the relationship definition.
	 * <p>
	 * The left table is specified as the source business object and the right
	 * table is specified as the target.
	 * </p>
	 * 
	 * @param defRel
	 * @param defLeftTable
	 * @param strLeftAlias
	 * @param defRightTable
	 * @param strRightAlias
	 * @param strJoinFrom
	 * @param arrJoin
	 * @param strWhere
	 */
	public void GetJoinClauseFromRelationship(RelationshipDef defRel, BusinessObjectDef defLeftTable, String strLeftAlias, BusinessObjectDef defRightTable, String strRightAlias, String[] strJoinFrom, String[] arrJoin, String[] strWhere)
	{
		strJoinFrom[0] = "";
		strWhere[0] = "";
		
		system.Collections.ArrayList arrTableJoinInfo = new system.Collections.ArrayList();
		
		BusObToJoin join = new BusObToJoin();
		
		join.set_SourceBusObDef(defLeftTable);
		join.set_SourceBusObAlias(strLeftAlias);
		
		join.set_TargetBusObDef(defRightTable);
		join.set_TargetBusObAlias(strRightAlias);
		
		join.set_RelationshipDef(defRel);
		
		QueryRelationshipInfo queryRelation = new QueryRelationshipInfo();

		queryRelation.set_RelationshipName(defRel.get_Name());
		queryRelation.set_JoinType(QueryJoinCategory.Natural);
				
		AddTableJoinInfoWithConstrains(join, new system.Collections.ArrayList[]{arrTableJoinInfo}, null);

		String[] arrJoinClause = new String[1];
		String[] arrThisJoin = new String[1];
		String[] strThisWhere = new String[1];
		
		GetTableJoinClause(defLeftTable, arrTableJoinInfo, arrJoinClause, arrThisJoin, strThisWhere);
		
		strJoinFrom[0] = arrJoinClause[0];
		arrJoin[0] = arrThisJoin[0];
		strWhere[0] = strThisWhere[0];
	}
	
	/**
	 * Get a possible table alias or empty string of a business object for its correct storage name.
	 * 
	 * @param strBusObName
	 * @return
	 */
	public String GetTableAliasIfNeeded(String strBusObName)
	{
		return m_lstBusObsToJoin.GetTableAliasForJoin(strBusObName);
	}

	public String SubstituteFieldAliasIfNeeded(String strQualifiedFieldName, String strQualifiedFieldStorageName)
	{
		return m_lstBusObsToJoin.GetFieldAliasForJoin(strQualifiedFieldName, strQualifiedFieldStorageName);
	}

	/**
	 * Get the join clause required to join the tables.
	 * The idea here is to get the table join info and convert the
	 * field join info to a join clause.
	 *  
	 * @param defBusOb - the business object the query starts from.
	 * @param arrTableJoinInfo - contains the join info.
	 * @param arrJoinFrom - the From clause.
	 * @param arrJoin - An expression containing explicit join syntax.
	 * @param arrWhere - An expression containing the where clause syntax.
	 */
	private void GetTableJoinClause(BusinessObjectDef defBusOb, system.Collections.ArrayList arrTableJoinInfo, String[] arrJoinFrom, String[] arrJoin, String[] arrWhere)
	{
		arrJoinFrom[0] = "";
		arrJoin[0] = "";
		arrWhere[0] = "";
		
		// Explicit join syntax
		if (get_JoinClauseLocation() == JoinLocation.FromClause)
		{
			String[] arrThisJoinFrom = new String[1];
			String[] arrThisJoin = new String[1];
			String[] arrThisWhere = new String[1];
			
			GetTableJoinClauseForFromClause(defBusOb, arrTableJoinInfo, arrThisJoinFrom, arrThisJoin, arrThisWhere);
			
			arrJoinFrom[0] = arrThisJoinFrom[0];
			arrJoin[0] = arrThisJoin[0];
			arrWhere[0] = arrThisWhere[0];
		}
		else 
		{
			// Implicit join syntax
			String[] arrThisJoinFrom = new String[1];
			String[] arrThisWhere = new String[1];
			
			GetTableJoinClauseForWhereClause(defBusOb, arrTableJoinInfo, arrThisJoinFrom, arrThisWhere);
		
			arrJoinFrom[0] = arrThisJoinFrom[0];
			arrWhere[0] = arrThisWhere[0];
		}
	}

	/** 
	 * Get a string that is a explicit join clause.
	 * 
	 * @param defBusOb - the business object the query starts from.
	 * @param arrTableJoinInfo - contains the join info.
	 * @param arrJoinFrom - the From clause.
	 * @param arrJoin - An expression containing explicit join syntax.
	 * @param arrWhere - An expression containing the where clause syntax.
	 */
	private void GetTableJoinClauseForFromClause(BusinessObjectDef defBusOb, system.Collections.ArrayList arrTableJoinInfo, String[] arrJoinFrom, String[] arrJoin, String[] arrWhere)
	{
		String strJoin = "";
		
		arrJoinFrom[0] = "";
		arrWhere[0] = "";
		arrJoin[0] = "";
		
		// Get basic From clause without join syntax
		if (super.get_CorrelatedSubquery())
		{
			// Only when the starting business object is not the owner table itself does the owner
			// table get the alias used in this query. The names are compared without regard to
			// case.
			if (StringStaticWrapper.Compare(defBusOb.get_Name(), super.get_CorrelatedSubqueryOwnerTable(), true) != 0)
			{
				// Apply the alias of the owner table
				super.set_CorrelatedSubqueryOwnerTable(super.GetName(super.get_CorrelatedSubqueryOwnerTable(), GetTableAliasIfNeeded(super.get_CorrelatedSubqueryOwnerTable())));
			}
							
			arrJoinFrom[0] = super.GetName(defBusOb, GetTableAliasIfNeeded(defBusOb.get_Name())); 
			
			// The recorded subquery table is what JoinsInFromUnlessCorrelatedSubquery compares
			// against to decide each join's direction.
			super.set_CorrelatedSubqueryTable(arrJoinFrom[0]);
		}
		else 
		{
			arrJoinFrom[0] = super.GetName(defBusOb);
		}
		
		// Add any join clauses by looping through the table join information. 
		if (arrTableJoinInfo.get_Count() > 0)
		{
			TableJoinInfo join = null;
			
			for (int i = 0; i < arrTableJoinInfo.get_Count(); ++i)
			{
				join = (TableJoinInfo) arrTableJoinInfo.get_Item(i);
				
				strJoin = "";

				String[] arrThisJoin = new String[1];
				arrThisJoin[0] = strJoin;
				
				String[] arrThisWhere = new String[1];
				// The WHERE text is passed through each call, so correlation conditions from
				// several joins add up joined by AND.
				arrThisWhere[0] = arrWhere[0];

				JoinsInFromUnlessCorrelatedSubquery(join, arrThisJoin, arrThisWhere);
							
				strJoin = arrThisJoin[0];
				arrWhere[0] = arrThisWhere[0];

				// Generate the table join clause 
				if (strJoin.length() > 0)
				{
					if (arrJoin[0].length() > 0)
						arrJoin[0] = arrJoin[0] + " ";
					
					arrJoin[0] = arrJoin[0] + strJoin; 
				}
			}
		}
	}
	
	/**
	 * Get a string that is a where clause.
	 * 
	 * @param defBusOb - the business object the query starts from.
	 * @param arrTableJoinInfo - contains the join info.
	 * @param arrJoinFrom - the From clause String array.
	 * @param arrWhere - An expression containing the where clause syntax.
	 */
	private void GetTableJoinClauseForWhereClause(BusinessObjectDef defBusOb, system.Collections.ArrayList arrTableJoinInfo, String[] arrJoinFrom, String[] arrWhere)
	{
		system.Collections.Hashtable htbOjoinTables = null;
		String strBasicBusObName = super.GetName(defBusOb);
		
		arrJoinFrom[0] = "";
		arrWhere[0] = "";
		
		if (arrTableJoinInfo.get_Count() > 0)
		{
			htbOjoinTables = new system.Collections.Hashtable();
			
			// Build the set of join expressions and remember the tables that we join with so we can
			// build the right FROM clause in implicit join syntax. Before adding a table to the hashtable,
			// check to make sure its not the right table name (base object) and its not the name of the
			// table we are correlating the subquery.
			IEnumerator iterTableJoinInfo = arrTableJoinInfo.GetEnumerator();
			
			while (iterTableJoinInfo.MoveNext())
			{
				TableJoinInfo tableJoinInfo = (TableJoinInfo) iterTableJoinInfo.get_Current();
				
				if (arrWhere[0].length() > 0)
					arrWhere[0] = arrWhere[0] + " AND ";
				
				arrWhere[0] = arrWhere[0] + BuildJoinClause(tableJoinInfo);
				
				// The hashtable serves only as a set of distinct table names. The base table and
				// the correlation owner table are left out, because the base table already opens
				// the FROM list and the owner belongs to the outer query.
				if ((StringStaticWrapper.Compare(strBasicBusObName, tableJoinInfo.get_SourceTable(), true) != 0) && (StringStaticWrapper.Compare(super.get_CorrelatedSubqueryOwnerTable(), tableJoinInfo.get_SourceTable(), true) != 0)) 
				{
					if (!htbOjoinTables.Contains(tableJoinInfo.get_SourceTable()))
						htbOjoinTables.set_Item(tableJoinInfo.get_SourceTable(), "");
				}
				
				if ((StringStaticWrapper.Compare(strBasicBusObName, tableJoinInfo.get_TargetTable(), true) != 0) && (StringStaticWrapper.Compare(super.get_CorrelatedSubqueryOwnerTable(), tableJoinInfo.get_TargetTable(), true) != 0))
				{
					if (!htbOjoinTables.Contains(tableJoinInfo.get_TargetTable()))
						htbOjoinTables.set_Item(tableJoinInfo.get_TargetTable(), "");
				}
			}

			// Add the names of joined tables to the FROM clause. We check once more whether we want to add the table 
			// or not.
			arrJoinFrom[0] = super.GetName(defBusOb);

			String strTableName = "";
			
			// The tables after the base one follow the hashtable's key order, not the order of the
			// joins.
			IEnumerator iterTableName = ((system.Collections.ICollection) htbOjoinTables.get_Keys()).GetEnumerator();
			
			while (iterTableName.MoveNext())
			{
				strTableName = (String) iterTableName.get_Current();

				// While building a correlated subquery, the owner table is never listed in the
				// subquery's FROM clause.
				if (IfTableIsOuterObjectOfCorrelatedSubquery(strTableName))
					continue;
				
				// Each extra table is comma-separated after the base table, in the implicit join
				// form.
				arrJoinFrom[0] = arrJoinFrom[0] + ", " + super.AddOwnerIfNeeded(strTableName);
			}
		}
	}
	
	/**
	 * Check whether the table join info already contains an equal field join info.
	 * 
	 * @param tableJoinInfo
	 * @param fieldJoinInfo
	 */
	private Boolean HasFieldJoinInfo(TableJoinInfo tableJoinInfo, FieldJoinInfo fieldJoinInfo)
	{
		for (FieldJoinInfo field : tableJoinInfo.get_FieldJoinInfos())
		{
			// Duplicates are matched on source and target field names without regard to case, plus
			// the operator. The value source is not compared.
			if ( (StringStaticWrapper.Compare(field.get_SourceField(), fieldJoinInfo.get_SourceField(), true) == 0) &&
				 (StringStaticWrapper.Compare(field.get_TargetField(), fieldJoinInfo.get_TargetField(), true) == 0) &&
				 (field.get_Operator() == fieldJoinInfo.get_Operator()) )
				return true;
		}
		
		return false;
	}
			
	/**
	 * Tell whether the table is the owner of the correlation of a correlated
	 * subquery; we do not add it to FROM clause.
	 * 
	 * @param strTable 
	 *    Table to check whether it is an outer object of subquery.
	 * 
	 * @return 
	 *   true if the table is the owner table of the correlated subquery and false if not.
	 */
	private Boolean IfTableIsOuterObjectOfCorrelatedSubquery(String strTable)
	{		
		Boolean fIfWhereShouldBeEmpty = false;
		
		// Always false outside a correlated subquery.
		if (super.get_CorrelatedSubquery())
		{
			if (StringStaticWrapper.Compare(strTable, super.get_CorrelatedSubqueryOwnerTable(), true) == 0)
			{
				fIfWhereShouldBeEmpty = true;
			}
		}
		
		return fIfWhereShouldBeEmpty;
	}
	
	/**
	 * Check to make sure we don't join a class to itself      
	 * or any derived to its base. Or any base to derived
	 * if it represents entire group.
	 * 
	 * @param defBusOb
	 * @param defRelatedBusOb
	 * @return
	 */
	private Boolean IsJoinNeeded(BusinessObjectDef defBusOb, BusinessObjectDef defRelatedBusOb)
	{
		Boolean fReturn = true;
		
		// No join for the same object, a derived object joined to its base, or a group object
		// joined to one of its derived members. Names are compared without regard to case.
		if (StringStaticWrapper.Compare(defBusOb.get_Name(), defRelatedBusOb.get_Name(), true) == 0)
		{
			fReturn = false;
		}
		else if (StringStaticWrapper.Compare(BusinessObjectDef.BaseName(defBusOb.get_Name()), defRelatedBusOb.get_Name(), true) == 0)
		{
			fReturn = false;
		}
		else if (defBusOb.get_RepresentsEntireGroup())
		{
			if (StringStaticWrapper.Compare(defBusOb.get_Name(), BusinessObjectDef.BaseName(defRelatedBusOb.get_Name()), true) == 0)
			{
				fReturn = false;
			}
		}
		
		return fReturn;
	}

	/**
	 * Build the join in case of a non-correlated subquery or, alternatively, in case of  
	 * a correlated subquery, alter the direction of the join we are building; if the correlated subquery 
	 * table comes as the target of join, switch its names so it comes as the source 
	 * of the build. This way, we create the "FROM" clause keeping subquery table as the source.
	 *  
	 * @param join
	 */
	private void JoinsInFromUnlessCorrelatedSubquery(TableJoinInfo join, String[] arrJoinFrom, String[] arrWhere)
	{
		String strTempTableName = "";
		
		if (!super.get_CorrelatedSubquery())
		{
			if (arrJoinFrom[0].length() > 0)
				arrJoinFrom[0] = arrJoinFrom[0] + " ";
			
			arrJoinFrom[0] = arrJoinFrom[0] + BuildJoinClause(join);
		}
		else
		{
			// The join's target is the subquery table and its source is neither the owner nor the
			// subquery table. The table names are swapped in place, so the entry in the join list
			// keeps the new direction. The field conditions are not swapped.
			if ((StringStaticWrapper.Compare(super.get_CorrelatedSubqueryOwnerTable(), join.get_SourceTable(), true) != 0) && (StringStaticWrapper.Compare(super.get_CorrelatedSubqueryTable(), join.get_SourceTable(), true) != 0) && (StringStaticWrapper.Compare(super.get_CorrelatedSubqueryTable(), join.get_TargetTable(), true) == 0))
			{
				if (arrJoinFrom[0].length() > 0)
					arrJoinFrom[0] = arrJoinFrom[0] + " ";

				// Switch the names so the subquery table comes as the source of the build
				strTempTableName = join.get_SourceTable();
				
				join.set_SourceTable(join.get_TargetTable());
				join.set_TargetTable(strTempTableName);
				
				arrJoinFrom[0] = arrJoinFrom[0] + BuildJoinClause(join);
			}
			else if ((StringStaticWrapper.Compare(super.get_CorrelatedSubqueryTable(), join.get_SourceTable(), true) == 0) && (StringStaticWrapper.Compare(super.get_CorrelatedSubqueryTable(), join.get_TargetTable(), true) != 0))
		 	{
				if (arrJoinFrom[0].length() > 0)
					arrJoinFrom[0] = arrJoinFrom[0] + " ";

				arrJoinFrom[0] = arrJoinFrom[0] + BuildJoinClause(join);
			}
			else if ((StringStaticWrapper.Compare(super.get_CorrelatedSubqueryOwnerTable(), join.get_SourceTable(), true) == 0))
				 // The outer object of correlation is the source of the join, so the join
				 // condition goes into the WHERE clause.
				 {
				 	 if (arrWhere[0].length() > 0)
				 		 arrWhere[0] = arrWhere[0] + " AND ";
				 	 
				 	 arrWhere[0] = arrWhere[0] + CreateJoinExpressions(join.get_FieldJoinInfos());
 				 }
		}
	}

	/**
	 * Join a table to the SiteviewLink using the TargetID
	 * and the SourceID, whichever is appropriate.
	 * The link table join also matches the
	 * SiteviewLink.TargetName or SourceName (if table is derived)
	 * with the name of the business object.
	 * 
	 * @param join
	 * @param arrTableJoinInfo
	 */
	private void AddLinkTableJoin(BusObToJoin join, system.Collections.ArrayList[] arrTableJoinInfo)
	{		
		FieldDef fldStartingIdField = null;
		FieldDef fldTargetIdField = null;
		FieldJoinInfo fieldJoinInfo = null;
		String strLinkName = "SiteviewLink";
		String strNameFieldName = "";
		TableJoinInfo linkTableJoinInfo = null;

		fldStartingIdField = super.GetIdField(join.get_SourceBusObDef(), true);
		fldTargetIdField = super.GetIdField(join.get_TargetBusObDef(), true);
		
		// The first link join uses the bare table name, and later ones get a numeric suffix:
		// SiteviewLink, SiteviewLink1, SiteviewLink2. The counter only grows until Clear resets
		// it, so each link join in one query gets a distinct alias.
		if (m_nNextSiteviewLinkAliasNumber > 0)
			strLinkName = strLinkName + m_nNextSiteviewLinkAliasNumber.toString();
		
		// Make sure we increment this as it will give us different aliases for each SiteviewLink that we join to according
		// to the alias definition above (e.g. SiteviewLink3)
		m_nNextSiteviewLinkAliasNumber++;
		
		// Left outer join
		linkTableJoinInfo = new TableJoinInfo();

		linkTableJoinInfo.set_SourceTable(super.GetName(join.get_SourceBusObDef(), join.get_SourceBusObAlias()));
		// Without a suffix the table is named plainly; otherwise it is the table followed by its
		// alias, e.g. "SiteviewLink SiteviewLink1". Field names below are qualified with the alias
		// so each copy is told apart.
		linkTableJoinInfo.set_TargetTable((StringStaticWrapper.Compare("SiteviewLink", strLinkName) == 0) ? "SiteviewLink" : "SiteviewLink " + strLinkName);
		linkTableJoinInfo.set_JoinType(QueryJoinCategory.LeftOuterJoin);

		fieldJoinInfo = new FieldJoinInfo();
		fieldJoinInfo.set_SourceField(super.GetQualifiedName(fldStartingIdField, join.get_SourceBusObAlias()));
		
		// True only when the two ends are different business objects and the source business
		// object is the relationship's target, so the link row stores the source's id in TargetID.
		Boolean fHasSourceId = ( !StringStaticWrapper.Equals(join.get_SourceBusObDef().get_Id(), join.get_TargetBusObDef().get_Id()) &&
  		               	     	 StringStaticWrapper.Equals(join.get_RelationshipDef().get_TargetName(), join.get_SourceBusObDef().get_Name()) );
		
		// This XOR picks which column of the link row holds the source object's id. With
		// fHasSourceId false and no reverse, the source matches SourceID; fHasSourceId true or a
		// reversed relationship flips it to TargetID; both true flips it back to SourceID.
		if (fHasSourceId ^ join.get_RelationshipDef().get_Reverse())
		{
			fieldJoinInfo.set_TargetField(get_UseFullyQualifiedFieldNames() ? strLinkName + ".TargetID" : "TargetID");  // e.g. SiteviewLink.TargetID
		}
		else
		{
			fieldJoinInfo.set_TargetField(get_UseFullyQualifiedFieldNames() ? strLinkName + ".SourceID" : "SourceID");  // e.g. SiteviewLink.SourceID
		}
		
		linkTableJoinInfo.AddFieldJoinInfo(fieldJoinInfo);
		
		// Left outer join 
		TableJoinInfo targetTableJoinInfo = new TableJoinInfo();
		
		targetTableJoinInfo.set_SourceTable((StringStaticWrapper.Compare("SiteviewLink", strLinkName) == 0) ? "SiteviewLink" : "SiteviewLink " + strLinkName);
		targetTableJoinInfo.set_TargetTable(super.GetName(join.get_TargetBusObDef(), join.get_TargetBusObAlias()));
		targetTableJoinInfo.set_JoinType(QueryJoinCategory.LeftOuterJoin);

		fieldJoinInfo = new FieldJoinInfo();
		
		// Must use the same condition as the first join: the target object is matched on the
		// opposite link column from the one the source used, so one link row connects both sides.
		if (fHasSourceId ^ join.get_RelationshipDef().get_Reverse())
		{
			fieldJoinInfo.set_SourceField(get_UseFullyQualifiedFieldNames() ? strLinkName + ".SourceID" : "SourceID");  // e.g. SiteviewLink.SourceID
					
			// A derived target is matched on the exact name column; a base target is matched on
			// the base column.
			if (BusinessObjectDef.IsDerivedClass(join.get_TargetBusObDef().get_Name()))
			{	
				strNameFieldName = (get_UseFullyQualifiedFieldNames()) ? strLinkName + ".SourceName" : "SourceName";
			}
			else 
			{
				strNameFieldName = (get_UseFullyQualifiedFieldNames()) ? strLinkName + ".SourceBase" : "SourceBase";
			}
		}
		else
		{
			fieldJoinInfo.set_SourceField(get_UseFullyQualifiedFieldNames() ? strLinkName + ".TargetID" : "TargetID");  // e.g. SiteviewLink.TargetID
					
			if (BusinessObjectDef.IsDerivedClass(join.get_TargetBusObDef().get_Name()))
			{	
				strNameFieldName = (get_UseFullyQualifiedFieldNames()) ? strLinkName + ".TargetName" : "TargetName"; 
			}
			else 
			{
				strNameFieldName = (get_UseFullyQualifiedFieldNames()) ? strLinkName + ".TargetBase" : "TargetBase"; 
			}
		}
		
		fieldJoinInfo.set_TargetField(super.GetQualifiedName(fldTargetIdField, join.get_TargetBusObAlias()));
		targetTableJoinInfo.AddFieldJoinInfo(fieldJoinInfo);
				
		fieldJoinInfo = new FieldJoinInfo();
		fieldJoinInfo.set_SourceField(strNameFieldName);
		fieldJoinInfo.set_TargetField(join.get_TargetBusObDef().get_Name());
		fieldJoinInfo.set_TargetFieldValueSource(ValueSources.Literal);
		// The type-name check is attached to the first (source to link) join, not the target join.
		// It is a literal, so it is quoted when the expression is built.
		linkTableJoinInfo.AddFieldJoinInfo(fieldJoinInfo);
				
		// Only applies if the requested target object is a child of a group
		targetTableJoinInfo = AddGroupDerivationConstrain(targetTableJoinInfo, join);

		// Add the join clauses to the collection of join clauses
		arrTableJoinInfo[0].Add(linkTableJoinInfo);
		arrTableJoinInfo[0].Add(targetTableJoinInfo);
	}

	/**
	 * Add a join by looking for a link using the field where the link
	 * is specified and the record id field of the target it is linked to.
	 *  
	 * @param join
	 */
	private void AddJoinUsingLinkField(BusObToJoin join, system.Collections.ArrayList[] arrTableJoinInfo)
	{
		FieldDef fldLinkField = null;
		FieldDef fldIdField = null;
	
		if (join.get_RelationshipDef() == null)
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.NoRelationshipName"), "NAME", join.get_RelationshipDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingLinkField", null);
		
		if (join.get_SourceBusObDef() == null)
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.ParentOfRelNotFound"), "NAME", join.get_RelationshipDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingLinkField", null);
  		
		// The link field's LinkID subfield on the source is joined to the target's RecId field.
		// The LinkID side is qualified without an alias.
		fldLinkField = join.get_SourceBusObDef().GetField(join.get_QueryRelationshipInfo().get_LinkFieldOrPurpose());
			
		if (fldLinkField == null)
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.LinkFieldNotFound"), "FIELD", join.get_QueryRelationshipInfo().get_LinkFieldOrPurpose()), "BUSOB", join.get_SourceBusObDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingLinkField", null);

		fldIdField = fldLinkField.GetSubFieldByPurpose("LinkID");
		
		if (fldIdField == null)
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.LinkIdSubFieldNotFound"), "FIELD", "LinkID"), "BUSOB", join.get_SourceBusObDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingLinkField", null);

		if (join.get_TargetBusObDef() == null)
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.ChildOfRelNotFound"), "NAME", join.get_RelationshipDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingLinkField", null);
		
		FieldDef fldMainKey = join.get_TargetBusObDef().GetAnnotatedField("RecId");
			
		if (fldMainKey == null)
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.AnnotatedFieldNotFound"), "ANNOTATION", "RecId"), "BUSOB", join.get_SourceBusObDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingLinkField", null);

		FieldJoinInfo fieldJoinInfo = new FieldJoinInfo();
		fieldJoinInfo.set_SourceField(super.GetQualifiedName(fldIdField));
		fieldJoinInfo.set_TargetField(super.GetQualifiedName(fldMainKey, join.get_TargetBusObAlias()));
		
		AddTableJoinInfoWithConstrains(join, arrTableJoinInfo, new FieldJoinInfo[]{fieldJoinInfo});
	}

	/**
	 * Add a join by purpose parsed from the link field.
	 *  
	 * @param join
	 */
	private void AddJoinUsingPurpose(BusObToJoin join, system.Collections.ArrayList[] arrTableJoinInfo)
	{
		String strPurpose = QueryRelationshipInfo.GetPurposeFromLinkField(join.get_QueryRelationshipInfo().get_LinkFieldOrPurpose());
		RelationshipDef defRel = null;
		
		FieldDef fldSwitch = null; 
		FieldJoinInfo fieldJoinInfo = null;

		defRel = join.get_RelationshipDef();
		
		if (defRel == null)
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.NoRelationshipName"), "NAME", join.get_RelationshipDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingPurpose", null);
		
		if (join.get_SourceBusObDef() == null)
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.ParentOfRelNotFound"), "NAME", join.get_RelationshipDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingPurpose", null);
		
		// The join requires the target's switch handler field to equal the purpose text as a
		// quoted literal.
		fldSwitch = join.get_TargetBusObDef().GetField(defRel.get_SwitchHandler());
		
		if (fldSwitch == null)
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.PurposeFieldNotFound"), "FIELD", defRel.get_SwitchHandler() != null ? defRel.get_SwitchHandler() : ""), "BUSOB", join.get_TargetBusObDef().get_Name()), "QueryLanguageCreatorWithJoin.AddJoinUsingPurpose", null);
		  
		fieldJoinInfo = new FieldJoinInfo();
		fieldJoinInfo.set_SourceField(super.GetQualifiedName(fldSwitch, join.get_TargetBusObAlias()));  
		fieldJoinInfo.set_TargetField(strPurpose);
		fieldJoinInfo.set_TargetFieldValueSource(ValueSources.Literal);
		
		AddTableJoinInfoWithConstrains(join, arrTableJoinInfo, new FieldJoinInfo[]{fieldJoinInfo});
	}
	
	/**
	 * Add any field or value constraints of the relationship to the join info.
	 */
	private TableJoinInfo AddConstraintsFromRelationshipDef(TableJoinInfo linkTableJoinInfo, BusObToJoin join)
	{
		FieldDef fldSource = null;
		FieldDef fldTarget = null;
		String strValue = "";
			
		// Add any relation constrains to related objects
		FieldJoinInfo fieldJoinInfo = null;
		
		// With no constraints, the join info is returned unchanged.
		if (join.get_RelationshipDef().get_Constraints() == null)
			return linkTableJoinInfo;
			
		for (IEnumerator iter = join.get_RelationshipDef().get_Constraints().GetEnumerator(); iter.MoveNext(); )
		{
			ConstraintDef relConst = (ConstraintDef) iter.get_Current();
				
			fieldJoinInfo = new FieldJoinInfo();
			
			fldTarget = relConst.GetAppropriateField(join.get_TargetBusObDef());
				
			if (fldTarget == null)
				throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.InvalidConstraintInRelationship"), "QueryLanguageCreatorWithJoin.GetJoinInfoAndExtraWhereFromRelationship", null);

			// A field-valued constraint joins source field to target field. Otherwise the target
			// field is compared with a quoted constant using the constraint's operator.
			if (relConst.get_ValueComesFromField())
			{
				fldSource = relConst.ResolveFieldUsedForValue(join.get_SourceBusObDef());
				
				fieldJoinInfo.set_SourceField(super.GetQualifiedName(fldSource, join.get_SourceBusObAlias()));
				fieldJoinInfo.set_TargetField(super.GetQualifiedName(fldTarget, join.get_TargetBusObAlias()));
			}	
			else 
			{
				strValue = relConst.ResolveValue();
				
				// Logical fields are stored as numbers, so the constant is converted from its
				// logical text to the numeric form before being compared.
				if (fldTarget.get_IsLogical())
					strValue = ConversionUtils.LogicalToNumber(ConversionUtils.StringToLogical(strValue)).toString();
				
				fieldJoinInfo.set_SourceField(super.GetQualifiedName(fldTarget, join.get_TargetBusObAlias()));
				fieldJoinInfo.set_TargetField(strValue);
				fieldJoinInfo.set_TargetFieldValueSource(ValueSources.Literal);
				fieldJoinInfo.set_Operator(relConst.get_ConstraintOperator().get_EnumOperator());
			}
			
			// Check for duplicates
			if (!HasFieldJoinInfo(linkTableJoinInfo, fieldJoinInfo))
				linkTableJoinInfo.AddFieldJoinInfo(fieldJoinInfo);
		}
		
		return linkTableJoinInfo;
	}
		
	private TableJoinInfo AddExtraConstrains(TableJoinInfo linkTableJoinInfo, FieldJoinInfo[] extraConstrains)
	{
		// Add any extra field joins
		if (extraConstrains != null)	
		{
			for (FieldJoinInfo fld : extraConstrains)
			{
				if (!HasFieldJoinInfo(linkTableJoinInfo, fld))
					linkTableJoinInfo.AddFieldJoinInfo(fld);
			}
		}
		
		return linkTableJoinInfo;
	}
		
	/**
	 * Group derivation constrain for a case when the requested target business object
	 * is a child member of a group: the derivation name field of the target must match
	 * the derived part of the requested name.
	 * 
	 * @param targetTableJoinInfo
	 * @param join
	 * @return
	 */
	private TableJoinInfo AddGroupDerivationConstrain(TableJoinInfo targetTableJoinInfo, BusObToJoin join)
	{
		if (join.get_RequestedTargetBusObDef().get_ChildOfGroup())
		{
			String strPostfix = BusinessObjectDef.DerivedPartOfName(join.get_RequestedTargetBusObDef().get_Name());
			FieldDef derFld = join.get_TargetBusObDef().get_DerivationNameField();
			
			// With no derivation name field or a blank derived name part, the join info is
			// returned unchanged.
			if (derFld != null)
			{
				if (strPostfix.trim().length() > 0)
				{
					FieldJoinInfo fieldJoinInfo = new FieldJoinInfo();
					fieldJoinInfo.set_SourceField(super.GetQualifiedName(derFld, join.get_TargetBusObAlias()));
					fieldJoinInfo.set_TargetField(strPostfix);
					fieldJoinInfo.set_TargetFieldValueSource(ValueSources.Literal);
					
					targetTableJoinInfo.AddFieldJoinInfo(fieldJoinInfo);
				}
			}
		}
	
		return targetTableJoinInfo;
	}
	
	/**
	 * If there is a one to many type of relationship, filter out duplicate data.
	 * This function will also pick up a join when constraints exist.
	 * 
	 * @param join
	 * @param arrTableJoinInfo
	 * @param extraConstrains - extra field joins for this join
	 */
	private void AddTableJoinInfoWithConstrains(BusObToJoin join, system.Collections.ArrayList[] arrTableJoinInfo, FieldJoinInfo[] extraConstrains)
	{
		TableJoinInfo constraintsInfo = null; 
		
		// Link-based relationships reaching this point, through a link field, purpose or a single
		// relationship, are joined via the link table before any constraints are added.
		if (join.get_RelationshipDef().get_LinkBased())
		{
			AddLinkTableJoin(join, arrTableJoinInfo);
		}
		else if (join.get_RelationshipDef().GetRelationshipCardinality().equals("OneToMany"))
		{
			// Set flag to make sure data is not repeated
			super.set_FilterOutDuplicateData(true);
		}
		
		// A non-link relationship with no constraints and no extra conditions adds no table join
		// at all.
		if ( ((join.get_RelationshipDef().get_Constraints() != null) && (join.get_RelationshipDef().get_Constraints().get_Count() > 0)) ||
			 ((extraConstrains != null) && (extraConstrains.length > 0)) )
		{
			constraintsInfo = new TableJoinInfo();
			constraintsInfo.set_SourceTable(super.GetName(join.get_SourceBusObDef(), join.get_SourceBusObAlias()));
			constraintsInfo.set_TargetTable(super.GetName(join.get_TargetBusObDef(), join.get_TargetBusObAlias()));
			constraintsInfo.set_JoinType(join.get_QueryRelationshipInfo().get_JoinType());  // use the join type provided by the relationship provided in the query def
			
			// The returned entry may be an existing one. The constraints added below then go to
			// that shared entry, not to the new object.
			constraintsInfo = AddTableJoin(constraintsInfo, arrTableJoinInfo);
		}

		if (constraintsInfo != null)	
		{
			constraintsInfo = AddConstraintsFromRelationshipDef(constraintsInfo, join);
		
			constraintsInfo = AddExtraConstrains(constraintsInfo, extraConstrains);
		
			constraintsInfo = AddGroupDerivationConstrain(constraintsInfo, join);
		}
	}
		
	/**
	 * Check to make sure this join doesn't already exist in the list
	 * of joins. If it does, return a reference to that table join info; 
	 * if not, add this join and return the passed table join info back.
	 * 
	 * @param loopProposedInfo
	 * @param arrTableJoins
	 * @return
	 */
	private TableJoinInfo AddTableJoin(TableJoinInfo loopProposedInfo, system.Collections.ArrayList[] arrTableJoins)
	{
		TableJoinInfo newJoinInfo = null;

		IEnumerator iterExistingJoinInfo = arrTableJoins[0].GetEnumerator();
		
		while (iterExistingJoinInfo.MoveNext())
		{
			TableJoinInfo existingJoinInfo = (TableJoinInfo) iterExistingJoinInfo.get_Current();
			
			// Entries merge only when source, target (compared without regard to case) and join
			// type all match. The same tables with a different join type stay as a separate entry.
			if ( (StringStaticWrapper.Compare(existingJoinInfo.get_SourceTable(), loopProposedInfo.get_SourceTable(), true) == 0) && 
				 (StringStaticWrapper.Compare(existingJoinInfo.get_TargetTable(), loopProposedInfo.get_TargetTable(), true) == 0) &&
				 (existingJoinInfo.get_JoinType() == loopProposedInfo.get_JoinType()) )
			{
				// Add these field join infos to the existing table join info if they don't already exist
				for (FieldJoinInfo loopFieldJoinInfo : loopProposedInfo.get_FieldJoinInfos())
				{
					if (!HasFieldJoinInfo(existingJoinInfo, loopFieldJoinInfo))
						existingJoinInfo.AddFieldJoinInfo(loopFieldJoinInfo);
				}
				
				newJoinInfo = existingJoinInfo;
				
				break;
			}
		}
		
		if (newJoinInfo == null)
		{
			newJoinInfo = loopProposedInfo;
			
			arrTableJoins[0].Add(newJoinInfo);
		}
		
		return newJoinInfo;
	}
	
	
	/**
	 * Build the join clause for a table join info from its field join infos.
	 * 
	 * @param join
	 * @return
	 */
	private String BuildJoinClause(TableJoinInfo join)
	{
		String strJoinExpressions = "";
		
		strJoinExpressions = CreateJoinExpressions(join.get_FieldJoinInfos());
		
		// The target table is the one named in the JOIN clause, and the source is assumed to be
		// already in the FROM text.
		return BuildJoinClause(join.get_JoinType(), join.get_TargetTable(), strJoinExpressions);
	}
}
