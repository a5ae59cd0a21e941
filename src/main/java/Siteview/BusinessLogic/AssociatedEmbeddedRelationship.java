package Siteview.BusinessLogic;

import Siteview.UpdateResult;

import system.Collections.IEnumerator;

/**
 * Keeps one current record per link field in a CurrentRecordInfo, and always asks for constraint
 * fields to be updated.
 */
public class AssociatedEmbeddedRelationship extends EmbeddedRelationshipBase
	{
		/**
	 * Clear the current record of the relationship and update the information related to it.
	 * @param  cri  The embedded info for this relationship.
	 */
		protected void ClearCurrentBusinessObject(EmbeddedRelationshipBase.CurrentRecordInfo cri)
		{
			// Possibly update parent owner link.
			super.UpdateRecordInfo(cri, false);
			
			// Taken before the clear so the notifications can compare the old record with the new
			// one.
			BusinessObject boPreviousCurrent = cri.get_CurrentBusinessObject();
			
			UpdateResult ur = new UpdateResult();
			
			// Nothing to set. Just overwrite the current one.
			cri.set_CurrentBusinessObject( null );
			
			// Update any parent links.
			super.SetParentLinkInfo(cri, ur);
			
			// The new current record passed here is always null, because it was cleared above.
			super.FireAllFieldNotifications(cri.get_CurrentBusinessObject(), boPreviousCurrent, ur, false);
		}

	
	@Override
	public void ClearCurrentForLinkField(String strLinkField)
	{
		EmbeddedRelationshipBase.CurrentRecordInfo cri = super.GetCurrentRecordInfoForLinkField(strLinkField);			
		ClearCurrentBusinessObject( cri );
	}
	
	
	/**
	 * Override delete routine to clear the current busOb for the relationship.
	 * @param  bo  The Businessobject we shall delete.
	 * @return  True if the deletion was successful.
	 */
	@Override
	protected Boolean DeleteBusinessObject(BusinessObject bo)
	{
		Boolean bOK = super.DeleteBusinessObject(bo);
		if (bOK)
		{
			// Looked up only after the base delete succeeds, so a failed delete leaves the current
			// record in place.
			EmbeddedRelationshipBase.CurrentRecordInfo cri = super.FindCurrentRecordInfo(bo.get_Id());
			if (cri != null)
				cri.ClearCurrentBusinessObject();			
		}
		return bOK;		
	}
	

	
	
	/**
	 * Figure out what our current business object should be, based on fields, keys, etc.
	 * Do not provide an initial busOb as there is none.
	 * @param  cri  The holder for the details for the relationship.
	 * @param  ur  Describes the cause and effect of the determination of the current busOb.
	 */
	@Override
	protected void DetermineCurrentBusOb(EmbeddedRelationshipBase.CurrentRecordInfo cri, UpdateResult ur)
	{
		// First update to get new owner and parent information.
		super.UpdateRecordInfo(cri, true);
		
		// Searches only when the stored record no longer matches; a search with no match sets the
		// current record to null.
		if (!cri.IsCurrent())
		{
			// Search through the list for a match.
			BusinessObject boFound = SearchListForCurrent(cri);
			// Switch the current business object (maybe).
			// Note that this may end up nulling the current for the relationship.
			cri.set_CurrentBusinessObject(boFound);
		}
	}
	
	
	
	/**
	 * Make the busOb current for this relationship based on the link field chosen.
	 * @param  strLinkField
	 * @param  boSwitchTo
	 */
	@Override
	public void MakeCurrentForLinkField(String strLinkField, BusinessObject boSwitchTo)
	{
		// Checked before the record info is looked up, so a refused switch changes nothing.
		super.ConfirmCanMakeCurrent();
		
		EmbeddedRelationshipBase.CurrentRecordInfo cri = super.GetCurrentRecordInfoForLinkField(strLinkField);			
		SwitchCurrentBusinessObject(cri, boSwitchTo);
	}
	
	
	protected BusinessObject SearchListForCurrent(EmbeddedRelationshipBase.CurrentRecordInfo cri)
	{
		BusinessObject boFound = null;
		
		// Only search if there is someone to match against.
		if (!cri.EmbeddedRecordId.equals(""))
		{
			IEnumerator enumerator = super.GetObjects().GetEnumerator();
			while (enumerator.MoveNext())
			{
				BusinessObject bo = (BusinessObject)enumerator.get_Current();
				if (cri.IsCurrent(bo))
				{
					boFound = bo;
					break;
				}
			}
		}
		
		return boFound;		
	}
	
	
	/**
	 * Switch current record, as an action called from UI usually.
	 * @param  boSwitchTo  The busOb to replace the current record.  null means no busOb selected.
	 */
	protected void SwitchCurrentBusinessObject(EmbeddedRelationshipBase.CurrentRecordInfo cri, BusinessObject boSwitchTo)
	{
		// If we switched to a new current business object, possibly update parent owner link.
		super.UpdateRecordInfo(cri, false);

		BusinessObject boPreviousCurrent = cri.get_CurrentBusinessObject();
			
		// This is a reference comparison. Switching to the same object fires no notifications and
		// leaves the parent links as they are, although UpdateRecordInfo above has already run.
		if (cri.get_CurrentBusinessObject() != boSwitchTo)
		{		
			UpdateResult ur = new UpdateResult();
			
			if (boSwitchTo != null)
			{
				// Switch to the new current record.
				cri.set_CurrentBusinessObject(boSwitchTo);
			}
			else
			{
				// No record selected.
				cri.set_CurrentBusinessObject(null);
			}

			// Update any parent links.
			super.SetParentLinkInfo(cri, ur);

			super.FireAllFieldNotifications(cri.get_CurrentBusinessObject(), boPreviousCurrent, ur, false);
		}
	}
	
	
	protected void TransferFields(BusinessObject boOld, BusinessObject boNew)
	{
		String strName = "";
		if (boNew.get_Def().get_IdField() != null)
				strName = boNew.get_Def().get_IdField().get_Name();
		
		IEnumerator enumerator = boNew.GetFields().GetEnumerator();
		while (enumerator.MoveNext())
		{
			Field field = (Field)enumerator.get_Current();
			// The id field is skipped so the new object keeps its own id. With no id field,
			// strName stays empty and every field is copied. Fields missing from boOld are left
			// unchanged.
			if (!(strName.length() > 0 && field.get_Def().IsField(strName)))
			{
				Field fieldOld = boOld.GetFieldById(field.get_Id());
				if (fieldOld != null)
					field.TransferFrom(fieldOld);
			}
		}
	}
	
	

	
	
	
	@Override
	protected Boolean get_ShouldUpdateConstraintFields() {
		return true;
	}

	
	}
