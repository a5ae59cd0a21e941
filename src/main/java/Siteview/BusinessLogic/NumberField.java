/*
 * Holds a numeric field value as a Double whose precision, limits and display format come from a
 * NumberFieldDef. DefineFromDef must run before the value is read, formatted or validated, because
 * those paths dereference the def it stores. Every setter funnels into JustSetData(Double), which
 * rounds to the def's decimal digits; text and objects are converted with the invariant culture
 * first. GetValue wraps the value with a NumberFormat built from the def, and for currency fields
 * it adds symbols from the multi-currency service, chosen by the owning record's currency code
 * field. ValidateInternalData reports negative values, too many whole digits and excess decimals.
 */
package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DefinitionObject;
import Siteview.ErrorInfo;
import Siteview.ExceptionUtils;
import Siteview.NumberFormat;
import Siteview.ParameterDataCategory;
import Siteview.SiteviewValue;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import system.Convert;
import system.DBNull;
import system.FormatException;
import system.Globalization.CultureInfo;
import system.InvalidCastException;
import system.OverflowException;

public class NumberField extends Field
{
    /**
     * Starts null; Clear or a setter must run before reads that unbox it, such as get_IsEmpty or
     * ValidateInternalData.
     */
    private Double m_dValue;

    private NumberFieldDef m_numberFieldDef;

    public NumberField()
    {
    }

    public void Clear()
    {
        super.Clear();
        m_dValue = Double.valueOf(0.0D);
    }

    protected void DefineFromDef(DefinitionObject def)
    {
        super.DefineFromDef(def);
        // The cast comes before the null check, so a def of another type fails with
        // ClassCastException, while a null def is reported by ThrowIfNullArgument.
        m_numberFieldDef = (NumberFieldDef)def;
        ExceptionUtils.ThrowIfNullArgument(m_numberFieldDef, "def", "NumberFieldDef.DefineFromDef");
    }

    public SiteviewValue GetValue()
    {
        OnDataRequested();
        SiteviewValue fv = new SiteviewValue(m_dValue);
        SetNumberFormat(fv);
        return fv;
    }

    /**
     * Both values are rounded to the def's decimal digits before comparing, so differences below
     * that precision are ignored; with 2 digits, 1.234 and 1.23 both become 1.23 and count as
     * equal.
     */
    public Boolean IsDataDifferent(SiteviewValue fv)
    {
        Double current = Double.valueOf(system.Math.Round(m_dValue.doubleValue(), m_numberFieldDef.get_DecimalDigits().intValue(), 0));
        Double other = Double.valueOf(system.Math.Round(fv.ToNumber().doubleValue(), m_numberFieldDef.get_DecimalDigits().intValue(), 0));
        return Boolean.valueOf(other.doubleValue() != current.doubleValue());
    }

    protected Object JustGetData()
    {
        OnDataRequested();
        return m_dValue;
    }

    protected String JustGetString()
    {
        OnDataRequested();
        // Invariant culture keeps the text independent of the user's locale, so it parses back
        // through JustSetString.
        return ConversionUtils.NumberToString(m_dValue, CultureInfo.get_InvariantCulture());
    }

    protected Boolean JustSetData(SiteviewValue fv)
    {
        return JustSetData(fv.ToNumber());
    }

    /**
     * Rounds before storing; with 2 decimal digits, 3.14159 is stored as 3.14. It always reports
     * success.
     */
    protected Boolean JustSetData(Double d)
    {
        d = Double.valueOf(system.Math.Round(d.doubleValue(), get_DefNumber().get_DecimalDigits().intValue(), 0));
        m_dValue = d;
        return Boolean.valueOf(true);
    }

