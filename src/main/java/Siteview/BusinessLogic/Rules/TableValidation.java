/*
 * Checks that a field's current value exists in another business object's records, and holds the
 * rule settings that drive that check. The validation source's field reference is split into a
 * business object and a field. BuildQuery turns these into a query: a prefix match or an exact
 * match, optionally narrowed by a record id, then ANDed with the constraint expressions. Evaluate
 * runs that query and counts exact matches. When the match is missing or ambiguous it asks the
 * orchestrator's interaction handler for another value, and it writes the found record id into the
 * field's "siteview/validation" sub-field. Setters call ConfirmEditMode and mark the def dirty,
 * and Serialize/Deserialize read and write the "SourceField" and "DisplayField" sections.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.ConstraintDef;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.BusinessLogic.ValidationEventArgs;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.NotificationCategories;
import Siteview.Operators;
import Siteview.ParameterDataCategory;
import Siteview.SerializableDef;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.QueryPosition;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueSources;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Convert;
import system.Type;
import system.Xml.XmlElement;

/// <summary>
/// Rule which validates the entry of a field by ensuring that it exists in a related table
/// </summary>
public class TableValidation extends RuleDef
{

    /**
     * Field offered for display; when it is null or holds an empty value, get_DisplaySource
     * returns m_validationSource instead, and Deserialize makes both fields point at the same
     * object.
     */
    private FieldValue m_displaySource;
    /**
     * ConstraintDef items whose query expressions are ANDed onto the lookup; cloned one by one in
     * CopyContents and replaced wholesale by Deserialize when a SourceField section exists.
     */
    private ArrayList m_listConstraints = new ArrayList();
    /**
     * Its FieldRef names both the table and the column to search; SetMessageParameters reads it as
     * "BusOb.Field" split at the first dot.
     */
    private FieldValue m_validationSource;

    /**
     * Both sources start as new FieldValue objects, so they are non-null until a setter or
     * Deserialize replaces them.
     */
    public TableValidation( BllOrchestrator orch ) {
        super( orch );
        super.set_SetCategory( RuleCategory.TableValidate );
        m_validationSource = new FieldValue( orch );
        m_displaySource = new FieldValue( orch );
    }

    /**
     * Same setup as the other constructor, with bInLine passed on to the base rule.
     */
    public TableValidation( BllOrchestrator orch, Boolean bInLine ) {
        super( orch, bInLine );
        super.set_SetCategory( RuleCategory.TableValidate );
        m_validationSource = new FieldValue( orch );
        m_displaySource = new FieldValue( orch );
    }

    /// <summary>
    /// adds a constraint to the rule
    /// </summary>
    /// <param name="constraint">the basic component of a constraint</param>
    public Integer AddConstraint( ConstraintDef constraint ) {
        // Edit mode is confirmed before the list changes; the returned index comes from
        // ArrayList.Add, so the first constraint added to an empty list returns 0.
        ConfirmEditMode();
        Integer num = m_listConstraints.Add( constraint );
        SetDefDirty( true );
        return num;
    }

    /// <summary>
    /// builds the portion of the constraints for the search
    /// </summary>
    /// <param name="query">search engine</param>
    /// <param name="busObCurrent">source of the constraints if dynamic</param>
    /// <returns>XmlElement which represents the constraints</returns>
    public XmlElement BuildConstraintsForQuery( SiteviewQuery query, BusinessObject busObCurrent ) {
        return BuildConstraintsForQuery( query, busObCurrent, null );
    }

    /// <summary>
    /// builds the portion of the constraints for the search, passing strToCompare on to the constraints when given
    /// </summary>
    public XmlElement BuildConstraintsForQuery( SiteviewQuery query, BusinessObject busObCurrent, String strToCompare ) {
        // Only the business object part is used here; it tells the constraints which object the
        // search targets.
        String strBusOb = "";
        String strField = "";
        String[] busObParts = new String[1];
        String[] fieldParts = new String[1];
        // The one-element arrays act as out parameters for the business object and field parts.
        Field.SplitBusObField( m_validationSource.get_FieldRef(), busObParts, fieldParts );
        strBusOb = busObParts[0];
        strField = fieldParts[0];
        // A null strToCompare selects the overload without it; any other value, including an empty
        // string, is passed through to the constraints.
        if( strToCompare == null )
            return ConstraintDef.BuildConstraintsForQuery( m_listConstraints, query, busObCurrent, strBusOb );
        else
            return ConstraintDef.BuildConstraintsForQuery( m_listConstraints, query, busObCurrent, strBusOb, strToCompare );
    }

    /// <summary>
    /// builds the core query for a rule
    /// </summary>
    /// <param name="busObjectCurrent">current object source</param>
    /// <param name="fieldCurrent">current field source</param>
    /// <returns>query wrapper for DAL</returns>
    public SiteviewQuery BuildQuery( BusinessObject busObjectCurrent, Field fieldCurrent, Boolean bExactValue ) {
        // An empty recId makes the other overload skip the record-id criterion.
        return BuildQuery( busObjectCurrent, fieldCurrent, "", bExactValue );
    }

    /// <summary>
    /// builds the core query for a rule
    /// </summary>
    /// <param name="busObjectCurrent">current object source</param>
    /// <param name="fieldCurrent">current field source</param>
    /// <param name="strRecId">the recId for a local intersection</param>
    /// <returns>query wrapper for DAL</returns>
    public SiteviewQuery BuildQuery( BusinessObject busObjectCurrent, Field fieldCurrent, String strRecId, Boolean bExactValue ) {
        SiteviewQuery query = new SiteviewQuery();
        String strBusOb = "";
        String strField = "";
        String[] busObParts = new String[1];
        String[] fieldParts = new String[1];
        XmlElement element = null;
        Boolean flag;

        // The business object part becomes the searched object and the field part the column
        // compared against the current value.
        Field.SplitBusObField( m_validationSource.get_FieldRef(), busObParts, fieldParts );
        strBusOb = busObParts[0];
        strField = fieldParts[0];
        // True whenever a recId was supplied, which forces an exact match below.
        flag = ( !strRecId.equals( "" ) );

        // prefix match when the current field is text and neither an exact value nor a recId is requested
        query.AddBusObQuery( strBusOb, 1 );
        // Example: a text field holding " Smi " with no recId and bExactValue false becomes the
        // pattern "Smi%", matching any value that starts with Smi; at most two records from the
        // first position are fetched.
        if( !bExactValue && !flag && fieldCurrent.get_IsText() ) {
            String strValue = fieldCurrent.GetValue().toString().trim() + "%";

            element = query.get_CriteriaBuilder().FieldAndValueExpression( strField, Operators.Like, strValue );
            query.set_MaximumRecords( 2 );
            query.set_PositionToGet( QueryPosition.First );
        }
        else {
            // Exact equality on the value's string form, used for non-text fields, for exact
            // requests and whenever a recId is given.
            element = query.get_CriteriaBuilder().FieldAndValueExpression( strField, Operators.Equals, fieldCurrent.GetValue().toString() );
            if( flag ) {
                String name = "RecId";
                try {
                    // The id column name comes from the current object's definition; if that
                    // lookup throws, "RecId" stays as the name.
                    name = busObjectCurrent.get_Def().get_IdField().get_Name();
                }
                catch( Exception e ) {
                }
                // Value and record id must both match, so the result can only be the chosen
                // record.
                XmlElement element2 = query.get_CriteriaBuilder().FieldAndValueExpression( name, Operators.Equals, strRecId );
                element = query.get_CriteriaBuilder().AndExpressions( element, element2 );
            }
        }
        // Constraints are ANDed on last; a null result means they add no criteria.
        XmlElement element3 = BuildConstraintsForQuery( query, busObjectCurrent );
        if( element3 != null )
            element = query.get_CriteriaBuilder().AndExpressions( element, element3 );

        query.set_BusObSearchCriteria( element );
        query.set_CacheRequested( true );
        return query;
    }

    /// <summary>
    /// isolates the copying of a definition from the cloning associated with it
    /// </summary>
    @Override
    protected void CopyContents( SerializableDef def, SerializableDef defOwner ) {
        // The base copies its own state first; the cast then requires def to be a TableValidation.
        super.CopyContents( def, defOwner );
        TableValidation o = ( TableValidation ) def;
        ExceptionUtils.ThrowIfNullArgument( o, "def", "TableValidation.CopyContents" );
        // Each source is cloned against this def's orchestrator, so the copy and the original hold
        // separate FieldValue objects; a null source stays null.
        m_validationSource = ( o.m_validationSource == null ) ? null : ( ( FieldValue ) o.m_validationSource.Clone( super.get_Orchestrator() ) );
        m_displaySource = ( o.m_displaySource == null ) ? null : ( ( FieldValue ) o.m_displaySource.Clone( super.get_Orchestrator() ) );
        // Cloned constraints are appended to whatever this def's list already holds.
        IEnumerator enumerator = o.m_listConstraints.GetEnumerator();
        while( enumerator.MoveNext() ) {
            ConstraintDef def2 = ( ConstraintDef ) enumerator.get_Current();
            m_listConstraints.Add( def2.Clone( super.get_Orchestrator() ) );
        }
    }

    /// <summary>
    /// Matches wiring properly after changes were made to the underlying field collection
    /// </summary>
    @Override
    public void CorrectNamedReference( NamedReferenceCorrection correction, Boolean bJustCollect ) {
        // Either source may be null after a setter or Deserialize, so each is checked before being
        // corrected.
        if( m_validationSource != null )
            m_validationSource.CorrectNamedReference( correction, bJustCollect );
        if( m_displaySource != null )
            m_displaySource.CorrectNamedReference( correction, bJustCollect );
        // Every constraint gets the same correction and the same bJustCollect flag as the sources.
        IEnumerator enumerator = m_listConstraints.GetEnumerator();
        while( enumerator.MoveNext() ) {
            ConstraintDef def = ( ConstraintDef ) enumerator.get_Current();
            def.CorrectNamedReference( correction, bJustCollect );
        }
    }

    /// <summary>
    /// loads the configured rule off of the def serializer
    /// </summary>
    /// <param name="serial">file serializer</param>
    @Override
    public void Deserialize( DefSerializer serial ) {
        // Base state is read first; this rule's settings sit in named sub-sections of the same
        // serializer.
        super.Deserialize( serial );
        DefSerializer serializer = null;
        DefSerializer[] sourceSerializers = new DefSerializer[1];
        // Returns whether the "SourceField" section exists and hands its serializer back through
        // the array.
        Boolean hasSourceField = serial.GetSpecificSubSerializer( "SourceField", sourceSerializers );
        serializer = sourceSerializers[0];
        if( hasSourceField ) {
            // The constraint list is read only inside SourceField; without that section the
            // earlier list and source are kept.
            m_validationSource = ( FieldValue ) serializer.GetGeneralChildProperty( "Value", Type.GetType( LiteralValue.class.getName() ), this );
            ArrayList[] constraintItems = new ArrayList[1];
            serializer.GetGeneralListProperty( "ConstraintList", constraintItems, Type.GetType( ConstraintDef.class.getName() ), this );
            m_listConstraints = constraintItems[0];
        }
        DefSerializer[] displaySerializers = new DefSerializer[1];
        // The display field lives in its own "DisplayField" section and is optional.
        Boolean hasDisplayField = serial.GetSpecificSubSerializer( "DisplayField", displaySerializers );
        serializer = displaySerializers[0];
        if( hasDisplayField )
            m_displaySource = ( FieldValue ) serializer.GetGeneralChildProperty( "Value", Type.GetType( LiteralValue.class.getName() ), this );
        // A missing or empty display field is replaced by the validation source object itself, so
        // both fields then share one instance.
        if( m_displaySource == null || m_displaySource.get_Value().get_Empty() )
            m_displaySource = m_validationSource;
    }

    /// <summary>
    /// Evaluates the field's value for validity
    /// </summary>
    @Override
    protected SiteviewValue Evaluate( EvaluationBundle evalBundle ) {
        // Stays false unless a branch below proves a match or the rule is unenforced.
        Boolean result = false;
        if( evalBundle.get_CurrentField() == null )
            throw new ArgumentException( Res.get_Default().GetString( "Rules.TableValidate.NullField" ), "EvaluationBundle.CurrentField" );
        FieldDef def = evalBundle.get_CurrentField().get_Def();
        String strRecId = "";
        Boolean done = false;
        // Holds the last value the handler returned, so a value offered twice in a row ends the
        // loop instead of repeating it.
        SiteviewValue previousValue = null;

        while( !done ) { // loop while the interaction handler asks for another attempt
            // Per-attempt state: closeMatch is a record whose source field equals the value
            // exactly, and singleMatch is the only record when the query returned exactly one.
            BusinessObject closeMatch = null;
            BusinessObject singleMatch = null;
            Boolean multipleRecords = false;
            Boolean useFirstValue = false;

            // An empty value always passes without a query, and the loop ends.
            if( ( evalBundle.get_CurrentField().GetValue()).get_Empty() ) {
                result = true;
                done = true;
            }
            else {
                // an update result may carry the recId of a chosen record, or ask to take the first matching value
                if( evalBundle.get_UpdResult() != null && evalBundle.get_UpdResult().HasCargo( "ValidationRecId" ) ) {
                    // The cargo is removed once read, so a later evaluation does not reuse it;
                    // when both cargo keys are present, the record id wins and the use-first-value
                    // request stays.
                    Object cargo = evalBundle.get_UpdResult().GetCargo( "ValidationRecId" );
                    if( cargo != null )
                        strRecId = cargo.toString();
                    evalBundle.get_UpdResult().RemoveCargo( "ValidationRecId" );
                }
                else if( evalBundle.get_UpdResult() != null && evalBundle.get_UpdResult().HasCargo( "ValidationUseFirstValue" ) ) {
                    useFirstValue = true;
                    evalBundle.get_UpdResult().RemoveCargo( "ValidationUseFirstValue" );
                }
                // Without a recId, a text field gets the prefix search; a recId from cargo or from
                // the handler forces an exact search on that record.
                SiteviewQuery query = BuildQuery( evalBundle.get_CurrentBusinessObject(), evalBundle.get_CurrentField(), strRecId, false );
                BusObBuilder builder = new BusObBuilder( super.get_Orchestrator() );
                ICollection businessObjectList = builder.GetBusinessObjectList( query );
                // The builder is disposed as soon as the list is fetched; only the returned
                // objects are used afterwards.
                builder.Dispose();
                multipleRecords = false;
                if( businessObjectList.get_Count() > 0 ) {
                    Integer num = 0;
                    IEnumerator enumerator = businessObjectList.GetEnumerator();
                    while( enumerator.MoveNext() ) {
                        BusinessObject obj5 = ( BusinessObject ) enumerator.get_Current();
                        // Records without the source field are skipped and never counted.
                        Field field = obj5.GetField( m_validationSource.get_FieldRef() );
                        if( field == null )
                            continue;
                        // Example: the prefix "Smi" returns only "Smith" for the value "Smi";
                        // there is no exact match, but Smith is offered to the handler as the
                        // close match.
                        if( closeMatch == null && businessObjectList.get_Count() == 1 )
                            singleMatch = obj5;
                        // A Compare result of 0 counts as an exact match; the last matching
                        // record's RecId is kept.
                        if( field.GetValue().Compare( evalBundle.get_CurrentField().GetValue(), false ) == 0 ) {
                            closeMatch = obj5;
                            strRecId = obj5.get_RecId();
                            Integer integer = num;
                            num = num + 1;
                            // Breaking at the first match keeps num at 1, so the duplicate branch
                            // below cannot clear the chosen record.
                            if( useFirstValue )
                                break;
                        }
                    }
                    // Example: two records both holding "Smith" make num 2, so the recId is
                    // cleared and the result is reported as multiple records rather than picking
                    // one.
                    if( num > 1 ) {
                        closeMatch = null;
                        strRecId = "";
                        multipleRecords = true;
                    }
                }
                // An enforced rule passes only with a record id; without one the attempt stays
                // open for the handler.
                if( get_Enforced() ) {
                    if( strRecId.length() == 0 )
                        result = false;
                    else {
                        result = true;
                        done = true;
                    }
                }
                else {
                    // there are two cases where the system might not know what to do... if there is no recId
                    // and at least one of the popForDupe or popForUnique switches are set. 
                    Boolean popUp = false;
                    // A prompt is possible only when no record id was found; not-found and
                    // duplicate cases each have their own switch.
                    if( strRecId.length() == 0 ) {
                        if( !multipleRecords && get_UnenforcedPopOnNotFound() )
                            popUp = true;
                        if( multipleRecords && get_UnenforcedPopOnDupe() )
                            popUp = true;
                    }
                    // With no prompt wanted, an unenforced rule accepts the value at once.
                    if( !popUp ) {
                        result = true;
                        done = true;
                    }
                }
            }

            // The found recId, or "" when none was found, goes into the sub-field; it is written
            // and marked scuffed only when it differs from the stored data.
            Field subFieldByPurpose = evalBundle.get_CurrentField().GetSubFieldByPurpose( "siteview/validation" );
            if( subFieldByPurpose != null ) {
                SiteviewValue fv = new SiteviewValue( strRecId );
                if( subFieldByPurpose.IsDataDifferent( fv ) ) {
                    subFieldByPurpose.InternalSetDataDirectly( fv );
                    subFieldByPurpose.SetScuffed();
                }
            }
            else if( !done ) {
                result = false;
                done = true;
            }
            // hand the failure to the interaction handler, which may supply another value to try
            if( !done ) {
                // Helpful is set for unenforced rules, and the exact match is preferred over the
                // single record as the close match shown to the handler.
                ValidationEventArgs args = new ValidationEventArgs( evalBundle.get_CurrentBusinessObject(), evalBundle.get_CurrentField(), evalBundle.get_CurrentField().GetValue(), this );
                args.set_Helpful( !get_Enforced() );
                args.set_CloseMatch( ( closeMatch == null ? singleMatch : closeMatch ) );
                args.set_MultipleRecords( multipleRecords );
                if( evalBundle.get_UpdResult() != null )
                    args.set_UpdateResult( evalBundle.get_UpdResult() );
                // A true return from the handler keeps the loop going; false ends it with the
                // current result.
                done = !super.get_Orchestrator().get_InteractionHandler().FireTableValidationFailedEvent( args );
                // A retry carries a new value and possibly its record id; these feed the next
                // query.
                if( args.get_TryAgain() ) {
                    // stop looping when the same value comes back again
                    if( previousValue != null && previousValue.Compare( args.get_Value() ) == 0 )
                        done = true;
                    else {
                        // The value is set directly on the field, and its recId, if any, makes the
                        // next BuildQuery search for that exact record.
                        evalBundle.get_CurrentField().InternalSetDataDirectly( args.get_Value() );
                        strRecId = args.get_ValueRecId();
                        previousValue = args.get_Value();
                    }
                }
                else if( !get_Enforced() )
                    done = true;
            }
        }

        // unenforced rules always pass; when nothing was found the old auto-filled data may be kept
        if( !get_Enforced() ) {
            result = true;
            // Example: for the field Incident.Customer with nothing found and the don't-blank
            // switch on, "FIELD:" plus the field's qualified name is ignored for "AutoFill" in the
            // update result.
            if( strRecId.length() == 0 && get_UneforcedDontBlankOnUnfound() && evalBundle.get_UpdResult() != null )
                evalBundle.get_UpdResult().AddNotificationToIgnore( "FIELD:" + def.get_QualifiedName(), "AutoFill" );
        }
        // The Boolean result is returned as SiteviewValue's true or false constant.
        if( !result )
            return SiteviewValue.get_False();
        return SiteviewValue.get_True();
    }

    /// <summary>
    /// fills in a message based off of a failure reason
    /// </summary>
    /// <param name="evalBundle">details on the source of the problem</param>
    /// <param name="reason">specific section which evaluated to false</param>
    /// <returns>message which corresponds to the problem identified in the bool expression</returns>
    @Override
    public ErrorInfo GetInvalidReason( EvaluationBundle evalBundle, Reason reason ) {
        // The one-element arrays let the helpers replace or update the ErrorInfo in place.
        ErrorInfo invalidReason = super.GetInvalidReason( evalBundle, reason );
        ErrorInfo[] errInfoHolder1 = { invalidReason };
        SetMessageParameters( errInfoHolder1, evalBundle.get_CurrentField() );
        invalidReason = errInfoHolder1[0];
        ErrorInfo[] errInfoHolder2 = { invalidReason };
        SetMessageIdentifier( errInfoHolder2, reason );
        invalidReason = errInfoHolder2[0];
        // The message is resolved last, after the parameters and resource id are set, since the
        // message service builds it from them.
        invalidReason.set_Message( super.get_Orchestrator().get_MessageService().GetMessage( invalidReason ));
        return invalidReason;
    }

    /// <summary>
    /// registers notifications for a specific rule
    /// </summary>
    @Override
    public void RegisterNotifications( String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef ) {
        // Only constraints whose value comes from a field register, so changes to that field
        // notify the given target.
        IEnumerator enumerator = m_listConstraints.GetEnumerator();
        while( enumerator.MoveNext() ) {
            ConstraintDef def = ( ConstraintDef ) enumerator.get_Current();
            if( (def != null) && (ValueSources.Field == def.get_ValueCategory() ) )
                super.get_Orchestrator().get_Notifier().RegisterNotification( strCategory, strTarget, NotificationCategories.BuildSource( "Field:", def.get_Value() ), strDetails );
        }
    }

    /// <summary>
    /// clears out the collection of constraints
    /// </summary>
    public void RemoveAllConstraints() {
        // Clearing needs edit mode and always marks the def dirty, even when the list was already
        // empty.
        ConfirmEditMode();
        m_listConstraints.Clear();
        SetDefDirty( true );
    }

    /// <summary>
    /// attempts to remove the constraint from the collection
    /// </summary>
    /// <param name="constraint">component of the constraint</param>
    /// <returns>whether the constraint was successfully removed</returns>
    public Boolean RemoveConstraint( ConstraintDef constraint ) {
        ConfirmEditMode();
        // Dirty is marked only when the constraint was actually present.
        Boolean flag = m_listConstraints.Contains( constraint );
        if( flag ) {
            m_listConstraints.Remove( constraint );
            SetDefDirty( true );
        }
        return flag;
    }

    /// <summary>
    /// Removes the configured constraint at a specific location
    /// </summary>
    /// <param name="iIndex">index of the constraint to remove</param>
    public void RemoveConstraintAt( Integer iIndex ) {
        ConfirmEditMode();
        // Out-of-range indexes such as -1 or the current count are ignored without error.
        if( ( iIndex >= 0 ) && ( iIndex < m_listConstraints.get_Count() ) ) {
            m_listConstraints.RemoveAt( iIndex );
            SetDefDirty( true );
        }
    }

    /// <summary>
    /// writes the rule's state on the serializer
    /// </summary>
    /// <param name="serial">file organization</param>
    /// <returns>list of existing + new information off of the definition's state</returns>
    @Override
    public DefSerializer Serialize( DefSerializer serial ) {
        // Base state is written first; this rule's sections are filled only if the serializer
        // provides them.
        serial = super.Serialize( serial );
        DefSerializer serializer = null;
        DefSerializer[] sourceSerializers = new DefSerializer[1];
        Boolean hasSourceField = serial.GetSpecificSubSerializer( "SourceField", sourceSerializers );
        serializer = sourceSerializers[0];
        if( hasSourceField ) {
            serializer.SetGeneralChildProperty( m_validationSource, Type.GetType( LiteralValue.class.getName() ) );
            // An empty constraint list writes no ConstraintList property at all.
            if( m_listConstraints.get_Count() > 0 )
                serializer.SetGeneralListProperty( "ConstraintList", m_listConstraints, Type.GetType( ConstraintDef.class.getName() ) );
        }
        DefSerializer[] displaySerializers = new DefSerializer[1];
        Boolean hasDisplayField = serial.GetSpecificSubSerializer( "DisplayField", displaySerializers );
        serializer = displaySerializers[0];
        // The stored display source is written as it is, even when it is the same object as the
        // validation source.
        if( hasDisplayField )
            serializer.SetGeneralChildProperty( m_displaySource, Type.GetType( LiteralValue.class.getName() ) );
        return serial;
    }

    /**
     * Names matching the message parameters that SetMessageParameters adds.
     */
    private class MessageTags
    {

        public String SourceBusinessObjectParameter = "SourceBusinessObject";
        public String SourceFieldNameParameter = "SourceFieldName";
    }

    /// <summary>
    /// supplies a specific message identifier
    /// </summary>
    private void SetMessageIdentifier( ErrorInfo[] errInfo, Reason reason ) {
        // AddAllowed and Validation each get their own resource id and the reason code
        // "TableValidate:" plus the reason; any other reason gets the generic rule message and the
        // bare code "TableValidate".
        if( reason == Reason.AddAllowed ) {
            errInfo[0].set_ResourceId( "Siteview.RuleError.TableValidationRule.AddAllowed.Default" );
            errInfo[0].set_ReasonCode( "TableValidate:" + reason.toString() );
        }
        else if( reason == Reason.Validation ) {
            errInfo[0].set_ResourceId( "Siteview.RuleError.TableValidationRule.Validation.Default" );
            errInfo[0].set_ReasonCode( "TableValidate:" + reason.toString() );
        }
        else {
            errInfo[0].set_ResourceId( "Siteview.RuleError.Rule.Default" );
            errInfo[0].set_ReasonCode( "TableValidate" );
        }
    }

    /// <summary>
    /// introduces interesting information related to the problem
    /// </summary>
    private void SetMessageParameters( ErrorInfo[] errInfo, Field fieldCurrent ) {
        // Value and name come from the field under evaluation; the source parts follow from the
        // validation reference.
        errInfo[0].AddMessageParameter( "FieldValue", fieldCurrent.GetValue().toString(), ParameterDataCategory.Text );
        errInfo[0].AddMessageParameter( "FieldName", fieldCurrent.get_Name(), ParameterDataCategory.Text );
        String busObName = null;
        String sourceFieldName = null;
        // Example: "Customer.Name" gives "Customer" and "Name"; a reference without a dot leaves
        // both parameters null.
        Integer index = m_validationSource.get_FieldRef().indexOf( "." );
        if( index > -1 ) {
            busObName = m_validationSource.get_FieldRef().substring( 0, index );
            sourceFieldName = m_validationSource.get_FieldRef().substring( index + 1, m_validationSource.get_FieldRef().length() );
        }
        errInfo[0].AddMessageParameter( "SourceFieldName", sourceFieldName, ParameterDataCategory.Text );
        errInfo[0].AddMessageParameter( "SourceBusinessObject", busObName, ParameterDataCategory.Text );
    }

    /// <summary>
    /// Validates whether the rule definition is correct
    /// </summary>
    /// <param name="parentDef">the owning definition, if any</param>
    /// <returns>true if valid</returns>
    @Override
    protected Boolean Validate( IDefinition parentDef ) {
        // Problems accumulate in the message list, so the return value reflects both base and rule
        // checks.
        super.Validate( parentDef );
        // A missing source is a high-severity error, with inline wording when an owning definition
        // is given.
        if( m_validationSource == null ) {
            String strMsg = "";
            if( parentDef != null )
                strMsg = Res.get_Default().GetString( "ValidationErrors.TableValidationRule.InLine.SourceValueMissing" );
            else
                strMsg = Res.get_Default().GetString( "ValidationErrors.TableValidationRule.SourceValueMissing" );
            AddValidationMessage( false, "TableValidateRule.Validate", ErrorSeverity.High, strMsg, parentDef );
        }
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    /// <summary>
    /// Validates the rule from beginning to end in the context of the parent definition
    /// </summary>
    /// <param name="parentDef">the field</param>
    /// <param name="valSource">adds in the ability to do queries and pull definitions</param>
    /// <returns> true if the rule is valid</returns>
    @Override
    public Boolean Validate( IDefinition parentDef, IValidationSources valSource ) {
        super.Validate( parentDef, valSource );
        // An unnamed rule reports under its parent; the cargo labels messages with the rule type
        // and is removed again before returning.
        IDefinition definition = StringUtils.IsEmpty( get_Name() ) ? parentDef : this;
        definition.SetCargo( RuleDef.RuleTypeCargo, Res.get_Default().GetString( "ValidationErrors.TableValidationRule.Name" ) );
        // The source and then each constraint are validated against the same definition and
        // sources.
        super.Validate( m_validationSource, definition, valSource );
        IEnumerator enumerator = m_listConstraints.GetEnumerator();
        while( enumerator.MoveNext() ) {
            ConstraintDef def = ( ConstraintDef ) enumerator.get_Current();
            super.Validate( def, definition, valSource );
        }
        if( m_validationSource != null ) {
            String busObName = "";
            String fieldName = "";
            String[] busObParts = new String[1];
            String[] fieldParts = new String[1];
            Field.SplitBusObField( m_validationSource.get_FieldRef(), busObParts, fieldParts );
            busObName = busObParts[0];
            fieldName = fieldParts[0];
            // The searched business object is looked up by name; when it cannot be cached, an
            // error is added naming the field and alias, and parentDef must then be a FieldDef.
            BusinessObjectDef def2 = ( BusinessObjectDef ) valSource.GetDefinitionStatusByName( BusinessObjectDef.get_ClassName(), busObName ).get_Definition();
            if( ( def2 != null ) && !def2.get_IsCacheable() ) {
                FieldDef def3 = ( FieldDef ) parentDef;
                String strMsg = Res.get_Default().GetString( "ValidationErrors.TableValidationRule.SourceValueNotCached" );
                strMsg = StringUtils.SetToken( strMsg, "FIELDNAME", def3.get_QualifiedName() );
                strMsg = StringUtils.SetToken( strMsg, "BUSOBALIAS", def2.get_Alias() );
                AddValidationMessage( true, "TableValidateRule.Validate", ErrorSeverity.High, strMsg, parentDef );
            }
        }
        // Removing the cargo keeps the label from leaking onto messages from later validations.
        definition.ClearCargo( RuleDef.RuleTypeCargo );
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    //#region Public Properties
    public Integer get_ConstraintCount() {
        return m_listConstraints.get_Count();
    }

    public ICollection get_Constraints() {
        // A read-only wrapper, so callers cannot change constraints without going through the
        // edit-mode setters.
        return ArrayList.ReadOnly( m_listConstraints );
    }

    public FieldValue get_DisplaySource() {
        // Same fallback as Deserialize: a null or empty display source yields the validation
        // source.
        if( ( m_displaySource != null ) && !m_displaySource.get_Value().get_Empty() )
            return m_displaySource;
        return m_validationSource;
    }
    public void set_DisplaySource( FieldValue value ) {
        ConfirmEditMode();
        m_displaySource = value;
        SetDefDirty( true );
    }
    @Override
    public Boolean get_EditMode() {
        return super.get_EditMode();
    }
    @Override
    public void set_EditMode( Boolean value ) {
        // Edit mode is passed down to both sources and every constraint, so their own setters
        // accept changes too.
        super.set_EditMode( value );
        if( m_validationSource != null )
            m_validationSource.set_EditMode( value );
        if( m_displaySource != null )
            m_displaySource.set_EditMode( value );
        IEnumerator enumerator = m_listConstraints.GetEnumerator();
        while( enumerator.MoveNext() ) {
            ConstraintDef def = ( ConstraintDef ) enumerator.get_Current();
            def.set_EditMode( value );
        }
    }
    public Boolean get_Enforced() {
        try {
            // Any failure reading or converting the behavior, including a missing entry, yields
            // true, so rules are enforced by default.
            return Convert.ToBoolean( super.get_Behaviors().get_Item( "Enforced" ) );
        }
        catch( system.Exception exception ) {
            return true;
        }
    }
    public void set_Enforced( Boolean value ) {
        ConfirmEditMode();
        // Removing before adding replaces an existing entry with the new text form of the value.
        super.get_Behaviors().Remove( "Enforced" );
        super.get_Behaviors().Add( "Enforced", value.toString() );
        SetDefDirty( true );
    }
    public ConstraintDef get_Item( Integer nIndex ) {
        // Unchecked index; an out-of-range value is handled by ArrayList.
        return ( ConstraintDef ) m_listConstraints.get_Item( nIndex );
    }
    public void set_Item( Integer nIndex, ConstraintDef value ) {
        ConfirmEditMode();
        // A null value is ignored and leaves the list and dirty state unchanged.
        if( value != null ) {
            m_listConstraints.set_Item( nIndex, value );
            SetDefDirty( true );
        }
    }
    public Boolean get_MultiSelect() {
        try {
            // Any failure reading or converting the behavior yields false.
            return Convert.ToBoolean( super.get_Behaviors().get_Item( "MultiSelect" ) );
        }
        catch( system.Exception exception ) {
            return false;
        }
    }
    public void set_MultiSelect( Boolean value ) {
        ConfirmEditMode();
        super.get_Behaviors().Remove( "MultiSelect" );
        super.get_Behaviors().Add( "MultiSelect", value.toString() );
        SetDefDirty( true );
    }
    @Override
    public String get_SerializeClassName() {
        // Class and root names that the serializer uses for this rule type.
        return "Rule";
    }
    @Override
    public String get_SerializeSpecificPropertyRoot() {
        return "TableValidateRule";
    }
    public Boolean get_UneforcedDontBlankOnUnfound() {
        // An absent behavior means false; a present one is converted from its stored text.
        Boolean flag = false;
        if( super.get_Behaviors().Contains( "UneforcedDontBlankOnUnfound" ) )
            flag = Convert.ToBoolean( super.get_Behaviors().get_Item( "UneforcedDontBlankOnUnfound" ) );
        return flag;
    }
    public void set_UneforcedDontBlankOnUnfound( Boolean value ) {
        ConfirmEditMode();
        // set_Item adds or overwrites the entry, so no separate remove is needed.
        super.get_Behaviors().set_Item( "UneforcedDontBlankOnUnfound", value.toString() );
        SetDefDirty( true );
    }
    public Boolean get_UnenforcedPopOnDupe() {
        Boolean flag = false;
        if( super.get_Behaviors().Contains( "UnenforcedPopOnDupe" ) )
            flag = Convert.ToBoolean( super.get_Behaviors().get_Item( "UnenforcedPopOnDupe" ) );
        return flag;
    }
    public void set_UnenforcedPopOnDupe( Boolean value ) {
        ConfirmEditMode();
        // Stored as text; Evaluate reads it only for unenforced rules that found several matches.
        super.get_Behaviors().set_Item( "UnenforcedPopOnDupe", value.toString() );
        SetDefDirty( true );
    }
    public Boolean get_UnenforcedPopOnNotFound() {
        Boolean flag = false;
        if( super.get_Behaviors().Contains( "UnenforcedPopOnNotFound" ) )
            flag = Convert.ToBoolean( super.get_Behaviors().get_Item( "UnenforcedPopOnNotFound" ) );
        return flag;
    }
    public void set_UnenforcedPopOnNotFound( Boolean value ) {
        ConfirmEditMode();
        // Stored as text; Evaluate reads it only for unenforced rules that found no record.
        super.get_Behaviors().set_Item( "UnenforcedPopOnNotFound", value.toString() );
        SetDefDirty( true );
    }
    public FieldValue get_ValidationSource() {
        // Can be null after set_ValidationSource or Deserialize, which Evaluate and BuildQuery do
        // not check for.
        return m_validationSource;
    }
    public void set_ValidationSource( FieldValue value ) {
        ConfirmEditMode();
        // Replacing the source does not update the display source; get_DisplaySource only falls
        // back to the new one when the display source is null or empty.
        m_validationSource = value;
        SetDefDirty( true );
    }
    //#endregion

    private class Tags
    {
        /**
         * Literal section and property names matching those used in Serialize and Deserialize.
         */
        public String ConstraintList = "ConstraintList";
        public String DisplayField = "DisplayField";
        public String Rule = "Rule";
        public String RuleDetails = "TableValidateRule";
        public String SourceField = "SourceField";
        public String Value = "Value";
    }
}
