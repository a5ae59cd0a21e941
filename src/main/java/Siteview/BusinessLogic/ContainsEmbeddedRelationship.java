package Siteview.BusinessLogic;

import Siteview.SiteviewValue;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import system.Collections.IEnumerator;

///-------------------------------------------------------------------------------------------------
/// <summary>   This subclass of embedded relationship allows for 1 - 1 embedded relationship. The intended use
/// 			is that one bo is "contained" by another and there is only one. 
/// 
/// 			One of it's characteristics is that it always returns a current object, and can switch
/// 			it so that multiple type of 1-1 relationship exist. </summary>
///-------------------------------------------------------------------------------------------------

public class ContainsEmbeddedRelationship extends EmbeddedRelationshipBase
{
	@Override
	public void CopyAndMakeCurrentForLinkField(String strLinkField, String strPurpose, BusinessObject boSwitchTo)
	{
		// The switch below replaces the holder's current object, so the original must be captured
		// first to serve as the copy source.
		ConfirmCanMakeCurrent();

		CurrentRecordInfo cri = GetCurrentRecordInfoForLinkField(strLinkField);

		//	Keep track of the current object
		BusinessObject boOriginal = cri.get_CurrentBusinessObject();

		//	For the specified purpose
		SwitchCurrentBusinessObject(cri, strPurpose, boSwitchTo);

		//	If we have an original and a current, copy the fields
		if (boOriginal != null && cri.get_CurrentBusinessObject() != null)
		{
			//	Transfer any identical fields
			UpdateResult ur = new UpdateResult();
			TransferFields(boOriginal, cri.get_CurrentBusinessObject());

			//	Fire the notifications	
			BusObChangeEventArgs ea = new BusObChangeEventArgs(cri.get_CurrentBusinessObject(), null, ur);
			// The copied values go out as a single related-object change and a full set of field
			// notifications on the new current object.
			FieldOnRelatedBusinessObjectChanged(ea);
			FireAllFieldNotifications(cri.get_CurrentBusinessObject(), null, ur, true);
		}
	}

	@Override
	protected Boolean DeleteBusinessObject(BusinessObject bo)
	{
		Boolean bSuccess = super.DeleteBusinessObject(bo);
		if (bSuccess)
		{
			//	Check for the case where we are holding the current object
			CurrentRecordInfo cri = FindCurrentRecordInfo(bo.get_Id());
			// Deleting an object that no holder treats as current needs no replacement.
			if (cri == null)
			{
				return bSuccess;
			}

			//	Clean up tasks
			UpdateResult ur = new UpdateResult();
			// The deleted object is kept so its purpose can be read after the replacement is
			// installed, and so the notifications can compare old and new.
			BusinessObject boOld = cri.get_CurrentBusinessObject();
			cri.set_CurrentBusinessObject(CreateNewObject(cri.LinkCategory, ur, false));

			//	Get the purpose from the deleted object
			String strPurpose = cri.LinkPurpose;
			// The deleted object's switch-handler value wins over the link's configured purpose.
			// The configured purpose is used only when there is no old object or it lacks that
			// field.
			if (boOld != null)
			{
				Field fld = boOld.GetField(get_Def().get_SwitchHandler());
				if (fld != null)
				{
					strPurpose = fld.GetString();
				}
			}

			//	Set the purpose
			SetDefaultPurpose(cri, ur, strPurpose);

			//	Book keeping tasks
			SubscribeToEvents(cri.get_CurrentBusinessObject());
			FireAllFieldNotifications(cri.get_CurrentBusinessObject(), boOld, ur, false);
		}

		return bSuccess;
	}

