/*
 * Looks up a resource relative to a class and splits its URL into parent, file name, base name and
 * extension; if the lookup fails, found is false and every part stays null.
 */
package com.ixroren.mqc.util;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class MQCResource implements MQCPublicApi 
{    
    private String parent;
    private String fileName;
    private String name;
    private String extension;
    
    private final Boolean found;
    
    public MQCResource(Class<?> clazz, String path) 
    {
       final URL resURL = clazz.getResource(path);
       this.found = (resURL != null);
       if (this.found)
       {
          parse(resURL);
       }
    }
    
    private void parse(URL resourceUrl)
    {
        // e.g. jar:file:lib.jar!/some/package/file.ext
        this.parent = StringUtils.substringBeforeLast(resourceUrl.toString(), "/");
        this.fileName = StringUtils.substringAfterLast(resourceUrl.toString(),"/");
        // Splitting on each dot keeps only the first two pieces, so archive.tar.gz gives name
        // archive and extension tar, and a name without a dot leaves extension null.
        String[] parts = this.fileName.split("\\.");
        if (0 < parts.length) this.name = parts[0];        
        if (1 < parts.length) this.extension = parts[1];        
    }
    
    public String getParent() {return(this.parent);}
    public String getName() {return(this.name);}
    public String getExtension() {return(this.extension);}

     /**
     * @return whether the resource was found
     */
     public Boolean exists() {
         return found;
     }
}
