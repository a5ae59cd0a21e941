/*
 * Combines an ordered list of child rules into one logical result, joined by a single connector
 * that defaults to And. Evaluate walks the children from last to first, folds each logical child
 * into an accumulator and stops once the result can no longer change. Add, Remove, RemoveAll and
 * the setters call ConfirmEditMode before changing state and SetDefDirty after, and set_EditMode
 * passes the edit flag to every child. Serialize writes the connector and the rule list that
 * Deserialize reads back. Deserialize marks every loaded child as in-line, which makes
 * CopyContents clone those children instead of sharing them.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.Operator;
import Siteview.Operators;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class CompositeRule extends RuleDef
    {
        //***************************************
        //* Nested
        //***************************************
        private class Tags
        {
            /**
             * Element names; Serialize and Deserialize use the same text as literals.
             */
            public String CompositeRule = "CompositeRule";
            public String Connector = "Connector";
            public String RuleList = "RuleList";
        }


        //***************************************
        //* Fields
        //***************************************
        private ArrayList m_listRules = new ArrayList();
        /**
         * Evaluate reads m_listRules from the last index down to 0. With And the result is true
         * only if every logical child is true; with Or it is true if any child is.
         */
        private Operators m_operConnector = Operators.And;


        //* constructor
        public CompositeRule(BllOrchestrator orch)
        {
          super(orch);
          // Composite is one of the categories Evaluate folds as logical, so a nested composite
          // counts toward its parent's result.
          super.set_SetCategory(Siteview.Xml.RuleCategory.Composite);
          m_listRules.Clear();
        }


        public CompositeRule(BllOrchestrator orch,Boolean bInLine)
        {
          super(orch,bInLine);
          super.set_SetCategory(Siteview.Xml.RuleCategory.Composite);
          m_listRules.Clear();
        }


        //***************************************
        //* Methods Public
        //***************************************
        public void Add(RuleDef ruleNew)
        {
          ConfirmEditMode();
          // A null rule is ignored and does not mark the definition dirty.
          if(ruleNew != null)
          {
            m_listRules.Add(ruleNew);
            SetDefDirty(true);
          }
        }


        @Override
        protected void CopyContents(SerializableDef def,SerializableDef defOwner)
        {
          // Base fields are copied first. Casting null gives null, so the check below still
          // catches a missing argument.
          super.CopyContents(def,defOwner);
          CompositeRule o = (CompositeRule)def;
          ExceptionUtils.ThrowIfNullArgument(o,"def","CompositeRule.CopyContents");
          m_operConnector = o.m_operConnector;
          //* copy the other rule's list of rules, cloning the in-line ones
          IEnumerator it1 = o.m_listRules.GetEnumerator();
          // Items are appended to whatever m_listRules already holds.
          while(it1.MoveNext()==true)
          {
            RuleDef ruleItem = (RuleDef)it1.get_Current();
            // Named rules are shared by reference, while in-line rules are cloned so each
            // composite holds its own copy.
            if(ruleItem.get_IsInLine()==false)
            {
              m_listRules.Add(ruleItem);
            }
            else
            {
              m_listRules.Add(ruleItem.Clone());
            }
          }
        }


        @Override
        public void CorrectNamedReference(NamedReferenceCorrection correction,Boolean bJustCollect)
        {
          //* process the embedded rules, recursively
          IEnumerator it1 = m_listRules.GetEnumerator();
          // Each child gets the same correction object and flag, so nested composites carry the
          // call down the whole tree.
          while(it1.MoveNext()==true)
          {
            RuleDef ruleItem = (RuleDef)it1.get_Current();
            ruleItem.CorrectNamedReference(correction,bJustCollect);
          }
        }


        @Override
        public void Deserialize(DefSerializer serial)
        {
          super.Deserialize(serial);
          {
            String strValue = "";
            String [] bValue=new String[1]; 
            // The one-element array acts as an out-parameter. Serialize writes this value as the
            // upper-cased enum name.
            serial.GetSpecificCoreProperty("Connector",bValue);strValue=bValue[0];
            m_operConnector = Operator.StringToOperators(strValue);
          }
          ArrayList [] alItems=new ArrayList[1]; 
          // Replaces the whole list with the deserialized children, typed as RuleDef and given
          // this rule as parent.
          serial.GetSpecificListProperty("RuleList",alItems,Type.GetType(RuleDef.class.getName()),this);m_listRules = alItems[0];
          {
           IEnumerator itEnum = m_listRules.GetEnumerator();
           while(itEnum.MoveNext()==true)
           {
             RuleDef ruleItem = (RuleDef)itEnum.get_Current();
             // Every loaded child is flagged in-line, so a later CopyContents clones it instead of
             // sharing it.
             ruleItem.set_IsInLine(true);
           }
          }
        }


        @Override
        protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
        {
         // The seed is the connector's identity: true for And and false for Or. Any other
         // connector leaves it true, because neither fold branch below runs. For an empty list,
         // And returns true and Or returns false.
         Boolean bValue = m_operConnector != Operators.Or;
    
          Integer i = m_listRules.get_Count();
          while(i != 0)
          {
            // Index i-1 runs from count-1 down to 0, so the last child added is evaluated first.
            RuleDef ruleItem = (RuleDef)m_listRules.get_Item(i-1);
            if(ruleItem != null)
            {
              // Only these categories give a logical value to fold in. A child of any other
              // category is still evaluated through EvaluateToSiteviewValue, but its result is
              // dropped and bValue is unchanged.
              if(ruleItem.get_Category() == Siteview.Xml.RuleCategory.AlwaysFalse || ruleItem.get_Category() == Siteview.Xml.RuleCategory.AlwaysTrue || ruleItem.get_Category() == Siteview.Xml.RuleCategory.Compare || ruleItem.get_Category() == Siteview.Xml.RuleCategory.Composite || ruleItem.get_Category() == Siteview.Xml.RuleCategory.List || ruleItem.get_Category() == Siteview.Xml.RuleCategory.Range || ruleItem.get_Category() == Siteview.Xml.RuleCategory.RegExMatch || ruleItem.get_Category() == Siteview.Xml.RuleCategory.State || ruleItem.get_Category() == Siteview.Xml.RuleCategory.TableValidate || ruleItem.get_Category() == Siteview.Xml.RuleCategory.Value || ruleItem.get_Category() == Siteview.Xml.RuleCategory.Script)
              {
                if(m_operConnector == Operators.And)
                {
                  bValue &= ruleItem.EvaluateToLogical(evalBundle);
                }
                else if(m_operConnector == Operators.Or)
                {
                  bValue |= ruleItem.EvaluateToLogical(evalBundle);
                }
              }
              else
              {
                ruleItem.EvaluateToSiteviewValue(evalBundle);
              }
              // Short-circuit: with Or the loop stops once bValue is true, and with And once it is
              // false. For example, with And over [A, B] where B is false, B is evaluated first,
              // bValue becomes false and A is never evaluated. With any other connector bValue
              // stays true and the loop runs to index 0.
              if(bValue == (m_operConnector == Operators.Or))
              {
               break;
              }
            }
            // Null entries are skipped, but i still decreases so the loop ends.
            i--;
          }
          return new SiteviewValue(bValue);
        }


        @Override
        public RuleDef GetRuleDefByCategory(RuleCategory cat,BusinessObject busOb)
        {
         RuleDef matchingRuleDef = null;
    
          // Walks the values of the base class's get_Rules collection, not m_listRules. It asks
          // each entry in turn and returns the first non-null match, or null if none matches.
          IEnumerator it1 = ((ICollection)super.get_Rules().get_Values()).GetEnumerator();


          while(it1.MoveNext()==true)
          {
            RuleDef def2 = (RuleDef)it1.get_Current();
            if((matchingRuleDef = def2.GetRuleDefByCategory(cat,busOb)) != null)
            {
              break;
            }
          }
          return matchingRuleDef;
        }


        @Override
        public void RegisterNotifications(String strCategory,String strTarget,
                  String strDetails,BllDefinitionObject sourceDef)
        {
          // Forwards the registration to each child; the base implementation is not called.
          IEnumerator it1 = m_listRules.GetEnumerator();
          while(it1.MoveNext()==true)
          {
            RuleDef ruleItem = (RuleDef)it1.get_Current();
            ruleItem.RegisterNotifications(strCategory,strTarget,strDetails,sourceDef);
          }
        }


        public void Remove(RuleDef rule)
        {
          ConfirmEditMode();
          if(rule != null)
          {
            // The definition is marked dirty even when the rule was not in the list.
            m_listRules.Remove(rule);
            SetDefDirty(true);
          }
        }


        public void RemoveAll()
        {
          ConfirmEditMode();
          m_listRules.Clear();
          // The definition is marked dirty even if the list was already empty.
          SetDefDirty(true);
        }


        @Override
        public DefSerializer Serialize(DefSerializer serial)
        {
          super.Serialize(serial);
    
          // Deserialize turns this upper-cased text back into an operator through
          // Operator.StringToOperators.
          serial.SetSpecificCoreProperty("Connector",m_operConnector.toString().toUpperCase());
          serial.SetSpecificListProperty("RuleList",m_listRules,Type.GetType(RuleDef.class.getName()));
          return serial;
        }


        @Override
        public Boolean Validate(IDefinition parentDef,IValidationSources valSource)
        {
          super.Validate(parentDef,valSource);
          {
            IEnumerator it1 = m_listRules.GetEnumerator();
            while(it1.MoveNext()==true)
            {
             RuleDef ruleItem = (RuleDef)it1.get_Current();
               // An unnamed (in-line) composite reports its children's messages against the
               // caller's parent; a named one reports them against itself.
               IDefinition defParent = (get_Name().equals(""))?parentDef:this;
    
             super.Validate(ruleItem,defParent,valSource);
    
            }
          }
          // Returns true only when no errors or warnings have been recorded.
          return !super.get_MessageList().get_HasErrorsOrWarnings();
        }


        //* Properties
        public Operators get_Connector()
        {
          return m_operConnector;
        }
        public void set_Connector(Operators value)
        {
            ConfirmEditMode();
            // Changing the connector also changes Evaluate's starting value and its stopping rule.
            m_operConnector = value;
            SetDefDirty(true);
        }


        public Integer get_Count()
        {
          return m_listRules.get_Count();
        }


        @Override
        public Boolean get_EditMode()
        {
          return super.get_EditMode();
        }
        @Override
        public void set_EditMode(Boolean value)
        {
          // The base flag is set first, then each child receives the same value.
          super.set_EditMode(value);
    
          IEnumerator it2 = m_listRules.GetEnumerator();
          while(it2.MoveNext()==true)
          {
            RuleDef ruleItem = (RuleDef)it2.get_Current();
            ruleItem.set_EditMode(value);
          }
        }


        public RuleDef get_Item(Integer iIndex)
        {
          RuleDef ruleReturn = null;
    
          // Any out-of-range index, including a negative one, returns null instead of failing.
          if(iIndex >= 0 && iIndex < m_listRules.get_Count())
          {
            ruleReturn = (RuleDef)m_listRules.get_Item(iIndex);
          }
          return ruleReturn;
        }
        public void set_Item(Integer iIndex,RuleDef value)
        {
          ConfirmEditMode();
          // A null value is ignored. The index is passed to the list without a range check here.
          if(value != null)
          {
            m_listRules.set_Item(iIndex,value);
            SetDefDirty(true);
          }
        }


        public ICollection get_RuleDefs()
        {
          // Returns the backing list itself, so changes made through it skip ConfirmEditMode and
          // the dirty flag.
          return m_listRules;
        }


        @Override
        public String get_SerializeSpecificPropertyRoot()
        {
          // Root element name for this class's specific properties.
          return "CompositeRule";
        }


    }
