package Siteview;

/** How the parameters of a generated query are marked. */
public enum QueryParameterType
{
	None,
	/**
	 * QuestionMark carries no number; the other two put it after "P".
	 */
	QuestionMark,
	AtSignName,
	ColonName
}
