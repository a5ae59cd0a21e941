package Siteview;

// A definition as the definition library hands it out.
public interface IDefinition
{
	String get_Name();

	String get_Id();

	String get_Perspective();

	void set_Perspective(String value);

	String get_DefinitionType();

	String get_InstanceClassName();

	void AssignIdIfRequired();

	IDefinition CloneForEdit();

	/**
	 * Cargo is extra data kept under a key alongside the definition.
	 */
	Object GetCargo(String strKey);

	void SetCargo(String strKey, Object value);

	void ClearCargo(String strKey);
}
