/*
 * Turns an XML search-criteria tree into WHERE-clause text by walking it recursively and handing
 * every leaf to the IQueryLanguageCreator held in m_iQueryLangCreator, which produces the clause
 * fragments, joins and parameters. GetStringFormOfExpressionDependingOnType is the dispatch point:
 * it routes connected, plain, list, occurrence, query-function, query-function-list and
 * hierarchical expressions to their builders, and connected expressions recurse back into it.
 * Query-function elements are rendered by the recursive GetQueryFunctionOrValue, which descends to
 * a Value leaf and wraps each level with the matching creator call. The public entry points AND
 * the administrative security criteria, themselves parsed from XML and built by the same walk,
 * onto the caller's criteria. Occurrence expressions temporarily replace m_iQueryLangCreator with
 * a correlated-subquery clone and put the outer creator back at the end, so which creator a helper
 * writes to depends on where in the walk it is called.
 */
package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.Operator;
import Siteview.Operators;
import Siteview.PlaceHolder;
import Siteview.QueryFunction;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SearchCriteria;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.StringUtils;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.ValueSources;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import java.util.List;
import java.util.Vector;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Collections.Specialized.StringDictionary;
import system.DateTime;
import system.FormatException;
import system.OverflowException;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

/// <summary>
/// Translates search criteria XML into query language clauses.
/// </summary>
public class SearchCriteriaToQueryLanguage
{
	/**
	 * Builder of all clause text, joins and parameters. It is not fixed for the object's life:
	 * GetStringFormOfOccurrencesExpression swaps in a correlated-subquery clone for the duration
	 * of one occurrence expression, so every helper called beneath it writes to the clone rather
	 * than to the outer creator.
	 */
	private IQueryLanguageCreator m_iQueryLangCreator;
	/**
	 * Supplies the security service, used for the administrative criteria, and the metadata
	 * repository, used to look up the related business object named in an occurrence expression.
	 */
	private BllOrchestrator m_orch;
	/**
	 * Per-instance cache of relationship cardinality strings keyed by relationship name alone;
	 * GetRelationshipCardinality adds an entry on its first successful lookup for a name and
	 * nothing here removes entries.
	 */
	private StringDictionary m_dictCardinality = new StringDictionary();

	/**
	 * Stores both collaborators as given without checks, so a null creator or orchestrator shows
	 * up as a NullPointerException only when the first clause is built.
	 */
	public SearchCriteriaToQueryLanguage(IQueryLanguageCreator iQueryLangCreator, BllOrchestrator orch)
	{
		m_iQueryLangCreator = iQueryLangCreator;
		m_orch = orch;
	}

	private void AddExpressionToWhereClause (BusinessObjectDef defBusObCurrentQuery,
											 FieldDef defField,
											 String strField,
											 Operators eOperator,
											 String strValue,
											 ValueSources eValueType,
											 String strCurrentConnector,
											 system.Text.StringBuilder sbSql,
											 Boolean bBuildingSelect,
											 ArrayList []alQueryParmInfo
											 )
	{																
		// build the where clause for the field expression and put it into the stringbuilder
		QueryRequestField queryRequestField = QueryRequestField.Create(strField);

		// The join along the relationship path parsed from the field reference is registered
		// before the comparison text is built, so a field on a related business object already has
		// its table joined into the query by the time its condition is appended.
		m_iQueryLangCreator.AddJoinByRelationship (defBusObCurrentQuery,
						 defField.get_BODef(),
						 queryRequestField.get_QueryRelationshipInfos());

		// The creator returns the complete comparison for one field; it is appended as-is with no
		// connector or parentheses, which GetStringFormOfConnectedExpressions adds around each
		// non-empty part when it joins siblings.
		String strWhereClause = m_iQueryLangCreator.BuildWhereClause (defBusObCurrentQuery,
																	  strField,
																	  defField,
																	  eOperator,
																	  strValue,
																	  eValueType,
																	  bBuildingSelect,
																	  alQueryParmInfo);
		sbSql.Append(strWhereClause);
	}

	/// <summary>
	/// Get the ORDER BY clause for the query based on information in a SiteviewQuery
	/// </summary>
	/// <param name="siteviewQuery">query definition</param>
	/// <returns>ORDER BY clause for the query</returns>
	public String BuildOrderByClauseFromSiteviewQuery(SiteviewQuery siteviewQuery)
	{
		// Delegates straight to the creator with the query's order-by list; this class adds no
		// text of its own to the ORDER BY clause.
		return (m_iQueryLangCreator.BuildOrderByClause(siteviewQuery.get_OrderByList()));
	}


	public QueryLanguageCreator.RequestField BuildQueryFunctionCall(BusinessObjectDef defBusObCurrentQuery,
																	QueryFunction queryFunction,
																	QueryRequestField queryRequestField,
																	ArrayList [] alQueryParmInfo)
	{
		// Renders one requested function column for the SELECT clause. These locals only seed the
		// inline out-arrays, so the category and value type the function reports are discarded;
		// only the rendered text and the request's alias reach the returned RequestField. Category
		// 4 is what the outermost element is asked for, the same request
		// GetStringFormOfListExpressionValue makes in the WHERE clause.
		int catFunctionReturnType = 2;
		ValueSources eValueType = ValueSources.None;

		XmlElement xeFunctionOrValue = queryRequestField.get_Function();
		// Passing true makes GetQueryFunctionOrValue check every nesting level against the
		// SELECT-clause allow list and throw SiteviewException for a function permitted only in
		// WHERE; the null second operand means a SearchByDateOnly or SearchByTimeOnly function
		// requested here ends in ArgumentException.
		String strOut = GetQueryFunctionOrValue(true, // bForSelectClause
										defBusObCurrentQuery,
										xeFunctionOrValue,
										4,
										Operators.None,
										null, // xeFunctionOrValue2
										queryFunction,
										new int[] {catFunctionReturnType},
										new ValueSources[] {eValueType},
										alQueryParmInfo);
		return new QueryLanguageCreator.RequestField(strOut, queryRequestField.get_Alias());
	}

	public void BuildQueryFunctionCalls(BusinessObjectDef defBusObCurrentQuery,
									    QueryFunction queryFunction,
										List<QueryRequestField> requestFunctionFields,
										List<QueryLanguageCreator.RequestField> [] functionFields,
										ArrayList [] alQueryParmInfo)
	{
		// The result travels back through the one-element array. It is reset to null first, so a
		// null request list yields null rather than an empty list or whatever the caller left
		// there; otherwise the list holds one RequestField per request, in input order, all
		// rendered with the same query function definitions and parameter array.
		functionFields[0] = null;
		if (requestFunctionFields != null)
		{
			functionFields[0] = new Vector<QueryLanguageCreator.RequestField>();
			QueryLanguageCreator.RequestField functionField;
			for (QueryRequestField queryRequestField : requestFunctionFields) {
				functionField = BuildQueryFunctionCall(defBusObCurrentQuery, queryFunction, queryRequestField,alQueryParmInfo);
				functionFields[0].add(functionField);
			}
		}
	}

	private void BuildSelectCountForOccurrences(system.Text.StringBuilder sbSql, 
												BusinessObjectDef defBusObCurrentQuery,
												BusinessObjectDef defRelatedBusOb,
												QueryRelationshipInfo [] queryRelationshipInfos,
												SearchCriteria srchCriteria,
												XmlElement xeSearchCriteria,
												Boolean bBuildingSelect,
												ArrayList []alQueryParmInfo
												)
	{
		// Produces the counting subquery used by EXACT with a non-zero count, by ALL and by the
		// default occurrence type. The join along the relationship path is registered on the
		// current creator, which during an occurrence expression is the correlated clone. With
		// null criteria the where text stays empty, so the count covers every related row; the ALL
		// case relies on that for its second count.
		String strPart = "";
		String strWhereClause = "";

		m_iQueryLangCreator.AddJoinByRelationship (defBusObCurrentQuery,
												   defRelatedBusOb,
												   queryRelationshipInfos);

		if (xeSearchCriteria != null)
		{
			system.Text.StringBuilder sbTemp = new system.Text.StringBuilder();

			// The inner criteria are built against the related business object, not the outer one,
			// because fields inside the subquery belong to the related table; a fresh builder and
			// an empty connector make them come out as a standalone clause without outer
			// parentheses.
			GetStringFormOfExpressionDependingOnType (defRelatedBusOb,
													  srchCriteria,
													  xeSearchCriteria,
													  "", 
													  sbTemp,
													  bBuildingSelect,
													  alQueryParmInfo);
			strWhereClause = sbTemp.toString();
		}

		// The finished subquery text is appended without surrounding parentheses; the occurrence
		// builder adds them together with the comparison against the count.
		strPart = m_iQueryLangCreator.BuildSelectCountStatement (defRelatedBusOb,
													queryRelationshipInfos, 
													strWhereClause,
													"",
													"");
		sbSql.Append(strPart);
	}

	private void BuildSelectForExists(system.Text.StringBuilder sbSql,
									  BusinessObjectDef defBusObCurrentQuery,
									  BusinessObjectDef defRelatedBusOb,
									  QueryRelationshipInfo [] queryRelationshipInfos,
									  SearchCriteria srchCriteria,
									  XmlElement xeSearchCriteria,
									  Boolean bBuildingSelect,
									  ArrayList [] alQueryParmInfo
									  )
	{
		// Same three steps as BuildSelectCountForOccurrences, namely join, inner criteria against
		// the related business object, then statement, but the creator is asked for an existence
		// test instead of a count. ATLEAST and the second half of ALL use it, and the caller wraps
		// the result in parentheses.
		String strPart = "";
		String strWhereClause = "";
		m_iQueryLangCreator.AddJoinByRelationship (defBusObCurrentQuery,
												   defRelatedBusOb,
												   queryRelationshipInfos);

		if (xeSearchCriteria != null)
		{
			system.Text.StringBuilder sbTemp = new system.Text.StringBuilder();

			GetStringFormOfExpressionDependingOnType (defRelatedBusOb,
													  srchCriteria,
													  xeSearchCriteria,
													  "", 
													  sbTemp,
													  bBuildingSelect,
													  alQueryParmInfo);
			strWhereClause = sbTemp.toString();
		}

		strPart = m_iQueryLangCreator.BuildExistsStatement (defRelatedBusOb,
										    				queryRelationshipInfos,
											   				strWhereClause,
											   				"",
											   				"");
		sbSql.Append(strPart);
	}

	private void BuildSelectForNotExists(system.Text.StringBuilder sbSql, 
									     BusinessObjectDef defBusObCurrentQuery,
										 BusinessObjectDef defRelatedBusOb,
										 QueryRelationshipInfo [] queryRelationshipInfos,
										 SearchCriteria srchCriteria,
										 XmlElement xeSearchCriteria,
										 Boolean bBuildingSelect,
										 ArrayList []alQueryParmInfo
										 )
	{
		// Mirrors BuildSelectForExists with the negated existence statement; it is chosen for an
		// EXACT occurrence count of zero, where testing that no matching related row exists takes
		// the place of comparing a count with 0.
		String strPart = "";
		String strWhereClause = "";
		m_iQueryLangCreator.AddJoinByRelationship (defBusObCurrentQuery,
												   defRelatedBusOb,
												   queryRelationshipInfos);

		if (xeSearchCriteria != null)
		{
			system.Text.StringBuilder sbTemp = new system.Text.StringBuilder();

			GetStringFormOfExpressionDependingOnType (defRelatedBusOb,
													  srchCriteria,
													  xeSearchCriteria,
													  "",
													  sbTemp,
													  bBuildingSelect,
													  alQueryParmInfo);
			strWhereClause = sbTemp.toString();
		}
		strPart = m_iQueryLangCreator.BuildNotExistsStatement (defRelatedBusOb,
											  		           queryRelationshipInfos,
											   		           strWhereClause,
											   		           "",
											   		           "");
		sbSql.Append(strPart);
	}

