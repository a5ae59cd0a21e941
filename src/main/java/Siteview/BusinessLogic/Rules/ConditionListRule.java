/*
 * Picks a value by walking an ordered list of conditions and returning the value of the first one
 * whose rule evaluates true. When no rule is true, it returns a default value. Each Condition
 * pairs a rule with a literal value. This class owns the list and the default, deep-clones both in
 * CopyContents, and passes correction, notification registration and the edit flag down to them.
 * Serialize writes the list, then writes the default inside a ConditionDefault sub-serializer, and
 * Deserialize reads both back. In two-argument validation it stores its localized rule-type name
 * in the reporting definition's cargo so each Condition's messages can name it, then clears that
 * cargo.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class ConditionListRule extends RuleDef
    {
        //***************************************
        //* Nested
        //***************************************
        private class Tags
        {
            /**
             * Element names; Serialize and Deserialize use the same literals.
             */
            public String ConditionListRule = "ConditionListRule";
            public String ConditionList = "ConditionList";
            public String Condition = "Condition";
            public String ConditionDefault = "ConditionDefault";
            public String Value = "Value";
        }


        //***************************************
        //* Fields
        //***************************************
        private LiteralValue m_defaultValue = null;
        /**
         * Conditions in priority order; the first whose case is true wins.
         */
        private ArrayList m_listConditions = new ArrayList();


        //* constructors
        public ConditionListRule(BllOrchestrator orch)
        {
            super(orch);
            // A new rule starts with the blank value as its default, so it has a default before
            // Deserialize or set_DefaultValue runs.
            m_defaultValue = LiteralValue.get_BlankValue();
            // ConditionList is not among the categories CompositeRule folds as logical. Inside a
            // composite, this rule is evaluated but does not change the composite's result.
            super.set_SetCategory(Siteview.Xml.RuleCategory.ConditionList);
        }


        public ConditionListRule(BllOrchestrator orch,Boolean bInLine)
        {
            super(orch,bInLine);
            m_defaultValue = LiteralValue.get_BlankValue();
            super.set_SetCategory(Siteview.Xml.RuleCategory.ConditionList);
        }


        //***************************************
        //* Methods Public
        //***************************************
        public void Add(Condition cond)
        {
            ConfirmEditMode();
            // A null condition is ignored and does not mark the definition dirty.
            if(cond != null)
            {
                m_listConditions.Add(cond);
                SetDefDirty(true);
            }
        }


        @Override
        protected void CopyContents(SerializableDef def,SerializableDef defOwner)
        {
            super.CopyContents(def,defOwner);
            ConditionListRule o = (ConditionListRule)def;
            ExceptionUtils.ThrowIfNullArgument(o,"def","ConditionListRule.CopyContents");
            // Uses a fresh list. Unlike CompositeRule.CopyContents, earlier contents are dropped
            // and every condition is cloned rather than shared.
            m_listConditions = new ArrayList();
            IEnumerator it1 = o.m_listConditions.GetEnumerator();
            while(it1.MoveNext()==true)
            {
                Condition condition = (Condition)it1.get_Current();
                m_listConditions.Add(condition.Clone(super.get_Orchestrator()));
            }

            // The default is cloned when present; a null default stays null in the copy.
            m_defaultValue = (o.m_defaultValue == null)?null:(LiteralValue)o.m_defaultValue.Clone(super.get_Orchestrator());
        }


        @Override
        public void CorrectNamedReference(NamedReferenceCorrection correction,Boolean bJustCollect)
        {
            IEnumerator it1 = m_listConditions.GetEnumerator();
            while(it1.MoveNext()==true)
            {
                Condition condition = (Condition)it1.get_Current();
                condition.CorrectNamedReference(correction,bJustCollect);
            }
            if(m_defaultValue != null)
            {
                m_defaultValue.CorrectNamedReference(correction,bJustCollect);
            }
        }


        @Override
        public void Deserialize(DefSerializer serial)
        {
            super.Deserialize(serial);
    
            ArrayList [] conditionItems=new ArrayList[1]; 
            // The deserialized list replaces the current one entirely.
            serial.GetSpecificListProperty("ConditionList",conditionItems,Type.GetType(Condition.class.getName()),this);m_listConditions = conditionItems[0];
            DefSerializer serializer = null; 
            DefSerializer [] subSerial = new DefSerializer[1]; 
            // The default is read only when a ConditionDefault section exists. Otherwise
            // m_defaultValue keeps its current value, the blank value from the constructor.
            Boolean ret = serial.GetSpecificSubSerializer("ConditionDefault",subSerial);serializer=subSerial[0];
            if(ret==true)
            {
                m_defaultValue = (LiteralValue)serializer.GetGeneralChildProperty("Value",Type.GetType(LiteralValue.class.getName()),this);
            }
        }


        @Override
        protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
        {
            // Result when no condition matches and the default is null: a value built from the
            // empty string.
            SiteviewValue siteviewValue = new SiteviewValue("");
            Boolean flag = false;
      
            IEnumerator it1 = m_listConditions.GetEnumerator();
            while(it1.MoveNext()==true)
            {
                Condition condition = (Condition)it1.get_Current();
                // Conditions are tried in list order, and get_Case is dereferenced, so each
                // condition needs a case. For example, [c1 false, c2 true with value "High", c3]
                // returns "High" and never evaluates c3.
                flag = condition.get_Case().EvaluateToLogical(evalBundle);
                if(flag==true)
                {
                    siteviewValue = condition.get_Value().GetSiteviewValue(evalBundle);
                    break;
                }
            }
      
            // flag is false when no case was true, and also when the list is empty and the loop
            // never ran.
            if(flag==false)
            {   
                if(evalBundle.get_CurrentBusinessObject()!=null)
                {
                    evalBundle.get_CurrentBusinessObject().get_Def().get_MetaDataRepository();
                }
                // The default's value replaces the empty-string result; with a null default the
                // empty-string value is returned.
                if(m_defaultValue!=null)
                {
                  siteviewValue=m_defaultValue.GetSiteviewValue(evalBundle);
                }
            }
      
            return siteviewValue;
    }


        @Override
        public void RegisterNotifications(String strCategory,String strTarget,String strDetails,BllDefinitionObject sourceDef)
        {
            // Base registration runs first, then each condition, then the default.
            super.RegisterNotifications(strCategory,strTarget,strDetails,sourceDef);
    
            IEnumerator it1 = m_listConditions.GetEnumerator();
            while(it1.MoveNext()==true)
            {
                Condition condition = (Condition)it1.get_Current();
                condition.RegisterNotifications(strCategory,strTarget,strDetails,sourceDef);
            }
            if(m_defaultValue != null)
            {
                m_defaultValue.RegisterNotifications(strCategory,strTarget,strDetails,sourceDef);
            }
        }


        public void Remove(Condition cond)
        {
            ConfirmEditMode();
            if(cond != null)
            {
                // The definition is marked dirty even when the condition was not in the list.
                m_listConditions.Remove(cond);
                SetDefDirty(true);
            }
        }


        public void RemoveAll()
        {
            ConfirmEditMode();
            m_listConditions.Clear();
            SetDefDirty(true);
        }


        @Override
        public DefSerializer Serialize(DefSerializer serial)
        {
            super.Serialize(serial);
    
            serial.SetSpecificListProperty("ConditionList",m_listConditions,Type.GetType(Condition.class.getName()));
      
            DefSerializer serializer1 = null;
            DefSerializer [] subSerial = new DefSerializer[1]; 
            // The default is written inside the ConditionDefault sub-serializer, the same key
            // Deserialize reads. If no sub-serializer is obtained, the default is not written.
            Boolean ret = serial.GetSpecificSubSerializer("ConditionDefault",subSerial);serializer1=subSerial[0];
            if(ret==true)
            {
     
                 serializer1.SetGeneralChildProperty(m_defaultValue, Type.GetType(LiteralValue.class.getName()));
            }
            return serial;
        }


        @Override
        protected Boolean Validate(IDefinition parentDef)
        {
            super.Validate(parentDef);
            // A missing default gets a Normal-severity message. The in-line wording is used when a
            // parentDef is given.
            if(m_defaultValue == null)
            {
                String strMsg = "";
                if(parentDef != null)
                {
                    strMsg = Res.get_Default().GetString("ValidationErrors.ConditionListRule.InLine.DefaultValueNotDefined");
                }
                else
                {
                    strMsg = Res.get_Default().GetString("ValidationErrors.ConditionListRule.DefaultValueNotDefined");
                }
                AddValidationMessage(false, "ConditionListRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            }
            return !(super.get_MessageList().get_HasErrorsOrWarnings());
        }


        @Override
        public Boolean Validate(IDefinition parentDef,IValidationSources valSource)
        {
            super.Validate(parentDef,valSource);
            // Messages go to the parent when this rule is unnamed (in-line); otherwise they go to
            // this rule.
            IDefinition definition = StringUtils.IsEmpty(get_Name())?parentDef:this;
            // The cargo must be set before the validations below, because Condition.Validate reads
            // it to fill its RULETYPE token.
            definition.SetCargo(RuleDef.RuleTypeCargo,Res.get_Default().GetString("ValidationErrors.ConditionListRule.Name"));
            super.Validate(m_defaultValue,definition,valSource);
            IEnumerator it1 = m_listConditions.GetEnumerator();
            while(it1.MoveNext()==true)
            {
                Condition condition = (Condition)it1.get_Current();
                super.Validate(condition,definition,valSource);
            }
            // Clearing the cargo afterwards keeps later validations against the same definition
            // from seeing this rule type.
            definition.ClearCargo(RuleDef.RuleTypeCargo);
            return !(super.get_MessageList().get_HasErrorsOrWarnings());
        }


        //* Properties
        public ICollection get_Conditions()
        {
            // Returns the backing list itself, so changes made through it skip ConfirmEditMode and
            // the dirty flag.
            return m_listConditions;
        }


        public Integer get_Count()
        {
            return m_listConditions.get_Count();
        }


        public LiteralValue get_DefaultValue()
        {
            return m_defaultValue;
        }
        public void set_DefaultValue(LiteralValue value)
        {
            ConfirmEditMode();
            m_defaultValue = value;
            SetDefDirty(true);
        }


        @Override
        public Boolean get_EditMode()
        {
            return super.get_EditMode();
        }
        @Override
        public void set_EditMode(Boolean value)
        {
            // The base flag is set first, then the default and each condition receive the same
            // value.
            super.set_EditMode(value);
    
            if(m_defaultValue != null)
            {
                m_defaultValue.set_EditMode(value);
            }
      
            IEnumerator it1 = m_listConditions.GetEnumerator();
            while(it1.MoveNext()==true)
            {
                Condition condition = (Condition)it1.get_Current();
                condition.set_EditMode(value);
            }
        }


        public Condition get_Item(Integer iIndex)
        {
            // Unlike CompositeRule.get_Item, there is no range check here; the list decides what
            // happens on a bad index.
            return (Condition)m_listConditions.get_Item(iIndex);
        }
        public void set_Item(Integer iIndex,Condition value)
        {
            ConfirmEditMode();
            // A null value is ignored. The index is passed to the list without a range check.
            if(value != null)
            {
                m_listConditions.set_Item(iIndex,value);
                SetDefDirty(true);
            }
        }


        @Override
        public String get_SerializeSpecificPropertyRoot()
        {
            return "ConditionListRule";
    }


    }
