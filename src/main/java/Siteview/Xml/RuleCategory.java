/*
 * Rule kinds; XmlRuleCategory reads unknown text as None, and XmlValueFromCategory.ToValueFrom
 * maps any kind it does not single out to RuleRef.
 */
package Siteview.Xml;

public enum RuleCategory
{
	None,
	AlwaysBlank,
	AlwaysFalse,
	AlwaysNull,
	AlwaysTrue,
	AutoFill,
	Calculate,
	Compare,
	Composite,
	ConditionList,
	Conditional,
	Format,
	Guid,
	HoursOfOperation,
	HoursOfOperationValidation,
	List,
	Range,
	RegExMatch,
	RuleCatalog,
	Script,
	SimpleCalculation,
	SimpleFormat,
	SiteviewQuery,
	State,
	SystemFunction,
	TableValidate,
	UserPresence,
	Value
}
