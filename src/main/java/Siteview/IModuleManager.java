package Siteview;

/**
 * The host's manager of loadable modules, handed to the script engine.
 */
public interface IModuleManager
{
}
