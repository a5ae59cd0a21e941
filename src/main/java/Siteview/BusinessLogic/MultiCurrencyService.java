package Siteview.BusinessLogic;

import Siteview.CollectionUtils;
import Siteview.Operators;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.DateTime;
import system.Xml.XmlElement;

/**
 * MultiCurrencyService is responsible for retrieval of currency data used
 * for relevant calculations.
 */
public class MultiCurrencyService
{
	/**
	 * Currency code name
	 */
	private String m_cCurrencyCodeName = "CurrencyCode";
	
	/**
	 * Exchange rate name
	 */
	private String m_cExchangeRateName = "ExchangeRate";
	
	/**
	 * CurrencySymbolPosition field value - Prefix
	 */
	private String m_cCurrencySymbolPositionPrefix = "MultiCurrencyService.Prefix";

	/**
	 * CurrencySymbolPosition value - Suffix
	 */
	private String m_cCurrencySymbolPositionSuffix = "MultiCurrencyService.Suffix";
	
	/**
	 * Invalid exchange rate in terms of time and source and target combination
	 */
	private double m_cInvalidExchangeRate = -1.0;
	
	/**
	 * Application settings for default currency symbol
	 */
	private String m_cDefaultShowCurrencySymbol = "Siteview.MultiCurrency.DefaultShowCurrencySymbol";
	
	/**
	 * Application settings for default currency code
	 */
	private String m_cDefaultShowCurrencyCode = "Siteview.MultiCurrency.DefaultShowCurrencyCode";

	/**
	 * Application settings for default system currency
	 */
	private String m_cDefaultSystemCurrency = "Siteview.MultiCurrency.DefaultSystemCurrency";

	/**
	 * Cache of active currencies keyed by currency code.
	 */
	private Map<String, MultiCurrencyObject> m_ActiveCurrencies;
	
	/**
	 * BusinessObjectDef for CurrencyCodes
	 */
	private BusinessObjectDef m_CurrencyCodeDef;
	
	/**
	 * BusinessObjectDef for ExchangeRates
	 */
	private BusinessObjectDef m_ExchangeRateDef;
	
	/**
	 * CurrencyCombinations.
	 */
	private system.Collections.Generic.
		SortedDictionary_2	m_CurrencyCombinations;

	/**
	 * The business logic orchestrator.
	 */
	private BllOrchestrator m_orch;

	/**
	 * Guards access to the active currencies cache.
	 */
	private system.Threading.ReaderWriterLock m_RWLock;
	
	/**
	 * Performs initializations.
	 * @param orch The Biz Logic.
	 */
	public MultiCurrencyService(BllOrchestrator orch)
	{
		// allocate instance.
		m_orch = orch;
		m_RWLock = new system.Threading.ReaderWriterLock();
	}

	private void DetermineCurrencyCombinations()
	{
	}

	/**
	 * Returns the names of all active currencies.
	 * 
	 * @return A collection of active currency names.
	 */
	public ICollection GetAllActiveCurrencyCodes()
	{
		return InternalGetAllActiveCurrencyCodes();
	}

