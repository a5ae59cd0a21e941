// Stand-in for .NET System.Security.Principal.IPrincipal: the security context of the user a thread runs for.
package system.Security.Principal;

public interface IPrincipal
{
}
