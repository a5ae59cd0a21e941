package Siteview.BusinessLogic;

import Siteview.Operators;
import Siteview.Xml.ValueSources;

/**
 * One condition of a join: a source field and a target field compared with an operator, each side
 * read from its own value source.
 */
public class FieldJoinInfo {
	//Private variables should never be exposed outside of this class.
	//All access to the values should be through the property definitions
	//below.
	  
	private Operators m_Operator = Operators.Equals;
	/**
	 * By default both sides are fields and the operator is Equals, so a new instance joins two
	 * named fields for equality.
	 */
	private ValueSources m_SourceFieldValueSource = ValueSources.Field;
	/**
	 * Field names start empty, not null. The setters store whatever they are given, including
	 * null.
	 */
	private String m_strSourceField = "";
	private String m_strTargetField = "";
	private ValueSources m_TargetFieldValueSource = ValueSources.Field;
	
	// -------- Start of Properties for FieldJoinInfo
	/**
	 * One of the Siteview.Operators enumeration values
	 */
	public Operators get_Operator() {
		return m_Operator;
	}
		public void set_Operator(Operators value) {
		m_Operator = value;
	}
	
	/**
	 * Source object field
	 */
	public String get_SourceField() {
		return m_strSourceField;
	}
		public void set_SourceField(String value) {
		m_strSourceField = value;
	}
	
	/**
	 * The value source for the source field
	 */
	public ValueSources get_SourceFieldValueSource() {
		return m_SourceFieldValueSource;
	}
		public void set_SourceFieldValueSource(ValueSources value) {
		m_SourceFieldValueSource = value;
	}
	
	/**
	 * Target object field
	 */
	public String get_TargetField() {
		return m_strTargetField;
	}
		public void set_TargetField(String value) {
		m_strTargetField = value;
	}
	
	/**
	 * The value source for the target field
	 */
	public ValueSources get_TargetFieldValueSource() {
		return m_TargetFieldValueSource;
	}
		public void set_TargetFieldValueSource(ValueSources value) {
		m_TargetFieldValueSource = value;
	}
	// -------- End of Properties for FieldJoinInfo
}
