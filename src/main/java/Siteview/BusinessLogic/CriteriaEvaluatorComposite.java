/*
 * Wraps one criteria expression in a list of child evaluators and requires all of them to pass. On
 * construction the criteria builder classifies the XML expression, and a matching evaluator is
 * created for it: connected, plain or list. Occurrences and unknown types raise a
 * SiteviewException. Both IsComparisonValid overloads walk the list in insertion order, stop at
 * the first child that fails, and return true when none fails.
 */
package Siteview.BusinessLogic;

import Siteview.ExceptionUtils;
import Siteview.SearchCriteria;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.StringUtils;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Type;
import system.Xml.XmlElement;

public class CriteriaEvaluatorComposite extends CriteriaEvaluator
{
	private ArrayList m_Criteria;

	protected CriteriaEvaluatorComposite()
	{
        // The protected constructor leaves the list empty, so a composite built this way passes
        // everything until children are added.
        m_Criteria = new ArrayList();
	}

	public CriteriaEvaluatorComposite(XmlElement xe, SiteviewQuery fq)
	{
        m_Criteria = new ArrayList();
		
		// A null expression is rejected before the builder is asked to classify it. The reported
		// location is built from the runtime class name.
		ExceptionUtils.ThrowIfNullArgument(xe, "xe", Type.GetType(super.getClass().getName()).toString() + ".CriteriaEvaluatorComposite");
		
		BuildCompositeEvaluator(xe, fq);
	}

	protected void BuildCompositeEvaluator(XmlElement xe, SiteviewQuery fq)
	{
		SearchCriteria.ExpressionType etType = fq.get_CriteriaBuilder().GetTypeOfExpression(xe);
		
		// Each call adds exactly one child evaluator; a connected expression gets its own nested
		// evaluator rather than being flattened here.
		if (etType == SearchCriteria.ExpressionType.Connected)
		{
			get_CriteriaList().Add(new ConnectedCriteriaEvaluator(xe, fq));
		}
		else if (etType == SearchCriteria.ExpressionType.Expression)
		{
			get_CriteriaList().Add(new CriteriaEvaluator(xe, fq));
		}
		else if (etType == SearchCriteria.ExpressionType.ListExpression)
		{
			get_CriteriaList().Add(new ListCriteriaEvaluator(xe, fq));
		}
		else if (etType == SearchCriteria.ExpressionType.Occurrences)
		{
			throw new SiteviewException(Res.get_Default().GetString("CriteriaEvaluatorComposite.OccurrencesNotSupported"), "CriteriaEvaluatorComposite.BuildConstraintComposite", null);
		}
		else
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("CriteriaEvaluatorComposite.ExpressionNotSupported"), "TYPE", etType.toString()), "CriteriaEvaluatorComposite.BuildConstraintComposite", null);
		}
	}

	public Boolean IsComparisonValid(BusinessObject bo)
	{
		
		Boolean fValid = false;
		
		IEnumerator enmerator = this.get_CriteriaList().GetEnumerator();

		CriteriaEvaluator eval = null;
		
		while(enmerator.MoveNext())
		{
			eval = (CriteriaEvaluator)(enmerator.get_Current());

			fValid = eval.IsComparisonValid(bo);
			
			// Short-circuits, so children after the first failure are never evaluated.
			if (fValid == false)
				return false;
		}
		
		// Reached when every child passed, including the vacuous case of an empty list.
		return true;
	}

	public Boolean IsComparisonValid(XmlElement xeBusOb)
	{
		Boolean fValid = false;

		CriteriaEvaluator eval = null;

		IEnumerator enmerator = this.get_CriteriaList().GetEnumerator();

		while(enmerator.MoveNext())
		{
			eval = (CriteriaEvaluator)(enmerator.get_Current());
			
			fValid = eval.IsComparisonValid(xeBusOb);
			
			if (fValid == false)
				return false;
		}
		
		return true;

	}

	protected ArrayList get_CriteriaList()
	{
		return m_Criteria;
	}

	protected void set_CriteriaList(ArrayList Value)
	{
		m_Criteria = Value;
	}

}
