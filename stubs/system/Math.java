// Stand-in for .NET System.Math, over java.lang.Math and BigDecimal rounding.
package system;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Math
{
	private Math()
	{
	}

	public static double Abs(double value)
	{
		return java.lang.Math.abs(value);
	}

	// quotient of a / b; the remainder goes to result
	public static int DivRem(int a, int b, ClrInt32 result)
	{
		result.m_value = a % b;
		return a / b;
	}

	public static double Max(double a, double b)
	{
		return java.lang.Math.max(a, b);
	}

	public static double Min(double a, double b)
	{
		return java.lang.Math.min(a, b);
	}

	public static double Pow(double x, double y)
	{
		return java.lang.Math.pow(x, y);
	}

	// mode as .NET MidpointRounding: 0 = ToEven, 1 = AwayFromZero
	public static double Round(double value, int digits, int mode)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return value;
		}
		// Digits outside 0 to 15 and unknown modes are not rejected, unlike .NET.
		RoundingMode rm = (mode == 1) ? RoundingMode.HALF_UP : RoundingMode.HALF_EVEN;
		return BigDecimal.valueOf(value).setScale(digits, rm).doubleValue();
	}
}
