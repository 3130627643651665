/*
 * Holds one role entry: an id, type, priority, display values, a sub-type, titles and a version,
 * all behind getters and setters. The constructors fill different subsets of fields, and
 * copyRoleNode copies one node's state into another.
 */
package weldabex.com.quokka.common.model;

public class TLRoleNode {

	/**
	 * Sets every role field to "" or -1. Title, titleLight and version keep Java defaults (null,
	 * null, 0).
	 */
	public TLRoleNode() {
		roleId = "";
		roleType = -1;
		rolePriority = -1;
		roleValue = "";
		roleTopValue = "";
		subType = -1;
		roleOtherValue = "";
	}

	/**
	 * Fields not passed here keep Java defaults rather than the no-argument values: subType is 0,
	 * and roleOtherValue, title and titleLight are null.
	 */
	public TLRoleNode(String mRoleId, int mRoleType, int mRolePriority,
			String mRoleValue, String mRoleTopValue) {
		super();
		this.roleId = mRoleId;
		this.roleType = mRoleType;
		this.rolePriority = mRolePriority;
		this.roleValue = mRoleValue;
		this.roleTopValue = mRoleTopValue;
	}

	/**
	 * Same as the five-argument form, except roleTopValue is also left null.
	 */
	public TLRoleNode(String mRoleId, int mRoleType, int mRolePriority,
			String mRoleValue) {
		super();
		this.roleId = mRoleId;
		this.roleType = mRoleType;
		this.rolePriority = mRolePriority;
		this.roleValue = mRoleValue;
	}

	private String roleId;
	private int roleType;
	private int rolePriority;
	private String roleValue;
	private String roleTopValue;
	// 子类型的标志
	private int subType;
	// 其他家的值
	private String roleOtherValue;

	private String title;
	private String titleLight;
	private int version;

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public int getRolePriority() {
		return rolePriority;
	}

	public void setRolePriority(int rolePriority) {
		this.rolePriority = rolePriority;
	}

	public String getRoleValue() {
		return roleValue;
	}

	public void setRoleValue(String roleValue) {
		this.roleValue = roleValue;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleTopValue() {
		return roleTopValue;
	}

	public void setRoleTopValue(String roleTopValue) {
		this.roleTopValue = roleTopValue;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getRoleOtherValue() {
		return roleOtherValue;
	}

	public void setRoleOtherValue(String mRoleOtherValue) {
		this.roleOtherValue = mRoleOtherValue;
	}

	/**
	 * Copies every field except version, so the target keeps its own version. A null argument
	 * throws NullPointerException.
	 */
	public void copyRoleNode(TLRoleNode mRoleNode) {
		this.roleId = mRoleNode.getRoleId();
		this.roleValue = mRoleNode.getRoleValue();
		this.roleType = mRoleNode.getRoleType();
		this.roleTopValue = mRoleNode.getRoleTopValue();
		this.rolePriority = mRoleNode.getRolePriority();
		this.subType = mRoleNode.getSubType();
		this.roleOtherValue = mRoleNode.getRoleOtherValue();
		this.title = mRoleNode.getTitle();
		this.titleLight = mRoleNode.getTitleLight();
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleLight() {
		return titleLight;
	}

	public void setTitleLight(String titleLight) {
		this.titleLight = titleLight;
	}
}
