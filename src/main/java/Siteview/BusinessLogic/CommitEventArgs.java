package Siteview.BusinessLogic;

import Siteview.PlaceHolder;
import Siteview.ValidationStatus;

/** 
 The <b>CommitEventArgs</b> class containes information we send to the client with a call back event.
*/
public class CommitEventArgs
{
	private PlaceHolder					m_compareDef;
	private Integer						m_nCurrentComparePos;
	private PlaceHolder					m_currentDef;
	private Integer						m_nCurrentPos;
	private Integer						m_nTotalObjects;
	private Integer						m_nTotalObjectToCompareAgainst;
	/**
	 * Both constructors assign this field, so the caller's status always replaces this initial
	 * value.
	 */
	private ValidationStatus			m_validationStatus = ValidationStatus.Done;

	/**
	 Constructor with a PlaceHolder object.
	 @param currentDef - PlaceHolder object
	 @param valStatus - ValidationStatus enum type
	 */
	public CommitEventArgs(PlaceHolder currentDef, ValidationStatus valStatus)
	{
		m_currentDef = currentDef;
		m_validationStatus = valStatus;
	}
	/**
	 Constructor with two PlaceHolder objects.
	 @param currentDef - PlaceHolder object
	 @param compareDef - PlaceHolder object
	 @param valStatus - ValidationStatus enum type
	 */
	public CommitEventArgs(PlaceHolder currentDef, PlaceHolder compareDef, ValidationStatus valStatus)
	{
		m_currentDef = currentDef;
		m_compareDef = compareDef;
		m_validationStatus = valStatus;
	}
	/**
	 Set the total object compare count and the current compare count.
	 @param nTotal - Integer
	 @param nCurrent - Integer
	 */
	public void SetCompareCount(Integer nTotal, Integer nCurrent)
	{
		m_nTotalObjectToCompareAgainst = nTotal;
		// The current position is clamped to the total: SetCompareCount(5, 7) stores 5. Both
		// arguments are unboxed for the comparison, so a null for either throws a
		// NullPointerException.
		m_nCurrentComparePos = nCurrent > nTotal ? nTotal : nCurrent;
	}
	/**
	 Set the total object count and the current count.
	 @param nTotal - Integer
	 @param nCurrent - Integer
	 */
	public void SetCount(Integer nTotal, Integer nCurrent)
	{
		m_nTotalObjects = nTotal;
		// Same clamp as SetCompareCount: SetCount(10, 12) stores 10, and a null argument throws
		// when unboxed.
		m_nCurrentPos = nCurrent > nTotal ? nTotal : nCurrent;
	}
	
	/**
	 Returns the current business object being compared to against the {@link #get_CurrentDef}.
	 @return PlaceHolder
	 */
	public PlaceHolder get_CompareDef()
	{
		return m_compareDef;
	}
	/**
	 Sets the business object
	 @param value - PlaceHolder
	 */
	public void set_CompareDef(PlaceHolder value)
	{
		m_compareDef = value;
	}
	/**
	 Returns the current position (the count of the current business object being compared to).
	 @return Integer
	 */
	public Integer get_CurrentComparePosition()
	{
		return m_nCurrentComparePos;
	}
	/**
	 Use to set the position (the count of the current business object being compared to).
	 @param value - Integer
	 */
	public void set_CurrentComparePosition(Integer value)
	{
		// Unlike SetCompareCount, this setter does not clamp the value to the total.
		m_nCurrentComparePos = value;
	}
	/**
	 Returns the business object that is currently being processed.
	 @return PlaceHolder
	 */
	public PlaceHolder get_CurrentDef()
	{
		return m_currentDef;
	}
	/**
	 Use to set the place holder for the current business object.
	 @param value - PlaceHolder
	 */
	public void set_CurrentDef(PlaceHolder value)
	{
		m_currentDef = value;
	}
	/**
	 Returns the current position (the count of the current business object being processed).
	 @return Integer
	 */
	public Integer get_CurrentPosition()
	{
		return m_nCurrentPos;
	}
	/**
	 Use to set the position (the count of the current business object being processed).
	 @param value - Integer
	 */
	public void set_CurrentPosition(Integer value)
	{
		// Unlike SetCount, this setter does not clamp the value to the total.
		m_nCurrentPos = value;
	}
	/**
	 Returns the current status of the validation.
	 @return ValidationStatus
	 */
	public ValidationStatus get_Status()
	{
		return m_validationStatus;
	}
	/**
	 Returns the total number of definitions we are comparing against.
	 @return Integer
	 */
	public Integer get_TotalCompareObjects()
	{
		return m_nTotalObjectToCompareAgainst;
	}
	/**
	 Use to set the total number of definitions we are comparing against.
	 @param value - Integer
	 */
	public void set_TotalCompareObjects(Integer value)
	{
		m_nTotalObjectToCompareAgainst = value;
	}
	/**
	 Returns the total objects that will be processed.
	 @return Integer
	 */
	public Integer get_TotalObjects()
	{
		return m_nTotalObjects;
	}
	/**
	 Use to set the total of all the items being processed.
	 @param value - Integer
	 */
	public void set_TotalObjects(Integer value)
	{
		m_nTotalObjects = value;
	}

}
