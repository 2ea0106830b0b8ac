/* Stand-in for the client's XPages support: what an XPages view shows, its title and URL. */
package com.ibm.xsp.rcp;

public class XspInformation {
    private String title, url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
