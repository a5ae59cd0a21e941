/*
 * Checks the rule categories on fields of a Ticket business object that is defined again before
 * each test, with one field per case: validation on entry, calculation from other fields, Groovy
 * scripts, and defaults from a GUID, a system function or a token. The string helpers build the
 * definition XML. set writes a field and reports the first refusal message. define stores a
 * stand-alone RuleDef and fetches it by name, so it can be evaluated directly on the ticket. The
 * fiscal calendar setting made in wire is what the fiscal-date assertions rely on.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Siteview.MessageInfo;
import Siteview.NamedReferenceCorrection;
import Siteview.RuleEvaluationException;
import Siteview.SiteviewValue;
import Siteview.UpdateResult;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.Rules.FormatRule;
import Siteview.BusinessLogic.Rules.LiteralValue;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.BusinessLogic.Rules.RuleRefValue;
import Siteview.BusinessLogic.Rules.Scripter;
import Siteview.BusinessLogic.Rules.SimpleCalculationRule;
import Siteview.Host.HostSettings;

import system.DateTime;

/** Rules of each category on the fields of a business object, Groovy script rules, system functions and tokens. */
public class RulesTest
{
	/**
	 * A new wiring per test, built in wire, so definitions and settings changed by one test stay
	 * out of the next.
	 */
	private SiteviewExample.Wiring w;
	/**
	 * A new, unsaved Ticket created from the definition made in wire.
	 */
	private BusinessObject ticket;

	/**
	 * Text fields get a length of 40. Every other category gets number details of 8 whole and 2
	 * decimal digits.
	 */
	private static String field(String strCategory, String strName, String strField)
	{
		String strDetails = strCategory.equals("Text") ? "<TextDetails Length=\"40\"/>" : "<NumberDetails><Digits Whole=\"8\" Decimal=\"2\"/></NumberDetails>";
		return "<FieldDef Category=\"" + strCategory + "\" Name=\"" + strName + "\"><Field>" + strField + "</Field>" + strDetails + "</FieldDef>";
	}

	/**
	 * The body is placed inline, so a caller can nest one rule inside another.
	 */
	private static String rule(String strCategory, String strPurpose, String strBody)
	{
		return "<RuleDef Category=\"" + strCategory + "\" Purpose=\"" + strPurpose + "\">" + strBody + "</RuleDef>";
	}

	/**
	 * Marks the field as calculated and attaches its rule with the Calculation purpose. validated
	 * below uses the Validation purpose and leaves out the Calculated flag.
	 */
	private static String calculated(String strCategory, String strBody)
	{
		return "<Calculated Value=\"True\"/><RuleList>" + rule(strCategory, "Calculation", strBody) + "</RuleList>";
	}

	private static String validated(String strCategory, String strBody)
	{
		return "<RuleList>" + rule(strCategory, "Validation", strBody) + "</RuleList>";
	}

	/**
	 * A numeric comparison whose left side is the current field when strLeft is null, or else the
	 * named field. The returned text leaves <CompareRule> open, so callers either close it or add
	 * TrueValue/FalseValue first.
	 */
	private static String compare(String strLeft, String strOperator, String strRight)
	{
		return "<CompareRule Method=\"Number\" Operator=\"" + strOperator + "\"><LeftValue><Value From=\"" + (strLeft == null ? "CURRENTFIELD\">" : "FIELD\">" + strLeft)
				+ "</Value></LeftValue><RightValue><Value From=\"LITERAL\">" + strRight + "</Value></RightValue>";
	}

	/**
	 * The %s body is the last expression of Process(bo, fld). In Groovy that expression's value is
	 * returned, so it becomes the rule result.
	 */
	private static final String Script = "<ScriptRule><Script>class S { def Process(bo, fld) { %s } }</Script></ScriptRule>";

