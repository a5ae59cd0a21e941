/*
 * Wraps a parent IMdr and forwards every lookup and factory registration call to it, keeping no
 * state beyond the parent reference. It adds typed shortcuts for counter and token definitions,
 * which pass a fixed type name ("CounterDef" or "TokenDef") to the generic lookups and cast the
 * result.
 */
package Siteview.BusinessLogic;

import Siteview.IDefinition;
import Siteview.IMdr;
import Siteview.IMdrFactory;

import system.Collections.ICollection;

public class BusinessServicesMdr implements IMdr
{
	/**
	 * Set once in the constructor and read only through get_ParentMdr; every method depends on it
	 * being non-null.
	 */
	private IMdr m_ParentMdr;

	public BusinessServicesMdr(IMdr parentMdr)
	{
		this.m_ParentMdr = parentMdr;
	}
	
	public ICollection GetAllDefObjects(String strType)
	{
		return get_ParentMdr().GetAllDefObjects(strType);
	}

	
	public CounterDef GetCounterDef(String strCounterName)
	{
		// The cast lets a null result through, but any other definition class returned for
		// "CounterDef" raises ClassCastException.
		return (CounterDef)GetDefinitionObject("CounterDef", strCounterName);
	}

	
	public CounterDef GetCounterDefById(String strCounterId)
	{
		return (CounterDef)GetDefinitionObjectById("CounterDef", strCounterId);
	}

	
	public ICollection GetCounterPlaceHolderList()
	{
		return GetPlaceHolderList("CounterDef");
	}

	
	public IDefinition GetDefinitionObject(String strType, String strName)
	{
		return get_ParentMdr().GetDefinitionObject(strType, strName);
	}

	
	public IDefinition GetDefinitionObjectById(String strType, String strId)
	{
		return get_ParentMdr().GetDefinitionObjectById(strType, strId);
	}

	
	public ICollection GetPlaceHolderList(String strType)
	{
		return get_ParentMdr().GetPlaceHolderList(strType);
	}

	
	public TokenDef GetTokenDef(String strTokenName)
	{
		return (TokenDef)GetDefinitionObject("TokenDef", strTokenName);
	}

	
	public TokenDef GetTokenDefById(String strTokenId)
	{
		return (TokenDef)GetDefinitionObjectById("TokenDef", strTokenId);
	}

	
	public ICollection GetTokenPlaceHolderList()
	{
		return GetPlaceHolderList("TokenDef");
	}

	
	public void RegisterFactory(IMdrFactory factory)
	{
		get_ParentMdr().RegisterFactory(factory);
	}

	
	public void UnregisterFactory(IMdrFactory factory)
	{
		get_ParentMdr().UnregisterFactory(factory);
	}

	public IMdr get_ParentMdr()
	{
		return this.m_ParentMdr;
	}
}
