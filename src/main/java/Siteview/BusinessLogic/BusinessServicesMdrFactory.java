/*
 * Builds counter and token definitions, either blank or parsed from XML, for a
 * BusinessServicesMdr, and registers itself with that MDR when constructed. Type names are trimmed
 * and matched case-insensitively. Any other type makes the create methods throw a
 * SiteviewException whose localized message has the type filled in. Batch creation loads a whole
 * XML document, requires a Siteview element, and parses each matching element separately, so one
 * bad entry does not stop the rest.
 */
package Siteview.BusinessLogic;

import Siteview.BaseMdrFactory;
import Siteview.IDefinition;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

public class BusinessServicesMdrFactory extends BaseMdrFactory
{
	private BusinessServicesMdr m_MDR;

	public BusinessServicesMdrFactory(BusinessServicesMdr mdr)
	{
		this.m_MDR = mdr;
		// Registration happens as soon as the factory is constructed, and BusinessServicesMdr
		// passes it straight on to its parent MDR.
		mdr.RegisterFactory(this);
	}
	
	public Boolean CanCreateDefinition(String strType)
	{
		// Compare with ignoreCase true returns 0 on a match. So "counterdef" returns true from the
		// outer path and "TOKENDEF" from the inner test, and any other string gives false.
		if (StringStaticWrapper.Compare("CounterDef", strType, true) != 0)
		{
			return StringStaticWrapper.Compare("TokenDef", strType, true) == 0;
		}
		return true;
	}

	protected IDefinition CreateCounterDefFromXml(String strXml)
	{
		IDefinition definition = null;
		// An empty string yields null rather than a blank definition, and a null strXml throws
		// NullPointerException here.
		if (!strXml.equals(""))
		{
			CounterDef def = CounterDef.Create();
			def.FromXml(strXml);
			definition = def;
		}
		return definition;
	}

	protected ICollection CreateCounterDefsFromXml(String strXml)
	{
		ArrayList list = new ArrayList();
		if (!strXml.equals(""))
		{
			XmlDocument doc = new XmlDocument();
			doc.LoadXml(strXml);
			// If no Siteview element is found, an empty list is returned without searching for
			// CounterDef elements.
			if (XmlUtils.GetElementAsElement(doc, "Siteview") == null)
			{
				return list;
			}
			CounterDef def = null;
			// GetElementsByTagName matches descendants at any depth, so nested CounterDef elements
			// are collected as well.
			for (IEnumerator enumerator = doc.GetElementsByTagName("CounterDef").GetEnumerator(); enumerator.MoveNext();)
			{
				XmlElement current = (XmlElement)enumerator.get_Current();
				// A fresh CounterDef per element means an element that throws is never added, and
				// earlier entries are left untouched.
				try
				{
					def = CounterDef.Create();
					def.FromXml(current.get_OuterXml());
					if (def != null)
					{
						list.Add(def);
					}
				}
				catch (system.Exception ex)
				{
					// skip definitions that cannot be parsed
				}
			}
		}
		return list;
	}

	public IDefinition CreateDefinition(String strType, String strXml)
	{
		// Trimming lets " TokenDef " still match, while a null strType throws NullPointerException
		// before any test.
		strType = strType.trim();
		if ("CounterDef".equalsIgnoreCase(strType))
		{
			return CreateCounterDefFromXml(strXml);
		}
		if ("TokenDef".equalsIgnoreCase(strType))
		{
			return CreateTokenDefFromXml(strXml);
		}
		// SetToken puts the trimmed type name into the resource string's TYPE placeholder.
		throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("MdrFactory.CannotCreateType"), 
			"TYPE", strType), "BusinessServicesMdrFactory.CreateDefinition", null);
	}

	public ICollection CreateDefinitions(String strType, String strXml)
	{
		strType = strType.trim();
		if ("CounterDef".equalsIgnoreCase(strType))
		{
			return CreateCounterDefsFromXml(strXml);
		}
		if ("TokenDef".equalsIgnoreCase(strType))
		{
			return CreateTokenDefsFromXml(strXml);
		}
		throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("MdrFactory.CannotCreateType"), 
			"TYPE", strType), "BusinessServicesMdrFactory.CreateDefinitions", null);
	}

	public IDefinition CreateNewInstance(String strType, String strCategory, Object oCargo)
	{
		strType = strType.trim();
		if ("CounterDef".equalsIgnoreCase(strType))
		{
			return CounterDef.Create();
		}
		// Here the unknown-type case is tested first, so a matching TokenDef falls through to the
		// final return.
		if (!"TokenDef".equalsIgnoreCase(strType))
        {
            throw new SiteviewException(StringUtils.SetToken(
            		Res.get_Default().GetString("MdrFactory.CannotCreateType"),
                    "TYPE", strType), "BusinessServicesMdrFactory.CreateNewInstance", null);
        }
        return TokenDef.Create();
	}

	protected IDefinition CreateTokenDefFromXml(String strXml)
	{
		IDefinition definition = null;
		if (!strXml.equals(""))
		{
			TokenDef def = TokenDef.Create();
			def.FromXml(strXml);
			definition = def;
		}
		return definition;
	}

	protected ICollection CreateTokenDefsFromXml(String strXml)
	{
		ArrayList list = new ArrayList();
		if (!strXml.equals(""))
		{
			XmlDocument doc = new XmlDocument();
			doc.LoadXml(strXml);
			if (XmlUtils.GetElementAsElement(doc, "Siteview") == null)
			{
				return list;
			}
			TokenDef def = null;
			for (IEnumerator enumerator = doc.GetElementsByTagName("TokenDef").GetEnumerator(); enumerator.MoveNext();)
			{
				XmlElement current = (XmlElement)enumerator.get_Current();
				try
				{
					def = TokenDef.Create();
					def.FromXml(current.get_OuterXml());
					if (def != null)
					{
						list.Add(def);
					}
				}
				catch (system.Exception ex)
				{
					// skip definitions that cannot be parsed
				}
			}
		}
		return list;
	}

	public ICollection GetSupportedDefinitionTypes()
	{
		// These two names are exactly the types that CanCreateDefinition and ShouldLoadAllForType
		// accept.
		ArrayList types = new ArrayList(new String[] { "CounterDef", "TokenDef" });
		return types;
	}

	public Boolean ShouldLoadAllForType(String strType)
	{
		if (StringStaticWrapper.Compare("CounterDef", strType, true) != 0)
		{
			return StringStaticWrapper.Compare("TokenDef", strType, true) == 0;
		}
		return true;
	}

	public Boolean UsesPerspectives(String strType)
	{
		return false;
	}

	private BusinessServicesMdr get_BusinessServicesMdr()
	{
		return this.m_MDR;
	}
}