	public String BuildWhereClauseForBusObSecurity(BusinessObjectDef defBusOb, 
												   Boolean bBuildingSelect,
												   ArrayList [] alQueryParmInfo)
	{
		// Combines two security filters for a business object queried without user criteria: the
		// administrative criteria from the security service, and, for a group parent, a clause
		// excluding group members the user has no right on. The member clause is ANDed on only
		// when it has text, so a group parent whose members are all permitted gets the
		// administrative clause alone.
		String strWhereClause = GetSecurityWhereClause (defBusOb, bBuildingSelect, alQueryParmInfo);
		if (defBusOb.get_ParentOfGroup())
		{
			String strSecWhereMembers = GetBusObSecurityClauseToLimitGroupMembers (defBusOb, bBuildingSelect, alQueryParmInfo);
			if (strSecWhereMembers.length() > 0)
			{
				strWhereClause = m_iQueryLangCreator.AndWhereClauses (strWhereClause, strSecWhereMembers);
			}
		}
		return strWhereClause;
	}

	public String BuildWhereClauseFromSearchCriteria(BusinessObjectDef defBusObCurrentQuery,
													 SearchCriteria srchCriteria,
													 XmlElement xeCriteria,
													 Boolean bBuildingSelect,
													 ArrayList []alQueryParmInfo)
	{
		// User criteria are built first and the security criteria second, then ANDed; either may
		// be empty. Security is applied even when xeCriteria is null, so a query without criteria
		// still gets the administrative filter. Example: criteria Status = Open plus security
		// Owner = me give AndWhereClauses of the two; with no criteria the result is the security
		// clause alone; with neither it is an empty string.
		String strWhereClause = "";

		if (xeCriteria != null)
		{
			strWhereClause = GenerateWhereClauseFromSearchCriteria (defBusObCurrentQuery, srchCriteria, xeCriteria, bBuildingSelect, alQueryParmInfo);
		}

		String strSecWhereClause = GetSecurityWhereClause (defBusObCurrentQuery, bBuildingSelect, alQueryParmInfo);

		// An empty security clause leaves the criteria clause untouched, and AndWhereClauses is
		// called only when both sides have text.
		if (strSecWhereClause.length() <= 0)
		{
			// no security clause to apply
		}
		else
		{
			if (strWhereClause.length() > 0)
			{
				strWhereClause = m_iQueryLangCreator.AndWhereClauses (strWhereClause, strSecWhereClause);
			}
			else
			{
				strWhereClause = strSecWhereClause;
			}
		}
		return strWhereClause;
	}

	private void BuildWhereForRelaltedSearchCriteria(system.Text.StringBuilder sbSql,
						 	 						 BusinessObjectDef defBusObCurrentQuery,
													 BusinessObjectDef defRelatedBusOb,
													 QueryRelationshipInfo [] queryRelationshipInfos,
													 SearchCriteria srchCriteria,
													 XmlElement xeSearchCriteria,
													 Boolean bBuildingSelect,
													 ArrayList [] alQueryParmInfo)
	{
		// Handles the AddLink occurrence type: unlike the other occurrence builders it produces no
		// subquery statement, only the related criteria text, appended straight into the outer
		// clause. The joined-subquery flag is set on the current creator before the join is
		// registered, so the join is recorded under that setting; since this runs on the
		// correlated clone, the flag is set on the clone and not on the saved outer creator.
		String strWhereClause = "";
		m_iQueryLangCreator.set_JoinedSubquery(true);
		m_iQueryLangCreator.AddJoinByRelationship (defBusObCurrentQuery,
												   defRelatedBusOb,
												   queryRelationshipInfos);
		if (xeSearchCriteria != null)
		{
			system.Text.StringBuilder sbTemp = new system.Text.StringBuilder();
			GetStringFormOfExpressionDependingOnType (defRelatedBusOb,
													  srchCriteria,
													  xeSearchCriteria,
													  "",
													  sbTemp,
													  bBuildingSelect,
													  alQueryParmInfo);
			strWhereClause = sbTemp.toString();
		}
		// With null criteria an empty string is appended, so the occurrence contributes no text
		// and an enclosing connected expression skips it without adding a connector.
		sbSql.Append(strWhereClause);
		return;
	}

	private String CreateDateOnlyTimeOnlyFunction (Boolean bForSelectClause, 
													QueryFunction qryFunction,
													BusinessObjectDef defBusObCurrentQuery,
													XmlElement xeFunctionOrValue,
													Operators eOperator,
													XmlElement xeFunctionOrValue2,
													Boolean bTimeOnly,
													ArrayList []alQueryParmInfo)
	{
		// Renders a SearchByDateOnly or SearchByTimeOnly comparison of two operands. Each operand
		// is either a literal Value, copied as text and date-normalized through GetDateValue
		// unless bTimeOnly, or anything else, such as a function or a Value naming a field, which
		// is rendered through GetQueryFunctionOrValue asking for category 32. The operand types
		// start as Literal and change only when the recursive path reports another type; together
		// with the operator they go to the creator.
		String strChild1 = "";
		String strChild2 = "";
		ValueSources eValueTypeChild1 = ValueSources.Literal;
		ValueSources eValueTypeChild2 = ValueSources.Literal;
		ValueSources eValueType = ValueSources.Literal;
		String strValue = "";

		XmlElement xeChild;

		// get first argument to function
		xeChild = qryFunction.GetSubfunctionOrValue(xeFunctionOrValue);
		// GetFunctionValue fills type and text through one-element arrays; the arrays are created
		// again before the second operand so the first operand's results cannot leak into it.
		ValueSources [] pEValueTypeX = new ValueSources [1];
		String [] strValueX = new String [1];
		qryFunction.GetFunctionValue (xeChild,
										pEValueTypeX,
										strValueX);
		eValueType = pEValueTypeX[0];
		strValue = strValueX[0];
		// The literal path requires both the Value tag and a Literal source; a Value naming a
		// field falls through to the recursive branch, where ResolveValue turns it into a column
		// reference and registers its join.
		if ((xeChild.get_Name().equals("Value")) && (eValueType == ValueSources.Literal))
		{
			// we have the value
			if (bTimeOnly == false)
			{
				// normalize the literal date
				strValue = GetDateValue(strValue);
			}
			strChild1 = strValue;
		}
		else
		{
			// it must be a subfunction
			int [] pcatFunctionReturnTypeChild1 = new int [1];
			ValueSources [] pEValueTypeChild1 = new ValueSources [1];
			// The recursion passes null as the second operand, so a SearchByDateOnly or
			// SearchByTimeOnly function nested as an argument raises ArgumentException there.
			strChild1 = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 
												32, eOperator, null, qryFunction, pcatFunctionReturnTypeChild1,
												pEValueTypeChild1, alQueryParmInfo);
			eValueTypeChild1 = pEValueTypeChild1[0];
		}

		// get second argument to the function
		if (StringStaticWrapper.Compare(xeFunctionOrValue2.get_Name(), xeFunctionOrValue.get_Name()) == 0)
		{
			// the second argument is wrapped in the same function
			xeFunctionOrValue2 = qryFunction.GetSubfunctionOrValue(xeFunctionOrValue2);
		}
		// The second operand may arrive still wrapped in the same function element, for example
		// when both sides are written as SearchByDateOnlyFunction; the name comparison just above
		// unwraps it once so both operands are read at the same depth.
		pEValueTypeX = new ValueSources [1];
		strValueX = new String [1];
		qryFunction.GetFunctionValue (xeFunctionOrValue2,
			pEValueTypeX,
			strValueX);
		eValueType = pEValueTypeX[0];
		strValue = strValueX[0];

