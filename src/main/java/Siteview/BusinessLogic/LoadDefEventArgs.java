package Siteview.BusinessLogic;

import system.EventArgs;

/// <summary>
/// Data passed to the LoadDef event
/// </summary>
    public class LoadDefEventArgs extends EventArgs
    {
        /**
         * Progress data for one definition in a load. No setters exist, so the values are fixed
         * once the object is constructed.
         */
        private Boolean  m_bSystemDef = false;
        private Integer  m_nDefNumber;
        private Integer  m_nTotalDefs;
        private String m_strDefName = "";

        ///	<summary>
        ///	Constructor
        ///	</summary>
        ///	<param name="strDefName">Name of the definition to load</param>
        ///	<param name="nDefNumber">Current definition number</param>
        ///	<param name="nTotalDefs">Total number of definitions to load</param>
        ///	<param name="bSystemDef">Is this a system definition?</param>
        public LoadDefEventArgs(String strDefName, Integer nDefNumber, Integer nTotalDefs, Boolean bSystemDef)
        {
            m_strDefName = strDefName;
            m_nDefNumber = nDefNumber;
            m_nTotalDefs = nTotalDefs;
            m_bSystemDef = bSystemDef;
        }


        ///	<summary>
        ///	The definition name
        ///	</summary>
        public String get_DefinitionName()
        {
            return m_strDefName;
        }


        ///	<summary>
        ///	The definition number that is currently being loaded
        ///	</summary>
        public Integer get_DefinitionNumber()
        {
            // Boxed value. Unboxing a null throws NullPointerException.
            return m_nDefNumber;
        }


        ///	<summary>
        ///	Flag indicating whether the definition being loaded is a system definition
        ///	</summary>
        public Boolean get_SystemDefinition()
        {
            return m_bSystemDef;
        }


        ///	<summary>
        ///	Total number of definitions being loaded
        ///	</summary>
        public Integer get_TotalNumberOfDefinitions()
        {
            // A listener can show progress as DefinitionNumber out of this total.
            return m_nTotalDefs;
        }

    }
