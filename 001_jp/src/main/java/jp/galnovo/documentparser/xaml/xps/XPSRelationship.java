package jp.galnovo.documentparser.xaml.xps;

/**
 * Relationship
 */
public class XPSRelationship {
	/**
	 * The fields can only be set by the constructor, because the setters are private. A
	 * relationship does not change once built.
	 */
	private String fId = null;
	private String fTarget = null;
	private String fType = null;
	/**
	 * @param aId
	 * @param aTarget
	 * @param aType
	 */
	public XPSRelationship(String aId, String aTarget, String aType) {
		setId(aId);
		setTarget(aTarget);
		setType(aType);
	}
	/**
	 * @param aId The fId to set.
	 */
	private void setId(String aId) {
		fId = aId;
	}
	/**
	 * @return Returns the fId.
	 */
	public String getId() {
		return fId;
	}
	/**
	 * @param aTarget The fTarget to set.
	 */
	private void setTarget(String aTarget) {
		fTarget = aTarget;
	}
	/**
	 * @return Returns the fTarget.
	 */
	public String getTarget() {
		return fTarget;
	}
	/**
	 * @param aType The fType to set.
	 */
	private void setType(String aType) {
		fType = aType;
	}
	/**
	 * @return Returns the fType.
	 */
	public String getType() {
		return fType;
	}
}
