// Stand-in for .NET System.IDisposable: an object that releases its resources on Dispose.
package system;

public interface IDisposable
{
	void Dispose();
}