	@Override
	protected void DetermineCurrentBusOb(CurrentRecordInfo cri, UpdateResult ur)
	{
		//	Book keeping
		super.UpdateRecordInfo(cri, false);

		//	Is this the current records holder
		if (!cri.IsCurrent())
		{
			//	Search through the current objects looking for a match
			BusinessObject bo = SearchListForCurrent(cri);
			// An existing match is reused as is, with no new object and no notifications.
			if (bo != null)
			{
				cri.set_CurrentBusinessObject(bo);
			}
			else
			{
				//	Is the caller managing this thru a different update result?
				if (ur == null)
				{
					ur = new UpdateResult();
				}

				//	Turn notifications off
				Boolean bReset = false;
				// Only the call that turned delaying on may fire the queued notifications. A
				// caller that already delays keeps control of when they fire.
				if (!(ur.get_DelayNotification()))
				{
					bReset = true;
					ur.set_DelayNotification(true);
				}

				//	Create a new object
				cri.set_CurrentBusinessObject(CreateNewObject(cri.LinkCategory, ur, false));
				// This overload writes only a non-empty configured purpose. An empty link purpose
				// leaves the new object's switch field untouched.
				SetDefaultPurpose(cri, ur);

				//	Are the new objects to be automatically created
				if (cri.LinkAutoCreate)
				{
					//	Add the object to the embedded list
					super.AddBusinessObject(cri.get_CurrentBusinessObject(), ur);

					//	Set parent business object variables
					SetParentLinkInfo(cri, ur);
				}
				else
				{
					// It is difficult to predict whether the object will be added to the list or not
				// so we will automatically subscribe to all events.
				SubscribeToEvents(cri.get_CurrentBusinessObject());
				}

				//	Book keeping
				super.UpdateRecordInfo(cri, true);

				//	If this is a new UpdateResult object, commit it
				if (bReset)
				{
					// Notifications fire only after the object is added, linked and the record
					// info is updated, so listeners see a finished current object.
					ur.FireDelayedNotifications();
				}
			}
		}
	}

	@Override
	public void MakeCurrentForLinkField(String strLinkField, BusinessObject boSwitchTo)
	{
		MakeCurrentForLinkField(strLinkField, "", boSwitchTo);
	}

	@Override
	public void MakeCurrentForLinkField(String strLinkField, String strPurpose, BusinessObject boSwitchTo)
	{
		//	If the object is to be switched, it must not already be in the list
		ConfirmCanMakeCurrent();

		//	Get the current object for the link field
		CurrentRecordInfo cri = GetCurrentRecordInfoForLinkField(strLinkField);

		//	Switch objects
		SwitchCurrentBusinessObject(cri, strPurpose, boSwitchTo);
	}

	@Override
	public void MoveAndMakeCurrentForLinkField(String strLinkField, String strPurpose, BusinessObject boSwitchTo)
	{
		//	If the object is to be switched, it must not already be in the list
		ConfirmCanMakeCurrent();

		//	Get the current object for the link field
		CurrentRecordInfo cri = GetCurrentRecordInfoForLinkField(strLinkField);

		//	Look for an object with the same purpose
		BusinessObject bo = SearchListForPurpose(strPurpose, cri.LinkCategory, false);
		// Only the embedded list is searched, not other holders' current objects. Any listed
		// object already carrying the target purpose is deleted so the purpose stays unique.
		if (bo != null)
		{
			//	Delete the business object
			DeleteObject(bo);
		}
		//	Set the purpose for the current busOb
		if (cri.get_CurrentBusinessObject() != null)
		{
			Field fld = cri.get_CurrentBusinessObject().GetField(get_Def().get_SwitchHandler());
			if (fld != null)
			{
				UpdateResult ur = new UpdateResult();
				// The holder keeps its current object and only relabels it with the new purpose.
				// The object passed in is not made current here.
				fld.SetString(ur, strPurpose);
			}
		}
	}

	protected BusinessObject SearchListForCurrent(CurrentRecordInfo cri)
	{
		BusinessObject boList = null;

		//	If no object is identified get out of dodge
		if (!cri.EmbeddedRecordId.equals(""))
		{
			//	Search through the list looking for this records current object
			IEnumerator iter = (IEnumerator) GetObjects().GetEnumerator();
			while (iter.MoveNext())
			{
				BusinessObject bo = (BusinessObject) iter.get_Current();

				if (cri.IsCurrent(bo))
				{
					boList = bo;
					break;
				}
			}

			//	If it is still null, look for an object which thinks it is currrent
			if (boList == null)
			{
				// Objects held as current by other holders are checked too, since they may not be
				// in the embedded list.
				iter =
						(IEnumerator)
								super.get_CurrentRecordInfoItems
										().GetEnumerator();
				while (iter.MoveNext())
				{
					CurrentRecordInfo criObject = (CurrentRecordInfo) iter.get_Current();
					if (cri.IsCurrent(criObject.get_CurrentBusinessObject()))
					{
						return criObject.get_CurrentBusinessObject();
					}
				}
			}
		}
		return boList;
	}

