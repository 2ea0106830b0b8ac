/*
 * Callback base for form reads with empty defaults; ViewReader calls only setFormMetaData,
 * setItemMap and setFactoryItemsComplete.
 */
package com.ibm.notes.toolbox.provider.form.viewreader;

import java.util.List;
import java.util.Map;

import lotus.domino.local.Item;

public abstract class FormCallbackHandler {

    public void setFieldNameTypeMap() {}

    public void setFieldNames(List<String> names) {}

    public void setFieldTypes(List<Integer> types) {}

    public void setItemValues(List<String> values) {}

    /**
     * Keys are item names, except ones starting with $ and Form; each value lists the item's text,
     * then its type.
     */
    public void setItemMap(Map iMap) {}

    public void setItemList(List<Item> iList) {}

    public void setFormMetaData(String formName, String server, String dbName, String dbPath, String replicaID) {}

    public void setFactoryItemsComplete(boolean complete) {}

}