	/**
	 * Returns the decimal places of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Decimal places.
	 */
	public Integer GetCurrencyDecimalPlaces(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return 2;
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_DecimalPlaces();
		}
	}

	/**
	 * Returns the decimal symbol of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Decimal symbol.
	 */
	public String GetCurrencyDecimalSymbol(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return "";
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_DecimalSymbol();
		}
	}

	/**
	 * Returns the currency description of the selected currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Currency description.
	 */
	public String GetCurrencyDescription(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return "";
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_CurrDesc();
		}
	}

	/**
	 * Returns the grouping symbol of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Grouping symbol.
	 */
	public String GetCurrencyGroupingSymbol(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return "";
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_GroupingSymbol();
		}
	}

	/**
	 * Returns the currency name of the given currency code.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Currency name.
	 */
	public String GetCurrencyName(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return "";
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_CurrName();
		}
	}

	/**
	 * Returns the smallest denomination of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Smallest denomination of the currency.
	 */
	public Double GetCurrencySmallestDenomination(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return 0.01;
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_SmallestDenomination();
		}
	}

	/**
	 * Returns the currency symbol of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Currency symbol
	 */
	public String GetCurrencySymbol(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return "";
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_CurrSymbol();
		}
	}

	/**
	 * Returns the currency symbol position of the given currency as a Prefix.
	 * Suffix is the opposite.
	 * 
	 * @param currCode A String indicating the currency code whose currency
	 * symbol position is to be checked.
	 * 
	 * @return true if it is a Prefix, else false.
	 */
	public Boolean GetCurrencySymbolPositionAsPrefix(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return true;
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_ShowCurrSymbolAsPrefix();
		}
	}

	/**
	 * Returns the measuring unit of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Unit of currency.
	 */
	public Double GetCurrencyUnitOfCurrency(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return 1.0;
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_UnitOfCurrency();
		}
	}

	/**
	 * Returns the whole digits of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return Whole digits.
	 */
	public Integer GetCurrencyWholeDigits(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return 6;
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_WholeDigits();
		}
	}

	/**
	 * Returns the current exchange rate between the indicated currencies.
	 * 
	 * @param fromCurrCode A String indicating the source currency code
	 * @param toCurrCode A String indicating the target currency code
	 * 
	 * @return Exchange rate.
	 */
	public Double GetExchangeRate(String fromCurrCode, String toCurrCode)
	{
		return GetExchangeRate(fromCurrCode,
			toCurrCode, DateTime.get_Now());
	}

	/**
	 * Returns the exchange rate between the indicated currencies.
	 * 
	 * @param fromCurrCode A String indicating the source currency code
	 * @param toCurrCode A String indicating the target currency code
	 * @param dateTime The DateTime which provides perspective to valid exchange
	 * rates.
	 * 
	 * @return Exchange rate.
	 */
	public Double GetExchangeRate(String fromCurrCode, String toCurrCode,
		DateTime dateTime)
	{
		return InternalGetExchangeRate(fromCurrCode,
			toCurrCode, dateTime);
	}

	/**
	 * Internal helper function to return a MultiCurrencyObject based on currency code specified.
	 *
	 * @param currCode A String indicating the currency code.
	 *
	 * @return MultiCurrencyObject.
	 */
	private MultiCurrencyObject GetMultiCurrencyObject(String currCode)
	{
		m_RWLock.AcquireReaderLock(-1);
		try
		{
			return get_ActiveCurrencies().get(currCode);
		}
		finally
		{
			m_RWLock.ReleaseReaderLock();
		}
	}

	/**
	 * Returns a boolean Property whether to show currency code in the browse and
	 * summary data representations in locale representation.
	 * 
	 * @return Whether to show currency code.
	 */
	private Boolean GetShowCurrencyCode()
	{
		return m_orch.get_SettingsService().GetSettingAsBool(
			m_cDefaultShowCurrencyCode);
	}

	/**
	 * Returns a boolean Property whether to show currency symbol in the browse and
	 * summary data representations in locale representation.
	 * 
	 * @return Whether to show currency symbol.
	 */
	private Boolean GetShowCurrencySymbol()
	{
		return m_orch.get_SettingsService().GetSettingAsBool(m_cDefaultShowCurrencySymbol);
	}

	/**
	 * Returns a String Property from the Application Setting representing the
	 * system default currency.
	 * 
	 * @return The system default currency.
	 */
	private String GetSystemDefaultCurrency()
	{
		return m_orch.get_SettingsService().GetSettingAsString(m_cDefaultSystemCurrency);
	}

	/**
	 * Returns the use locale convention of the given currency.
	 * 
	 * @param currCode A String indicating the currency code.
	 * 
	 * @return true if locale convention is in use, else false.
	 */
	public Boolean GetUseLocaleConvention(String currCode)
	{
		if (!get_ActiveCurrencies().containsKey(currCode))
		{
			return false;
		}
		else
		{
			return GetMultiCurrencyObject(currCode).get_UseLocaleConvention();
		}
	}

	/**
	 * Retrieves all active currencies.
	 */
	private void InternalGetAllActiveCurrencies()
	{
		FieldDef fdefCurrencyCode;
		FieldDef fdefCurrencyCodeName;
		FieldDef fdefCurrencyCodeIsActive;
		FieldDef fdefCurrencyCodeDescription;
		FieldDef fdefCurrencyCodeCurrencySymbol;
		FieldDef fdefCurrencyCodeDecimalSymbol;
		FieldDef fdefCurrencyCodeGroupingSymbol;
		FieldDef fdefCurrencyCodeUseLocaleConvention;
		FieldDef fdefCurrencyCodeWholeDigits;
		FieldDef fdefCurrencyCodeDecimalPlaces;
		FieldDef fdefCurrencyCodeCurrencySymbolPosition;
		FieldDef fdefCurrencyCodeSmallestDenomination;

		if (m_orch.get_BusObService().get_MultiCurrency().get_CurrencyCodeDef() != null)
		{
			// Determine relevant BODef
			BusinessObjectDef	aBusOb = m_orch.get_BusObService().get_MultiCurrency().get_CurrencyCodeDef();

			// Determine the underlying fields needed to get the active currencies
			fdefCurrencyCode = aBusOb.GetAnnotatedField("CURRENCYCODE");
			fdefCurrencyCodeName = aBusOb.GetAnnotatedField("CURRENCYCODENAME");
			fdefCurrencyCodeIsActive = aBusOb.GetAnnotatedField("CURRENCYCODEISACTIVE");
			fdefCurrencyCodeDescription = aBusOb.GetAnnotatedField("CURRENCYCODEDESCRIPTION");
			fdefCurrencyCodeCurrencySymbol = aBusOb.GetAnnotatedField("CURRENCYCODECURRENCYSYMBOL");
			fdefCurrencyCodeDecimalSymbol = aBusOb.GetAnnotatedField("CURRENCYCODEDECIMALSYMBOL");
			fdefCurrencyCodeGroupingSymbol = aBusOb.GetAnnotatedField("CURRENCYCODEGROUPINGSYMBOL");
			fdefCurrencyCodeUseLocaleConvention = aBusOb.GetAnnotatedField("CURRENCYCODEUSELOCALECONVENTION");
			fdefCurrencyCodeWholeDigits = aBusOb.GetAnnotatedField("CURRENCYCODEWHOLEDIGITS");
			fdefCurrencyCodeDecimalPlaces = aBusOb.GetAnnotatedField("CURRENCYCODEDECIMALPLACES");
			fdefCurrencyCodeCurrencySymbolPosition = aBusOb.GetAnnotatedField("CURRENCYCODECURRENCYSYMBOLPOSITION");
			fdefCurrencyCodeSmallestDenomination = aBusOb.GetAnnotatedField("CURRENCYCODESMALLESTDENOMINATION");

			// retrieve the rows using a query
			SiteviewQuery	query = new SiteviewQuery();
			ArrayList		colFld = new ArrayList();

			if (fdefCurrencyCode != null)
			{
				colFld.Add(fdefCurrencyCode.get_Name());
			}

			if (fdefCurrencyCodeName != null)
			{
				colFld.Add(fdefCurrencyCodeName.get_Name());
			}

			if (fdefCurrencyCodeIsActive != null)
			{
				colFld.Add(fdefCurrencyCodeIsActive.get_Name());
			}

			if (fdefCurrencyCodeDescription != null)
			{
				colFld.Add(fdefCurrencyCodeDescription.get_Name());
			}

			if (fdefCurrencyCodeCurrencySymbol != null)
			{
				colFld.Add(fdefCurrencyCodeCurrencySymbol.get_Name());
			}

			if (fdefCurrencyCodeDecimalSymbol != null)
			{
				colFld.Add(fdefCurrencyCodeDecimalSymbol.get_Name());
			}

			if (fdefCurrencyCodeGroupingSymbol != null)
			{
				colFld.Add(fdefCurrencyCodeGroupingSymbol.get_Name());
			}

			if (fdefCurrencyCodeUseLocaleConvention != null)
			{
				colFld.Add(fdefCurrencyCodeUseLocaleConvention.get_Name());
			}

			if (fdefCurrencyCodeWholeDigits != null)
			{
				colFld.Add(fdefCurrencyCodeWholeDigits.get_Name());
			}

			if (fdefCurrencyCodeDecimalPlaces != null)
			{
				colFld.Add(fdefCurrencyCodeDecimalPlaces.get_Name());
			}

			if (fdefCurrencyCodeCurrencySymbolPosition != null)
			{
				colFld.Add(fdefCurrencyCodeCurrencySymbolPosition.get_Name());
			}

			if (fdefCurrencyCodeSmallestDenomination != null)
			{
				colFld.Add(fdefCurrencyCodeSmallestDenomination.get_Name());
			}

			query.AddBusObQuery(m_orch.get_BusObService().get_MultiCurrency().get_CurrencyCodeDef().get_Name(),
				2, colFld);

			// Only active currencies are retrieved.
			XmlElement criteria =
				query.get_CriteriaBuilder().FieldAndValueExpression(fdefCurrencyCodeIsActive.get_Name(),
				Operators.Equals, "true");

			query.set_BusObSearchCriteria(criteria);
			query.AddOrderBy(fdefCurrencyCode.get_Name());

			// retrieve the objects / references
			BusObBuilder bob = new BusObBuilder(m_orch);
			ICollection currs = bob.GetBusinessObjectList(query, false);
			BusinessObject aCurr;
			MultiCurrencyObject aMco;
			SiteviewValue fv;
			String currCode = "";

			// Currencies no longer active leave the cache
			if (m_ActiveCurrencies != null)
			{
				m_ActiveCurrencies.clear();
			}

			// Cycle through the list and build the dictionary
			for(IEnumerator ie = currs.GetEnumerator(); ie.MoveNext();)
			{
				// A Business Object has been returned. Add it to the Multi Currency Object
				aCurr = (BusinessObject) (ie.get_Current());

				// create a shell Multi Currency Object
				aMco = new MultiCurrencyObject();

				// rip out the currency attributes
				fv = null;
				currCode = "";
				Field theField;

				// Currency Code
				theField = aCurr.GetAnnotatedField("CURRENCYCODE");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_CurrCode(fv.toString());
					currCode = fv.toString();
				}

				// Currency Name
				theField = aCurr.GetAnnotatedField("CURRENCYCODENAME");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_CurrName(fv.toString());
				} 

				// Currency Description
				theField = aCurr.GetAnnotatedField("CURRENCYCODEDESCRIPTION");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_CurrDesc(fv.toString());
				}

				// Currency Symbol
				theField = aCurr.GetAnnotatedField("CURRENCYCODECURRENCYSYMBOL");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_CurrSymbol(fv.toString());
				}
				else
				{
					// Set to default
					aMco.set_CurrSymbol("$");
				}

				// Decimal Symbol
				theField = aCurr.GetAnnotatedField("CURRENCYCODEDECIMALSYMBOL");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_DecimalSymbol(fv.toString());
				}
				else
				{
					// Set to default
					aMco.set_DecimalSymbol(".");
				}

				// Grouping Symbol
				theField = aCurr.GetAnnotatedField("CURRENCYCODEGROUPINGSYMBOL");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_GroupingSymbol(fv.toString());
				}
				else
				{
					// Set to default
					aMco.set_GroupingSymbol(",");
				}

				// Use Locale Convention Indicator
				theField = aCurr.GetAnnotatedField("CURRENCYCODEUSELOCALECONVENTION");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_UseLocaleConvention(fv.ToLogical());
				}
				else
				{
					// Set to False by default
					aMco.set_UseLocaleConvention(false);
				}

				// Whole Digits
				theField = aCurr.GetAnnotatedField("CURRENCYCODEWHOLEDIGITS");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_WholeDigits(fv.ToNumber().intValue());
				}
				else
				{
					// Set to 10 by default
					aMco.set_WholeDigits(10);
				}

				// Decimal Places
				theField = aCurr.GetAnnotatedField("CURRENCYCODEDECIMALPLACES");
				if (theField != null)
				{
					fv = theField.GetValue();
					aMco.set_DecimalPlaces(fv.ToNumber().intValue());
				}
				else
				{
					// Set to 2 by default
					aMco.set_DecimalPlaces(2);
				}

				// Currency Symbol Position
				theField = aCurr.GetAnnotatedField("CURRENCYCODECURRENCYSYMBOLPOSITION");
				if (theField != null)
				{
					if (theField.GetValue().toString()
						.equals(Res.get_Default().GetString(m_cCurrencySymbolPositionSuffix)))
					{
						aMco.set_ShowCurrSymbolAsPrefix(false);
					}
					else // Don't care whether PositionPrefix or not.
					{
						aMco.set_ShowCurrSymbolAsPrefix(true);
					}
				}
				else
				{
					// Set to True by default (Prefix)
					aMco.set_ShowCurrSymbolAsPrefix(true);
				}

				// Smallest Denomination
				theField = aCurr.GetAnnotatedField("CURRENCYCODESMALLESTDENOMINATION");
				if (theField != null)
				{
					aMco.set_SmallestDenomination(theField.GetValue().ToNumber());
				}
				else
				{
					// Set to 0.01 by default 
					aMco.set_SmallestDenomination(0.01);
				}

				// Add to cache
				// Synchronized allowing only one Writer Lock
				if (m_ActiveCurrencies == null)
				{
					m_ActiveCurrencies = new ConcurrentHashMap<String, MultiCurrencyObject>();
				}

				m_RWLock.AcquireWriterLock(-1);

				try
				{
					m_ActiveCurrencies.put(
						currCode, aMco);
				}
				finally
				{
					m_RWLock.ReleaseWriterLock();
				}
			} // end for loop
		}
	}

	/**
	 * Returns the names of all active currencies.
	 * 
	 * @return A collection of active currency names.
	 */
	private ICollection InternalGetAllActiveCurrencyCodes()
	{
		ArrayList list = new ArrayList();

		if (get_ActiveCurrencies().size() == 0)
		{
			InternalGetAllActiveCurrencies();
		}

		for (MultiCurrencyObject mco : get_ActiveCurrencies().values())
		{
			list.Add(mco.get_CurrName());
		}

		return list;
	}

	/**
	 * Determines the exchange rate between the indicated currencies.
	 * 
	 * @param fromCurrCode A String indicating the source currency code
	 * @param toCurrCode A String indicating the target currency code
	 * @param dateTimeBasis The DateTime which provides perspective to valid exchange
	 * rates.
	 * 
	 * @return Exchange rate.
	 */
	private Double InternalGetExchangeRate(String fromCurrCode, String toCurrCode,
		DateTime dateTimeBasis)
	{
		FieldDef fdefSourceCurrencyCode;
		FieldDef fdefTargetCurrencyCode;
		FieldDef fdefExchangeRateDateTime;
		FieldDef fdefExchangeRate;

		if (fromCurrCode.equals(toCurrCode))
		{
			return 1.0;
		}
		else
		{
			// Obtain relevant MetaData from corresponding BODef
			BusinessObjectDef aBusOb = m_orch.get_BusObService().get_MultiCurrency().get_ExchangeRateDef();

			// Determine the underlying fields needed to get the active exchangeRates
			fdefSourceCurrencyCode = aBusOb.GetAnnotatedField("SOURCECURRENCYCODE");
			fdefTargetCurrencyCode = aBusOb.GetAnnotatedField("TARGETCURRENCYCODE");
			fdefExchangeRateDateTime = aBusOb.GetAnnotatedField("EXCHANGERATEDATETIME");
			fdefExchangeRate = aBusOb.GetAnnotatedField("EXCHANGERATE");

			// Bypass this subroutine if any of the prerequisite attributes 
			// are not available
			if ((fdefSourceCurrencyCode != null)
				&& (fdefTargetCurrencyCode != null)
				&& (fdefExchangeRateDateTime != null)
				&& (fdefExchangeRate != null))
			{
				// Formulate the query criteria.
				SiteviewQuery oQuery = new SiteviewQuery();
				ArrayList colFields = new ArrayList();

				colFields.Add(fdefSourceCurrencyCode.get_Name());
				colFields.Add(fdefTargetCurrencyCode.get_Name());
				colFields.Add(fdefExchangeRateDateTime.get_Name());
				colFields.Add(fdefExchangeRate.get_Name());

				oQuery.AddBusObQuery(m_orch.get_BusObService()
					.get_MultiCurrency().get_ExchangeRateDef().get_Name(),
					2, colFields);

				// Formulate
				XmlElement sourceCurrencyCodeCriterion =
					oQuery.get_CriteriaBuilder().FieldAndValueExpression(
					fdefSourceCurrencyCode.get_Name(), Operators.Equals, fromCurrCode);
				XmlElement targetCurrencyCodeCriterion =
					oQuery.get_CriteriaBuilder().FieldAndValueExpression(
					fdefTargetCurrencyCode.get_Name(), Operators.Equals, toCurrCode);
				XmlElement exchangeRateDateTimeCriterion =
					oQuery.get_CriteriaBuilder().FieldAndValueExpression(
					fdefExchangeRateDateTime.get_Name(), Operators.LessThanOrEqual,
					dateTimeBasis.toString());

				XmlElement fullCriteria = oQuery.get_CriteriaBuilder()
					.AndExpressions(sourceCurrencyCodeCriterion,
					targetCurrencyCodeCriterion, exchangeRateDateTimeCriterion);

				oQuery.set_BusObSearchCriteria(fullCriteria);

				// Add the Ordering to the Query. Select the last valid
				// Exchange Rate.
				oQuery.AddOrderByDesc(fdefExchangeRateDateTime.get_Name());

				// Process the query and take the first exchange rate retrieved.
				BusObBuilder bob = new BusObBuilder(m_orch);

				ICollection erates = bob.GetBusinessObjectList(oQuery, false);
				BusinessObject aRate = (BusinessObject)CollectionUtils.GetFirstItem(erates);

				if (aRate == null)
				{
					return m_cInvalidExchangeRate;
				}
				else
				{
					return aRate.GetAnnotatedField("EXCHANGERATE").GetValue().ToNumber();
				}
			}
			else
			{
				return m_cInvalidExchangeRate;
			}
		}
	}

	/**
	 * Retrieves the unique exchange rates list.
	 */
	private void InternalGetUniqueExchangeRates()
	{
		FieldDef fdefSourceCurrencyCode;
		FieldDef fdefTargetCurrencyCode;
		FieldDef fdefExchangeRateDateTime;
		FieldDef fdefExchangeRate;

		// Obtain relevant MetaData from corresponding BODef
		BusinessObjectDef aBusOb = 
			m_orch.get_BusObService().get_MultiCurrency().get_ExchangeRateDef();

		// Determine the underlying fields needed to get the active exchangeRates
		fdefSourceCurrencyCode = aBusOb.GetAnnotatedField("SOURCECURRENCYCODE");
		fdefTargetCurrencyCode = aBusOb.GetAnnotatedField("TARGETCURRENCYCODE");
		fdefExchangeRateDateTime = aBusOb.GetAnnotatedField("EXCHANGERATEDATETIME");
		fdefExchangeRate = aBusOb.GetAnnotatedField("EXCHANGERATE");

		// Formulate the query criteria.
		SiteviewQuery	oQuery = new SiteviewQuery();
		ArrayList		colFields = new ArrayList();

		colFields.Add(fdefSourceCurrencyCode.get_Name());
		colFields.Add(fdefTargetCurrencyCode.get_Name());
		colFields.Add(fdefExchangeRateDateTime.get_Name());
		colFields.Add(fdefExchangeRate.get_Name());

		oQuery.AddBusObQuery(m_orch.get_BusObService().get_MultiCurrency().get_ExchangeRateDef().get_Name(), 
			2, colFields);
		oQuery.AddGroupBy(fdefSourceCurrencyCode.get_Name());
		oQuery.AddGroupBy(fdefTargetCurrencyCode.get_Name());

		// Process the query and run through the exchange rates retrieved.
		BusObBuilder bob = new BusObBuilder(m_orch);

		ICollection erates = bob.GetBusinessObjectList(oQuery, false);

		// Clear the CurrencyCombinations before refilling them
		get_CurrencyCombinations().Clear();

		for(IEnumerator ie = erates.GetEnumerator(); ie.MoveNext();)
		{
			// A Business Object has been returned. Retrieve its fields
			// and add it to the Exchange Rate list.
			BusinessObject aExchangeRateObject = (BusinessObject) (ie.get_Current());
			CurrencyCombinationObject aCco = new CurrencyCombinationObject();
			Field aField;
			String fromCountryName = "";
			String toCountryName = "";

			// rip out the currency combination attributes

			// Source Currency Code
			aField = aExchangeRateObject.GetAnnotatedField(
				"SOURCECURRENCYCODE");
			if (aField != null)
			{
				// Set the remaining properties from the
				// Active Currencies List
				MultiCurrencyObject tempMultiCurrencyObject = 
					(MultiCurrencyObject) 
					(get_ActiveCurrencies().get(aField.get_Name()));
				if (tempMultiCurrencyObject != null)
				{
					fromCountryName = tempMultiCurrencyObject.get_CurrCode();
				}
				aCco.set_FromCurrCode(aField.get_Name());
			}

			// Target currency code
			aField = aExchangeRateObject.GetAnnotatedField(
				"TARGETCURRENCYCODE");

			if (aField != null)
			{
				// Set the remaining properties from the
				// Active Currencies List
				MultiCurrencyObject tempMultiCurrencyObject2 = 
					(MultiCurrencyObject) 
					(get_ActiveCurrencies().get(aField.get_Name()));
				if (tempMultiCurrencyObject2 != null)
				{
					toCountryName = tempMultiCurrencyObject2.get_CurrCode();
				}
				aCco.set_ToCurrCode(aField.get_Name());
			}

			aCco.set_FromCountryName(fromCountryName);
			aCco.set_ToCountryName(toCountryName);

			if ((aCco.get_FromCurrCode() != null)
				&& (aCco.get_ToCurrCode() != null)
				&& (aCco.get_FromCurrCode().length() > 0)
				&& (aCco.get_ToCurrCode().length() > 0))
			{
				get_CurrencyCombinations().Add(aCco.get_FromCurrCode() + "/" + 
					aCco.get_ToCurrCode(), aCco);
			}
		}
	}

	/**
	 * Refreshes all active currencies to reflect the most updated state.
	 */
	public void RefreshAllActiveCurrencies()
	{
		InternalGetAllActiveCurrencies();
	}

	/// <summary>
	/// Property returns a Map of ActiveCurrencies.
	/// Initializes ActiveCurrencies if they are not yet created.
	/// </summary>
	private Map<String,MultiCurrencyObject> get_ActiveCurrencies()
	{
		if (m_ActiveCurrencies == null)
		{
			m_ActiveCurrencies = new ConcurrentHashMap<String,MultiCurrencyObject>();
			InternalGetAllActiveCurrencies();
		}

		return m_ActiveCurrencies;
	}

	/// <summary>
	/// Read only property returns the BusinessObjectDef for Currency Code.
	/// </summary>
	public BusinessObjectDef get_CurrencyCodeDef()
	{
		if (m_CurrencyCodeDef == null)
		{
			m_CurrencyCodeDef = 
				m_orch.get_MetaDataRepository().GetBusObDefByAnnotation(
				"CURRENCYCODEBUSOBJECT");
		}

		return m_CurrencyCodeDef;
	}

	/// <summary>
	/// Property returns a Collection of CurrencyCombinations.
	/// Initializes CurrencyCombinations if they are not yet created.
	/// </summary>
	private system.Collections.Generic.
		SortedDictionary_2 get_CurrencyCombinations()
	{
		if (m_CurrencyCombinations == null)
		{
			m_CurrencyCombinations = new system.Collections.Generic.
				SortedDictionary_2(null);
		}

		return m_CurrencyCombinations;
	}

	public String get_DefaultSystemCurrency()
	{
		return GetSystemDefaultCurrency();
	}

	/// <summary>
	/// Read only property returns the BusinessObjectDef for 
	/// Exchange Rate.
	/// </summary>
	public BusinessObjectDef get_ExchangeRateDef()
	{
		if (m_ExchangeRateDef == null)
		{
			m_ExchangeRateDef = 
				m_orch.get_MetaDataRepository().GetBusObDefByAnnotation(
				"EXCHANGERATEBUSOBJECT");
		}

		return m_ExchangeRateDef;
	}

	/// <summary>
	/// Read only property returns the number of active currencies
	/// </summary>
	public Integer get_NumberOfActiveCurrencies()
	{
		return get_ActiveCurrencies().size();
	}

	public Boolean get_ShowCurrencyCode()
	{
		return GetShowCurrencyCode();
	}

	public Boolean get_ShowCurrencySymbol()
	{
		return GetShowCurrencySymbol();
	}
}
