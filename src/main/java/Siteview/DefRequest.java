/*
 * Carries the parameters of one lookup in the definition library: the definition type plus a name,
 * id, category or place holder, an optional perspective, and a scope with its owner and linked-to
 * key. The constructors are private, so requests come only from the static factories, which fill
 * just the fields their lookup needs and leave the rest at the defaults. After creation only
 * LinkedTo can still be changed. The getters expose the fields, and the Use flags tell the reader
 * which key was supplied: the id when a ById factory was used, the holder when one was given.
 */
package Siteview;

// What a caller asks the definition library for: a definition by name, id, place holder or
// category, or a list of place holders; definitions kept in scopes name the scope and its owner.
public class DefRequest
{
	/**
	 * Scope type used when a factory gives none; the scoped factories replace it with the caller's
	 * value.
	 */
	private static final int GlobalScope = 16;

	private String m_strDefType = "";
	private String m_strName = "";
	private String m_strId = "";
	private String m_strCategory = "";
	/**
	 * Used unless a factory overrides it; ByHolder copies the holder's perspective instead.
	 */
	private String m_strPerspective = "(Role)";
	private PlaceHolder m_holder;
	private ResourceInfo m_resInfo;
	private int m_nScopeType = GlobalScope;
	private String m_strScopeOwner = "";
	private String m_strLinkedTo = "";
	private Boolean m_bStepUpChain = false;
	private Boolean m_bUseId = false;

	private DefRequest(String strDefType)
	{
		m_strDefType = strDefType;
	}

	/**
	 * Owner and linked-to key are stored as empty strings when null, so get_AutoScopeOwner and
	 * other readers can test their length without a null check.
	 */
	private DefRequest(int nScope, String strScopeOwner, String strLinkedTo, String strDefType)
	{
		m_strDefType = strDefType;
		m_nScopeType = nScope;
		m_strScopeOwner = (strScopeOwner == null) ? "" : strScopeOwner;
		m_strLinkedTo = (strLinkedTo == null) ? "" : strLinkedTo;
	}

	//by name
	public static DefRequest ByName(String strDefType, String strName)
	{
		DefRequest req = new DefRequest(strDefType);
		req.m_strName = strName;
		return req;
	}

	public static DefRequest ByName(String strDefType, String strName, String strPerspective)
	{
		DefRequest req = ByName(strDefType, strName);
		req.m_strPerspective = strPerspective;
		return req;
	}

	/**
	 * This scoped ByName and the scoped ById taking bStepUpChain are the only factories that set
	 * StepUpChain; all others leave it false.
	 */
	public static DefRequest ByName(int nScope, String strScopeOwner, String strDefType, String strName, boolean bStepUpChain)
	{
		DefRequest req = new DefRequest(nScope, strScopeOwner, "", strDefType);
		req.m_strName = strName;
		req.m_bStepUpChain = bStepUpChain;
		return req;
	}

	//by id
	public static DefRequest ById(String strDefType, String strId)
	{
		DefRequest req = new DefRequest(strDefType);
		req.m_strId = strId;
		// UseId is set only by the ById factories; the name stays empty in these requests.
		req.m_bUseId = true;
		return req;
	}

	public static DefRequest ById(String strDefType, String strId, String strPerspective)
	{
		DefRequest req = ById(strDefType, strId);
		req.m_strPerspective = strPerspective;
		return req;
	}

	public static DefRequest ById(int nScope, String strScopeOwner, String strDefType, String strId, boolean bStepUpChain)
	{
		DefRequest req = new DefRequest(nScope, strScopeOwner, "", strDefType);
		req.m_strId = strId;
		req.m_bUseId = true;
		req.m_bStepUpChain = bStepUpChain;
		return req;
	}

	/**
	 * Unlike the other scoped ById, this one takes a linked-to key and leaves StepUpChain false.
	 */
	public static DefRequest ById(int nScope, String strScopeOwner, String strLinkedTo, String strDefType, String strId)
	{
		DefRequest req = new DefRequest(nScope, strScopeOwner, strLinkedTo, strDefType);
		req.m_strId = strId;
		req.m_bUseId = true;
		return req;
	}

	//by place holder
	public static DefRequest ByHolder(PlaceHolder holder)
	{
		// Checked first because the constructor call right after dereferences the holder.
		ExceptionUtils.ThrowIfNullArgument(holder, "holder", "DefRequest.ByHolder");
		// Scope, owner, linked-to key and type come from the holder, and name, id and perspective
		// are copied as well, so both name and id are set while UseId stays false; the kept holder
		// is what get_UsePlaceHolder reports.
		DefRequest req = new DefRequest(holder.get_Scope(), holder.get_ScopeOwner(), holder.get_LinkedTo(), holder.get_DefClassName());
		req.m_holder = holder;
		req.m_strName = holder.get_Name();
		req.m_strId = holder.get_Id();
		req.m_strPerspective = holder.get_Perspective();
		return req;
	}

	//lists
	public static DefRequest ForList(String strDefType)
	{
		return new DefRequest(strDefType);
	}

	public static DefRequest ForList(String strDefType, String strPerspective)
	{
		DefRequest req = new DefRequest(strDefType);
		req.m_strPerspective = strPerspective;
		return req;
	}

	public static DefRequest ForList(int nScope, String strScopeOwner, String strLinkedTo, String strDefType)
	{
		return new DefRequest(nScope, strScopeOwner, strLinkedTo, strDefType);
	}

	//by category (new definitions, lists of a category)
	public static DefRequest ByCategory(String strDefType)
	{
		// Without a category the request carries only the type, the same fields ForList(String)
		// sets.
		return new DefRequest(strDefType);
	}

	public static DefRequest ByCategory(String strDefType, String strCategory)
	{
		DefRequest req = new DefRequest(strDefType);
		req.m_strCategory = strCategory;
		return req;
	}

	public static DefRequest ByCategory(int nScope, String strScopeOwner, String strDefType, String strCategory)
	{
		DefRequest req = new DefRequest(nScope, strScopeOwner, "", strDefType);
		req.m_strCategory = strCategory;
		return req;
	}

	//what the library reads
	public String get_DefType()
	{
		return m_strDefType;
	}

	public String get_Name()
	{
		return m_strName;
	}

	public String get_Id()
	{
		return m_strId;
	}

	public String get_Category()
	{
		return m_strCategory;
	}

	public String get_Perspective()
	{
		return m_strPerspective;
	}

	public PlaceHolder get_Holder()
	{
		return m_holder;
	}

	public ResourceInfo get_ResInfo()
	{
		return m_resInfo;
	}

	public int get_ScopeType()
	{
		return m_nScopeType;
	}

	public String get_ScopeOwner()
	{
		return m_strScopeOwner;
	}

	// no owner given: the library works it out from the scope
	public Boolean get_AutoScopeOwner()
	{
		// True when no owner was given; for example ByName(scope, null, type, name, false) stores
		// an empty owner, so this returns true.
		return m_strScopeOwner.length() == 0;
	}

	public String get_LinkedTo()
	{
		return m_strLinkedTo;
	}

	/**
	 * Null is stored as an empty string, matching what the constructors do.
	 */
	public void set_LinkedTo(String value)
	{
		m_strLinkedTo = (value == null) ? "" : value;
	}

	public Boolean get_StepUpChain()
	{
		return m_bStepUpChain;
	}

	public Boolean get_UseId()
	{
		return m_bUseId;
	}

	public Boolean get_UsePlaceHolder()
	{
		return m_holder != null;
	}

	public Boolean get_UseResourceInfo()
	{
		return m_resInfo != null;
	}
}
