package Siteview.BusinessLogic;

import Siteview.Notification;
import Siteview.PlaceHolder;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import system.Collections.IEnumerator;

///-------------------------------------------------------------------------------------------------
/// <summary>   This relationship class allows for one related object, it also allows for automatic
/// 			Updating of the related object based upon the infotype of the current object.</summary>
///-------------------------------------------------------------------------------------------------

public class ContainsRelationship extends Relationship
{
	@Override
	public void DoDerivationChange(Notification notif, UpdateResult ur)
	{
		ConfirmLoaded();

		//	DerivationSpecifier field changed.
		Field fldChg = (Field) notif.get_FirstSourceObject();
		// Only changes to the derivation specifier field trigger a switch. Any other field change
		// is ignored.
		if (fldChg != null && fldChg.IsThisField(get_Def().get_DerivationSpecifier()))
		{
			String strDerivation = MakeNameLegal(fldChg.GetString());

			//	Identify the class through the specifier value
			String strClass = String.format("%s.%s", get_Def().get_TargetName(), strDerivation);

			//	can we find this is the meta data
			BusinessObjectDef def = get_Def().get_MetaDataRepository().GetBusObDef(strClass);
			if (def == null)
			{
				//	Can we find this is place holders
				for (
						IEnumerator iter = get_Def().get_MetaDataRepository().GetBusObPlaceHolderListForGroup(
								get_Def().get_TargetName(), false).GetEnumerator();
						iter.MoveNext(); )
				{
					PlaceHolder ph = (PlaceHolder) iter.get_Current();
					// Placeholder aliases are matched against the raw field value, spaces
					// included, and the comparison is case-sensitive.
					if (StringStaticWrapper.Compare(ph.get_Alias(), fldChg.GetString()) == 0)
					{
						//	Load the existing BO definition
						def =
								get_Def().get_MetaDataRepository().GetBusObDef(
										ph.get_Name());
						break;
					}
				}
			}

			//	Swap each object
			SwitchObjectsToDerivation(def, ur);
		}
	}

	public String MakeNameLegal(String strName)
	{
		//	For the time being we will just remove white space, 
		strName = strName.replace(" ", "");

		return (strName);
	}

	@Override
	protected Boolean get_ShouldUpdateConstraintFields()
	{
		return true;
	}

}
