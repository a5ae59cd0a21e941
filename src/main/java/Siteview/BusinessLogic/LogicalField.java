package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SiteviewValue;

import system.DBNull;
import system.InvalidCastException;

/// <summary>
/// A Field that takes a boolean value only
/// </summary>
    public class LogicalField extends Field
    {
        private Boolean m_bValue = false;
        private LogicalFieldDef m_logicalFieldDef;


        ///	<summary>
        ///	Clear this field. In the case of a LogicalField, clearing the field is equivalent to setting it to false.
        ///	</summary>
        @Override
        public void Clear()
        {
            // The base is cleared first, then the value becomes false. False is also the empty
            // value, so a cleared field reports IsEmpty.
            super.Clear();
            m_bValue = false;
        }


        /// <summary>
        /// Sets the definition object underlying this object
        /// </summary>
        /// <param name="def">Definition object to use</param>
        /// <exception cref="ArgumentNullException"/>
        @Override
        protected void DefineFromDef(DefinitionObject def)
        {
            super.DefineFromDef(def);

            // The cast comes before the null check. A def of another type throws
            // ClassCastException. A null def passes the cast and is rejected by
            // ThrowIfNullArgument.
            m_logicalFieldDef = (LogicalFieldDef)def;
            ExceptionUtils.ThrowIfNullArgument(m_logicalFieldDef, "def", "LogicalFieldDef.DefineFromDef");
        }



        ///	<summary>
        ///	This method returns a deep copy (value-copy) of the field's internal data. The returned value
        ///	can be directly read by the caller, but if the caller wants to change the field's data based on
        ///	this (changed) value, the caller should call the overload of SetValue that takes a SiteviewValue
        ///	and not any of the overrides that take a simple data type.
        ///	</summary>
        @Override
        public SiteviewValue GetValue()
        {
            this.OnDataRequested();
            // A new SiteviewValue is built from the primitive on each call, so changing it never
            // alters this field.
            return new SiteviewValue (m_bValue);
        }

        ///	<summary>
        ///	Determines if a new data value differs from the current data value in this field.
        ///	</summary>
        ///	<param name="fv">The new value</param>
        ///	<returns>True if new data value is in fact different</returns>
        @Override
        public Boolean IsDataDifferent(SiteviewValue fv)
        {
            // Compares the logical conversion of fv with the current value. A null fv throws.
            return fv.ToLogical() != this.m_bValue;
        }

        /// <summary>
        /// Gets the data for this field. Never forget, the class has an internal value and the need for this overridable
        /// method is to allow derived classes to return their value in external format.
        /// Eg a LogicalField for a yes/no field may hold the value true/false but as each implementing application may want
        /// to display its value being "yes" or "True" then the value to be returned may need to changed based on the
        /// underlying table structure.
        /// </summary>
        /// <returns>field value</returns>
        @Override
        protected Object JustGetData()
        {
            this.OnDataRequested();
            return (Object)m_bValue;
        }



        ///	<summary>
        ///	Gets the string representation of the field data. Overrides the base implementation.
        ///	</summary>
        @Override
        protected String JustGetString()
        {
            this.OnDataRequested();
            // The text comes from the definition's true and false strings, "true" and "false"
            // unless set otherwise. DefineFromDef must have run, or get_DefLogical is null.
            if (m_bValue)
                return this.get_DefLogical().get_ValueForTrue();
            else
                return this.get_DefLogical().get_ValueForFalse();
        }



        ///	<summary>
        ///	Sets the value of this field.
        ///	</summary>
        ///	<param name="fv">The data to place in this field</param>
        ///	<returns>True if the function succeeds</returns>
        @Override
        protected Boolean JustSetData(SiteviewValue fv)
        {
            m_bValue = fv.ToBool();
            return true;
        }


        @Override
        protected Boolean JustSetData(Object objVal)
        {
            try
            {
                // Both null and DBNull map to false.
                if (objVal == null || objVal == DBNull.Value)
                    m_bValue = false;
                else
                    m_bValue = ConversionUtils.ObjectToLogical(objVal);
            }
            catch (InvalidCastException e)
            {
                // When direct conversion throws InvalidCastException, the object's toString text
                // is parsed with the string rules.
                if (objVal != null)
                    return this.JustSetString(objVal.toString());
                else
                    return true;
            }

            return true;
        }



        ///	<summary>
        ///	Sets the field data defined by the passed string.
        ///	</summary>
        ///	<param name="strVal">String representation of the data to set in this field.</param>
        @Override
        protected Boolean JustSetString(String strVal)
        {
            // An exact, case-sensitive match against the definition's true and false strings is
            // tried first, and StringToLogical is used only when neither matches. A null strVal
            // throws NullPointerException.
            if (strVal.equals(this.get_DefLogical().get_ValueForTrue()))
                m_bValue = true;
            else if (strVal.equals(this.get_DefLogical().get_ValueForFalse()))
                m_bValue = false;
            else
                m_bValue = ConversionUtils.StringToLogical(strVal);

            return true;
        }


        public LogicalFieldDef get_DefLogical()
        {
            return m_logicalFieldDef;
        }


        ///	<summary>
        ///	Returns the value for an empty field
        ///	</summary>
        ///	<value>False</value>
        @Override
        public SiteviewValue get_EmptyValue()
        {
            return SiteviewValue.get_False();
        }


        ///	<summary>
        ///	Tests to see if this field is empty
        ///	</summary>
        @Override
        public Boolean get_IsEmpty()
        {
            // Empty means false, so a field that holds false counts as empty.
            return !m_bValue;
        }

    }
