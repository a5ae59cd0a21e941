package Siteview;

// Maps a value's storage category (4 text, 8 number, 16 logical, 32 date-time, 64 binary), given as text,
// to the category a message parameter is formatted with.
public class MessageParameterDataCategory
{
	/**
	 * A null strDataType throws NullPointerException at trim(). Text that is empty or not a number
	 * maps to Text, as do 4 and any unlisted number.
	 */
	public static ParameterDataCategory GetParameterDataCategory(String strDataType)
	{
		int category;
		try
		{
			category = Integer.parseInt(strDataType.trim());
		}
		catch (NumberFormatException ex)
		{
			return ParameterDataCategory.Text;
		}
		switch (category)
		{
			case 8:
				return ParameterDataCategory.Number;
			case 16:
				return ParameterDataCategory.Logical;
			case 32:
				return ParameterDataCategory.DateTime;
			case 64:
				return ParameterDataCategory.Binary;
			default:
				return ParameterDataCategory.Text;
		}
	}
}
