package Siteview.BusinessLogic;

import Siteview.ExceptionUtils;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;

import system.Collections.IEnumerator;
import system.Type;
import system.Xml.XmlElement;
import system.Xml.XmlNodeList;

/** 
  Represents a criteria evaluator for expressions that contain a Connected section, any type
  of criteria expression might have a corresponding connected section.
  
  Builds out a child elaluator for each Expression element within the connect section.
*/
public class ConnectedCriteriaEvaluator extends CriteriaEvaluatorComposite
{
	/**
	  Constructor.  
	  
	  @param xe - XmlElement - Connected XmlElement
	  @param fq - SiteviewQuery 
	*/
	public ConnectedCriteriaEvaluator(XmlElement xe, SiteviewQuery fq)
	{
		super();
		// Only xe is checked here; a null fq fails at the first call on it.
		ExceptionUtils.ThrowIfNullArgument(xe, "xe", Type.GetType(super.getClass().getName()).toString() + ".ConnectedCriteriaEvaluator");

		
		XmlNodeList nlExpressions = null;
		String strOperator ;
		// One-element arrays serve as out parameters that GetInfoFromConnectedExpression fills.
		String[] operator = new String[1];
		XmlNodeList[] expressions = new XmlNodeList[1];
		 
		fq.get_CriteriaBuilder().GetInfoFromConnectedExpression(xe, operator, expressions);
		strOperator = operator[0];
		m_strOperator = strOperator;
		nlExpressions = expressions[0];
		IEnumerator it1 = nlExpressions.GetEnumerator();
		// Each Expression element adds one child evaluator, in document order, and that order is
		// the evaluation order.
		while (it1.MoveNext())
		{
			XmlElement element = (XmlElement)it1.get_Current();
			super.BuildCompositeEvaluator(element, fq);
		}
	}

	/**
	  Determines the validity of a comparison using the supplied business object.  Depending on the operator,
	  this method will test to see if this busOb fulfills "any" criteria in the list or "all" criteria.
	  
	  @param bo - BusinessObject
	*/
	@Override
	public Boolean IsComparisonValid(BusinessObject bo)
	{
		Boolean blnReturn = false,
				canReturn = false;

		String strOperator = m_strOperator;
		// A missing operator is rejected, but any non-null operator other than "OR" is evaluated
		// like "AND".
		if (strOperator == null)
			throw new SiteviewException(
					Res.get_Default().GetString("ConnectedCriteriaEvaluator.OnlyAndOrSupported"),
					"ConnectedConstraintEvaluator.IsComparisonValid", null);

		// "OR" stops at the first match, any other operator at the first mismatch
		if (strOperator.equals("AND"))
			canReturn = false;
		else if (strOperator.equals("OR"))
			canReturn = true;

		IEnumerator it1 = super.get_CriteriaList().GetEnumerator();
		while (it1.MoveNext())
		{
			CriteriaEvaluator cs = (CriteriaEvaluator)it1.get_Current();
			// With "AND" the final result is true only if every child returned true; with "OR" it
			// is true as soon as one child does.
			blnReturn = cs.IsComparisonValid(bo);
			if (blnReturn == canReturn)
				break;
		}
		// An empty criteria list returns false whatever the operator is.
		return blnReturn;
	}

	/**
	  Determines the validity of a comparison using the supplied business object.  Depending on the operator,
	  this method will test to see if this busOb fulfills "any" criteria in the list or "all" criteria.
	  
	  @param xeBusOb - XmlElement that represents a business object.
	*/
	@Override
	public Boolean IsComparisonValid(XmlElement xeBusOb)
	{
		Boolean blnReturn = false,
				canReturn = false;  

		String strOperator = m_strOperator;
		if (strOperator == null)
			throw new SiteviewException(
					Res.get_Default().GetString("ConnectedCriteriaEvaluator.OnlyAndOrSupported"),
					"ConnectedConstraintEvaluator.IsComparisonValid", null);

		// "OR" stops at the first match, any other operator at the first mismatch
		if (strOperator.equals("AND"))
			canReturn = false;
		else if (strOperator.equals("OR"))
			canReturn = true;

		IEnumerator it1 = super.get_CriteriaList().GetEnumerator();
		while (it1.MoveNext())
		{
			CriteriaEvaluator ce = (CriteriaEvaluator)it1.get_Current();
			blnReturn = ce.IsComparisonValid(xeBusOb);
			if (blnReturn == canReturn)
				break;
		}
		// An empty criteria list returns false here too, even for "AND".
		return blnReturn;
	}
}
