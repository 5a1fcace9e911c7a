/*
 * Returns the bytes of an internal resource for a location. getResource first searches a static
 * list of FixedResource objects for one whose location equals the argument. If none matches, it
 * loads the bytes through InternalResourceLoader into a new FixedResource. The list starts null,
 * and getResource is synchronized on the class.
 */
package jp.galnovo.documentparser.xaml.util;

import java.io.IOException;
import java.util.ArrayList;

/**********************************************************
 * 
 * 変化の無い内部リソースを取得するためのクラス。
 */
public class FixedInternalResourceManager {
	
	/** リソースを取得します。 **/
	public static synchronized byte[] getResource(String pLocation) throws IOException {
		
		FixedResource fResource = getFixedResource(pLocation);
		if (fResource == null) {
			fResource = createFixedResource(pLocation);	
		}
		return fResource.getResource();
	}
	
	/** リソース作成します。 **/
	private static FixedResource createFixedResource(String pLocation) throws IOException {
		
		byte[] resources = InternalResourceLoader.getBytes(pLocation);
		 return new FixedResource(pLocation, resources);
	}
	
	/** リソース保持します。 **/
	private static void addResource(FixedResource pResource) {
				
		if (getResources() == null) {
			setResources(new ArrayList());
		}
		getResources().add(pResource);
	}
	
	/** リソース取得します。 **/
	private static FixedResource getFixedResource(String pLocation) {
		
		FixedResource fixedResource = null;
		
		if (getResources() == null){
			return fixedResource;
		}
		if (getResources().size() == 0) {
			return fixedResource;
		}
		for (int i = 0; i < getResources().size(); i++) {
			fixedResource = (FixedResource)getResources().get(i);
			if (fixedResource != null) {
				// A non-matching entry resets the result to null, so the loop ends with the match
				// or null. For list [A, B] and B's location, i=0 resets and i=1 breaks with B.
				if (fixedResource.getURL().equals(pLocation)) {
					break;
				} else {
					fixedResource = null;
				}
			}
		}
		return fixedResource;
	}
	
	private static void setResources(ArrayList pValue) {
		fResources = pValue;
	}
	
	private static ArrayList getResources() {
		return fResources;
	}
	private static ArrayList fResources = null;
}
