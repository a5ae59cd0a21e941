/*
 * Pairs one rule, the case, with a literal value. ConditionListRule returns the value of the first
 * condition whose case evaluates true. DeserializeCreate builds an instance with the orchestrator
 * stored in the serializer's cargo, then fills it through Deserialize. Deserialize reads the
 * RuleDef and Value children in the order Serialize writes them. The one-argument Validate reports
 * a missing rule or value against the parent, naming the parent's rule type when the parent left
 * one in its cargo. The two-argument overload validates both parts and merges their messages.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import system.ArgumentException;
import system.Type;

public class Condition extends AggregateDef 
    {

        //***************************************
        //* Nested
        //***************************************
        private class Tags
        {
            /**
             * Element names; Serialize and Deserialize use the same text as literals.
             */
            public String Condition = "Condition";
            public String RuleDef = "RuleDef";
            public String Value = "Value";
        }


        //***************************************
        //* Fields
        //***************************************
        private BllOrchestrator m_orch;

        /**
         * Rule whose logical result decides whether m_value is chosen; m_value is the literal
         * returned when it does.
         */
        private RuleDef m_ruleCase;
        private LiteralValue m_value;


        //* constructors
        public Condition()
        {
            // Do nothing
        }


        public Condition(BllOrchestrator orch)
        {
            m_orch = orch;
        }


        //***************************************
        //* Methods Public
        //***************************************
        @Override
        protected void CopyContents(AggregateDef ad)
        {
            Condition o = (Condition)ad;
    
            // Both parts are cloned through the base orchestrator, so the copy shares neither part
            // with the source.
            m_ruleCase = (RuleDef)o.m_ruleCase.Clone(super.get_Orchestrator());
    
            m_value = (LiteralValue)o.m_value.Clone(super.get_Orchestrator());
        }


        public void CorrectNamedReference(NamedReferenceCorrection correction,Boolean bJustCollect)
        {
            if(m_ruleCase != null)
            {
                // Forwards to the rule and the value, skipping whichever is null.
                m_ruleCase.CorrectNamedReference(correction,bJustCollect);
            }
            if(m_value != null)
            {
                m_value.CorrectNamedReference(correction,bJustCollect);
            }
        }


        @Override
        public void Deserialize(DefSerializer serial)
        {
            m_ruleCase = (RuleDef)serial.GetGeneralChildProperty("RuleDef",Type.GetType(RuleDef.class.getName()),this);
            // The loaded rule is marked in-line, as CompositeRule does with its loaded children.
            m_ruleCase.set_IsInLine(true);
            m_value = (LiteralValue)serial.GetGeneralChildProperty("Value",Type.GetType(LiteralValue.class.getName()),this);
        }


        public static SerializableDef DeserializeCreate(DefSerializer serial,SerializableDef defParent)
        {
            Condition cond;
            BllOrchestrator orch;
      
            // retrieve the object orchestrator from the cargo...
            orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
            // The caller must have stored the orchestrator on the serializer under
            // "BllOrchestrator". Without it an ArgumentException is thrown before any object is
            // created.
            if (orch == null) throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"),"serial"); 
      
            // create the object...
            cond = new Condition(orch);
      
            // populate the object...
            cond.Deserialize(serial);
      
            // The object is constructed with its orchestrator before Deserialize populates it.
            return cond;
        }


        public void RegisterNotifications(String strCategory,String strTarget,
                                                String strDetails,BllDefinitionObject sourceDef)
        {
            if(m_ruleCase != null)
            {
                m_ruleCase.RegisterNotifications(strCategory,strTarget,strDetails,sourceDef);
            }
            if(m_value != null)
            {
                m_value.RegisterNotifications(strCategory,strTarget,strDetails,sourceDef);
            }
        }


        @Override
        public DefSerializer Serialize(DefSerializer serial)
        {
            // The rule is written before the value, the same order Deserialize reads them.
            serial.SetGeneralChildProperty(m_ruleCase,Type.GetType(RuleDef.class.getName()));
            serial.SetGeneralChildProperty(m_value,Type.GetType(LiteralValue.class.getName()));
            return serial;
        }


        @Override
        protected Boolean Validate(IDefinition parentDef)
        {
            super.Validate(parentDef);
            String strText = "";
            // Rule type stored by the parent rule; ConditionListRule.Validate sets its localized
            // name here and clears it afterwards. parentDef must be non-null because its cargo is
            // read.
            String strRuleType= (String)parentDef.GetCargo(RuleDef.RuleTypeCargo);
            if (m_value == null)
            {   
                strText= Res.get_Default().GetString("ValidationErrors.Condition.ValueMissing");
                // The RULETYPE token is replaced only when the parent supplied a rule type;
                // otherwise the message text is left unchanged.
                if (!StringUtils.IsEmpty(strRuleType)){
                    strText = StringUtils.SetToken(strText,"RULETYPE", strRuleType);
                }
                // The two checks run independently, so a condition missing both rule and value
                // gets two High-severity messages.
                AddValidationMessage(false, "Condition.Validate", ErrorSeverity.High, strText, parentDef);
            }
            if (m_ruleCase == null)
            {
                strText= Res.get_Default().GetString("ValidationErrors.Condition.RuleMissing");
                if (!StringUtils.IsEmpty(strRuleType)){
                    strText = StringUtils.SetToken(strText,"RULETYPE", strRuleType);
                }
                AddValidationMessage(false, "Condition.Validate", ErrorSeverity.High, strText, parentDef);
            }
            return !(super.get_MessageList().get_HasErrorsOrWarnings());
        }


        @Override
        public Boolean Validate(IDefinition parentDef,IValidationSources valSource)
        {
            super.Validate(parentDef,valSource);
            if (m_value != null)
            {
                // A failing part's messages are copied into this condition's list, so the return
                // value below includes them.
                if(!m_value.Validate(parentDef,valSource))
                {
                    super.get_MessageList().Add(m_value.get_MessageList());
                }
            }
            if (m_ruleCase != null)
            {
                if(!m_ruleCase.Validate(parentDef,valSource))
                {
                    super.get_MessageList().Add(m_ruleCase.get_MessageList());
                }
            }

            return !(super.get_MessageList().get_HasErrorsOrWarnings());
        }


        //* properties
        public RuleDef get_Case()
        {
            return m_ruleCase;
        }
        public void set_Case(RuleDef value)
        {
            // Setters check edit mode first and mark the definition dirty after the change.
            ConfirmEditMode();
            m_ruleCase = value;
            SetDefDirty(true);
        }


        public static String get_ClassName()
        {
            return "Condition";
        }


        @Override
        public Boolean get_EditMode()
        {
            return super.get_EditMode();
        }
        @Override
        public void set_EditMode(Boolean value)
        {
            // The flag is passed on to the value and the rule when they are present.
            super.set_EditMode(value);
    
            if(m_value != null)
            {
                m_value.set_EditMode(value);
            }
            if(m_ruleCase != null)
            {
                m_ruleCase.set_EditMode(value);
            }
        }


        public String get_KeyUsedForCompareOnly()
        {
            // The compare key is the case rule's Id, so m_ruleCase must be set.
            return m_ruleCase.get_Id();
        }


        public String get_SerializeClassName()
        {
            return get_ClassName();
        }


        public String get_SerializeGeneralPropertyRoot()
        {
          return "Condition";
      }


        public LiteralValue get_Value()
        {
            return m_value;
        }
        public void set_Value(LiteralValue value)
        {
            ConfirmEditMode();
            m_value = value;
            SetDefDirty(true);
        }


    }
