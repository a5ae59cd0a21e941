/*
 * Decides whether a value belongs to a fixed list taken from a list-criteria XML element. The
 * constructor has the query's criteria builder split the element into field name, operator and
 * value nodes, then stores each value node's string in the inherited value list. Both
 * IsComparisonValid overloads end in the same linear membership scan; the XML overload first pulls
 * the field's text out of a business-object element.
 */
package Siteview.BusinessLogic;

import Siteview.SiteviewQuery;
import Siteview.Xml.ValueSources;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Xml.XmlElement;
import system.Xml.XmlNodeList;

public class ListCriteriaEvaluator extends CriteriaEvaluator
{
    public ListCriteriaEvaluator(XmlElement xe, SiteviewQuery fq)
    {
        XmlNodeList nlValues = null;
        // One-element arrays act as out parameters: the builder writes its results into slot 0,
        // which is read right after the call returns.
        String[] RefstrField = new String[1];
        String[] RefstrOperator = new String[1];
        XmlNodeList[] RefnlValues = new XmlNodeList[1];
        fq.get_CriteriaBuilder().GetInfoFromListExpression(xe, RefstrField, RefstrOperator, RefnlValues);

        m_strField = RefstrField[0];
        m_strOperator = RefstrOperator[0];
        nlValues = RefnlValues[0];

        super.set_ValueList(new ArrayList());

        ValueResolver.get_Singleton();
        ValueSources srcValueType = null;

        String strValue = null;
        for (IEnumerator it1 = nlValues.GetEnumerator(); it1.MoveNext();)
        {
            XmlElement xeValue = (XmlElement)it1.get_Current();
            ValueSources[] RefsrcValueType =new ValueSources[1];
            String[] Refstrvalue = new String[1];
            fq.get_CriteriaBuilder().GetInfoFromListExpressionValue(xeValue, RefsrcValueType, Refstrvalue);
            srcValueType = RefsrcValueType[0];
            strValue = Refstrvalue[0];
            super.get_ValueList().Add(strValue);
        }
    }

    @Override
    public Boolean IsComparisonValid(XmlElement xeBusOb)
    {
        // Finds the child Field element whose Name attribute equals this evaluator's field and
        // tests its inner text against the list.
        XmlElement xeField = XmlUtils.GetElementAsElementByAttributeValue(xeBusOb, "Field", "Name", super.get_Field());
        String str = XmlUtils.GetOnlyElementInnerText(xeField);
        return IsInComparisonValid(str);
    }

    @Override
    public Boolean IsComparisonValid(String strSeekValue)
    {
        return IsInComparisonValid(strSeekValue);
    }

    private Boolean IsInComparisonValid(String strSeekValue)
    {
        String str1;
        Boolean bRet = false;
        // Scans values in list order and stops at the first one Compare reports as equal (result
        // 0); an empty list yields false.
        for (IEnumerator it1 = super.get_ValueList().GetEnumerator(); it1.MoveNext();)
        {
            str1=(String)it1.get_Current();
            if (StringStaticWrapper.Compare(str1, strSeekValue, false) == 0)
            {
                bRet = true;
                break;
            }
        }
        return bRet;
    }
}