		if ((xeFunctionOrValue2.get_Name().equals("Value")) && (eValueType == ValueSources.Literal))
		{
			// we have the value
			if (bTimeOnly == false)
			{
				// normalize the literal date
				strValue = GetDateValue(strValue);
			}
			strChild2 = strValue;
		}
		else
		{
			// it must be a subfunction
			int [] pcatFunctionReturnTypeChild2 = new int [1];
			ValueSources [] pEValueTypeChild2 = new ValueSources [1];
			strChild2 = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeFunctionOrValue2, 
												 32, eOperator, null, qryFunction, pcatFunctionReturnTypeChild2,
												 pEValueTypeChild2, alQueryParmInfo);
			eValueTypeChild2 = pEValueTypeChild2[0];
		}

		String strPart;
		// bTimeOnly picks the creator method; in the time-only form literal operands were left
		// exactly as written, while the date-only form received the normalized dates.
		if (bTimeOnly)
		{
			strPart = m_iQueryLangCreator.FunctionSearchByTimeOnly (eValueTypeChild1, strChild1, eOperator, eValueTypeChild2, strChild2, alQueryParmInfo);
		}
		else
		{
			strPart = m_iQueryLangCreator.FunctionSearchByDateOnly (eValueTypeChild1, strChild1, eOperator, eValueTypeChild2, strChild2, alQueryParmInfo);
		}
		return strPart;
	}

	private void CreateQueryFuncBetweenForDateOnlyTimeOnly(Boolean bBetween,
							   							   BusinessObjectDef defBusObCurrentQuery,
							   							   SearchCriteria srchCriteria,
							   							   system.Text.StringBuilder sbSql,
							   							   XmlElement xeCompareFunction,
														   XmlElement xeChild1,
														   XmlElement xeChild2,
														   Boolean bTimeOnly,
														   ArrayList[] alQueryParmInfo)
	{
		// Builds BETWEEN or NOT BETWEEN, chosen by bBetween, for a date-only or time-only
		// function. Three operands are read through SpecialGetBetweenInValueForDateOnlyTimeOnly,
		// each unwrapped from the function element when wrapped in it: the text read from
		// xeCompareFunction is passed as the begin-range argument, the text from xeChild1 as the
		// end-range argument and the text from xeChild2 as the value to compare, each with its own
		// source type.
		String strPart = "";
		String strParmBeginRangeFunctionToCompare = "";
		String strParmEndRangeFunctionToCompare = "";
		String strParmFunctionToCompare = "";

		// The one-element arrays serve as out parameters; their initial empty string and Literal
		// are overwritten, since the callee resets both before filling them.
		String [] strValue1 = new String [] {strParmBeginRangeFunctionToCompare};
		ValueSources [] eValueTypeChild1 = new ValueSources [] {ValueSources.Literal};

		SpecialGetBetweenInValueForDateOnlyTimeOnly (defBusObCurrentQuery, srchCriteria, xeCompareFunction.get_Name(), xeCompareFunction,
					strValue1, eValueTypeChild1, alQueryParmInfo);
		strParmBeginRangeFunctionToCompare = strValue1[0];
		ValueSources eValueTypeChild1Y = eValueTypeChild1[0];

		strValue1 = new String [] {strParmEndRangeFunctionToCompare};
		ValueSources [] eValueTypeChild2 = new ValueSources [] {ValueSources.Literal};

		SpecialGetBetweenInValueForDateOnlyTimeOnly (defBusObCurrentQuery, srchCriteria, xeCompareFunction.get_Name(), xeChild1,
					strValue1, eValueTypeChild2, alQueryParmInfo);
		strParmEndRangeFunctionToCompare = strValue1[0];

		ValueSources eValueTypeChild3 = ValueSources.Literal;

		strValue1 = new String [] {strParmFunctionToCompare};
		ValueSources [] eValueType = new ValueSources [] {eValueTypeChild3};

		SpecialGetBetweenInValueForDateOnlyTimeOnly (defBusObCurrentQuery, srchCriteria, xeCompareFunction.get_Name(), xeChild2,
					strValue1, eValueType, alQueryParmInfo);

		strParmFunctionToCompare = strValue1[0];
		eValueTypeChild3 = eValueType[0];

		// The time-only branch hands the three texts over unchanged. The date-only branch first
		// normalizes only the operands whose source is Literal, leaving fields and function
		// results as expressions. Example: a literal earlier than the 1900 minimum becomes the
		// clamped minimum date at midnight, while a field operand passes through untouched.
		if (bTimeOnly)
		{
			strPart = m_iQueryLangCreator.FunctionSearchForTimeBetween (defBusObCurrentQuery, bBetween, eValueTypeChild1Y,
											strParmBeginRangeFunctionToCompare, eValueTypeChild2[0], strParmEndRangeFunctionToCompare,
											eValueTypeChild3, strParmFunctionToCompare);
		}
		else
		{
			// normalize the literal dates
			if (eValueTypeChild1Y == ValueSources.Literal)
			{
				strParmBeginRangeFunctionToCompare = GetDateValue(strParmBeginRangeFunctionToCompare);
			}
			if (eValueTypeChild2[0] == ValueSources.Literal)
			{
				strParmEndRangeFunctionToCompare = GetDateValue(strParmEndRangeFunctionToCompare);
			}
			if (eValueTypeChild3 == ValueSources.Literal)
			{
				strParmFunctionToCompare = GetDateValue(strParmFunctionToCompare);
			}

			strPart = m_iQueryLangCreator.FunctionSearchForDateBetween (defBusObCurrentQuery, bBetween, eValueTypeChild1Y,
											strParmBeginRangeFunctionToCompare, eValueTypeChild2[0], strParmEndRangeFunctionToCompare,
											eValueTypeChild3, strParmFunctionToCompare);
		}

		// Appended exactly as the creator returned it, with no added parentheses or connector.
		sbSql.Append(strPart);
		return;
	}

	private void CreateQueryFuncInForDateOnlyTimeOnly(Boolean bIn, BusinessObjectDef defBusObCurrentQuery, SearchCriteria srchCriteria,
						 system.Text.StringBuilder sbSql, XmlElement xeCompareFunction, ICollection colChildren, Boolean bTimeOnly,
						 ArrayList[] alQueryParmInfo)
	{
		// Expands IN or NOT IN over a date-only or time-only function into one comparison per list
		// value, since each value must go through the creator's date-only or time-only comparison
		// rather than a plain IN list. IN compares with Equals, NOT IN with NotEqual. Example:
		// values A and B with IN give ((pA) OR (pB)), where the first value opens with two
		// parentheses and the final append closes the outer one.
		String strPart = "";
		Boolean bFirstValue = false;
		String strParmFunctionToCompare = "";
		String strParmCompareValue = "";

		// each value is compared separately; the comparisons are joined with OR (IN) or AND (NOT IN)
		String [] strValue1 = new String [] {strParmFunctionToCompare};
		ValueSources [] eValueTypeChild1 = new ValueSources [] {ValueSources.Literal};

		// The compared value is read once from the function element, unwrapped by the helper,
		// resolved to a column reference if it is a field, and then reused for every list value.
		SpecialGetBetweenInValueForDateOnlyTimeOnly (defBusObCurrentQuery, srchCriteria, xeCompareFunction.get_Name(), xeCompareFunction,
						strValue1, eValueTypeChild1, alQueryParmInfo);
		strParmFunctionToCompare = strValue1[0];

		ValueSources eValueType = eValueTypeChild1[0];
		strParmFunctionToCompare = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueType, strParmFunctionToCompare);

		// cycle through the values
		for (IEnumerator iter = colChildren.GetEnumerator(); iter.MoveNext(); )
		{
			// Only element children are list values; whitespace text or comments between them are
			// skipped without affecting the separators.
			XmlNode xNodeParent = (XmlNode)iter.get_Current();
			if (!(xNodeParent instanceof XmlElement))
			{
				// the node had nothing to do with the function arguments
				continue; // go to the next node
			}

			XmlElement xe = (XmlElement)xNodeParent;

			strValue1 = new String [] {strParmCompareValue};

			ValueSources [] eValueTypeChild2 = new ValueSources [] {ValueSources.Literal};

			SpecialGetBetweenInValueForDateOnlyTimeOnly (defBusObCurrentQuery, srchCriteria, xeCompareFunction.get_Name(), xe, strValue1, eValueTypeChild2, alQueryParmInfo);
			strParmCompareValue = strValue1[0];

			eValueType = eValueTypeChild2[0];
			// A list value that names a field is resolved the same way as the compared value,
			// registering its join; literals pass through as text.
			strParmCompareValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueType, strParmCompareValue);

			if (bTimeOnly)
			{
				strPart = m_iQueryLangCreator.FunctionSearchByTimeOnly (eValueTypeChild1[0], strParmFunctionToCompare, (bIn ? Operators.Equals : Operators.NotEqual)
					, eValueTypeChild2[0], strParmCompareValue, alQueryParmInfo);
			}
			else
			{
				strPart = m_iQueryLangCreator.FunctionSearchByDateOnly (eValueTypeChild1[0], strParmFunctionToCompare, (bIn ? Operators.Equals : Operators.NotEqual)
					, eValueTypeChild2[0], strParmCompareValue, alQueryParmInfo);
			}

			// first value opens the group, later values are connected with OR / AND
			if (bFirstValue)
			{
				// bFirstValue is false until one value has been written, so it actually signals
				// that a previous value exists and a separator is due.
				if (bIn)
				{
					sbSql.Append(" OR (");
				}
				else
				{
					sbSql.Append(" AND (");
				}
			}
			else
			{
				sbSql.Append("((");
			}

			sbSql.Append(strPart);
			sbSql.Append(")");

			bFirstValue = true;
		}

		// Closes the outer parenthesis opened before the first value.
		sbSql.Append(")");
		return;
	}

	private String GenerateWhereClauseFromSearchCriteria(BusinessObjectDef defBusObCurrentQuery,
													   SearchCriteria srchCriteria, 
													   XmlElement xeCriteria, 
													   Boolean bBuildingSelect,
													   ArrayList []alQueryParmInfo)
	{
		// Top-level walk of one criteria tree. An empty connector and a fresh empty builder mean
		// the root expression gets no outer parentheses; a null element returns an empty string
		// before any creator call, so no joins are registered for it.
		String strWhereClause = "";
		String strCurrentConnector = "";
	
		if (xeCriteria == null)
		{
			return strWhereClause;
		}

		system.Text.StringBuilder sbSql = new system.Text.StringBuilder();
	
		GetStringFormOfExpressionDependingOnType (defBusObCurrentQuery,
												  srchCriteria,
												  xeCriteria,
												  strCurrentConnector,
												  sbSql,
												  bBuildingSelect,
												  alQueryParmInfo);
		strWhereClause = sbSql.toString();

		return strWhereClause;
	}
	
	/// <summary>
	/// Build a WHERE clause that excludes the group members the current user may not query
	/// </summary>
	/// <param name="defGroupOwner">The definition of the group owner business object</param>
	/// <param name="bBuildingSelect">whether we're building a select query (if not, then we're building an update query)</param>
	/// <param name="alQueryParmInfo">query parameter information</param>
	/// <returns>WHERE clause that excludes the disallowed group members</returns>
	private String GetBusObSecurityClauseToLimitGroupMembers(BusinessObjectDef defGroupOwner, 
														   Boolean bBuildingSelect,
														   ArrayList []alQueryParmInfo)
	{
		// Walks the group's placeholder list obtained with the "(Base)" qualifier and adds one
		// derivation-name not-equal condition for each member on which HasBusObRight with the
		// constant 1 returns false, ANDing them together. Example: members A, B and C where only B
		// passes the check give the A condition AND the C condition; if every member passes, the
		// result is empty and the caller adds nothing.
		String strWhereClause = "";
		String strSeparateClause = "";

		// get list of group members
		String strGroupParmsBusObName = defGroupOwner.get_Name();
		String strTableQualifier = "(Base)";
		boolean bIncludeCurrentUser = false;
		for (IEnumerator iterPlaceholders = m_iQueryLangCreator.get_BllOrchestrator().get_DefLibrary().GetGroupPlaceHolderList (strGroupParmsBusObName, strTableQualifier, bIncludeCurrentUser).GetEnumerator(); iterPlaceholders.MoveNext(); )
		{
			PlaceHolder placeholder = (PlaceHolder)iterPlaceholders.get_Current();
			// see if security allows the user to query for the current group member
			if (m_iQueryLangCreator.get_BllOrchestrator().get_SecurityService().HasBusObRight (placeholder.get_Name(), 1))
			{
				// if so, do not exclude it
			}
			else
			{
				// obtain the part of the name of the derived business object
				String strSubRoleName = BusinessObjectDef.DerivedPartOfName(placeholder.get_Name());

				// exclude the member: DerivationName <> member name
				strSeparateClause = m_iQueryLangCreator.BuildWhereClause (defGroupOwner, defGroupOwner.get_DerivationNameField().get_QualifiedStorageName(),
							defGroupOwner.get_DerivationNameField(),
							Operators.NotEqual,
							strSubRoleName, bBuildingSelect, alQueryParmInfo);

				// The first excluded member starts the clause and later ones are ANDed on, so
				// AndWhereClauses is never called here with an empty side.
				if (strWhereClause.length() > 0)
				{
					strWhereClause = m_iQueryLangCreator.AndWhereClauses (strWhereClause, strSeparateClause);
				}
				else
				{
					strWhereClause = strSeparateClause;
				}
			}
		}
		return strWhereClause;
	}

	/// <summary>
	/// Get the administrative security filter applied to a business object when queried
	/// </summary>
	/// <param name="defBusObCurrentQuery">definition of business object being queried</param>
	/// <param name="bBuildingSelect">whether we're building a select query (if not, then we're building an update query)</param>
	/// <param name="alQueryParmInfo">query parameter information</param>
	/// <returns>WHERE clause to filter business object queries according to administrative security settings</returns>
	private String GetSecurityWhereClause(BusinessObjectDef defBusObCurrentQuery, Boolean bBuildingSelect, ArrayList []alQueryParmInfo)
	{
		// The criteria string is trimmed first, so a whitespace-only setting counts as none and no
		// XML is parsed. Malformed XML fails in LoadXml and the exception propagates to the
		// caller.
		String strWhereClause = "";

		String strChild1 = m_orch.get_SecurityService().GetSecurityCriteria(defBusObCurrentQuery.get_Name()).trim();

		if (strChild1.length() > 0)
		{
			// parse the criteria
			XmlDocument xd = new XmlDocument();
			xd.LoadXml(strChild1);
			XmlElement xeRoot = null;
			// The document element may itself be Criteria or contain one further down;
			// XmlUtils.GetElementAsElement looks for it in the second case, and null there means
			// the setting holds no Criteria element, which is treated as an error rather than as
			// an empty filter.
			if (xd.get_DocumentElement().get_Name().equals("Criteria"))
			{
				xeRoot = xd.get_DocumentElement();
			}
			else
			{
				xeRoot = XmlUtils.GetElementAsElement(xd, "Criteria");
			}

			if (xeRoot == null)
			{
				throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.SecurityClauseNotFound"), "TAG", "Criteria")
							,"SearchCriteriaToQueryLanguage.GetSecurityWhereClause", null);
			}

			XmlNode xNodeParent = null;

			// the first child element holds the criteria
			XmlElement xeCriteria = null;
			// Only the first element child is used; later siblings are ignored, and text or
			// comment nodes before it are skipped. A Criteria element with no element children
			// yields an empty clause.
			for (IEnumerator iter = xeRoot.get_ChildNodes().GetEnumerator(); iter.MoveNext(); )
			{
				xNodeParent = (XmlNode)iter.get_Current();
				if (xNodeParent instanceof XmlElement)
				{
					xeCriteria = (XmlElement)xNodeParent;
					break;
				}
			}

			if (xeCriteria != null)
			{
				// The SearchCriteria wraps the whole security document, and the clause is produced
				// by the same recursive walk as user criteria, against the business object being
				// queried.
				SearchCriteria srchCriteria = new SearchCriteria(xd);

				strWhereClause = GenerateWhereClauseFromSearchCriteria (defBusObCurrentQuery, srchCriteria, xeCriteria, bBuildingSelect, alQueryParmInfo);
			}
			else
			{
				// no criteria element - nothing to apply
			}
		}
		else
		{
			// no security criteria to apply
		}
		return strWhereClause;
	}
	
	private String GetDateValue(String strValue)
	{
		// Normalizes a literal date to midnight in ISO form, clamping anything earlier than the
		// minimum shown. The empty string is returned untouched, and text for which the parsing
		// throws FormatException or OverflowException comes back exactly as given, so a bad
		// literal reaches the creator unchanged instead of failing the query build.
		String result = strValue;
		if (!"".equals(result))
		{
			try
			{
				// dates before 1900-01-01 are clamped to it
				String minDate = "1900-01-01T00:00:00";
				DateTime jvTime = DateTime.Parse(strValue);
				DateTime dtMinDateTime = DateTime.Parse(minDate);
				// The comparison uses the parsed value, but only the string is replaced, so the
				// clamped minimum text is what the conversion below parses.
				if (jvTime.CompareTo( dtMinDateTime) < 0)
				{
					strValue = minDate;
				}
				// remove time from date value
				DateTime dtValue = ConversionUtils.StringToDateTime(strValue);
				dtValue.__Ctor__(dtValue.get_Year(), dtValue.get_Month(), dtValue.get_Day(), 0, 0, 0); // ignore the time part
				// result is overwritten only after every step above has succeeded; an exception
				// caught below leaves it equal to the input.
				result = ConversionUtils.DateTimeToString(dtValue,ConversionUtils.DateTimeFormat.ISOFormat);
			}
			catch(FormatException fe){}
			catch(OverflowException oe){}
		}
		return result;
	}
	
	/// <summary>
	/// Gets the query text for a function or value
	/// </summary>
	/// <param name="bForSelectClause">true if the text is for the SELECT clause, false for the WHERE clause</param>
	/// <param name="defBusObCurrentQuery">business object definition being queried</param>
	/// <param name="xeFunctionOrValue">the XML of the function or value</param>
	/// <param name="catValueNeeded">category of the value expected by the caller</param>
	/// <param name="eOperator">the operator applied; needed for SearchByDateOnly and SearchByTimeOnly</param>
	/// <param name="xeFunctionOrValue2">second argument; needed for SearchByDateOnly and SearchByTimeOnly</param>
	/// <param name="queryFunction">the query function definitions</param>
	/// <param name="catFunctionReturnType">category of the returned value</param>
	/// <param name="eValueType">value type of the returned text</param>
	/// <param name="alQueryParmInfo">query parameter information</param>
	/// <returns>the query text</returns>
	private String GetQueryFunctionOrValue(
		Boolean bForSelectClause,
		BusinessObjectDef defBusObCurrentQuery,
		XmlElement xeFunctionOrValue,
		int catValueNeeded,
		Operators eOperator,
		XmlElement xeFunctionOrValue2,            // in,optional
		QueryFunction queryFunction,                         // in
		int [] catFunctionReturnType,  // out
		ValueSources [] eValueType,               // out
		ArrayList [] alQueryParmInfo
		)
	{
		// Each recognized function has a branch of the same shape: take the single child via
		// GetSubfunctionOrValue, recurse asking for the category that function works on, copy the
		// child's value type, wrap the child text with the matching creator call, and report the
		// function's own result category. The recursion ends at a Value element, where the
		// requested category is finally used by ResolveValue. A name with no branch returns the
		// empty string.
		XmlElement xeChild;
		String strOutput = "";
		// initialize to avoid warning
		Integer nDecimalPlaces = 0;
		Integer nNumChars = 0;
		String strStartDateTimeValue = "";
		String strEndDateTimeValue = "";
		Boolean bSucceeded = false;

		// Defaults: the reported category starts as the requested one and the value type as
		// Literal, which is what an unrecognized name reports.
		catFunctionReturnType[0] = catValueNeeded;
		eValueType[0] = ValueSources.Literal;

		// The allow-list check runs at every recursion level, so a function nested inside another
		// is checked against the same clause kind as the outermost one.
		if (bForSelectClause)
		{
			bSucceeded =  queryFunction.IsQueryFunctionAllowedInSelectClause(xeFunctionOrValue.get_Name());
		}
		else
		{
			bSucceeded = queryFunction.IsQueryFunctionAllowedInWhereClause(xeFunctionOrValue.get_Name());
		}
		if (!bSucceeded)
		{
			String resKey = (bForSelectClause ? "SearchCriteriaToQueryLanguage.FunctionNotAllowedInSelectClause" : "SearchCriteriaToQueryLanguage.FunctionNotAllowedInWhereClause");
			throw new SiteviewException (Res.get_Default().GetString(resKey),"SearchCriteriaToQueryLanguage.GetQueryFunctionOrValue", null);
		}

		// At the Value leaf the raw text and source are read, then ResolveValue either turns a
		// field name into a column reference, registering its join, or converts a literal to text
		// according to the requested category; the resolved type is handed back to the caller.
		if (xeFunctionOrValue.get_Name().equals("Value"))
		{
			// This is the last step in the recursion

			ValueSources [] pEValueType = new ValueSources [1] ;
			String [] strValue= new String[1];

			queryFunction.GetFunctionValue (xeFunctionOrValue,
				pEValueType, strValue);
			eValueType[0] = pEValueType[0];
			strOutput = strValue[0];
			// resolve the value at this point

			pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = ResolveValue (defBusObCurrentQuery, strOutput, pEValueType, catValueNeeded, true, alQueryParmInfo);

			eValueType[0] = pEValueType[0];
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AverageAllValuesFunction"))
		{
			// Average, and further down both Sum functions, ask category 8 of their argument and
			// report 8; Max and Min ask and report 2; both Count functions ask 2 but report 8. In
			// every branch the child's reported category is copied and then overwritten by the
			// fixed one, so only the child's value type reaches the caller.
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 8, eOperator, null,	queryFunction,
							pcatFunctionReturnType, pEValueType, alQueryParmInfo);

			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionAverageAllValues (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AverageDistinctValuesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 8, eOperator, null,	queryFunction,
							pcatFunctionReturnType, pEValueType, alQueryParmInfo);

			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionAverageDistinctValues (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("MaxValueFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 2, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionMaxValue (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 2;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("MinValueFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 2, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionMinValue (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 2;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("SumOfAllValuesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 8, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionSumOfAllValues (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("SumOfDistinctValuesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 8, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionSumOfDistinctValues (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("CountOfAllValuesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 2, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionCountOfAllValues (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("CountOfDistinctValuesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 2, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionCountOfDistinctValues (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("TrimLeftSpacesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			// The string functions, the three trims, the case changes and further down Left, Right
			// and Substring, ask category 4 of their argument and report 4.
			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionTrimLeftSpaces (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("TrimRightSpacesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionTrimRightSpaces (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("TrimSpacesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionTrimSpaces (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("LowercaseFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionLowercase (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("UppercaseFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionUppercase (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetYearFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			// The date-part extractors ask category 32 of their argument and report 8, so a
			// literal Value argument is resolved by ResolveValue with its category-32 flag set.
			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetYear (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetQuarterFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetQuarter (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetMonthFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetMonth (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetDayOfYearFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetDayOfYear (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetDayOfMonthFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetDayOfMonth (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetWeekOfYearFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetWeekOfYear (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetDayOfWeekFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetDayOfWeek (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetHourFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetHour (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetMinutesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetMinutes (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("GetSecondsFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			strOutput = m_iQueryLangCreator.FunctionGetSeconds (eValueType[0], strOutput, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("RoundFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 8, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			// the number of decimal places is read from the function element
			Integer [] pnDecimalPlaces = new Integer [] {nDecimalPlaces};
			// The decimal-place count is not a child element; ValuesForRound reads it from the
			// function element itself and overwrites the seed of 0.
			queryFunction.ValuesForRound (xeFunctionOrValue, pnDecimalPlaces);
			nDecimalPlaces = pnDecimalPlaces[0];

			strOutput = m_iQueryLangCreator.FunctionRound (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("LeftFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnNumChars = new Integer [] {nNumChars};
			// the number of characters is read from the function element
			queryFunction.ValuesForLeft (xeFunctionOrValue, pnNumChars);
			nNumChars = pnNumChars[0];

			strOutput = m_iQueryLangCreator.FunctionLeft (eValueType[0], strOutput, nNumChars, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("RightFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnNumChars = new Integer [] {nNumChars};
			// the number of characters is read from the function element
			queryFunction.ValuesForRight (xeFunctionOrValue, pnNumChars);
			nNumChars = pnNumChars[0];

			strOutput = m_iQueryLangCreator.FunctionRight (eValueType[0], strOutput, nNumChars, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("SubstringFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 4, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesX = new Integer [] {nDecimalPlaces};
			Integer [] pnNumChars = new Integer [] {nNumChars};
			// start position and number of characters are read from the function element
			queryFunction.ValuesForSubstring (xeFunctionOrValue, pnDecimalPlacesX, pnNumChars);
			// The first number filled by ValuesForSubstring is held in nDecimalPlaces and passed
			// to FunctionSubstring ahead of nNumChars.
			nDecimalPlaces = pnDecimalPlacesX[0];
			nNumChars = pnNumChars[0];

			strOutput = m_iQueryLangCreator.FunctionSubstring (eValueType[0], strOutput, nDecimalPlaces, nNumChars, alQueryParmInfo);
			catFunctionReturnType[0] = 4;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddMonthsFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			// The Add functions ask category 32 of their argument, read their amount from the
			// function element into nDecimalPlaces and report 32, so one Add can sit inside
			// another Add or inside a date-part extractor.
			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of months is read from the function element
			queryFunction.ValuesForAddMonths (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddMonths (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddDaysFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of days is read from the function element
			queryFunction.ValuesForAddDays (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddDays (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddYearsFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of years is read from the function element
			queryFunction.ValuesForAddYears (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddYears (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddQuartersFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of quarters is read from the function element
			queryFunction.ValuesForAddQuarters (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddQuarters (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddHoursFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of hours is read from the function element
			queryFunction.ValuesForAddHours (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddHours (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddMinutesFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of minutes is read from the function element
			queryFunction.ValuesForAddMinutes (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddMinutes (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("AddSecondsFunction"))
		{
			xeChild = queryFunction.GetSubfunctionOrValue(xeFunctionOrValue);

			int [] pcatFunctionReturnType = new int [] {catFunctionReturnType[0]};
			ValueSources [] pEValueType = new ValueSources [] {eValueType[0]};

			strOutput = GetQueryFunctionOrValue (bForSelectClause, defBusObCurrentQuery, xeChild, 32, eOperator, null,	queryFunction,
									pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType[0] = pcatFunctionReturnType[0];
			eValueType[0] = pEValueType[0];

			Integer [] pnDecimalPlacesY = new Integer [] {nDecimalPlaces};
			// the number of seconds is read from the function element
			queryFunction.ValuesForAddSeconds (xeFunctionOrValue, pnDecimalPlacesY);
			nDecimalPlaces = pnDecimalPlacesY[0];

			strOutput = m_iQueryLangCreator.FunctionAddSeconds (eValueType[0], strOutput, nDecimalPlaces, alQueryParmInfo);
			catFunctionReturnType[0] = 32;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfYearsBetweenFunction"))
		{
			// The between-count functions do not recurse: ValuesForNumberOf...Between reads both
			// operands from the function element as type and text pairs, and no nested function
			// text is rendered for them here. Literal operands go to the creator without
			// ResolveValue. All seven variants report category 8.
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfYearsBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			// ResolveFieldIfNeeded registers the join for a field operand on a related business
			// object before the creator receives its column text; literal operands come back
			// unchanged.
			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfYearsBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfQuartersBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfQuartersBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfQuartersBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfMonthsBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfMonthsBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfMonthsBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfDaysBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfDaysBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfDaysBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfWeeksBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfWeeksBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfWeeksBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfHoursBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfHoursBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfHoursBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfMinutesBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfMinutesBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfMinutesBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("NumberOfSecondsBetweenFunction"))
		{
			ValueSources [] pEValueType1 = new ValueSources [1] ;
			String [] strValue1 = new String[1];
			ValueSources [] pEValueType2 = new ValueSources [1] ;
			String [] strValue2 = new String[1];
			queryFunction.ValuesForNumberOfSecondsBetween (xeFunctionOrValue, pEValueType1, strValue1, pEValueType2, strValue2);

			ValueSources eValueTypeStartDateTime = pEValueType1[0];
			strStartDateTimeValue = strValue1[0];
			ValueSources eValueTypeEndDateTime = pEValueType2[0];
			strEndDateTimeValue = strValue2[0];

			strStartDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeStartDateTime, strStartDateTimeValue);
			strEndDateTimeValue = ResolveFieldIfNeeded (defBusObCurrentQuery, eValueTypeEndDateTime, strEndDateTimeValue);
			strOutput = m_iQueryLangCreator.FunctionNumberOfSecondsBetween (eValueTypeStartDateTime, strStartDateTimeValue
				, eValueTypeEndDateTime, strEndDateTimeValue, alQueryParmInfo);

			catFunctionReturnType[0] = 8;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("SearchByDateOnlyFunction"))
		{
			// These two need the other side of the comparison as xeFunctionOrValue2, which in this
			// class only GetStringFormOfQueryFunctionExpression supplies; every other call passes
			// null and gets ArgumentException. The nested CreateDateOnlyTimeOnlyFunction call is
			// in WHERE-clause mode whatever bForSelectClause was, and the branch reports category
			// 2.
			if (xeFunctionOrValue2 != null)
			{
				String [] pStrOutput = new String [] {strOutput};
				pStrOutput[0] = CreateDateOnlyTimeOnlyFunction (false, queryFunction, defBusObCurrentQuery, xeFunctionOrValue, eOperator, xeFunctionOrValue2, false, alQueryParmInfo);
				strOutput = pStrOutput[0];
			}
			else
			{
				throw new ArgumentException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.DateTimeOnlyRequire2Values"), "xeFunctionOrValue2");
			}

			catFunctionReturnType[0] = 2;
			return strOutput;
		}
		else if (xeFunctionOrValue.get_Name().equals("SearchByTimeOnlyFunction"))
		{
			if (xeFunctionOrValue2 != null)
			{
				String [] pStrOutput = new String [] {strOutput};
				pStrOutput[0] = CreateDateOnlyTimeOnlyFunction (false, queryFunction, defBusObCurrentQuery, xeFunctionOrValue, eOperator, xeFunctionOrValue2, true, alQueryParmInfo);
				strOutput = pStrOutput[0];
			}
			else
			{
				throw new ArgumentException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.DateTimeOnlyRequire2Values"), "xeFunctionOrValue2");
			}
			catFunctionReturnType[0] = 2;
			return strOutput;
		}
		else
		{
			// A name that passed the allow list but has no branch yields empty text, the requested
			// category and type Literal.
			return strOutput;
		}
	}

	private String GetRelationshipCardinality(BusinessObjectDef defBusObCurrentQuery, 
											  String strRelatedBusOb,
											  String strRelationshipName,
											  String strLinkFieldOrPurpose)
	{
		// A non-blank link field or purpose short-circuits to OneToOne without touching the cache.
		// Otherwise a cache miss looks the relationship up by name, then by target business
		// object, and caches the result under the relationship name. When nothing is found but the
		// target is the group base of the queried object, the null from the cache miss is returned
		// and nothing is cached, so the lookup repeats next time.
		String strCardinality = "";

		if (strLinkFieldOrPurpose.trim().length() > 0)
		{
			// a link field or purpose is given
			strCardinality = "OneToOne";
		}
		else
		{

			// look up cardinality from the cache
			strCardinality = m_dictCardinality.get_Item(strRelationshipName);
			if (strCardinality == null)
			{
				// Relating a business object to itself is rejected before any lookup; the name
				// comparison ignores case.
				if (StringStaticWrapper.Compare(strRelatedBusOb, defBusObCurrentQuery.get_Name(), true) == 0)
				{
					throw new ArgumentException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.MainAndRelatedBusObSame"), "strRelatedBusOb");
				}
				RelationshipDef relationship = null;
				// An empty relationship name skips the lookup by name and goes straight to the
				// search by target business object.
				if (strRelationshipName.length() > 0)
				{
					relationship = defBusObCurrentQuery.GetRelationship(strRelationshipName);
				}
				if (relationship == null)
				{
					// still no information: Try to get it based on the search from bus object to bus object
					relationship = defBusObCurrentQuery.GetRelationshipToBusOb(strRelatedBusOb);
				}
				if (relationship != null)
				{
					// found the relationship with the right bus ob
					strCardinality = relationship.GetRelationshipCardinality();
					// Stored under the relationship name as given, so the next call with that name
					// returns from the cache without consulting the definitions.
					m_dictCardinality.Add(strRelationshipName,strCardinality);
				}
				else
				{
					// there is no relationship between the query business object and the related object
					if (RelatedObjectIsJustParentOfGroup(defBusObCurrentQuery, strRelatedBusOb))
					{
						// this is okay - the related bus ob is just the base of the group member being queried
					}
					else
					{
						throw new ArgumentException(StringUtils.SetToken(
													StringUtils.SetToken(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.NoRelationshipSourceTarget"),
															   "SOURCE",
															   defBusObCurrentQuery.get_Name()),
															   "TARGET",
															   strRelatedBusOb),
															   "strRelatedBusOb");
					}
				}
			}
		}
		return strCardinality;
	}

	private void GetStringFormOfBetweenList(BusinessObjectDef defBusObCurrentQuery,
											String strField,
											FieldDef defField,
											SearchCriteria srchCriteria,
											XmlElement xeListExpression,
											XmlNodeList nlValues,
											system.Text.StringBuilder sbSql,
											String strOperator,
											String strCurrentConnector,
											Boolean bBuildingSelect,
											ArrayList [] alQueryParmInfo)
	{
		// Takes the first two element children as begin and end; text nodes do not count, and
		// fewer than two or any third element raises ArgumentException. Each bound is rendered by
		// GetStringFormOfListExpressionValue, which returns a Value as raw text with its source
		// type or a function as field-typed expression text, and the creator receives both text
		// and type for each bound.
		XmlElement xeBeginValue = null;
		XmlElement xeEndValue = null;
		Boolean bTooManyValues = false;

		// exactly two element values are expected
		for (IEnumerator iter = nlValues.GetEnumerator(); iter.MoveNext(); )
		{
			XmlNode xNode = (XmlNode)iter.get_Current();
			if (xNode instanceof XmlElement)
			{
				if (xeBeginValue == null)
				{
					xeBeginValue = (XmlElement)xNode;
					continue;
				}
				if (xeEndValue == null)
				{
					xeEndValue = (XmlElement)xNode;
					continue;
				}
				bTooManyValues = true;
			}
		}

		if (xeEndValue == null || bTooManyValues)
		{
			throw new ArgumentException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.BetweenNeeds2Values"), "nlValues");
		}

		ValueSources [] eBeginValueType = new ValueSources [1];
		int [] catBeginReturnType = new int [1];
		String strBeginValue = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeBeginValue, srchCriteria,
								eBeginValueType, catBeginReturnType, alQueryParmInfo);

		ValueSources [] eEndValueType = new ValueSources [1];
		int [] catEndReturnType = new int [1];
		String strEndValue = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeEndValue, srchCriteria,
								eEndValueType, catEndReturnType, alQueryParmInfo);

		// The caller upper-cased the operator to BETWEEN or NOTBETWEEN; anything other than
		// BETWEEN, compared ignoring case, produces the negated clause.
		if (StringStaticWrapper.Compare(strOperator, "BETWEEN", true) == 0)
		{
			m_iQueryLangCreator.BuildFieldBetweenClause (sbSql, defBusObCurrentQuery, strField, defField, strBeginValue,
								eBeginValueType[0], strEndValue, eEndValueType[0], bBuildingSelect, alQueryParmInfo);
		}
		else
		{
			m_iQueryLangCreator.BuildFieldNotBetweenClause (sbSql, defBusObCurrentQuery, strField, defField, strBeginValue,
								eBeginValueType[0], strEndValue, eEndValueType[0], bBuildingSelect, alQueryParmInfo);
		}
	}

	private void GetStringFormOfConnectedExpressions(BusinessObjectDef defBusObCurrentQuery,
													 SearchCriteria srchCriteria,
													 XmlElement xeConnectedExp,
													 String strCurrentConnector,
													 system.Text.StringBuilder sbSql,
													 Boolean bBuildingSelect,
													 ArrayList [] alQueryParmInfo)
	{
		// Each child is rendered into its own builder first and joined afterwards, so a child
		// producing no text, such as a field whose business object is not allowed via related
		// search, leaves no stray connector or empty parentheses. Example: children giving a,
		// nothing and b under AND produce (a), then the connector, then (b).
		ArrayList alParts = new ArrayList();
		Boolean bConnectorNeeded = false;

		String [] strOperator = new String [1];
		XmlNodeList [] nlExpressions = new XmlNodeList [1];
		srchCriteria.GetInfoFromConnectedExpression (xeConnectedExp, strOperator, nlExpressions);
		// The incoming connector is replaced by this expression's own operator, which is also what
		// the children receive.
		strCurrentConnector = strOperator[0];

		// build each connected expression separately
		for (IEnumerator iter = nlExpressions[0].GetEnumerator(); iter.MoveNext(); )
		{
			XmlNode xNode = (XmlNode)iter.get_Current();
			if (xNode instanceof XmlElement)
			{
				system.Text.StringBuilder sbTemp = new system.Text.StringBuilder();
				GetStringFormOfExpressionDependingOnType (defBusObCurrentQuery,
														  srchCriteria,
														  (XmlElement)xNode,
														  strCurrentConnector,
														  sbTemp,
														  bBuildingSelect,
														  alQueryParmInfo);
				alParts.Add(sbTemp.toString());
			}
		}

		// join the non-empty parts with the connector
		for (IEnumerator iter = alParts.GetEnumerator(); iter.MoveNext(); )
		{
			// bConnectorNeeded turns true only after a non-empty part, so the connector goes
			// between parts and never before the first one.
			String strPart = (String)iter.get_Current();
			if (strPart.length() > 0)
			{
				if (bConnectorNeeded)
				{
					m_iQueryLangCreator.AddWhereClauseConnector (sbSql, strCurrentConnector);
				}
				sbSql.Append("(");
				sbSql.Append(strPart);
				sbSql.Append(")");
				bConnectorNeeded = true;
			}
		}
	}

	private void GetStringFormOfExpression(BusinessObjectDef defBusObCurrentQuery,
										   SearchCriteria srchCriteria,
										   XmlElement xeExpression,
										   String strCurrentConnector,
										   system.Text.StringBuilder sbSql,
										   Boolean bBuildingSelect,
										   ArrayList [] alQueryParmInfo)
	{
		// A plain field comparison. If the field's business object is not reachable via related
		// search from the queried one, nothing is appended and no join is registered, so the
		// condition drops out of the enclosing expression.
		String [] strField = new String [1];
		Operators [] eOperator = new Operators [1];
		ValueSources [] eValueType = new ValueSources [1];
		String [] strValue = new String [1];
		srchCriteria.GetInfoFromExpression (xeExpression, strField, eOperator, eValueType, strValue);

		FieldDef defField = m_iQueryLangCreator.GetFieldDef(defBusObCurrentQuery, strField[0]);
		if (defBusObCurrentQuery.BusObAllowedViaRelatedSearch(defField.get_BODef(), true))
		{
			AddExpressionToWhereClause (defBusObCurrentQuery, defField, strField[0], eOperator[0], strValue[0], eValueType[0],
										strCurrentConnector, sbSql, bBuildingSelect, alQueryParmInfo);
		}
	}

	private void GetStringFormOfExpressionDependingOnType(BusinessObjectDef defBusObCurrentQuery,
														  SearchCriteria srchCriteria,
														  XmlElement xeExpression,
														  String strCurrentConnector,
														  system.Text.StringBuilder sbSql,
														  Boolean bBuildingSelect,
														  ArrayList [] alQueryParmInfo)
	{
		// The expression type comes from SearchCriteria, and an unhandled type raises
		// SiteviewException naming it. Only a connected expression is wrapped in parentheses here,
		// and only when the builder already holds text, so the root of a fresh builder is left
		// bare.
		Boolean bCloseParen = false;
		SearchCriteria.ExpressionType eExpressionType = srchCriteria.GetTypeOfExpression(xeExpression);

		if (eExpressionType == SearchCriteria.ExpressionType.Connected)
		{
			// nested connected expressions are put in parentheses
			if (sbSql.get_Length() > 0)
			{
				sbSql.Append("(");
				bCloseParen = true;
			}
			GetStringFormOfConnectedExpressions (defBusObCurrentQuery, srchCriteria, xeExpression, strCurrentConnector,
												 sbSql, bBuildingSelect, alQueryParmInfo);
		}
		else if (eExpressionType == SearchCriteria.ExpressionType.Expression)
		{
			GetStringFormOfExpression (defBusObCurrentQuery, srchCriteria, xeExpression, strCurrentConnector,
									   sbSql, bBuildingSelect, alQueryParmInfo);
		}
		else if (eExpressionType == SearchCriteria.ExpressionType.ListExpression)
		{
			GetStringFormOfListExpression (defBusObCurrentQuery, srchCriteria, xeExpression, strCurrentConnector,
										   sbSql, bBuildingSelect, alQueryParmInfo);
		}
		else if (eExpressionType == SearchCriteria.ExpressionType.Occurrences)
		{
			GetStringFormOfOccurrencesExpression (defBusObCurrentQuery, srchCriteria, xeExpression, strCurrentConnector,
												  sbSql, bBuildingSelect, alQueryParmInfo);
		}
		else if (eExpressionType == SearchCriteria.ExpressionType.QueryFunctionExpression)
		{
			GetStringFormOfQueryFunctionExpression (defBusObCurrentQuery, srchCriteria, xeExpression, sbSql, alQueryParmInfo);
		}
		else if (eExpressionType == SearchCriteria.ExpressionType.QueryFunctionListExpression)
		{
			GetStringFormOfQueryFunctionListExpression (defBusObCurrentQuery, srchCriteria, xeExpression, strCurrentConnector,
														sbSql, bBuildingSelect, alQueryParmInfo);
		}
		else if (eExpressionType == SearchCriteria.ExpressionType.Hierarchies)
		{
			// The hierarchical builder appends to and returns the same builder it was given, so
			// sbSql keeps pointing at the caller's builder after the reassignment.
			sbSql = GetStringFormOfHierarchicalExpression (defBusObCurrentQuery, srchCriteria, xeExpression, strCurrentConnector,
														   sbSql, bBuildingSelect, alQueryParmInfo);
		}
		else
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.TagNotExpected"), "TAG", eExpressionType.toString()),
						"SearchCriteriaToQueryLanguage.GetStringFormOfExpressionDependingOnType", null);
		}

		if (bCloseParen)
		{
			sbSql.Append(")");
		}
	}

	private system.Text.StringBuilder GetStringFormOfHierarchicalExpression(BusinessObjectDef defBusObCurrentQuery,
																			SearchCriteria srchCriteria,
																			XmlElement xeExpression,
																			String strCurrentConnector,
																			system.Text.StringBuilder sbSql,
																			Boolean bBuildingSelect,
																			ArrayList [] alQueryParmInfo)
	{
		// Builds ROOTS, PARENTS or CHILDREN conditions over the left and right sub fields of a
		// hierarchy field. The id field and the two sub fields, found by the purpose strings
		// shown, are wrapped as QueryFieldInfo for the creator. The hierarchy field is resolved
		// from the Field attribute's business-object field name.
		FieldDef defIdField = m_iQueryLangCreator.GetIdField(defBusObCurrentQuery, true);
		QueryLanguageCreator.QueryFieldInfo idFieldInfo = new QueryLanguageCreator.QueryFieldInfo(new QueryRequestField(defIdField.get_QualifiedName()), defIdField);

		// the hierarchy field has left and right sub fields
		QueryRequestField queryRequestField = QueryRequestField.Create(xeExpression.GetAttribute("Field"));
		FieldDef defHierarchyField = m_iQueryLangCreator.GetFieldDef(defBusObCurrentQuery, queryRequestField.get_BusObFieldName());
		FieldDef defLeftField = defHierarchyField.GetSubFieldByPurpose("HierArchyLeft");
		QueryLanguageCreator.QueryFieldInfo leftFieldInfo = new QueryLanguageCreator.QueryFieldInfo(new QueryRequestField(defLeftField.get_QualifiedName()), defLeftField);
		FieldDef defRightField = defHierarchyField.GetSubFieldByPurpose("HierArchyRight");
		QueryLanguageCreator.QueryFieldInfo rightFieldInfo = new QueryLanguageCreator.QueryFieldInfo(new QueryRequestField(defRightField.get_QualifiedName()), defRightField);

		// the first child holds the criteria for the starting nodes
		String strStartingNodeCriteria = "";
		// Only the first child node is read; it is rendered as starting-node criteria against the
		// id field's business object, and an expression with no children passes empty criteria to
		// the creator.
		if (xeExpression.get_ChildNodes().get_Count() > 0)
		{
			XmlElement xeStartingNodes = (XmlElement)xeExpression.get_ChildNodes().Item(0);
			if (xeStartingNodes != null)
			{
				system.Text.StringBuilder sbTemp = new system.Text.StringBuilder();
				GetStringFormOfExpressionDependingOnType (defIdField.get_BODef(), srchCriteria, xeStartingNodes,
														  strCurrentConnector, sbTemp, bBuildingSelect, alQueryParmInfo);
				strStartingNodeCriteria = sbTemp.toString();
			}
		}

		// A Type other than the three handled appends nothing. PARENTS and CHILDREN share one
		// creator method, told apart by its first argument, true for PARENTS, and both convert
		// IncludeStartingNodes with ConversionUtils.StringToLogical.
		String strType = xeExpression.GetAttribute("Type");
		if (strType != null)
		{
			if (strType.equals("ROOTS"))
			{
				sbSql.Append(m_iQueryLangCreator.BuildRootsClause(defBusObCurrentQuery, idFieldInfo, leftFieldInfo, rightFieldInfo,
							strStartingNodeCriteria));
			}
			else if (strType.equals("PARENTS"))
			{
				sbSql.Append(m_iQueryLangCreator.BuildHierarchicalNodesClause(Boolean.valueOf(true), defBusObCurrentQuery,
							idFieldInfo, leftFieldInfo, rightFieldInfo, strStartingNodeCriteria,
							ConversionUtils.StringToLogical(xeExpression.GetAttribute("IncludeStartingNodes"))));
			}
			else if (strType.equals("CHILDREN"))
			{
				sbSql.Append(m_iQueryLangCreator.BuildHierarchicalNodesClause(Boolean.valueOf(false), defBusObCurrentQuery,
							idFieldInfo, leftFieldInfo, rightFieldInfo, strStartingNodeCriteria,
							ConversionUtils.StringToLogical(xeExpression.GetAttribute("IncludeStartingNodes"))));
			}
		}
		return sbSql;
	}

	private void GetStringFormOfInList(BusinessObjectDef defBusObCurrentQuery,
									   String strField,
									   FieldDef [] defField,
									   SearchCriteria srchCriteria,
									   XmlElement xeListExpression,
									   XmlNodeList nlValues,
									   system.Text.StringBuilder sbSql,
									   String strOperator,
									   String strCurrentConnector,
									   Boolean bBuildingSelect,
									   ArrayList [] alQueryParmInfo)
	{
		// Every element child of the list expression element is rendered as a value, in document
		// order; its text and source type go to the same index of two parallel lists that the
		// creator reads together. A value that is a function becomes field-typed expression text.
		// IN, compared ignoring case, builds the IN clause; otherwise the negated clause is built.
		String strValue = "";
		ArrayList colValues = new ArrayList();
		ArrayList colValueTypes = new ArrayList();

		// collect the values of the child elements
		for (IEnumerator iter = xeListExpression.GetEnumerator(); iter.MoveNext(); )
		{
			XmlNode xNode = (XmlNode)iter.get_Current();
			if (xNode instanceof XmlElement)
			{
				ValueSources [] eValueType = new ValueSources [1];
				int [] catFunctionReturnType = new int [1];
				strValue = GetStringFormOfListExpressionValue (defBusObCurrentQuery, (XmlElement)xNode, srchCriteria,
								eValueType, catFunctionReturnType, alQueryParmInfo);
				colValues.Add(strValue);
				colValueTypes.Add(eValueType[0]);
			}
		}

		if (StringStaticWrapper.Compare(strOperator, "IN", true) == 0)
		{
			m_iQueryLangCreator.BuildFieldInClause (sbSql, defBusObCurrentQuery, strField, defField, colValues,
								colValueTypes, bBuildingSelect, alQueryParmInfo);
		}
		else
		{
			m_iQueryLangCreator.BuildFieldNotInClause (sbSql, defBusObCurrentQuery, strField, defField, colValues,
								colValueTypes, bBuildingSelect, alQueryParmInfo);
		}
	}

	private void GetStringFormOfListExpression(BusinessObjectDef defBusObCurrentQuery,
											   SearchCriteria srchCriteria,
											   XmlElement xeListExpression,
											   String strCurrentConnector,
											   system.Text.StringBuilder sbSql,
											   Boolean bBuildingSelect,
											   ArrayList [] alQueryParmInfo)
	{
		// Field, operator and value nodes come from SearchCriteria. A field on a business object
		// not allowed via related search yields no text and no join. Otherwise the join for the
		// field is registered before either list builder runs, and the operator is upper-cased so
		// any casing matches; an operator outside BETWEEN, NOTBETWEEN, IN and NOTIN raises
		// SiteviewException.
		String [] strField = new String [1];
		String [] strOperator = new String [1];
		XmlNodeList [] nlValues = new XmlNodeList [1];
		srchCriteria.GetInfoFromListExpression (xeListExpression, strField, strOperator, nlValues);

		FieldDef defField = m_iQueryLangCreator.GetFieldDef(defBusObCurrentQuery, strField[0]);
		if (!defBusObCurrentQuery.BusObAllowedViaRelatedSearch(defField.get_BODef(), true))
		{
			return;
		}

		m_iQueryLangCreator.AddJoinByField (defBusObCurrentQuery, defField.get_BODef(), strField[0]);
		String strOper = strOperator[0].toUpperCase();

		if (strOper.equals("BETWEEN") || strOper.equals("NOTBETWEEN"))
		{
			GetStringFormOfBetweenList (defBusObCurrentQuery, strField[0], defField, srchCriteria, xeListExpression,
										nlValues[0], sbSql, strOper, strCurrentConnector, bBuildingSelect, alQueryParmInfo);
		}
		else if (strOper.equals("IN") || strOper.equals("NOTIN"))
		{
			FieldDef [] pDefField = new FieldDef [] {defField};
			GetStringFormOfInList (defBusObCurrentQuery, strField[0], pDefField, srchCriteria, xeListExpression,
								   nlValues[0], sbSql, strOper, strCurrentConnector, bBuildingSelect, alQueryParmInfo);
		}
		else
		{
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(StringUtils.SetToken(StringUtils.SetToken(
						Res.get_Default().GetString("SearchCriteriaToQueryLanguage.BetweenInOperWrong"), "BETWEEN", "BETWEEN"),
						"NOTBETWEEN", "NOTBETWEEN"), "IN", "IN"), "NOTIN", "NOTIN"),
						"SearchCriteriaToQueryLanguage.GetStringFormOfListExpression", null);
		}
	}

	private String GetStringFormOfListExpressionValue(BusinessObjectDef defBusObCurrentQuery,
													  XmlElement xeListValue,
													  SearchCriteria srchCriteria,
													  ValueSources [] eValueType,
													  int [] catFunctionReturnType,
													  ArrayList [] alQueryParmInfo)
	{
		// Renders one list entry for BETWEEN or IN. A Value element is returned as raw text with
		// the source type SearchCriteria reports, without ResolveValue, and the reported category
		// stays 4. Date-only and time-only functions are refused because they need a second
		// operand. Any other element is rendered as a WHERE-clause function asked for category 4,
		// and the function's real category is reported back.
		String strValue = "";
		eValueType[0] = ValueSources.Literal;
		catFunctionReturnType[0] = 4;

		if (StringStaticWrapper.Compare(xeListValue.get_Name(), "Value", true) == 0)
		{
			ValueSources [] pEValueType = new ValueSources [1];
			String [] pStrValue = new String [1];
			srchCriteria.GetInfoFromListExpressionValue (xeListValue, pEValueType, pStrValue);
			eValueType[0] = pEValueType[0];
			strValue = pStrValue[0];
			return strValue;
		}

		// date only / time only functions cannot be used as a list value
		if (StringStaticWrapper.Compare(xeListValue.get_Name(), "SearchByDateOnlyFunction", true) == 0
			|| StringStaticWrapper.Compare(xeListValue.get_Name(), "SearchByTimeOnlyFunction", true) == 0)
		{
			throw new SiteviewException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.FunctionNotAllowedForBetweenIn"),
						"SearchCriteraToQueryLanguage.GetStringFormOfListExpressionValue", null);
		}

		// The reported category is the function's own, for example 8 for GetYearFunction, while
		// the type is forced to Field just after.
		strValue = GetQueryFunctionOrValue (false, defBusObCurrentQuery, xeListValue, 4, Operators.None, null,
						srchCriteria.get_QueryFunction(), catFunctionReturnType, eValueType, alQueryParmInfo);
		// the result of a function is treated like a field
		eValueType[0] = ValueSources.Field;
		return strValue;
	}

	private void GetStringFormOfOccurrencesExpression(BusinessObjectDef defBusObCurrentQuery,
													  SearchCriteria srchCriteria,
													  XmlElement xeExpression,
													  String strCurrentConnector,
													  system.Text.StringBuilder sbSql,
													  Boolean bBuildingSelect,
													  ArrayList [] alQueryParmInfo)
	{
		// Turns an occurrence condition on a related business object into a correlated subquery
		// test: EXACT compares a count with the given number, using NOT EXISTS for zero; ATLEAST
		// uses EXISTS; ALL requires the filtered count to equal the unfiltered count plus an
		// existence test; AddLink inlines the related criteria; any other type tests the count
		// against 0. Example: EXACT 3 appends ((count-subquery) = 3).
		String [] strType = new String [1];
		Integer [] nOccurrences = new Integer [1];
		String [] strBusOb = new String [1];
		String [] strRelationshipName = new String [1];
		String [] strLinkFieldOrPurpose = new String [1];
		XmlElement [] xeSearchCriteria = new XmlElement [1];
		srchCriteria.GetInfoFromOccurrencesExpression (xeExpression, strType, nOccurrences, strBusOb,
						strRelationshipName, strLinkFieldOrPurpose, xeSearchCriteria);

		BusinessObjectDef defRelatedBusOb = m_orch.get_MetaDataRepository().GetBusObDef(strBusOb[0], Boolean.valueOf(true));

		// build the subquery with a correlated clone; the original creator is restored afterwards
		IQueryLanguageCreator iSavedQueryLangCreator = m_iQueryLangCreator;
		// From here to the restore at the end, every helper builds through the clone, so the
		// subquery's joins and relationship infos are added to the clone rather than to the saved
		// outer creator. The clone is told which business object to join to.
		m_iQueryLangCreator = m_iQueryLangCreator.CloneForCorrelatedSubquery(defBusObCurrentQuery);
		m_iQueryLangCreator.set_BusinessObjectToJoinTo(defRelatedBusOb);

		// A blank relationship name is replaced by the relationship found from the queried
		// business object to the related one; if there is none, SiteviewException is raised, with
		// the blank name as its NAME token.
		String strRelationship = strRelationshipName[0];
		if (strRelationship.trim().length() == 0)
		{
			RelationshipDef relationship = defBusObCurrentQuery.GetRelationshipToBusOb(defRelatedBusOb.get_Name());
			if (relationship == null)
			{
				throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.NoRelationshipName"), "NAME", strRelationship),
							"SearchCriteriaToQueryLanguage.GetStringFormOfOccurrencesExpression", null);
			}
			strRelationship = relationship.get_Name();
		}

		// The relationship info carries no join category and the link field or purpose; after
		// adding it, the clone's full list of infos is read back and passed to every subquery
		// builder below.
		QueryRelationshipInfo queryRelationshipInfo = new QueryRelationshipInfo(QueryJoinCategory.None, strRelationship, strLinkFieldOrPurpose[0]);
		m_iQueryLangCreator.AddQueryRelationshipInfo(queryRelationshipInfo);
		QueryRelationshipInfo [] queryRelationshipInfos = m_iQueryLangCreator.get_QueryRelationshipInfos();

		String strOccurrencesType = strType[0];
		if ("AddLink".equals(strOccurrencesType))
		{
			BuildWhereForRelaltedSearchCriteria (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
												 srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
		}
		else if ("EXACT".equals(strOccurrencesType))
		{
			// Zero is special-cased to a NOT EXISTS test instead of comparing a count with 0.
			if (nOccurrences[0].intValue() == 0)
			{
				sbSql.Append("(");
				BuildSelectForNotExists (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
										 srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
				sbSql.Append(")");
			}
			else
			{
				sbSql.Append("((");
				BuildSelectCountForOccurrences (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
												srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
				sbSql.Append(") = ");
				sbSql.Append(nOccurrences[0].toString());
				sbSql.Append(")");
			}
		}
		else if ("ATLEAST".equals(strOccurrencesType))
		{
			sbSql.Append("(");
			BuildSelectForExists (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
								  srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
			sbSql.Append(")");
		}
		else if ("ALL".equals(strOccurrencesType))
		{
			// count of matching related objects equals count of all related objects, and at least one exists
			sbSql.Append("(((");
			// The first count applies the related criteria, the second passes null criteria and so
			// counts every related row; equal counts mean every related row matches, and the
			// EXISTS part excludes objects with no related rows, where both counts are 0.
			BuildSelectCountForOccurrences (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
											srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
			sbSql.Append(") = (");
			BuildSelectCountForOccurrences (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
											srchCriteria, null, bBuildingSelect, alQueryParmInfo);
			sbSql.Append(")) AND ");
			sbSql.Append("(");
			BuildSelectForExists (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
								  srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
			sbSql.Append("))");
		}
		else
		{
			// Any other type, including an empty one, appends ((count-subquery) > 0).
			sbSql.Append("((");
			BuildSelectCountForOccurrences (sbSql, defBusObCurrentQuery, defRelatedBusOb, queryRelationshipInfos,
											srchCriteria, xeSearchCriteria[0], bBuildingSelect, alQueryParmInfo);
			sbSql.Append(") > 0)");
		}
		// Restores the outer creator so the expressions after this one build into the main query
		// again.
		m_iQueryLangCreator = iSavedQueryLangCreator;
	}

	private void GetStringFormOfQueryFunctionBetweenList(Boolean bBetween,
														 BusinessObjectDef defBusObCurrentQuery,
														 XmlElement xeCompareFunction,
														 SearchCriteria srchCriteria,
														 XmlElement xeListExpression,
														 ICollection colValues,
														 system.Text.StringBuilder sbSql,
														 String strCurrentConnector,
														 Boolean bBuildingSelect,
														 ArrayList [] alQueryParmInfo)
	{
		// BETWEEN or NOT BETWEEN where the tested side is a function. The bounds are the first two
		// element children of the value collection, with the same two-value check as
		// GetStringFormOfBetweenList. Date-only and time-only functions go to their dedicated
		// builder; other functions render begin, end and the compared function, in that order,
		// through GetStringFormOfListExpressionValue.
		XmlElement xeBeginValue = null;
		XmlElement xeEndValue = null;
		Boolean bTooManyValues = false;
		String strValueToCompare = "";

		// exactly two element values are expected
		for (IEnumerator iter = colValues.GetEnumerator(); iter.MoveNext(); )
		{
			XmlNode xNode = (XmlNode)iter.get_Current();
			if (xNode instanceof XmlElement)
			{
				if (xeBeginValue == null)
				{
					xeBeginValue = (XmlElement)xNode;
					continue;
				}
				if (xeEndValue == null)
				{
					xeEndValue = (XmlElement)xNode;
					continue;
				}
				bTooManyValues = true;
			}
		}

		if (xeEndValue == null || bTooManyValues)
		{
			throw new ArgumentException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.BetweenNeeds2Values"), "nlValues");
		}

		if (StringStaticWrapper.Compare(xeCompareFunction.get_Name(), "SearchByDateOnlyFunction", true) == 0)
		{
			CreateQueryFuncBetweenForDateOnlyTimeOnly (bBetween, defBusObCurrentQuery, srchCriteria, sbSql,
								xeCompareFunction, xeBeginValue, xeEndValue, false, alQueryParmInfo);
		}
		else if (StringStaticWrapper.Compare(xeCompareFunction.get_Name(), "SearchByTimeOnlyFunction", true) == 0)
		{
			CreateQueryFuncBetweenForDateOnlyTimeOnly (bBetween, defBusObCurrentQuery, srchCriteria, sbSql,
								xeCompareFunction, xeBeginValue, xeEndValue, true, alQueryParmInfo);
		}
		else
		{
			ValueSources [] eBeginValueType = new ValueSources [1];
			int [] catFunctionReturnType = new int [1];
			String strBeginValue = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeBeginValue, srchCriteria,
								eBeginValueType, catFunctionReturnType, alQueryParmInfo);

			ValueSources [] eEndValueType = new ValueSources [1];
			catFunctionReturnType = new int [1];
			String strEndValue = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeEndValue, srchCriteria,
								eEndValueType, catFunctionReturnType, alQueryParmInfo);

			ValueSources [] eCompareValueType = new ValueSources [1];
			// catFunctionReturnType is created again before each call, so the category handed to
			// SpecialBuildBetweenClause is the compared function's, not a bound's.
			catFunctionReturnType = new int [1];
			strValueToCompare = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeCompareFunction, srchCriteria,
								eCompareValueType, catFunctionReturnType, alQueryParmInfo);

			m_iQueryLangCreator.SpecialBuildBetweenClause (sbSql, bBetween, catFunctionReturnType[0], strValueToCompare,
								eCompareValueType[0], strBeginValue, eBeginValueType[0], strEndValue, eEndValueType[0],
								bBuildingSelect, alQueryParmInfo);
		}
	}

	private void GetStringFormOfQueryFunctionExpression(BusinessObjectDef defBusObCurrentQuery,
														SearchCriteria srchCriteria,
														XmlElement xeExpression,
														system.Text.StringBuilder sbSql,
														ArrayList [] alQueryParmInfo)
	{
		// Compares two sides, each a function or a Value, with one of the eight operators accepted
		// below; any other operator raises SiteviewException naming it.
		QueryFunction queryFunction = srchCriteria.get_QueryFunction();
		String strStartValue = "";
		String strValue = "";
		int catFunctionReturnType = 4;

		Operators [] pEOperator = new Operators [1];
		XmlElement [] pXeStartFunctionOrValue = new XmlElement [1];
		XmlElement [] pXeFunctionOrValue = new XmlElement [1];
		srchCriteria.GetInfoFromQueryFunctionExpression (xeExpression, pEOperator, pXeStartFunctionOrValue, pXeFunctionOrValue);
		Operators eOperator = pEOperator[0];
		XmlElement xeStartFunctionOrValue = pXeStartFunctionOrValue[0];
		XmlElement xeFunctionOrValue = pXeFunctionOrValue[0];

		if (eOperator != Operators.Equals && eOperator != Operators.NotEqual && eOperator != Operators.GreaterThan
			&& eOperator != Operators.GreaterThanOrEqual && eOperator != Operators.LessThan
			&& eOperator != Operators.LessThanOrEqual && eOperator != Operators.Like
			&& eOperator != Operators.NotLike)
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.InvalidOperatorForQueryFunction"),
						"OPERATOR", Operator.ToString(eOperator)),
						"SearchCriteriaToQueryLanguage.GetStringFormOfQueryFunctionExpression", null);
		}

		// A date-only or time-only start side takes the other side as its second operand and
		// renders the whole comparison itself, so its text is appended and the method returns.
		// These two name comparisons are case-sensitive, unlike the ignore-case checks elsewhere
		// in this class.
		if (StringStaticWrapper.Compare(xeStartFunctionOrValue.get_Name(), "SearchByDateOnlyFunction") == 0
			|| StringStaticWrapper.Compare(xeStartFunctionOrValue.get_Name(), "SearchByTimeOnlyFunction") == 0)
		{
			int [] pcatFunctionReturnType = new int [1];
			ValueSources [] pEValueType = new ValueSources [1];
			String strOut = GetQueryFunctionOrValue (false, defBusObCurrentQuery, xeStartFunctionOrValue, 32, eOperator,
								xeFunctionOrValue, queryFunction, pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			sbSql.Append(strOut);
			return;
		}

		// the category of the side evaluated first is used for the other side
		if (queryFunction.IsValue(xeStartFunctionOrValue))
		{
			// When the start side is a Value, the other side is rendered first asking category 4,
			// and the category it reports drives how the Value is resolved. Example: Value 5
			// against GetYearFunction: the function reports 8, so the Value is resolved with 8
			// instead of 4. Otherwise the start side is rendered first and the other side follows
			// its category.
			int [] pcatFunctionReturnType = new int [1];
			ValueSources [] pEValueType = new ValueSources [1];
			strValue = GetQueryFunctionOrValue (false, defBusObCurrentQuery, xeFunctionOrValue, 4, eOperator, null,
							queryFunction, pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType = pcatFunctionReturnType[0];

			pcatFunctionReturnType = new int [1];
			pEValueType = new ValueSources [1];
			strStartValue = GetQueryFunctionOrValue (false, defBusObCurrentQuery, xeStartFunctionOrValue, catFunctionReturnType, eOperator, null,
							queryFunction, pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType = pcatFunctionReturnType[0];
		}
		else
		{
			int [] pcatFunctionReturnType = new int [1];
			ValueSources [] pEValueType = new ValueSources [1];
			strStartValue = GetQueryFunctionOrValue (false, defBusObCurrentQuery, xeStartFunctionOrValue, 4, eOperator, null,
							queryFunction, pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType = pcatFunctionReturnType[0];

			pcatFunctionReturnType = new int [1];
			pEValueType = new ValueSources [1];
			strValue = GetQueryFunctionOrValue (false, defBusObCurrentQuery, xeFunctionOrValue, catFunctionReturnType, eOperator, null,
							queryFunction, pcatFunctionReturnType, pEValueType, alQueryParmInfo);
			catFunctionReturnType = pcatFunctionReturnType[0];
		}

		// literal values become parameters
		if (StringStaticWrapper.Compare(xeStartFunctionOrValue.get_Name(), "Value", true) == 0)
		{
			// Value sides become query parameters using the last reported category, so both sides
			// share one category; SpecialBuildWhereToCompareTwoFields then joins the two texts
			// with the operator.
			strStartValue = m_iQueryLangCreator.SpecialCreateParameterForValue (strStartValue, catFunctionReturnType, false, alQueryParmInfo);
		}
		if (StringStaticWrapper.Compare(xeFunctionOrValue.get_Name(), "Value", true) == 0)
		{
			strValue = m_iQueryLangCreator.SpecialCreateParameterForValue (strValue, catFunctionReturnType, false, alQueryParmInfo);
		}
		sbSql.Append(m_iQueryLangCreator.SpecialBuildWhereToCompareTwoFields(strStartValue, eOperator, strValue));
	}

	private void GetStringFormOfQueryFunctionInList(Boolean bIn,
													BusinessObjectDef defBusObCurrentQuery,
													XmlElement xeCompareFunction,
													SearchCriteria srchCriteria,
													XmlElement xeListExpression,
													ICollection colValues,
													system.Text.StringBuilder sbSql,
													String strCurrentConnector,
													Boolean bBuildingSelect,
													ArrayList [] alQueryParmInfo)
	{
		// IN or NOT IN with a function on the tested side. Date-only and time-only functions are
		// expanded into per-value comparisons by CreateQueryFuncInForDateOnlyTimeOnly; other
		// functions are rendered once, each element child of the value collection is rendered into
		// parallel text and type lists, and SpecialBuildInClause receives the compared function's
		// category.
		String strValue = "";
		ArrayList colValueStrings = new ArrayList();
		ArrayList colValueTypes = new ArrayList();
		String strValueToCompare = "";

		if (StringStaticWrapper.Compare(xeCompareFunction.get_Name(), "SearchByDateOnlyFunction", true) == 0)
		{
			CreateQueryFuncInForDateOnlyTimeOnly (bIn, defBusObCurrentQuery, srchCriteria, sbSql, xeCompareFunction,
												  colValues, false, alQueryParmInfo);
		}
		else if (StringStaticWrapper.Compare(xeCompareFunction.get_Name(), "SearchByTimeOnlyFunction", true) == 0)
		{
			CreateQueryFuncInForDateOnlyTimeOnly (bIn, defBusObCurrentQuery, srchCriteria, sbSql, xeCompareFunction,
												  colValues, true, alQueryParmInfo);
		}
		else
		{
			ValueSources [] eCompareValueType = new ValueSources [1];
			int [] catFunctionReturnType = new int [1];
			strValueToCompare = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeCompareFunction, srchCriteria,
								eCompareValueType, catFunctionReturnType, alQueryParmInfo);

			for (IEnumerator iter = colValues.GetEnumerator(); iter.MoveNext(); )
			{
				XmlNode xNode = (XmlNode)iter.get_Current();
				if (xNode instanceof XmlElement)
				{
					ValueSources [] eValueType = new ValueSources [1];
					int [] catValueReturnType = new int [1];
					strValue = GetStringFormOfListExpressionValue (defBusObCurrentQuery, (XmlElement)xNode, srchCriteria,
								eValueType, catValueReturnType, alQueryParmInfo);
					colValueStrings.Add(strValue);
					colValueTypes.Add(eValueType[0]);
				}
			}

			m_iQueryLangCreator.SpecialBuildInClause (sbSql, bIn, catFunctionReturnType[0], strValueToCompare, eCompareValueType[0],
								colValueStrings, colValueTypes, bBuildingSelect, alQueryParmInfo);
		}
	}

	private void GetStringFormOfQueryFunctionListExpression(BusinessObjectDef defBusObCurrentQuery,
															SearchCriteria srchCriteria,
															XmlElement xeQueryFunctionListExpression,
															String strCurrentConnector,
															system.Text.StringBuilder sbSql,
															Boolean bBuildingSelect,
															ArrayList [] alQueryParmInfo)
	{
		XmlElement [] pXeCompareFunction = new XmlElement [1];
		String [] strOperator = new String [1];
		ICollection [] colValues = new ICollection [1];
		// The compare function element is required; without it SiteviewException is raised before
		// the operator is examined. The operator is upper-cased, BETWEEN and NOTBETWEEN map to one
		// builder and IN and NOTIN to another, each with a flag that is false for the negated
		// form; any other operator raises SiteviewException.
		srchCriteria.GetInfoFromQueryFunctionListExpression (xeQueryFunctionListExpression, pXeCompareFunction, strOperator, colValues);
		XmlElement xeCompareFunction = pXeCompareFunction[0];

		if (xeCompareFunction == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.FunctionToCompareBetweenInMissing"),
						"SearchCriteriaToQueryLanguage.GetStringFormOfQueryFunctionListExpression", null);
		}

		String strOper = strOperator[0].toUpperCase();
		if (strOper.equals("BETWEEN"))
		{
			GetStringFormOfQueryFunctionBetweenList (true, defBusObCurrentQuery, xeCompareFunction, srchCriteria,
								xeQueryFunctionListExpression, colValues[0], sbSql, strCurrentConnector, bBuildingSelect, alQueryParmInfo);
			return;
		}
		if (strOper.equals("NOTBETWEEN"))
		{
			GetStringFormOfQueryFunctionBetweenList (false, defBusObCurrentQuery, xeCompareFunction, srchCriteria,
								xeQueryFunctionListExpression, colValues[0], sbSql, strCurrentConnector, bBuildingSelect, alQueryParmInfo);
			return;
		}
		if (strOper.equals("IN"))
		{
			GetStringFormOfQueryFunctionInList (true, defBusObCurrentQuery, xeCompareFunction, srchCriteria,
								xeQueryFunctionListExpression, colValues[0], sbSql, strCurrentConnector, bBuildingSelect, alQueryParmInfo);
			return;
		}
		if (strOper.equals("NOTIN"))
		{
			GetStringFormOfQueryFunctionInList (false, defBusObCurrentQuery, xeCompareFunction, srchCriteria,
								xeQueryFunctionListExpression, colValues[0], sbSql, strCurrentConnector, bBuildingSelect, alQueryParmInfo);
			return;
		}
		throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(StringUtils.SetToken(StringUtils.SetToken(
					Res.get_Default().GetString("SearchCriteriaToQueryLanguage.BetweenInOperWrong"), "BETWEEN", "BETWEEN"),
					"NOTBETWEEN", "NOTBETWEEN"), "IN", "IN"), "NOTIN", "NOTIN"),
					"SearchCriteriaToQueryLanguage.GetStringFormOfQueryFunctionListExpression", null);
	}

	/// <summary>
	/// Check whether the related business object is just the base of the group member being queried
	/// </summary>
	/// <param name="defBusObCurrentQuery">definition of business object being queried</param>
	/// <param name="strRelatedBusObName">name of the related business object</param>
	/// <returns>true if the related business object is the group base of the queried one</returns>
	private Boolean RelatedObjectIsJustParentOfGroup(BusinessObjectDef defBusObCurrentQuery, String strRelatedBusObName)
	{
		// A null definition, or one that is not a child of a group, gives false; otherwise the
		// base name derived from the queried object's name is compared with the related name
		// ignoring case.
		Boolean bOk = false;
		if (defBusObCurrentQuery != null)
		{
			// is this business object a member of a group?
			if (defBusObCurrentQuery.get_ChildOfGroup())
			{
				// compare the base name with the related business object
				String strParent = BusinessObjectDef.BaseName(defBusObCurrentQuery.get_Name());
				if (StringStaticWrapper.Compare(strParent, strRelatedBusObName, true) == 0)
				{
					bOk = true;
				}
			}

		} 
		return bOk;
	}
	
	private String ResolveFieldIfNeeded(BusinessObjectDef defBusObCurrentQuery, ValueSources eValueType, String strValue)
	{
		// Returns the text unchanged unless its source is Field. A field on a business object
		// allowed via related search gets its join registered and its text replaced by the
		// creator's alias or qualified storage name; a field on a disallowed business object comes
		// back unchanged and adds no join.
		FieldDef defField = null;
		String strResult = strValue;

		if (eValueType == ValueSources.Field)
		{
			QueryRequestField.Create(strValue);

			defField = m_iQueryLangCreator.GetFieldDef(defBusObCurrentQuery, strValue);
			if (defBusObCurrentQuery.BusObAllowedViaRelatedSearch(defField.get_BODef(), true))
			{
				m_iQueryLangCreator.AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strValue);
				strResult = m_iQueryLangCreator.SubstituteFieldAliasIfNeeded(strValue, defField.get_QualifiedStorageName());
			}
		}
		return strResult;
	}

	private String ResolveValue(BusinessObjectDef defBusObCurrentQuery, 
								String strValue, 
								ValueSources [] eValueType, 
								int eDesiredValueType,
								Boolean bCreateParameter,
								ArrayList [] alQueryParmInfo)
	{
		// Field values go through ResolveFieldIfNeeded and keep their Field type. Anything else is
		// converted to text by the ValueResolver singleton, with a flag that is true when the
		// desired category is 32 and with the creator's client time zone, and is then reported as
		// Literal whatever its original source.
		String strOut = "";
		if (eValueType[0] == ValueSources.Field)
		{
			// Resolve field name to field alias or qualified storage name
			strOut = ResolveFieldIfNeeded(defBusObCurrentQuery, eValueType[0], strValue);
		} 
		else
		{
			// resolve literal value
			String [] strV = new String [] {strOut};

			ValueResolver.get_Singleton().ResolveValueAsString(strValue,
					eValueType[0], 
					null, 
					eDesiredValueType == 32, 
					m_iQueryLangCreator.get_ClientTimeZone(), strV);

			strOut = strV[0];
			eValueType[0] = ValueSources.Literal;
		}
		return strOut;
	}

	private void SpecialGetBetweenInValueForDateOnlyTimeOnly(BusinessObjectDef defBusObCurrentQuery, SearchCriteria srchCriteria, String strFunctionName, XmlElement xeChild, String [] strValue, ValueSources [] eValueType, ArrayList [] alQueryParmInfo)
	{
		// Reads one operand of a date-only or time-only BETWEEN or IN. Both outputs are reset to
		// an empty Literal first. If the element is the function wrapper itself, names equal
		// ignoring case, its first element child is used instead; this unwrapping is needed
		// because GetStringFormOfListExpressionValue refuses SearchByDateOnlyFunction and
		// SearchByTimeOnlyFunction elements. Example: a SearchByDateOnlyFunction holding a Value
		// is read as that Value's text and type.
		XmlElement xeListValue = xeChild;
		eValueType[0] = ValueSources.Literal;
		strValue[0] = "";

		if (StringStaticWrapper.Compare(strFunctionName, xeChild.get_Name(), true) == 0)
		{
			// the value is wrapped in the function; use its first child element
			for (IEnumerator iter = xeChild.get_ChildNodes().GetEnumerator(); iter.MoveNext(); )
			{
				XmlNode xNodeParent = (XmlNode)iter.get_Current();
				if (xNodeParent instanceof XmlElement)
				{
					xeListValue = (XmlElement)xNodeParent;
					break;
				}
			}
			if (xeListValue == null)
			{
				// the function has no argument
				throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SearchCriteriaToQueryLanguage.FunctionDoesNotContainArgument"), "FUNCTION", xeChild.get_Name()), "xeChild");
			}
		}

		int [] catFunctionReturnType = new int [1];
		// The operand is rendered like any list value, so a Value yields raw text with its source
		// type and a nested function yields field-typed expression text.
		strValue[0] = GetStringFormOfListExpressionValue (defBusObCurrentQuery, xeListValue, srchCriteria, eValueType, catFunctionReturnType, alQueryParmInfo);
	}
}
