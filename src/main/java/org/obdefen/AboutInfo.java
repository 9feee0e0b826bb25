package org.obdefen;

public class AboutInfo
{
    private String 
    	productName = "ObdeFen",
        version = "3.0",
        copyright = "(c) copyright Jane Doe 2005-2006.";

    // Implement AboutInfo as a singleton
    private static AboutInfo instance = new AboutInfo();

    public static AboutInfo getInstance()
    {
        return instance;
    }

    /**
     * Private so that the eagerly created instance returned by getInstance stays the only one.
     */
    private AboutInfo()
    {
    }

    public String getProductName()
    {
        return productName;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public String getVersion()
    {
        return version;
    }
    
    public void setProductName(String productName)
    {
    	this.productName = productName;
    }
    
    public void setCopyright(String copyright)
    {
    	this.copyright = copyright;
    }
    
    public void setVersion(String version)
    {
    	this.version = version;
    }
}
