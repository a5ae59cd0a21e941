// Stand-in for the converter runtime's clr.compiler.ITypeable: marks an object that carries a .NET type identity (delegates).
package clr.compiler;

public interface ITypeable
{
}