	@BeforeEach
	void wire() throws Exception
	{
		HostSettings settings = new HostSettings();
		// LastMonth 6 ends the fiscal year in June, so it begins on 1 July (see the fiscal
		// assertions further down).
		settings.Set("Siteview.FiscalCalendar.LastMonth", 6);
		w = SiteviewExample.Wire(settings);
		// The shared definitions are loaded before Ticket is added. The DefaultPriority token used
		// by Note comes from them.
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
		// Title must begin with an upper-case letter (^[A-Z]\w*$). Qty must be > 0. Price lies in
		// [0, 1000), with the upper bound excluded. Status must be Open or Closed. Flag's rule is
		// the constant FALSE, so it refuses every value. Level must be > 5. Total is Qty × Price
		// and Sum is Qty + Price. Size and Band depend on Qty, and Code left-pads Title with zeros
		// to 6 characters. Score is a script whose reference list names Qty and Title.
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Ticket\"><BusinessObject><FieldDefList>"
				+ field("Text", "RecID", "<DefaultValue From=\"GUID\"/>")
				+ field("Text", "Title", validated("RegExMatch", "<RuleDetails Expression=\"^[A-Z]\\w*$\"/>"))
				+ field("Number", "Qty", validated("Compare", compare(null, "GREATERTHAN", "0") + "</CompareRule>"))
				+ field("Number", "Price", validated("Range", "<RangeRule Operator=\"BETWEEN\"><SourceValue><Value From=\"CURRENTFIELD\"/></SourceValue>"
						+ "<LowerBound Inclusive=\"True\"><Value From=\"LITERAL\">0</Value></LowerBound><UpperBound Inclusive=\"False\"><Value From=\"LITERAL\">1000</Value></UpperBound></RangeRule>"))
				+ field("Text", "Status", validated("List", "<ListRule><ValueList><Value From=\"LITERAL\">Open</Value><Value From=\"LITERAL\">Closed</Value></ValueList>"
						+ "<SourceValue><Value From=\"CURRENTFIELD\"/></SourceValue></ListRule>"))
				+ field("Text", "Flag", validated("Value", "<ValueRule><Value From=\"FALSE\"/></ValueRule>"))
				+ field("Number", "Level", validated("Conditional", compare(null, "GREATERTHAN", "5") + "<TrueValue><Value From=\"TRUE\"/></TrueValue><FalseValue><Value From=\"FALSE\"/></FalseValue></CompareRule>"))
				+ field("Number", "Total", calculated("SimpleCalculation", "<Rule><SimpleCalculationRule>{$[FIELD]Ticket.Qty$} * {$[FIELD]Ticket.Price$}</SimpleCalculationRule></Rule>"))
				+ field("Number", "Sum", calculated("Calculate", "<CalculateRule><Calculation Method=\"Math\" Function=\"Add\"><ValueList><Value From=\"FIELD\">Ticket.Qty</Value><Value From=\"FIELD\">Ticket.Price</Value></ValueList></Calculation></CalculateRule>"))
				+ field("Text", "Size", calculated("Conditional", compare("Ticket.Qty", "GREATERTHAN", "10") + "<TrueValue><Value From=\"LITERAL\">Large</Value></TrueValue><FalseValue><Value From=\"LITERAL\">Small</Value></FalseValue></CompareRule>"))
				+ field("Text", "Band", calculated("ConditionList", "<ConditionListRule><ConditionList><Condition>" + rule("Compare", "", compare("Ticket.Qty", "GREATERTHAN", "20") + "</CompareRule>")
						+ "<Value From=\"LITERAL\">high</Value></Condition><Condition>" + rule("Compare", "", compare("Ticket.Qty", "GREATERTHAN", "2") + "</CompareRule>")
						+ "<Value From=\"LITERAL\">mid</Value></Condition></ConditionList><ConditionDefault><Value From=\"LITERAL\">low</Value></ConditionDefault></ConditionListRule>"))
				+ field("Text", "Code", calculated("SimpleFormat", "<SimpleFormatRule><Pad Direction=\"Left\" Width=\"6\" Character=\"0\"/><SourceValue><Value From=\"FIELD\">Ticket.Title</Value></SourceValue></SimpleFormatRule>"))
				+ field("Number", "Score", calculated("Script", String.format(Script, "bo.GetField('Qty').GetValue().ToNumber() * 10 + bo.GetField('Title').GetString().length()")
						.replace("</Script>", "</Script><FieldReferenceList><FieldReference>Qty</FieldReference><FieldReference>Title</FieldReference></FieldReferenceList>")))
				+ field("Text", "Owner", "<DefaultValue From=\"FUNCTION\">CurrentLoginId</DefaultValue>")
				+ field("Text", "Note", "<DefaultValue From=\"TOKEN\">DefaultPriority</DefaultValue>")
				+ "</FieldDefList></BusinessObject></BusinessObjectDef>"));
		// Created only after the definition update, so the new object carries every field and rule
		// above.
		ticket = w.BllMdr.GetBusObDef("Ticket").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
	}

	// a stand-alone rule definition, stored and read back by name
	private RuleDef define(String strName, String strCategory, String strBody)
	{
		// A later call with the same name replaces the stored rule, and GetRule returns the one
		// just written.
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("RuleDef", "<RuleDef Category=\"" + strCategory + "\" Name=\"" + strName + "\">" + strBody + "</RuleDef>"));
		return w.BllMdr.GetRule(strName);
	}

	private String set(String strField, String strValue)
	{
		// Returns "" when the value was taken. Otherwise it returns the text of the first message,
		// and the field keeps its earlier value.
		UpdateResult ur = ticket.GetField(strField).SetString(strValue);
		return ur.get_Success() ? "" : ((MessageInfo)ur.get_MessageList().Items().get(0)).get_Message();
	}

	/**
	 * The first message's parameters as "name=value" strings, in their stored order.
	 */
	private static List<String> parameterNames(UpdateResult ur)
	{
		List<String> list = new ArrayList<String>();
		for (Object o : ((MessageInfo)ur.get_MessageList().Items().get(0)).get_MessageParameters().ToArray())
			list.add(((MessageInfo.MessageParameter)o).get_Name() + "=" + ((MessageInfo.MessageParameter)o).get_Value());
		return list;
	}

	@Test
	void validationRulesRefuseBadValuesWithFilledMessages()
	{
		assertEquals("", set("Title", "Printer"));
		// The message quotes the refused value and the field name. The next line shows the earlier
		// value, "Printer", is kept.
		assertEquals("The value printer of the field Title does not match the required pattern.", set("Title", "printer"));
		assertEquals("Printer", ticket.GetField("Title").GetString());
		assertEquals("", set("Qty", "3"));
		assertEquals("The value -1 of the field Qty is not valid: it is not greater than 0.", set("Qty", "-1"));
		assertEquals("", set("Price", "999.5"));
		// 999.5 is inside [0, 1000), but 1000 meets the excluded upper bound and is refused.
		assertTrue(set("Price", "1000").startsWith("The value 1000"));
		// "closed" is accepted although the list holds "Closed", so the list rule matched without
		// regard to case.
		assertEquals("", set("Status", "closed"));
		assertEquals("The value Lost of the field Status is not in the list Lost.", set("Status", "Lost"));
		// 7 > 5 makes the conditional rule give TRUE, so the value is taken.
		assertEquals("", set("Level", "7"));

		// Flag's rule is the constant FALSE, so any value at all is refused.
		UpdateResult ur = ticket.GetField("Flag").SetString("x");
		assertFalse(ur.get_Success());
		assertEquals("The value x is not valid.", ((MessageInfo)ur.get_MessageList().Items().get(0)).get_Message());
		assertEquals(List.of("FieldValue=x", "FieldName=Flag"), parameterNames(ur));
		ur = ticket.GetField("Level").SetString("3");
		assertEquals("The value 3 is not valid: it is not greater than 5.", ((MessageInfo)ur.get_MessageList().Items().get(0)).get_Message());
		List<String> parameters = parameterNames(ur);
		// Only the last two parameters are compared, because Level's message carries others before
		// them.
		assertEquals(List.of("FieldValue=3", "FieldName=Level"), parameters.subList(parameters.size() - 2, parameters.size()));
		// The refused 3 left the earlier 7 in place.
		assertEquals("7", ticket.GetField("Level").GetString());
	}

	@Test
	void calculationRulesComputeFieldsFromOtherFields()
	{
		// Before any value is set: Size is Small because Qty is not > 10, and Band falls to its
		// default, low, because no condition holds.
		assertEquals("Small|low", ticket.GetField("Size").GetString() + "|" + ticket.GetField("Band").GetString());
		set("Title", "Abc");
		set("Qty", "12");
		set("Price", "2.5");
		// 12 × 2.5 = 30.
		assertEquals("30", ticket.GetField("Total").GetString());
		// 12 + 2.5 = 14.5.
		assertEquals("14.5", ticket.GetField("Sum").GetString());
		// 12 > 10 gives Large. 12 is not > 20 but is > 2, giving mid. "Abc" padded left with 0 to
		// six characters gives 000Abc.
		assertEquals("Large|mid|000Abc", ticket.GetField("Size").GetString() + "|" + ticket.GetField("Band").GetString() + "|" + ticket.GetField("Code").GetString());
		set("Qty", "25");
		// 25 × 2.5 = 62.5. A Qty of 25 meets both conditions and gives high, the first one listed.
		assertEquals("62.5|high", ticket.GetField("Total").GetString() + "|" + ticket.GetField("Band").GetString());
		// an average over no related records and a minimum of no values are 0
		assertEquals("0", define("Avg", "Calculate", "<CalculateRule><Calculation Method=\"Math\" Function=\"Average\"><FieldRelationship>Nothing.Qty</FieldRelationship></Calculation></CalculateRule>").EvaluateToString(ticket, null));
		// No ValueList is given at all.
		assertEquals("0", define("Min", "Calculate", "<CalculateRule><Calculation Method=\"Math\" Function=\"Minimum\"/></CalculateRule>").EvaluateToString(ticket, null));
		// Int keeps the integer part: the fraction is cut off, not rounded
		String intOf = "<CalculateRule><Calculation Method=\"Math\" Function=\"Int\"><ValueList><Value From=\"LITERAL\">%s</Value></ValueList></Calculation></CalculateRule>";
		// -2.7 gives -2, not -3, so the cut is toward zero.
		assertEquals("2|-2", define("Int", "Calculate", String.format(intOf, "2.7")).EvaluateToString(ticket, null) + "|" + define("IntNeg", "Calculate", String.format(intOf, "-2.7")).EvaluateToString(ticket, null));
	}

	@Test
	void compositeRulesConnectWithAndAndOr()
	{
		set("Qty", "3");
		// With Qty = 3: gt1 is true, gt4 false, lt2 false, lt5 true.
		Field qty = ticket.GetField("Qty");
		String gt1 = rule("Compare", "", compare("Ticket.Qty", "GREATERTHAN", "1") + "</CompareRule>");
		String gt4 = rule("Compare", "", compare("Ticket.Qty", "GREATERTHAN", "4") + "</CompareRule>");
		String lt2 = rule("Compare", "", compare("Ticket.Qty", "LESSTHAN", "2") + "</CompareRule>");
		String lt5 = rule("Compare", "", compare("Ticket.Qty", "LESSTHAN", "5") + "</CompareRule>");
		// A script that throws if it is ever run, used to show an item that is never evaluated.
		String failing = rule("Script", "", String.format(Script, "throw new IllegalStateException('not to be reached')"));
		// 3 > 1 and 3 < 5, so AND is true.
		assertTrue(define("Both", "Composite", "<CompositeRule Connector=\"AND\"><RuleList>" + gt1 + lt5 + "</RuleList></CompositeRule>").EvaluateToLogical(ticket, qty));
		// 3 > 4 fails, so AND is false.
		assertFalse(define("NotBoth", "Composite", "<CompositeRule Connector=\"AND\"><RuleList>" + gt4 + lt5 + "</RuleList></CompositeRule>").EvaluateToLogical(ticket, qty));
		// Neither 3 > 4 nor 3 < 2 holds, so OR is false.
		assertFalse(define("Neither", "Composite", "<CompositeRule Connector=\"OR\"><RuleList>" + gt4 + lt2 + "</RuleList></CompositeRule>").EvaluateToLogical(ticket, qty));
		// the items are evaluated from the last: Or stops at its first true one
		assertTrue(define("Either", "Composite", "<CompositeRule Connector=\"OR\"><RuleList>" + failing + gt4 + lt5 + "</RuleList></CompositeRule>").EvaluateToLogical(ticket, qty));
	}

	@Test
	void formatRuleFormatsThroughACloneAndAfterANewScript()
	{
		set("Title", "Printer");
		Field title = ticket.GetField("Title");
		// The format script returns the current field's text in upper case.
		RuleDef format = define("Upper", "Format", "<FormatRule><FormatScript>class F { def Process(bo, fld) { fld.GetString().toUpperCase() } }</FormatScript></FormatRule>");
		assertEquals("PRINTER", format.EvaluateToString(ticket, title));
		// A clone made for an orchestrator formats the same way as the stored rule.
		assertEquals("PRINTER", ((RuleDef)format.Clone(w.Orchestrator)).EvaluateToString(ticket, title));
		// CloneForEdit returns an editable FormatRule. After set_Format, the next evaluation runs
		// the new script (class G).
		FormatRule edited = (FormatRule)format.CloneForEdit();
		edited.set_Format("class G { def Process(bo, fld) { '<' + fld.GetString() + '>' } }");
		assertEquals("<Printer>", edited.EvaluateToString(ticket, title));
	}

	@Test
	void stateRuleMakesAFieldRequiredInOneState()
	{
		// Status is a state field that defaults to Open and has a fixed Id. Resolution carries a
		// Required state rule whose catalog has an AlwaysTrue entry only under the key Closed, so
		// the field is required in that state alone.
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Task\"><BusinessObject><FieldDefList>" + field("Text", "RecID", "<DefaultValue From=\"GUID\"/>")
				+ field("Text", "Status", "<IsStateField Value=\"True\"/><DefaultValue From=\"LITERAL\">Open</DefaultValue>").replace("Name=\"Status\"", "Id=\"5a7e0000000000000000000000000001\" Name=\"Status\"")
				+ field("Text", "Resolution", "<RuleList>" + rule("State", "Required", "<Rule><RuleCatalog><RuleEntry Key=\"Closed\"><RuleDef Category=\"AlwaysTrue\"/></RuleEntry></RuleCatalog></Rule>") + "</RuleList>")
				+ "</FieldDefList></BusinessObject></BusinessObjectDef>"));
		BusinessObject task = w.BllMdr.GetBusObDef("Task").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// In the default Open state, an empty Resolution does not block the save.
		assertTrue(task.SaveObject(true, false).get_Success());
		task.GetField("Status").SetString("Closed");
		// Writing the state field changes the object's current state.
		assertEquals("Closed", task.get_CurrentState());
		UpdateResult ur = task.SaveObject(true, false);
		assertFalse(ur.get_Success());
		// The first message's item list names the field that is required but empty.
		assertEquals("Resolution", ((MessageInfo)ur.get_MessageList().Items().get(0)).get_ItemList().get_Item(0));
		task.GetField("Resolution").SetString("Replaced the toner");
		assertTrue(task.SaveObject(true, false).get_Success());
	}

	@Test
	void scriptRuleComputesAFieldValue()
	{
		// With neither Qty nor Title set, the script yields 0.
		assertEquals("0", ticket.GetField("Score").GetString());
		set("Qty", "4");
		set("Title", "Printer");
		// 4 × 10 + length("Printer") 7 = 47. Score is recalculated because Qty and Title are in
		// its reference list.
		assertEquals("47", ticket.GetField("Score").GetString());
		// script rules still evaluate once the script debug setting is on
		w.Settings.Set("Siteview.Scripter.Debug", true);
		set("Qty", "5");
		// 5 × 10 + 7 = 57.
		assertEquals("57", ticket.GetField("Score").GetString());
		// a compiled script also runs when evaluated without a business object
		Scripter scripter = new Scripter("class T { def Process(bo, fld) { 'ran:' + bo + ':' + fld } }", false, "");
		// Start comes before Evaluate. With no object or field passed, bo and fld are null, giving
		// "ran:null:null".
		scripter.Start();
		assertEquals("ran:null:null", scripter.Evaluate());
	}

	@Test
	void ruleReferencesSurviveASaveAndReload()
	{
		// a value naming a built-in rule reads back as that rule, and one holding a rule id as that id
		for (RuleRefValue value : new RuleRefValue[] { new RuleRefValue(w.Orchestrator, "TRUE", false), new RuleRefValue(w.Orchestrator, "0123456789abcdef", true) })
		{
			// A ToXml/FromXml round trip must keep both the reference text and its id flag: "TRUE"
			// read as a name, and the hex string read as an id.
			RuleRefValue read = new RuleRefValue(w.Orchestrator);
			read.FromXml(value.ToXml());
			assertEquals(value.get_RuleRef() + "|" + value.get_IsRefId(), read.get_RuleRef() + "|" + read.get_IsRefId());
		}
		RuleRefValue read = new RuleRefValue(w.Orchestrator);
		read.FromXml(new RuleRefValue(w.Orchestrator, "BLANK", false).ToXml());
		// "BLANK" resolves to the very same AlwaysBlank instance (assertSame), not to a copy.
		assertSame(RuleDef.get_AlwaysBlank(), read.GetRule());
		// a simple calculation keeps a renamed field in its stored text
		SimpleCalculationRule calc = (SimpleCalculationRule)define("Twice", "SimpleCalculation", "<Rule><SimpleCalculationRule>{$[FIELD]Ticket.Qty$} * 2</SimpleCalculationRule></Rule>").CloneForEdit();
		// Renames the field Ticket.Qty to Ticket.Count inside the edited copy.
		calc.CorrectNamedReference(new NamedReferenceCorrection(NamedReferenceCorrection.ReferenceType.Field, "Ticket.Qty", "Ticket.Count"), false);
		// Writing the copy to XML and building a definition from it again shows that the rename is
		// in the stored calculation text.
		assertEquals("{$[FIELD]Ticket.Count$} * 2", ((SimpleCalculationRule)w.Mdr.CreateDefFromXml("RuleDef", calc.ToXml())).get_Calculation());
	}

	private RuleEvaluationException evaluationError(RuleDef rule)
	{
		// The rule is evaluated on the Title field. The exception is returned so its message and
		// cause can be checked.
		return assertThrows(RuleEvaluationException.class, () -> rule.EvaluateToString(ticket, ticket.GetField("Title")));
	}

	@Test
	void scriptCompileErrorSurfaces()
	{
		// "return (" leaves the script unparseable. The message names the rule and the cause holds
		// the parser's text.
		RuleEvaluationException ex = evaluationError(define("Broken", "Script", String.format(Script, "return (")));
		assertTrue(ex.getMessage().contains("Broken"), ex.getMessage());
		assertTrue(ex.getCause().getMessage().contains("Unexpected input: '( }'"), ex.getCause().getMessage());
	}

	@Test
	void scriptRunTimeErrorArrivesAsRuleEvaluationException()
	{
		// The message names both the rule and the business object. The cause asserted is a
		// NullPointerException.
		RuleEvaluationException ex = evaluationError(define("Failing", "Script", String.format(Script, "bo.GetField('NoSuchField').GetString()")));
		assertTrue(ex.getMessage().contains("Failing") && ex.getMessage().contains("Ticket"), ex.getMessage());
		assertInstanceOf(NullPointerException.class, ex.getCause());
	}

	private DateTime function(String strFunction)
	{
		// Each call stores a Value rule named "Fn" + function, evaluates it with no field, and
		// reads the result as a DateTime.
		SiteviewValue value = define("Fn" + strFunction, "Value", "<ValueRule><Value From=\"FUNCTION\">" + strFunction + "</Value></ValueRule>").EvaluateToSiteviewValue(ticket, null);
		return value.ToDateTime();
	}

	private static void assertDate(LocalDate expected, DateTime actual)
	{
		// Compares only year, month and day, zero-padded to match LocalDate.toString (yyyy-MM-dd).
		assertEquals(expected.toString(), String.format("%04d-%02d-%02d", actual.get_Year(), actual.get_Month(), actual.get_Day()));
	}

	@Test
	void systemFunctionsGiveDatesTheFiscalYearOfTheSettingsAndTheCurrentUser()
	{
		// function rules are kept across orchestrators: let this one's settings answer
		RuleDef.ClearSingletons();
		LiteralValue.ClearSingletons();
		LocalDate today = LocalDate.now();
		assertDate(today, function("CurrentDate"));
		assertDate(today.withDayOfMonth(1), function("StartOfThisMonth"));
		// The first of this month minus one day.
		assertDate(today.withDayOfMonth(1).minusDays(1), function("EndOfLastMonth"));
		// The fiscal year begins 1 July. In March 2025 that gives 1 July 2024; in August 2025, 1
		// July 2025.
		LocalDate fiscalStart = LocalDate.of(today.getMonthValue() > 6 ? today.getYear() : today.getYear() - 1, 7, 1);
		assertDate(fiscalStart, function("StartOfThisFiscalYear"));
		// Start plus one year minus one day gives 30 June.
		assertDate(fiscalStart.plusYears(1).minusDays(1), function("EndOfThisFiscalYear"));
		// a named fiscal period gives that period's start
		assertDate(LocalDate.of(2019, 10, 1), w.Orchestrator.get_SystemFunctions().GetSystemValue("FiscalStartFY2020Q2").ToDateTime());
		assertEquals("Administrator", define("User", "Value", "<ValueRule><Value From=\"FUNCTION\">CurrentUserName</Value></ValueRule>").EvaluateToString(ticket, null));
		// The default from CurrentLoginId gives the login, admin, which differs from the user name
		// Administrator.
		assertEquals("admin", ticket.GetField("Owner").GetString());
		// The GUID default gives 32 lower-case hex characters with no dashes.
		assertTrue(ticket.get_Id().matches("[0-9a-f]{32}"), ticket.get_Id());
	}

	@Test
	void tokensResolveAndAnUnknownTokenIsBlank()
	{
		// Note's default comes from the DefaultPriority token in the loaded definitions.
		assertEquals("3", ticket.GetField("Note").GetString());
		assertEquals("3", define("Priority", "Value", "<ValueRule><Value From=\"TOKEN\">DefaultPriority</Value></ValueRule>").EvaluateToString(ticket, null));
		// An unknown token evaluates to an empty string rather than an error.
		assertEquals("", define("Missing", "Value", "<ValueRule><Value From=\"TOKEN\">NoSuchToken</Value></ValueRule>").EvaluateToString(ticket, null));
	}
}
