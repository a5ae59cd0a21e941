package Siteview;

// The business logic orchestrator as the core sees it.
public interface IBllOrchestrator
{
}
