package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;

/// <summary>
	/// Definition object for the LogicalField
	/// </summary>
    public class LogicalFieldDef extends FieldDef
    {
        private class Tags
        {
            public String Field = "Field";
            public String LogicalDetails = "LogicalDetails";
            public String FalseValue = "FalseValue";
            public String TrueValue = "TrueValue";
        }

        // Variables / Members
        private String m_strValueForFalse = "false";
        /**
         * The defaults are "true" and "false". Both fields are private and nothing in this class
         * assigns them, so every instance uses these strings.
         */
        private String m_strValueForTrue = "true";


        ///	<summary>
        ///	Initializes a new instance of the LogicalFieldDef class.
        ///	</summary>
        ///	<param name="orch"></param>
        public LogicalFieldDef(BllOrchestrator orch)
        {
            super(orch);
        }




        ///	<summary>
        ///	Copies the specific contents of another definition into this object
        ///	</summary>
        ///	<param name="def">SerializableDef object to copy contents from</param>
        ///	<param name="defOwner">Prent definition</param>
        @Override
        protected void CopyContents(SerializableDef def, SerializableDef defOwner)
        {
            super.CopyContents(def, defOwner);

            // The cast comes before the null check, and super.CopyContents has already run with
            // def. A def of another type throws ClassCastException.
            LogicalFieldDef defLogical = (LogicalFieldDef)def;

            ExceptionUtils.ThrowIfNullArgument(defLogical, "def", "LogicalFieldDef.CopyContents");
        }



        ///	<summary>
        ///	Deserializes the Definition object from an XML serialized stream
        ///	</summary>
        ///	<param name="serial">DefSerializer object</param>
        @Override
        public void Deserialize(DefSerializer serial)
        {
            // Only the base data is read here. Nothing logical-specific is deserialized.
            super.Deserialize(serial);
        }


        ///	<summary>
        ///	Serializes the contents of this object to an XML stream
        ///	</summary>
        ///	<param name="serial">DefSerializer object</param>
        @Override
        public DefSerializer Serialize(DefSerializer serial)
        {
            // Only the base serializer output is written. No logical-specific property is added.
            serial = super.Serialize(serial);

            return serial;
        }


        ///	<summary>
        ///	Gets the class of this object
        ///	</summary>
        ///	<value>Xml Class value</value>
        public static String get_ClassName()
        {
            return "LogicalFieldDef";
        }



        ///	<summary>
        ///	Gets the maxium length that the serialize value (in the XML config file) can be before it is prefered that it
        ///	is saved in cabinet
        ///	</summary>
        ///	<value></value>
        @Override
        public Integer get_MaximumAllowedLength()
        {
            return -1;
        }


        @Override
        public String get_SerializeClassName()
        {
            // The serialized class name is "Field", not the "LogicalFieldDef" returned by
            // get_ClassName. The property root "LogicalDetails" is what marks this as a logical
            // field.
            return "Field";
        }


        @Override
        public String get_SerializeSpecificPropertyRoot()
        {
            return "LogicalDetails";
        }


        ///	<summary>
        ///	The number of bytes required to hold the maximum value allowed by this field type
        ///	</summary>
        ///	<value>size of total value field (1 byte)</value>
        @Override
        protected Integer get_SizeInBytes()
        {
            // A boolean value needs one byte.
            return 1;
        }


        ///	<summary>
        ///	Gets the value/text to use for logical false values
        ///	</summary>
        ///	<value>The string to use when storing and displaying logically false data</value>
        ///	<remarks>Default value is &apos;false&apos;</remarks>
        public String get_ValueForFalse()
        {
            return this.m_strValueForFalse;
        }


        ///	<summary>
        ///	Gets the value/text to use for logical true values
        ///	</summary>
        ///	<value>The string to use when storing and displaying logically true data</value>
        ///	<remarks>Default value is &apos;true&apos;</remarks>
        public String get_ValueForTrue()
        {
            return this.m_strValueForTrue;
        }

    }
