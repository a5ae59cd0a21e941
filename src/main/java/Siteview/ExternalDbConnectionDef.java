package Siteview;

// A connection to an external database whose tables business objects can be linked to.
public class ExternalDbConnectionDef extends DbConnectionDef
{
	public ExternalDbConnectionDef()
	{
	}

	public static String get_ClassName()
	{
		return "ExternalDbConnectionDef";
	}

	public String get_DefinitionType()
	{
		return get_ClassName();
	}

	public ConnectionDefGroup get_ConnectionGroup()
	{
		return ConnectionDefGroup.External;
	}

	/**
	 * The factory used when reading definitions. The parent is ignored, and the new def reads its
	 * own state from serial.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		ExternalDbConnectionDef def = new ExternalDbConnectionDef();
		def.Deserialize(serial);
		return def;
	}
}
