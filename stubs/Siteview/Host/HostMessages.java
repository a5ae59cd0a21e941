// Stand-in for the caller's message service (Siteview.IMessageService): the text of a message is the library's
// resource text for its ResourceId, with each message parameter filled in for its {TOKEN} (a parameter that is
// itself a resource id, by that resource's text).
package Siteview.Host;

import Siteview.ErrorInfo;
import Siteview.IMessageService;
import Siteview.MessageInfo;
import Siteview.ParameterDataCategory;
import Siteview.StringUtils;
import Siteview.BusinessLogic.Res;

import system.Collections.IEnumerator;

public class HostMessages implements IMessageService
{
	public String GetMessage(ErrorInfo errorInfo)
	{
		if (StringUtils.IsEmpty(errorInfo.get_ResourceId()))
		{
			return errorInfo.get_Message();
		}
		String strText = Res.GetExceptionString(errorInfo.get_ResourceId());
		for (IEnumerator e = errorInfo.get_MessageParameters().GetEnumerator(); e.MoveNext();)
		{
			MessageInfo.MessageParameter param = (MessageInfo.MessageParameter) e.get_Current();
			Object value = param.get_Value();
			if (param.get_Category() == ParameterDataCategory.ResourceId)
			{
				value = Res.GetExceptionString(String.valueOf(value));
			}
			strText = StringUtils.SetToken(strText, param.get_Name(), value);
		}
		return strText;
	}
}
