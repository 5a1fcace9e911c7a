/*
 * Empty class holding no state, with only a no-argument constructor.
 */
package jp.galnovo.documentparser.xaml.xps.resource;

public class Resource {
    
    public Resource() {
        
    }
    
    
}
