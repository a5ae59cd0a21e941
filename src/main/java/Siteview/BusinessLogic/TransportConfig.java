/*
 * Abstract base for transport settings that tracks only a loaded flag: LoadSettings sets it true,
 * and set_Loaded can change it.
 */
package Siteview.BusinessLogic;

public abstract class TransportConfig {
    protected Boolean m_bLoaded = false;

    protected TransportConfig()
    {
    }

    public void LoadSettings()
    {
        m_bLoaded = true;
    }

    //以下是属性
    public Boolean get_Loaded()
    {
        return m_bLoaded;
    }

    public void set_Loaded(Boolean value)
    {
        m_bLoaded = value;
    }
}
