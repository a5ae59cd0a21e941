package Siteview.Xml;

import Siteview.AggregateBase;

import system.DateTime;
import system.Collections.ArrayList;
import system.Collections.Hashtable;

/**
 An event raised by saving a business object (a trigger that fired), carried in the update package:
 the trigger, the record it concerns (and the owner record for relationship events), the field changes
 and the business rules (processes) the event starts.
*/
public class EventItem
{
	/**
	 The kind of save operation that raised the event.
	*/
	public enum EventSource
	{
		Unknown,
		RecordAdd,
		RecordUpdate,
		RecordDelete
	}

	/**
	 One changed field: its name with the old and new value.
	*/
	public static class EventFieldInfo
	{
		/**
		 * The field name is the only part that can change after construction.
		 */
		private String m_strField;
		private final String m_strOldValue;
		private final String m_strNewValue;

		public EventFieldInfo(String strField, String strOldValue, String strNewValue)
		{
			m_strField = strField;
			m_strOldValue = strOldValue;
			m_strNewValue = strNewValue;
		}

		public String get_Field()
		{
			return m_strField;
		}

		public void set_Field(String value)
		{
			m_strField = value;
		}

		public String get_OldValue()
		{
			return m_strOldValue;
		}

		public String get_NewValue()
		{
			return m_strNewValue;
		}
	}

	private final String m_strEventDefId;
	private final String m_strEventDefName;
	/**
	 * Stays Unknown until set_Source is called.
	 */
	private EventSource m_source = EventSource.Unknown;
	/**
	 * Ids and names start empty rather than null, but the setters accept any value, null included.
	 */
	private String m_strBusObId = "";
	private String m_strBusObName = "";
	private String m_strOwnerId = "";
	private String m_strOwnerName = "";
	/**
	 * The time stamp and the business object stay null until set.
	 */
	private DateTime m_dtTimeStamp;
	private AggregateBase m_businessObject;
	private Boolean m_bAuditingEvent = false;
	/**
	 * Holds EventFieldInfo items. get_FieldInfos hands out this very list, so callers add to it
	 * directly.
	 */
	private final ArrayList m_alFieldInfos = new ArrayList();
	// business process id -> name
	private final Hashtable m_htAssociatedBusinessRules = new Hashtable();

	public EventItem(String strEventDefId, String strEventDefName)
	{
		m_strEventDefId = strEventDefId;
		m_strEventDefName = strEventDefName;
	}

	public String get_EventDefId()
	{
		return m_strEventDefId;
	}

	public String get_EventDefName()
	{
		return m_strEventDefName;
	}

	public EventSource get_Source()
	{
		return m_source;
	}

	public void set_Source(EventSource value)
	{
		m_source = value;
	}

	public String get_BusObId()
	{
		return m_strBusObId;
	}

	public void set_BusObId(String value)
	{
		m_strBusObId = value;
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public void set_BusObName(String value)
	{
		m_strBusObName = value;
	}

	public String get_OwnerId()
	{
		return m_strOwnerId;
	}

	public void set_OwnerId(String value)
	{
		m_strOwnerId = value;
	}

	public String get_OwnerName()
	{
		return m_strOwnerName;
	}

	public void set_OwnerName(String value)
	{
		m_strOwnerName = value;
	}

	public DateTime get_TimeStamp()
	{
		return m_dtTimeStamp;
	}

	public void set_TimeStamp(DateTime value)
	{
		m_dtTimeStamp = value;
	}

	/**
	 * No getter here returns the business object.
	 */
	public void set_BusinessObject(AggregateBase value)
	{
		m_businessObject = value;
	}

	public Boolean get_AuditingEvent()
	{
		return m_bAuditingEvent;
	}

	public void set_AuditingEvent(Boolean value)
	{
		m_bAuditingEvent = value;
	}

	public ArrayList get_FieldInfos()
	{
		return m_alFieldInfos;
	}

	public Integer get_FieldInfosCount()
	{
		return m_alFieldInfos.get_Count();
	}

	/**
	 * Handed out live for callers to fill, keyed by business process id.
	 */
	public Hashtable get_AssociatedBusinessRules()
	{
		return m_htAssociatedBusinessRules;
	}
}
