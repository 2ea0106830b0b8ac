/* Stand-in for the client's document summary type. */
package com.ibm.csi.types;

public interface DocumentSummary {
    String getUrl();
}