    /**
     * Null and DBNull both store 0. A FormatException returns false and stores nothing, and
     * exceptions of other types propagate to the caller.
     */
    protected Boolean JustSetData(Object o)
    {
        try
        {
            Double num = Double.valueOf(0.0D);
            if (o == null || o == DBNull.Value)
                num = Double.valueOf(0.0D);
            else
                num = Double.valueOf(Convert.ToDouble(o, CultureInfo.get_InvariantCulture()));
            JustSetData(num);
        }
        catch(InvalidCastException invalidcastexception)
        {
            // still store the value if it can be read directly, but report failure
            try
            {
                Double num = Double.valueOf(0.0D);
                // A String is parsed with Java's parser and anything else is cast straight to
                // Double; any failure in this retry is swallowed.
                if (o instanceof String)
                    num = Double.valueOf(Double.parseDouble(o.toString()));
                else
                    num = (Double)o;
                JustSetData(num);
            }
            catch(Exception exception) { }
            return Boolean.valueOf(false);
        }
        catch(FormatException formatexception)
        {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * An empty string leaves the value unchanged and returns true. A string that is malformed or
     * out of range returns false without storing, and a null string throws.
     */
    protected Boolean JustSetString(String s)
    {
        if (s.length() > 0)
            try
            {
                Double d = Double.valueOf(Convert.ToDouble(s, CultureInfo.get_InvariantCulture()));
                JustSetData(d);
            }
            catch(FormatException formatexception)
            {
                return Boolean.valueOf(false);
            }
            catch(OverflowException overflowexception)
            {
                return Boolean.valueOf(false);
            }
        return Boolean.valueOf(true);
    }

    /**
     * The format is attached to the value before it is filled in, so fv sees every setting made
     * below.
     */
    private void SetNumberFormat(SiteviewValue fv)
    {
        NumberFormat format = new NumberFormat();
        fv.set_NumberFormat(format);
        format.set_AllowDecimals(m_numberFieldDef.get_AllowDecimal());
        format.set_AllowNegative(m_numberFieldDef.get_AllowNegative());
        format.set_CurrencySymbol(m_numberFieldDef.get_CurrencySymbol());
        format.set_Language(m_numberFieldDef.get_Language());
        format.set_NumberOfWholeDigits(m_numberFieldDef.get_WholeDigits());
        Integer decimalDigits = m_numberFieldDef.get_DecimalDigits();
        // Replaces the AllowDecimals taken from the def above: decimals are allowed whenever the
        // decimal digit count is zero or more.
        format.set_AllowDecimals(Boolean.valueOf(decimalDigits.intValue() >= 0));
        format.set_NumberFormatDecimalDigits(decimalDigits);
        format.set_NumberOfDecimalDigits(decimalDigits);
        format.set_ObeySystemSettings(m_numberFieldDef.get_ObeySystemSettings());
        format.set_ShowCurrency(m_numberFieldDef.get_ShowCurrency());
        format.set_ShowSeparator(m_numberFieldDef.get_ShowSeparator());
        if (get_Def().get_IsCurrencyValue().booleanValue())
        {
            Field currencyCodeField = null;
            // The primary-currency flag on the number def takes precedence over the
            // transaction-currency flag on the base def. If neither is set, or the code field is
            // missing or empty, the def's own currency symbol stays in place.
            if (m_numberFieldDef.get_IsMoneyPrimaryCurrencyValue().booleanValue())
                currencyCodeField = get_OwningBusOb().GetPrimaryCurrencyCodeForValue(this);
            else
            if (get_Def().get_IsMoneyTransCurrencyValue().booleanValue())
                currencyCodeField = get_OwningBusOb().get_TransactionCurrencyCodeField();
            if (currencyCodeField != null)
            {
                String currencyCode = currencyCodeField.GetValue().toString();
                if (!StringStaticWrapper.IsNullOrEmpty(currencyCode))
                {
                    String currencySymbol = get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetCurrencySymbol(currencyCode);
                    Boolean useLocaleConvention = get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetUseLocaleConvention(currencyCode);
                    String currencyDecimalSymbol = get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetCurrencyDecimalSymbol(currencyCode);
                    String currencyGroupingSymbol = get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetCurrencyGroupingSymbol(currencyCode);
                    Boolean symbolAsPrefix = get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetCurrencySymbolPositionAsPrefix(currencyCode);
                    // Under locale convention only the symbol is overridden; otherwise the decimal
                    // symbol, grouping symbol and symbol position also come from the currency.
                    if (useLocaleConvention.booleanValue())
                    {
                        if (!StringStaticWrapper.IsNullOrEmpty(currencySymbol))
                        {
                            format.set_CurrencySymbol(currencySymbol);
                            format.set_NumberFormatCurrencySymbol(currencySymbol);
                        }
                    } else
                    {
                        if (!StringStaticWrapper.IsNullOrEmpty(currencySymbol))
                        {
                            format.set_CurrencySymbol(currencySymbol);
                            format.set_NumberFormatCurrencySymbol(currencySymbol);
                        }
                        if (!StringStaticWrapper.IsNullOrEmpty(currencyDecimalSymbol))
                            format.set_CurrencyDecimalSymbol(currencyDecimalSymbol);
                        if (!StringStaticWrapper.IsNullOrEmpty(currencyGroupingSymbol))
                            format.set_CurrencyGroupingSymbol(currencyGroupingSymbol);
                        if (symbolAsPrefix.booleanValue())
                            format.set_CurrencySymbolPosition("PrefixPosition");
                        else
                            format.set_CurrencySymbolPosition("SuffixPosition");
                    }
                }
            }
        }
    }

    /**
     * After base validation, three independent checks run and each can add its own message, so one
     * call can report several problems; it returns false if the base or any check fails.
     */
    public Boolean ValidateInternalData(UpdateResult ur)
    {
        Boolean flag = super.ValidateInternalData(ur);
        if (m_dValue.doubleValue() < 0.0D && !get_DefNumber().get_AllowNegative().booleanValue())
        {
            ErrorInfo errorinfo = GetErrorInfo("Field.ValidateInternalData");
            errorinfo.set_ResourceId("Siteview.RuleError.NumberField.Validation.NegativeNotAllowed");
            errorinfo.AddMessageParameter("SourceValue", m_dValue.toString(), ParameterDataCategory.Text);
            errorinfo.AddMessageParameter("FieldName", super.get_Def().get_Alias(), ParameterDataCategory.Text);
            errorinfo.set_Message(super.get_Def().get_Orchestrator().get_MessageService().GetMessage(errorinfo));
            ur.get_MessageList().Add(errorinfo);
            ur.SetErrorResult(Boolean.valueOf(false));
            flag = Boolean.valueOf(false);
        }
        // The limit is 10 raised to WholeDigits, and reaching it fails; with 3 whole digits 999.5
        // passes and 1000 fails.
        Double maxValue = Double.valueOf(system.Math.Pow(10D, get_DefNumber().get_WholeDigits().intValue()));
        if (m_dValue.doubleValue() >= maxValue.doubleValue())
        {
            ErrorInfo mif = GetErrorInfo("Field.ValidateInternalData");
            mif.set_ResourceId("Siteview.RuleError.NumberField.Validation.MaximumWholeDigitsExceeded");
            mif.AddMessageParameter("SourceValue", m_dValue.toString(), ParameterDataCategory.Text);
            mif.AddMessageParameter("FieldName", super.get_Def().get_Alias(), ParameterDataCategory.Text);
            mif.AddMessageParameter("WholeDigits", get_DefNumber().get_WholeDigits().toString(), ParameterDataCategory.Text);
            mif.set_Message(super.get_Def().get_Orchestrator().get_MessageService().GetMessage(mif));
            ur.get_MessageList().Add(mif);
            ur.SetErrorResult(Boolean.valueOf(false));
            flag = Boolean.valueOf(false);
        }
        // Fails when the stored value has more decimals than DecimalDigits; with 2 digits, 1.005
        // fails because rounding changes it.
        Double rounded = Double.valueOf(system.Math.Round(m_dValue.doubleValue(), get_DefNumber().get_DecimalDigits().intValue(), 0));
        if (m_dValue.doubleValue() != rounded.doubleValue())
        {
            ErrorInfo decimalInfo = GetErrorInfo("Field.ValidateInternalData");
            decimalInfo.set_ResourceId("Siteview.RuleError.NumberField.Validation.MaximumWholeDigitsExceeded");
            decimalInfo.AddMessageParameter("SourceValue", m_dValue.toString(), ParameterDataCategory.Text);
            decimalInfo.AddMessageParameter("FieldName", super.get_Def().get_Alias(), ParameterDataCategory.Text);
            decimalInfo.AddMessageParameter("DecimalDigits", get_DefNumber().get_DecimalDigits().toString(), ParameterDataCategory.Text);
            decimalInfo.set_Message(super.get_Def().get_Orchestrator().get_MessageService().GetMessage(decimalInfo));
            ur.get_MessageList().Add(decimalInfo);
            ur.SetErrorResult(Boolean.valueOf(false));
            flag = Boolean.valueOf(false);
        }
        return flag;
    }

    public NumberFieldDef get_DefNumber()
    {
        return m_numberFieldDef;
    }

    /**
     * The empty value is an Integer 0, which matches get_IsEmpty treating a stored 0.0 as empty.
     */
    public SiteviewValue get_EmptyValue()
    {
        return new SiteviewValue(Integer.valueOf(0));
    }

    public Boolean get_IsEmpty()
    {
        return Boolean.valueOf(m_dValue.doubleValue() == 0.0D);
    }
}