	/// <summary>
	/// Logic to search the list of objects for one with the matching purpose
	/// </summary>
	/// <param name = "strPurpose" >Purpose to define the bo to be found </param>
	/// <param name = "strClass" >Class to search </param>
	/// <param name = "bSearchHolders" >Indicates if embedded objects should be searched </param>
	/// <returns>And object with the specified purpose </returns>
	protected BusinessObject SearchListForPurpose(String strPurpose, String strClass, Boolean bSearchHolders)
	{
		BusinessObject boList = null;
		Field fld = null;

		//	Search all elements in the list
		for (
				IEnumerator iter = GetObjects().GetEnumerator();
				iter.MoveNext(); )
		{
			// The first object that matches both class and purpose wins. Objects without a
			// switch-handler field never match.
			BusinessObject bo = (BusinessObject) iter.get_Current();

			//	Is this of the specified type
			if (!bo.IsThisBO(strClass))
			{
				continue;
			}

			//	Get the purpose of the object
			fld = bo.GetField(get_Def().get_SwitchHandler());
			if (fld != null)
			{
				//	Does it match
				if (StringStaticWrapper.Compare(fld.GetString(), strPurpose, true) == 0)
				{
					boList = bo;
					break;
				}
			}
		}

		//	Search holders
		if (boList == null && bSearchHolders)
		{
			for (
					IEnumerator iter =
							(IEnumerator)
									super.get_CurrentRecordInfoItems
											().GetEnumerator(); iter.MoveNext(); )
			{
				CurrentRecordInfo cri = (CurrentRecordInfo) iter.get_Current();

				//	Any object
				if (cri.get_CurrentBusinessObject() == null)
				{
					continue;
				}

				//	Unable to match it
				if (!cri.get_CurrentBusinessObject().IsThisBO(strClass))
				{
					continue;
				}

				//	Get the purpose of the object
				fld = cri.get_CurrentBusinessObject().GetField(get_Def().get_SwitchHandler());
				if (fld != null)
				{
					//	Does it match
					if (StringStaticWrapper.Compare(fld.GetString(), strPurpose, true) == 0)
					{
						return cri.get_CurrentBusinessObject();
					}
				}
			}
		}

		return boList;
	}

	protected void SetDefaultPurpose(CurrentRecordInfo cri, UpdateResult ur)
	{
		//	Have a purpose to be set
		if (!cri.LinkPurpose.equals("") && !get_Def().get_SwitchHandler().equals(""))
		{
			if (cri.get_CurrentBusinessObject() != null)
			{
				Field fld =
						cri.get_CurrentBusinessObject().GetField(get_Def().get_SwitchHandler());
				if (fld != null)
				{
					// Read-only status is bypassed so the purpose can be stamped even when the
					// switch field is not user-editable.
					fld.SetDataSkipReadOnly(
							UpdateResult.NonNull(ur),
							new SiteviewValue(cri.LinkPurpose),
							SetDataFlags.Scuff);
				}
			}
		}
	}

	/**
	 * Unlike the two-argument overload, this one writes the given purpose even when it is empty.
	 */
	protected void SetDefaultPurpose(CurrentRecordInfo cri, UpdateResult ur, String strPurpose)
	{
		//	Have a place to switch the purpose
		if (!get_Def().get_SwitchHandler().equals(""))
		{
			if (cri.get_CurrentBusinessObject() != null)
			{
				Field fld =
						cri.get_CurrentBusinessObject().GetField(get_Def().get_SwitchHandler());
				if (fld != null)
				{
					fld.SetDataSkipReadOnly(
							UpdateResult.NonNull(ur),
							new SiteviewValue(strPurpose),
							SetDataFlags.Scuff);
				}
			}
		}
	}

