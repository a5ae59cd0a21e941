/*
 * Mutable holder for one join between a source and a target business object: their definitions, a
 * requested target definition, the relationship definition, query relationship info and an alias
 * for each side. Only the alias setters change their input, trimming it. The aliases start as
 * empty strings, and all other fields start as null until they are set.
 */
package Siteview.BusinessLogic;

import Siteview.QueryRelationshipInfo;

public class BusObToJoin {
	private QueryRelationshipInfo m_QueryRelationshipInfo;
	private RelationshipDef m_defRelationship;
	private BusinessObjectDef m_defRequestedTargetBusObDef;

	private BusinessObjectDef m_defSourceBusObDef;
	private BusinessObjectDef m_defTargetBusObDef;
	/**
	 * The alias may differ from the definition's name, so one definition can appear on both sides
	 * of a join under different aliases.
	 */
	private String m_strSourceBusObAlias;

	private String m_strTargetBusObAlias;

	public BusObToJoin() {
		this.m_strSourceBusObAlias = "";
		this.m_strTargetBusObAlias = "";
	}

	public QueryRelationshipInfo get_QueryRelationshipInfo() {
		return this.m_QueryRelationshipInfo;
	}

	public void set_QueryRelationshipInfo(QueryRelationshipInfo value) {
		this.m_QueryRelationshipInfo = value;
	}

	public RelationshipDef get_RelationshipDef() {
		return this.m_defRelationship;
	}

	public void set_RelationshipDef(RelationshipDef value) {
		this.m_defRelationship = value;
	}

	public BusinessObjectDef get_RequestedTargetBusObDef() {
		return this.m_defRequestedTargetBusObDef;
	}

	public void set_RequestedTargetBusObDef(BusinessObjectDef value) {
		this.m_defRequestedTargetBusObDef = value;
	}

	public String get_SourceBusObAlias() {
		return this.m_strSourceBusObAlias;
	}

	public void set_SourceBusObAlias(String value) {
		// A null value skips the trim and is stored as is, so the empty-string default can be
		// replaced by null.
		if (value != null) {
			value = value.trim();
		}
		this.m_strSourceBusObAlias = value;
	}

	public BusinessObjectDef get_SourceBusObDef() {
		return this.m_defSourceBusObDef;
	}

	public void set_SourceBusObDef(BusinessObjectDef value) {
		this.m_defSourceBusObDef = value;
	}

	public String get_TargetBusObAlias() {
		return this.m_strTargetBusObAlias;
	}

	public void set_TargetBusObAlias(String value) {
		// Same rule as the source alias: non-null values are trimmed and null is stored unchanged.
		if (value != null) {
			value = value.trim();
		}
		this.m_strTargetBusObAlias = value;
	}

	public BusinessObjectDef get_TargetBusObDef() {
		return this.m_defTargetBusObDef;
	}

	public void set_TargetBusObDef(BusinessObjectDef value) {
		this.m_defTargetBusObDef = value;
	}
}
