package Siteview;

/** Kinds of items a virtual list hands out: its data rows, or indexes into the list read through GetCellData. */
public enum VirtualListSupportedTypes
{
	DataRow,
	Index
}
