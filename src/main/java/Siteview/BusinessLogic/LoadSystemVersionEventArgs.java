/*
 * Carries one system version number to the handlers that
 * InteractionHandler.FireLoadSystemVersionEvent calls; the constructor sets it and
 * get_SystemVersion only reads it back.
 */
package Siteview.BusinessLogic;

import system.EventArgs;

/// <summary>
/// Data passed to the LoadSystemVersion event
/// </summary>
    public class LoadSystemVersionEventArgs extends EventArgs
    {
        private Integer m_nSystemVersion;

        public LoadSystemVersionEventArgs(Integer nSystemVersion)
        {
            m_nSystemVersion = nSystemVersion;
        }


        public Integer get_SystemVersion()
        {
            return m_nSystemVersion;
        }

    }
