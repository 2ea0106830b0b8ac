/* Stand-in for the client's toolbox: a preference of a widget, with its name, value and type. */
package com.ibm.rcp.toolbox;

public class WidgetPreference {
    private final String displayName, name;
    private String value = "";
    private String dataType;
    private boolean isEnum, required, hidden;
    private String[] enumDisplayValues, enumValues;

    public WidgetPreference(String displayName, String name) {
        this.displayName = displayName;
        this.name = name;
    }

    /** A value as it is handed on: never null. */
    public static String transform(String value) {
        return value == null ? "" : value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isEnum() {
        return isEnum;
    }

    public void setEnum(boolean isEnum) {
        this.isEnum = isEnum;
    }

    public String[] getEnumDisplayValues() {
        return enumDisplayValues;
    }

    public void setEnumDisplayValues(String[] values) {
        enumDisplayValues = values;
    }

    public String[] getEnumValues() {
        return enumValues;
    }

    public void setEnumValues(String[] values) {
        enumValues = values;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
