/*
 * Builds a rule from a "RuleDef" XML element. It checks the tag name ignoring case, maps the
 * Category attribute to a RuleCategory, asks RuleDef.Create for a rule of that category, and loads
 * it from the element's outer XML.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.Res;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.XmlRuleCategory;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Xml.XmlElement;

public final class RuleFactory
{
    //---------------------------------------------------------------------
    // Create(BllOrchestrator, XmlElement, bool)
    //---------------------------------------------------------------------
    public static RuleDef Create(BllOrchestrator orch, XmlElement xe, Boolean bInLine) {
        RuleDef newRule = null;
        // A null element or another tag name throws an ArgumentException whose message has its TAG
        // token set to "RuleDef"; the true argument makes "ruledef" acceptable too.
        if ((xe == null) || (StringStaticWrapper.Compare(xe.get_Name(), "RuleDef", true) != 0)) {
            throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "RuleDef"), "xe");
        }
        else  {
            RuleCategory tmpCat = XmlRuleCategory.ToCategory(xe.GetAttribute("Category"));
            newRule = RuleDef.Create(orch, tmpCat, bInLine);
            // If no rule is created for the category, null is returned without loading anything.
            if (newRule != null)            {
                newRule.FromXml(xe.get_OuterXml());
            }
            return newRule;
        }
    }
}
