/*
 * Holds the date and time settings of a field definition: whether it stores only a date, only a
 * time or both, and which standard or custom date and time formats it displays with. Each setter
 * calls ConfirmEditMode before changing a value and then marks the definition dirty. Serialize
 * writes a Contains core property plus DateFormat and TimeFormat category properties, and adds the
 * custom pattern only when a category is Custom. Deserialize reads the same properties back, and
 * CopyContents copies all six settings from another instance after the base class has copied its
 * own part.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;
import Siteview.Xml.DateFormat;
import Siteview.Xml.TimeFormat;
import Siteview.Xml.XmlDateFormat;
import Siteview.Xml.XmlTimeFormat;

import clr.System.StringStaticWrapper;

public class DateTimeFieldDef extends FieldDef
{
    public DateTimeFieldDef(BllOrchestrator orch)
    {
      super(orch);
      m_strCustomDateFormat="";
      m_strCustomTimeFormat="";
    }
  private class Tags
  {
    public Tags()
    {
    }
    public String Field="Field";
    public String DateTimeDetails="DateTimeDetails";
    public String Contains="Contains";
    public String DateFormat="DateFormat";
    public String TimeFormat="TimeFormat";
    public String Category="Category";
  }
  /**
   * The setters and Deserialize keep at most one of these two flags true; both false means the
   * field holds a date and a time.
   */
  private Boolean m_bJustDate=false;
  private Boolean m_bJustTime=false;
  private DateFormat m_DateFormat=DateFormat.SystemShortDate;
  private String m_strCustomDateFormat;
  private String m_strCustomTimeFormat;
  private TimeFormat m_TimeFormat=TimeFormat.SystemShortTime;
  public static String get_ClassName()
  {
    return "DateTimeFieldDef";
  }
  public String get_CustomDateFormat()
  {
    return m_strCustomDateFormat;
  }
  public void set_CustomDateFormat(String value)
  {
    ConfirmEditMode();
    m_strCustomDateFormat=value;
    SetDefDirty(true);
  }
  public String get_CustomTimeFormat()
  {
    return m_strCustomTimeFormat;
  }
  public void set_CustomTimeFormat(String value)
  {
    ConfirmEditMode();
    m_strCustomTimeFormat=value;
    SetDefDirty(true);
  }
  public DateFormat get_DateFormat()
  {
    return m_DateFormat;
  }
  public void set_DateFormat(DateFormat value)
  {
    ConfirmEditMode();
    m_DateFormat=value;
    SetDefDirty(true);
  }
  public Boolean get_JustDate()
  {
    return m_bJustDate;
  }
  public void set_JustDate(Boolean value)
  {
    ConfirmEditMode();
    m_bJustDate=value;
    // Setting JustDate to true clears JustTime, while setting it to false leaves JustTime alone;
    // for example, with JustTime true, set_JustDate(true) gives !true && true, which is false.
    m_bJustTime=!m_bJustDate&&m_bJustTime;
    SetDefDirty(true);
  }
  public Boolean get_JustTime()
  {
    return m_bJustTime;
  }
  public void set_JustTime(Boolean value)
  {
    ConfirmEditMode();
    m_bJustTime=value;
    // Mirrors set_JustDate: a true value clears JustDate, and a false value leaves it as it was.
    m_bJustDate=!m_bJustTime&&m_bJustDate;
    SetDefDirty(true);
  }
  @Override
  public Integer get_MaximumAllowedLength()
  {
    return -1;
  }
  @Override
  public String get_SerializeClassName()
  {
    // Type-specific settings are written under the element named by
    // get_SerializeSpecificPropertyRoot rather than at this level.
    return "Field";
  }
  @Override
  public String get_SerializeSpecificPropertyRoot()
  {
    return "DateTimeDetails";
  }
  @Override
  protected Integer get_SizeInBytes()
  {
    // Every date/time field reports a fixed 8 bytes, whatever its Contains setting.
    return 8;
  }
  public TimeFormat get_TimeFormat()
  {
    return m_TimeFormat;
  }
  public void set_TimeFormat(TimeFormat value)
  {
    ConfirmEditMode();
    m_TimeFormat=value;
    SetDefDirty(true);
  }
  @Override
  protected void CopyContents(SerializableDef def,SerializableDef defOwner)
  {
    super.CopyContents(def,defOwner);
    DateTimeFieldDef o=(DateTimeFieldDef) def;
    ExceptionUtils.ThrowIfNullArgument(o,"def","DateTimeFieldDef.CopyContents");
    // Fields are assigned directly rather than through the setters, so no edit-mode check or dirty
    // marking happens here.
    m_bJustDate=o.m_bJustDate;
    m_bJustTime=o.m_bJustTime;
    m_DateFormat=o.m_DateFormat;
    m_TimeFormat=o.m_TimeFormat;
    m_strCustomDateFormat=o.m_strCustomDateFormat;
    m_strCustomTimeFormat=o.m_strCustomTimeFormat;
  }
  @Override
  public void Deserialize(DefSerializer serial)
  {
	String strCategoryValue = "";
    String strCategory = "";
    String strContains=null;
      // The base class reads its shared properties first; the date/time details follow.
      super.Deserialize(serial);
    String[] tempVar_strContains = new String[1];
    serial.GetSpecificCoreProperty("Contains",tempVar_strContains);strContains = tempVar_strContains[0];
    // Both flags are reset first, so any Contains value other than DATE or TIME, such as DATETIME
    // or a missing value, leaves the field holding both.
    m_bJustDate=false;
    m_bJustTime=false;
    if(StringStaticWrapper.Compare(strContains,"DATE",true)==0)
    {
      m_bJustDate=true;
    }
    else if(StringStaticWrapper.Compare(strContains,"TIME",true)==0)
    {
      m_bJustTime=true;
    }
    strCategoryValue="";
    String[] tempVar_strCategoryValue = new String[1];
    serial.GetSpecificProperty("DateFormat","Category",tempVar_strCategoryValue);strCategoryValue = tempVar_strCategoryValue[0];
    // An empty category leaves the current format, SystemShortDate by default, unchanged. The
    // custom pattern is read only when the category maps to Custom.
    if(StringStaticWrapper.Compare(strCategoryValue,"")!=0)
    {
      m_DateFormat=XmlDateFormat.ToCategory(strCategoryValue);
      if(m_DateFormat==DateFormat.Custom)
      {
        String[] tempVar_strCategory = new String[1];
        serial.GetSpecificProperty("DateFormat",tempVar_strCategory);strCategory = tempVar_strCategory[0];
        m_strCustomDateFormat=strCategory;
      }
    }
    strCategoryValue="";
    String[] tempVar_strCategoryValue2 = new String[1];
    serial.GetSpecificProperty("TimeFormat","Category",tempVar_strCategoryValue2);strCategoryValue = tempVar_strCategoryValue2[0];
    // Same rule as for dates: an empty category keeps the current time format, SystemShortTime by
    // default.
    if(StringStaticWrapper.Compare(strCategoryValue,"")!=0)
    {
      m_TimeFormat=XmlTimeFormat.ToCategory(strCategoryValue);
      if(m_TimeFormat==TimeFormat.Custom)
      {
        String[] tempVar_strCategory2 = new String[1];
        serial.GetSpecificProperty("TimeFormat",tempVar_strCategory2);strCategory = tempVar_strCategory2[0];
        m_strCustomTimeFormat=strCategory;
      }
    }
  }
  @Override
  public DefSerializer Serialize(DefSerializer serial)
  {
    String strContains;
      serial=super.Serialize(serial);
    // These are the same DATE and TIME strings that Deserialize matches; any other state is
    // written as DATETIME.
    if(m_bJustDate)
    {
      strContains="DATE";
    }
    else if(m_bJustTime)
    {
      strContains="TIME";
    }
    else
    {
      strContains="DATETIME";
    }
    serial.SetSpecificCoreProperty("Contains",strContains);
    serial.SetSpecificProperty("DateFormat","Category",XmlDateFormat.ToString(m_DateFormat));
    // The custom pattern is written only for Custom, matching the condition under which
    // Deserialize reads it back.
    if(m_DateFormat==DateFormat.Custom)
    {
      serial.SetSpecificProperty("DateFormat",m_strCustomDateFormat);
    }
    serial.SetSpecificProperty("TimeFormat","Category",XmlTimeFormat.ToString(m_TimeFormat));
    if(m_TimeFormat==TimeFormat.Custom)
    {
      serial.SetSpecificProperty("TimeFormat",m_strCustomTimeFormat);
    }
    return serial;
  }
}
