/*
 * Carries the context a rule value needs during evaluation: the current business object and field,
 * the associated relationship, the rule reason, the culture, a notifier, an update result and the
 * orchestrator. Every constructor first sets the defaults Reason.AddAllowed, an empty relationship
 * and the invariant culture, then applies the arguments it was given. When a business object is
 * supplied, the orchestrator is taken from that object's definition. Value classes such as
 * FieldRelationshipValue read the business object and relationship from the bundle to look up
 * fields. An aggregate is built from a factory on first request and then cached.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.AggregateBase;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.IAggregateFactory;
import Siteview.UpdateResult;
import Siteview.Xml.Reason;

import system.Globalization.CultureInfo;
import system.Type;

public class EvaluationBundle
{

	private AggregateBase m_aggregate;
	private CultureInfo m_cultureInfo;
	private BusinessObject m_currentBusinessObject;
	private Field m_currentField;
	/**
	 * Only the six-argument constructors or the setters set the notifier and update result;
	 * otherwise they stay null.
	 */
	private Object m_notifier;
	private BllOrchestrator m_orch;
	private Reason m_ruleReason;
	private String m_strAssociatedRelationship;
	private UpdateResult m_updateResult;

	/**
	 * Leaves the business object, field and orchestrator null, so callers that need them must use
	 * the setters.
	 */
	public EvaluationBundle()
	{
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
	}

	public EvaluationBundle( BusinessObject busOb, Field fld )
	{
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
		m_currentBusinessObject = busOb;
		m_currentField = fld;
		// A null business object leaves the orchestrator null.
		m_orch = (busOb != null) ? busOb.get_Def().get_Orchestrator() : null;
	}

	public EvaluationBundle( BusinessObject busOb, Field fld, Reason ruleReason )
	{
		// The default reason is assigned first and then replaced by the argument.
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
		m_currentBusinessObject = busOb;
		m_currentField = fld;
		m_ruleReason = ruleReason;
		m_orch = (busOb != null) ? busOb.get_Def().get_Orchestrator() : null;
	}

	public EvaluationBundle( BusinessObject busOb, Field fld, String strAssociatedRelationship )
	{
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
		m_currentBusinessObject = busOb;
		m_currentField = fld;
		// A null argument replaces the empty default, so the relationship can end up null.
		m_strAssociatedRelationship = strAssociatedRelationship;
		m_orch = (busOb != null) ? busOb.get_Def().get_Orchestrator() : null;
	}

	public EvaluationBundle( BusinessObject busOb, Field fld, String strAssociatedRelationship, Reason ruleReason )
	{
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
		m_currentBusinessObject = busOb;
		m_currentField = fld;
		m_strAssociatedRelationship = strAssociatedRelationship;
		m_ruleReason = ruleReason;
		m_orch = (busOb != null) ? busOb.get_Def().get_Orchestrator() : null;
	}

	public EvaluationBundle( BusinessObject busOb, Field fld, Object notifier, UpdateResult updResult, String strAssociatedRelationship )
	{
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
		m_currentBusinessObject = busOb;
		m_currentField = fld;
		m_notifier = notifier;
		m_updateResult = updResult;
		m_strAssociatedRelationship = strAssociatedRelationship;
		m_orch = (busOb != null) ? busOb.get_Def().get_Orchestrator() : null;
	}

	public EvaluationBundle( BusinessObject busOb, Field fld, Object notifier, UpdateResult updResult, String strAssociatedRelationship, Reason ruleReason )
	{
		this.m_ruleReason = Reason.AddAllowed;
		this.m_strAssociatedRelationship = "";
		m_cultureInfo = CultureInfo.get_InvariantCulture();
		m_currentBusinessObject = busOb;
		m_currentField = fld;
		m_notifier = notifier;
		m_updateResult = updResult;
		m_strAssociatedRelationship = strAssociatedRelationship;
		m_ruleReason = ruleReason;
		m_orch = (busOb != null) ? busOb.get_Def().get_Orchestrator() : null;
	}

	/**
	 * The factory receives this bundle and is called only while no aggregate is cached. Later
	 * calls ignore the factory, and set_AggregateXX(null) forces the next call to build a new one.
	 */
	public AggregateBase CreateAggregate( IAggregateFactory factory )
	{
		if ( m_aggregate == null )
		{
			m_aggregate = factory.Create( this );
		}
		return m_aggregate;
	}

	public String get_AggregateClassName()
	{
		Type tp;
		// super.getClass() still returns the runtime class of this object, so the name of that
		// class is looked up through Type.GetType.
		tp=Type.GetType(super.getClass().getName());
		return tp.get_Name();
	}

	public AggregateBase get_AggregateXX()
	{
		return m_aggregate;
	}

	public void set_AggregateXX( AggregateBase value )
	{
		m_aggregate = value;
	}

	public String get_AssociatedRelationship()
	{
		return m_strAssociatedRelationship;
	}

	public void set_AssociatedRelationship( String value )
	{
		m_strAssociatedRelationship = value;
	}

	public CultureInfo get_CultureInfo()
	{
		return m_cultureInfo;
	}

	public void set_CultureInfo( CultureInfo value )
	{
		// Null resets the culture to invariant, so get_CultureInfo never returns null.
		if ( value == null )
		{
			value = CultureInfo.get_InvariantCulture();
		}
		m_cultureInfo = value;
	}

	public BusinessObject get_CurrentBusinessObject()
	{
		return m_currentBusinessObject;
	}

	public void set_CurrentBusinessObject( BusinessObject value )
	{
		m_currentBusinessObject = value;
	}

	public Field get_CurrentField()
	{
		return m_currentField;
	}

	public void set_CurrentField( Field value )
	{
		m_currentField = value;
	}

	public Object get_Notifier()
	{
		return m_notifier;
	}

	public void set_Notifier( Object value )
	{
		m_notifier = value;
	}

	public BllOrchestrator get_Orchestrator()
	{
		return m_orch;
	}

	public void set_Orchestrator( BllOrchestrator value )
	{
		// Set independently of the business object, so calling set_CurrentBusinessObject later
		// does not change the orchestrator.
		m_orch = value;
	}

	public Reason get_Reason()
	{
		return m_ruleReason;
	}

	public void set_Reason( Reason value )
	{
		m_ruleReason = value;
	}

	public UpdateResult get_UpdResult()
	{
		return m_updateResult;
	}

	public void set_UpdResult( UpdateResult value )
	{
		m_updateResult = value;
	}
}
