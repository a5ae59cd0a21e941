// Stand-in for .NET System.MarshalByRefObject: base class of objects reached by reference across boundaries; no behaviour in a single JVM.
package system;

public abstract class MarshalByRefObject
{
}
