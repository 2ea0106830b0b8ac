/*
 * Callback base for view reads with empty defaults; metadata requests fill names, document
 * requests fill row Properties keyed by wiring names.
 */
package com.ibm.notes.toolbox.provider.form.viewreader;

import java.util.List;
import java.util.Properties;

public abstract class ViewCallbackHandler {

    public void setColumnNames(List<String> attrNames, List<String> rsvAttrNames) {}

    public void setViewName(String viewName) {}

    public void setColumnValues(List<Properties> values) {}

}
