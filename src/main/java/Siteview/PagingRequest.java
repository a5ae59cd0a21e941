package Siteview;

/** Asks a virtual query for a page: the page of a given index, or the page holding a row that matches a value. */
public class PagingRequest
{
	/** The row sought: the field (property) it is sought on, the value and the field's category. */
	public static class PagingSearchCriteria
	{
		private String m_strPropertyName;
		private Object m_oKey;
		/**
		 * The field category is kept as a plain int and is not checked here.
		 */
		private int m_catField;

		public PagingSearchCriteria(String strPropertyName, Object oKey, int catField)
		{
			m_strPropertyName = strPropertyName;
			m_oKey = oKey;
			m_catField = catField;
		}

		public String get_PropertyName()
		{
			return m_strPropertyName;
		}

		public Object get_Key()
		{
			return m_oKey;
		}

		public int get_FieldCategory()
		{
			return m_catField;
		}
	}

	private PagingInfo m_pagingInfo;
	private PagingSearchCriteria m_searchCriteria;

	/**
	 * Built only through the two factories. A null criteria marks a request by page index.
	 */
	private PagingRequest(PagingInfo pagingInfo, PagingSearchCriteria searchCriteria)
	{
		m_pagingInfo = pagingInfo;
		m_searchCriteria = searchCriteria;
	}

	public static PagingRequest CreateRequestToGetDataByIndex(PagingInfo pagingInfo)
	{
		// By index: the page comes from pagingInfo alone.
		return new PagingRequest(pagingInfo, null);
	}

	public static PagingRequest CreateRequestToGetDataByCriteria(PagingInfo pagingInfo, PagingSearchCriteria searchCriteria)
	{
		return new PagingRequest(pagingInfo, searchCriteria);
	}

	public PagingInfo get_PagingInfo()
	{
		return m_pagingInfo;
	}

	public PagingSearchCriteria get_SearchCriteria()
	{
		// Null for a request made by CreateRequestToGetDataByIndex.
		return m_searchCriteria;
	}
}
