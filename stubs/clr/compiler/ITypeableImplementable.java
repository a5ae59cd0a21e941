// Stand-in for the converter runtime's clr.compiler.ITypeableImplementable: implemented by the converted delegate classes.
package clr.compiler;

public interface ITypeableImplementable extends ITypeable
{
}