	protected void SwitchCurrentBusinessObject(CurrentRecordInfo cri, String strPurpose, BusinessObject boSwitchTo)
	{
		//	Book keeping
		super.UpdateRecordInfo(cri, false);

		//	Keep track of the original
		BusinessObject boOld = cri.get_CurrentBusinessObject();

		//	Do not create it, until we finish any changes
		UpdateResult ur = new UpdateResult();

		//	Was an object specified to be the new current
		if (boSwitchTo != null)
		{
			//	Already current
			if (cri.get_CurrentBusinessObject() == boSwitchTo)
			{
				return;
			}

			//	Set the current to this object
			cri.set_CurrentBusinessObject(boSwitchTo);
		}
		else
		{
			//	Search the list for an object of the same purpose
			BusinessObject bo = SearchListForPurpose(strPurpose, cri.EmbeddedClassCategory, true);
			if (bo != null)
			{
				//	Already current
				if (cri.get_CurrentBusinessObject() == bo)
				{
					return;
				}

				//	Set the current to this object
				cri.set_CurrentBusinessObject(bo);
			}
			else
			{
				//	Is the caller managing this thru a different update result?
				if (ur == null)
				{
					ur = new UpdateResult();
				}

				//	Turn notifications off
				Boolean bReset = false;
				if (!(ur.get_DelayNotification()))
				{
					bReset = true;
					ur.set_DelayNotification(true);
				}

				//	Create a new object to be the current
				cri.set_CurrentBusinessObject(CreateNewObject(cri.LinkCategory, ur, false));
				// The requested purpose, not the link's configured one, is stamped on the newly
				// created object.
				SetDefaultPurpose(cri, ur, strPurpose);

				//	Is the object created into the based upon the metadata
				if (cri.LinkAutoCreate)
				{
					//	Add the object to the embedded list
					super.AddBusinessObject(cri.get_CurrentBusinessObject(), ur);

					//	Set parent business object variables
					SetParentLinkInfo(cri, ur);
				}
				else
				{
					// It is difficult to predict whether the object will be added to the list or not
				// so we will automatically subscribe to all events.
				SubscribeToEvents(cri.get_CurrentBusinessObject());
				}

				//	Book keeping
				super.UpdateRecordInfo(cri, true);

				//	Make the delayed notifications
				if (bReset)
				{
					ur.FireDelayedNotifications();
				}
			}
		}

		//	Set parent link information
		SetParentLinkInfo(cri, ur);

		//	Fire field change notifications
		FireAllFieldNotifications(cri.get_CurrentBusinessObject(), boOld, ur, false);
	}

	/// <summary>
	/// Routine to transfer identical fields between two business objects
	/// </summary>
	/// <param name="boOld">Object which will be used as the template </param>
	/// <param name="boNew">The new object </param>
	protected void TransferFields(BusinessObject boOld, BusinessObject boNew)
	{
		//	Grab the ID field for the object
		String strNewIdfield = "";
		// With no id field the name stays empty. The length check below then keeps an empty name
		// from matching any field.
		if (boNew.get_Def().get_IdField() != null)
		{
			strNewIdfield = boNew.get_Def().get_IdField().get_Name();
		}

		//	For each field on the new object
		for (
				IEnumerator iter = boNew.GetFields().GetEnumerator();
				iter.MoveNext(); )
		{
			Field fldNew = (Field) iter.get_Current();

			//	Not the primary id field and not the switch handler field
			if (
					(strNewIdfield.length() > 0 && fldNew.get_Def().IsField(strNewIdfield))
							|| fldNew.get_Def().IsField(get_Def().get_SwitchHandler()))
			{
				continue;
			}

			//	Is there an identical field on the old object
			Field fldOld = boOld.GetFieldById(fldNew.get_Id());
			if (fldOld != null)
			{
				//	They have the same type, transfer the data
				fldNew.TransferFrom(fldOld);
			}
		}
	}

	@Override
	protected Boolean get_ShouldUpdateConstraintFields()
	{
		return true;
	}
}
