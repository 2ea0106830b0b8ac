/* Stand-in for the client's toolbox: the data of one running instance of a tool. */
package com.ibm.rcp.toolbox.internal.action;

import org.eclipse.core.runtime.QualifiedName;

import com.ibm.rcp.toolbox.Widget;

public class FragmentInstanceData {
    /** The job property that holds an input job's result. */
    public static final QualifiedName INPUT_JOB_RESULT = new QualifiedName("com.ibm.rcp.toolbox", "inputJobResult");

    private final Widget item;

    public FragmentInstanceData(Widget item) {
        this.item = item;
    }

    public Widget getItem() {
        return item;
    }
}
